package com.zz.sharesdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.zz.sharesdk.ShareLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.UUID;

/**
 * Bitmap, file and gallery helpers for the share channels and the uploads.
 */
public class ShareUtil {
    /** WeChat refuses larger thumbnails; this keeps them within the size its older versions take. */
    private static final int THUMB_MAX_BYTES = 32 * 1024;
    private static final int THUMB_SIZE = 150;

    public static void saveImgToGallery(Context context, String path) {
        saveToGallery(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg",
                Environment.DIRECTORY_PICTURES);
    }

    public static void saveVideoToGallery(Context context, String path) {
        saveToGallery(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4",
                Environment.DIRECTORY_MOVIES);
    }

    /**
     * Copies the file into the gallery under its own name: from Android 10 on through MediaStore,
     * before that into the public folder, which the media scanner is then told about.
     */
    private static void saveToGallery(Context context, String path, Uri collection, String defaultType, String folder) {
        File file = new File(path);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        try (InputStream in = new FileInputStream(file)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, type != null ? type : defaultType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
                Uri uri = context.getContentResolver().insert(collection, values);
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    copy(in, out);
                }
            } else {
                File target = new File(Environment.getExternalStoragePublicDirectory(folder), file.getName());
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            }
        } catch (IOException e) {
            ShareLog.SDK.e("save to gallery fail: " + path, e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
    }

    /**
     * Loads the picture at an http(s) address; null when it cannot be loaded or decoded.
     */
    public static Bitmap urlToBitmap(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            ShareLog.SDK.e("load image fail: " + url, e);
            return null;
        }
    }

    /**
     * A thumbnail for WeChat: the bitmap scaled to at most THUMB_SIZE pixels on its long side, as
     * JPEG, the quality lowered until it fits in THUMB_MAX_BYTES. The bitmap itself is left as it
     * is; null gives null.
     */
    public static byte[] compressImagetoBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 0);
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return out.toByteArray();
    }

    /**
     * The bitmap as WeChat thumbnail bytes, as compressImagetoBytes makes them, recycled afterwards
     * when needRecycle is set; null gives null.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        byte[] bytes = compressImagetoBytes(bmp);
        if (bmp != null && needRecycle) {
            bmp.recycle();
        }
        return bytes;
    }

    /**
     * A new file name with the given suffix, e.g. "share_3f2a....png" for "png".
     */
    public static String createFileName(String suffix) {
        return "share_" + UUID.randomUUID().toString().replace("-", "") + "." + suffix;
    }

    /**
     * Writes the bitmap to path (PNG when the path ends in .png, else JPEG), making its folder,
     * and answers the path; null when it cannot be written.
     */
    public static String saveImageToSdCard(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Bitmap.CompressFormat format = path.toLowerCase(Locale.ROOT).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 90, out) ? path : null;
        } catch (IOException e) {
            ShareLog.SDK.e("save image fail: " + path, e);
            return null;
        }
    }
}
