/*
 * Renders text as a QR code bitmap with ZXing, optionally stamps a logo in the centre, and can
 * write the result to a PNG file and register it with the gallery. The two createQRImage variants
 * repeat the createQRCode steps and then save, one to a given path and one to a new timestamped
 * name under getFilePath. addLogo is the shared logo step. saveImageToGallery expects a path whose
 * name contains "qr_", as the names from getImagePath and both getQRImagePath overloads do.
 */
package com.zz.sharesdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShareQREncodingUtils {

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @param logoBm    二维码中心的Logo图标（可以为null）
     * @return 二维码图片，内容为空或生成失败时为null
     */
    public static Bitmap createQRCode(String content, int widthPix, int heightPix, Bitmap logoBm) {
        try {
            // Null or empty content returns null before any encoding, so callers must handle a
            // null bitmap.
            if (content == null || "".equals(content)) {
                return null;
            }

            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);


            // 生成二维码
            QRCodeWriter qRCodeWriter = new QRCodeWriter();
            // The matrix is requested at the full pixel size, so in the loop below each bitmap
            // pixel reads one matrix cell.
            BitMatrix matrix = qRCodeWriter.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);


            // 二维矩阵转为一维像素数组
            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        // Pixels are stored row by row, so the index is y * width + x; with width
                        // 200, the cell at x 5, y 2 lands at index 405.
                        pixels[y * widthPix + x] = Color.BLACK;
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null){
                // addLogo returns a new bitmap, or null if drawing fails, in which case this
                // method returns null.
                bitmap = addLogo(bitmap, logoBm);
            }

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @param logoBm    二维码中心的Logo图标（可以为null）
     * @param filePath  用于存储二维码图片的文件路径
     * @return 生成二维码及保存至本地是否成功
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        try {
            if (content == null || "".equals(content)) {
                return false;
            }

            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);


            // 生成二维码
            QRCodeWriter qRCodeWriter = new QRCodeWriter();
            BitMatrix matrix = qRCodeWriter.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);


            // 二维矩阵转为一维像素数组
            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = Color.BLACK;
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null){
                bitmap = addLogo(bitmap, logoBm);
            }

            // When bitmap is null the resource is null, which try-with-resources accepts without
            // closing. The method then returns false without creating the file.
            try (FileOutputStream out = bitmap == null ? null : new FileOutputStream(filePath)) {
                // PNG is lossless, so the quality value 100 has no effect; compress reports
                // whether the write succeeded.
                return bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 在二维码中间添加Logo图案
     *
     * @param src  原二维码
     * @param logo 二维码logo
     * @return 含有Logo的二维码图片
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo大小为二维码整体大小的1/5
        float ratio = 1.0f * srcWidth / 5 / logoWidth;

        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // The logo is placed centred at its own size, (500 - 50) / 2 = 225, and scaling the
            // canvas around the centre (250, 250) enlarges it to span 200 to 300 while keeping it
            // centred.
            canvas.scale(ratio, ratio, srcWidth >> 1, srcHeight >> 1);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) >> 1, (srcHeight - logoHeight) >> 1, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    /**
     * 获取手机中图片文件的存储路径
     *
     * @param context
     * @return
     */
    public static String getFilePath(Context context) {
        if (context != null) {
            String cacheDir;
            // External storage is used when it is mounted or built in. If the app's external cache
            // dir is still unavailable, the internal files dir is used; when external storage is
            // not usable, the internal cache dir is used.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ||
                    !Environment.isExternalStorageRemovable()) {
                File file = context.getExternalCacheDir();
                if (file != null) {
                    cacheDir = file.getAbsolutePath();

                    return cacheDir;
                }else{
                    file = context.getFilesDir();
                    cacheDir = file.getAbsolutePath();

                    return cacheDir;
                }
            }else {
                cacheDir = context.getCacheDir().getPath();

                return cacheDir;
            }
        }else {
            // A null context logs an error and returns null.
            ShareLog.SDK.e("当前的Activity为null，请传入正确的参数");
        }

        return null;
    }

    /**
     * 获取手机中图片文件的存储路径
     *
     * @param context
     * @return
     */
    public static String getImagePath(Context context) {
        // The millisecond timestamp gives each call a new name, so images saved at different times
        // do not overwrite each other.
        return  getFilePath(context) + File.separator + "qr_" + System.currentTimeMillis() + ".png";
    }

    /**
     * 获取手机中二维码图片文件的存储路径
     * @return
     */
    public static String getQRImagePath(){
        String dir = Environment.getExternalStorageDirectory() + File.separator + "Game" + File.separator + "qr_game.png";
        // Only the parent directory is created, and only when the file is absent. An existing
        // qr_game.png is left in place for the caller to overwrite.
        if (!new File(dir).exists()) {
            // 只创建所在目录，不把图片路径本身建成目录
            new File(dir).getParentFile().mkdirs();
        }

        return dir;
    }

    /**
     * 获取手机中二维码图片文件的存储路径
     * @return
     */
    public static String getQRImagePath(Context context){
        // The file name is fixed, so each save to this path replaces the previous code image.
        return  getFilePath(context) + File.separator + "qr_game.png";
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @param logoBm    二维码中心的Logo图标（可以为null）
     * @param context   上下文
     * @return 生成二维码及保存至本地是否成功
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, Context context) {
        try {
            if (content == null || "".equals(content)) {
                return false;
            }

            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);


            // 生成二维码
            QRCodeWriter qRCodeWriter = new QRCodeWriter();
            BitMatrix matrix = qRCodeWriter.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);


            // 二维矩阵转为一维像素数组
            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * widthPix + x] = Color.BLACK;
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logoBm != null){
                bitmap = addLogo(bitmap, logoBm);
            }

            // Same save step as the path variant, writing to a fresh getImagePath name.
            try (FileOutputStream out = bitmap == null ? null : new FileOutputStream(getImagePath(context))) {
                return bitmap != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 保存图片以及发送广播通知更新数据库
     */
    public static void saveImageToGallery(Context context, String fileName) {
        // The title is the text from the first "qr_" onward, e.g. ".../Game/qr_game.png" gives
        // "qr_game.png". A path without "qr_" makes indexOf return -1, and substring then throws.
        String title = fileName.substring(fileName.indexOf("qr_"));
        try {
            // insertImage copies the file into the MediaStore images collection. If the file is
            // missing, the error is printed and the scan broadcast below still goes out.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), fileName, title, null);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        //保存图片后发送广播通知更新数据库
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileName))));
    }
}
