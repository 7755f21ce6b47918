/*
 * Static helpers that turn content, file and document URIs into file-system paths, read video
 * metadata, format byte sizes as megabytes and copy a picked image into an app directory. getPath
 * sorts a URI by kind and, for provider-backed ones, queries the _data column through
 * getDataColumn. The media helpers each open a MediaMetadataRetriever, read one key and release it
 * in a finally block through release. Failures in the metadata and copy helpers are logged and
 * returned as 0 or null, not thrown.
 */
package com.zz.sharesdk.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class PathUtil {
    /**
     * Returns null for any URI it can't map: a non-primary storage volume, an unrecognised
     * document authority, or a scheme other than content or file.
     */
    public static String getPath(Context context, Uri uri) {
        Uri contentUri = null;
        // Document URIs (KITKAT and later) are resolved by their provider authority
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id here looks like volume:relative/path; for primary:DCIM/a.jpg the
                // result is the external storage directory plus /DCIM/a.jpg.
                final String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads id is parsed as a long; a non-numeric id can't be resolved.
                try {
                    return getDataColumn(context, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // For a media id such as image:42, the prefix picks the MediaStore table and 42
                // becomes the _id selection argument; an unrecognised prefix leaves contentUri
                // null.
                final String type = split[0];
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                return getDataColumn(context, contentUri, "_id=?", new String[]{
                        split[1]
                });
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Non-document content URIs are queried directly for their _data column.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Reads _data from the first row of the query, returns null when the cursor is null or empty,
     * and closes the cursor on every path.
     */
    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }


    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 获取文件的大小 单位 MB
     */
    public static float getSizeInMB(long size) {
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        df.applyPattern("0.0");
        // Formats to one decimal under the US locale, then parses it back: 1,572,864 bytes gives
        // 1.5, and 1,000,000 bytes (about 0.954) gives 1.0.
        return Float.valueOf(df.format(size / 1024f / 1024f).replaceAll(",", "."));
    }

    /**
     * 获取视频时长
     *
     * @param url 视频url
     */
    public static int getMediaLength(String url) {
        long duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(url);
            String s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Duration metadata is in milliseconds, so dividing by 1000 truncates to whole
            // seconds, e.g. 90,500 becomes 90; a missing key throws on parsing, is caught, and
            // leaves 0.
            duration = Long.parseLong(s) / 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            release(mmr);
        }
        return (int) duration;
    }

    /**
     * 获取视频宽度
     *
     * @param url 视频url
     */
    public static int getMediaWidth(String url) {
        int width = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(url);
            // Parsing a missing width throws and is caught, so the method returns 0.
            width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            release(mmr);
        }
        return width;
    }

    /**
     * 获取视频高度
     *
     * @param url 视频url
     */
    public static int getMediaHeight(String url) {
        int height = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(url);
            // Same pattern as getMediaWidth: 0 when the height can't be read.
            height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            release(mmr);
        }
        return height;
    }

    /**
     * release() declares IOException from Android 10 on; a failed release is only logged.
     */
    public static void release(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从Gallery得到一张图片文件，然后拷贝到应用的目录下并且返回这个图片文件的备份的File
     */
    public static File copyImageFromGalleryToApp(Context context, Uri imageUri,
                                                 String targetDir, String targetFileName) {
        ParcelFileDescriptor pfd = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // The descriptor is opened first, so an unopenable URI returns null before any
            // directory is created.
            pfd = context.getContentResolver().openFileDescriptor(imageUri, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        File targetDirFile = new File(targetDir);
        if (!targetDirFile.exists()) { //如果目标文件夹不存在，创建之
            if (!targetDirFile.mkdirs()) { //如果创建失败，返回null
                return null;
            }
        }
        // An existing file with this name is truncated and overwritten.
        File file = new File(targetDirFile, targetFileName);
        try {
            fos = new FileOutputStream(file);
            fis = new FileInputStream(pfd.getFileDescriptor());
            byte[] buf = new byte[1024];
            int readed = 0;
            // Copies in 1 KB chunks until read returns -1.
            while (-1 != (readed = fis.read(buf))) {
                fos.write(buf, 0, readed);
            }
            fis.close();
            fos.flush();
            fos.close();

        } catch (IOException e) {
            // On a copy failure, null is returned and the partly written file is left on disk.
            e.printStackTrace();
            return null;
        } finally {
            // Closed on every path; closing an already closed stream does nothing.
            try {
                if (fis != null) fis.close();
                if (fos != null) fos.close();
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


}
