/*
 * Exercises the share SDK's helper utilities against Robolectric's shadows. QR codes are encoded
 * and then read back with ZXing. Pictures and videos are written into MediaStore through the
 * shadow content resolver, and URIs are turned into file paths. The tests also read media
 * metadata, run the picker filters on sample items, and check the progress dialog, resource
 * lookups by name and the tag-cutting logger. Results are read back through the same platform
 * shadows, so each assertion checks what reached the device, not just a return value.
 */
package com.zz.sharesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zhihu.matisse.internal.entity.Item;
import com.zz.sharesdk.util.CsImgFilter;
import com.zz.sharesdk.util.CsVideoFilter;
import com.zz.sharesdk.util.PathUtil;
import com.zz.sharesdk.util.ZZShareUtil;

import org.junit.Test;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ShareToolsTest extends ShareHostTest {

    /**
     * Reads a QR bitmap back to its text: the ARGB pixels feed a luminance source and the hybrid
     * binarizer turns them into black and white. The reader throws if it finds no code, which
     * fails the calling test.
     */
    private static String decode(Bitmap qr) throws Exception {
        int width = qr.getWidth();
        int height = qr.getHeight();
        int[] pixels = new int[width * height];
        qr.getPixels(pixels, 0, width, 0, 0, width, height);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    @Test
    public void qrCodesReadBackWithAndWithoutALogoAndAreSaved() throws Exception {
        String content = "http://localhost:18080/shares/abc";
        assertEquals(content, decode(ShareQREncodingUtils.createQRCode(content, 300, 300, null)));
        Bitmap logo = solid(40, 40, Color.BLUE);
        Bitmap withLogo = ShareQREncodingUtils.createQRCode(content, 300, 300, logo);
        // The 300 by 300 code has its centre at 150,150, so a blue pixel there shows the logo is
        // drawn over the middle; the next line proves the code still decodes with the logo on it.
        assertEquals(Color.BLUE, withLogo.getPixel(150, 150));
        assertEquals(content, decode(withLogo));
        // Empty content gives no bitmap at all, even when a logo is passed.
        assertNull(ShareQREncodingUtils.createQRCode("", 300, 300, logo));

        String path = ShareQREncodingUtils.getQRImagePath(host);
        assertEquals(ShareQREncodingUtils.getFilePath(host) + "/qr_game.png", path);
        assertTrue(ShareQREncodingUtils.createQRImage(content, 300, 300, logo, path));
        assertEquals(content, decode(BitmapFactory.decodeFile(path)));
        assertFalse(ShareQREncodingUtils.createQRImage("", 300, 300, logo, path));
        // Passing the context instead of a path writes a file named qr_ followed by digits; the
        // filter below finds exactly one such file in the same folder as qr_game.png.
        assertTrue(ShareQREncodingUtils.createQRImage(content, 200, 200, null, host));
        File[] made = new File(ShareQREncodingUtils.getFilePath(host)).listFiles((dir, name) -> name.matches("qr_\\d+\\.png"));
        assertEquals(1, made.length);
        assertEquals(content, decode(BitmapFactory.decodeFile(made[0].getPath())));
        assertTrue(new File(ShareQREncodingUtils.getQRImagePath()).getParentFile().isDirectory());
    }

    @Test
    public void picturesAndVideosAreSavedToTheGallery() throws Exception {
        ShadowContentResolver resolver = shadowOf(host.getContentResolver());
        ByteArrayOutputStream pictureOut = new ByteArrayOutputStream();
        ByteArrayOutputStream videoOut = new ByteArrayOutputStream();
        // The two registered streams sit on row ids 1 and 2 of the image and video tables,
        // matching the two inserts in order, picture first, so each catches the bytes written for
        // its file.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), pictureOut);
        resolver.registerOutputStream(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/2"), videoOut);
        String picture = image("pic.png");
        String video = video("clip.mp4");
        host.share.saveImgToGallery(host, picture);
        host.share.saveVideoToGallery(host, video);
        // Each row holds the table inserted into, the display name taken from the file name, the
        // MIME type from its extension, and the relative folder in shared storage.
        String[][] expected = {{MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), "pic.png", "image/png", "Pictures"},
                {MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(), "clip.mp4", "video/mp4", "Movies"}};
        for (int i = 0; i < expected.length; i++) {
            ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(i);
            ContentValues values = insert.getContentValues();
            assertEquals(expected[i][0], insert.getUri().toString());
            assertEquals(expected[i][1], values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            assertEquals(expected[i][2], values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
            assertEquals(expected[i][3], values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        }
        assertArrayEquals(Files.readAllBytes(Paths.get(picture)), pictureOut.toByteArray());
        assertArrayEquals(Files.readAllBytes(Paths.get(video)), videoOut.toByteArray());
    }

    @Test
    public void pathUtilResolvesUrisReadsVideosAndCopiesPictures() throws Exception {
        String picture = image("pic.png");
        assertEquals(picture, PathUtil.getPath(host, Uri.fromFile(new File(picture))));
        Uri media = Uri.parse("content://com.example.gallery/pictures/5");
        // A cursor that answers one row whose _data column holds the picture path; it fails the
        // test if any other column is asked for.
        shadowOf(host.getContentResolver()).setCursor(media, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndexOrThrow(String column) {
                assertEquals("_data", column);
                return 0;
            }

            @Override
            public String getString(int index) {
                return picture;
            }

            @Override
            public void close() {
            }
        });
        assertEquals(picture, PathUtil.getPath(host, media));
        // A web address has no local file behind it, so no path comes back.
        assertNull(PathUtil.getPath(host, Uri.parse("http://localhost:18080/pic.png")));
        // a download whose document id is not a number, as newer phones give
        String downloads = "com.android.providers.downloads.documents";
        ResolveInfo provider = new ResolveInfo();
        provider.providerInfo = new ProviderInfo();
        provider.providerInfo.authority = downloads;
        // Registering a documents provider with this authority makes DocumentsContract treat the
        // URI below as a document, so the downloads branch is reached; its id msf:12 is not a
        // number, and the path comes back null rather than throwing.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), provider);
        assertNull(PathUtil.getPath(host, DocumentsContract.buildDocumentUri(downloads, "msf:12")));
        // 1572864 bytes divided by 1048576 bytes per MB gives 1.5.
        assertEquals(1.5f, PathUtil.getSizeInMB(1572864), 0f);

        String video = video("clip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "61999");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        // 61999 ms comes back as 61 seconds, so the length is cut down, not rounded.
        assertEquals(61, PathUtil.getMediaLength(video));
        assertEquals(720, PathUtil.getMediaWidth(video));
        assertEquals(1280, PathUtil.getMediaHeight(video));
        // The picture has no duration metadata, which reads as a length of 0.
        assertEquals(0, PathUtil.getMediaLength(picture));

        File copy = PathUtil.copyImageFromGalleryToApp(host, Uri.fromFile(new File(picture)),
                files.getRoot() + "/copies", "copy.png");
        assertArrayEquals(Files.readAllBytes(Paths.get(picture)), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void filtersKeepTheirTypesAndVideosUnder20MB() {
        // 20 MiB is 20971520 bytes: an item of exactly that size passes, and one byte more is
        // refused with the message.
        long limit = 20 * 1024 * 1024;
        CsVideoFilter videos = new CsVideoFilter();
        assertNull(videos.filter(host, new Item("video/mp4", limit)));
        assertEquals("请选择小于20M的视频", videos.filter(host, new Item("video/mp4", limit + 1)).message);
        // The video filter lets other types through whatever their size, and the picture filter
        // sets no limit at this size.
        assertNull(videos.filter(host, new Item("image/png", limit + 1)));
        assertNull(new CsImgFilter().filter(host, new Item("image/png", limit + 1)));
    }

    @Test
    public void progressDialogSpinsUntilHiddenAndResourcesAreFoundByName() {
        Dialog dialog = ZZShareUtil.showProgressDialog(host);
        dialog.show();
        ImageView loading = dialog.findViewById(ZZShareUtil.getResourceId(host, "nk_share_loading", "id"));
        assertTrue(loading.getDrawable() != null && loading.getAnimation() != null);
        ZZShareUtil.hideProgressDialog(host, dialog);
        // The main looper is idled so that anything the hide call queued on it has run before the
        // dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("ZZ SDK", ZZShareUtil.getStringFromResource(host, "app_name"));
        // A name with no resource behind it gives id 0.
        assertEquals(0, ZZShareUtil.getResourceId(host, "no_such_layout", "layout"));
    }

    @Test
    public void logsPassTheirLevelAndCutLongTags() {
        // The tag is 31 characters; the logger keeps the first 23, and that is the tag the logs
        // are read back under.
        ShareLog log = ShareLog.createLog("AVeryLongTagOfMoreThan23Letters");
        log.d("debug is below the default level");
        log.e("error %d", 1);
        // A format that does not fit its argument is logged as the raw pattern instead of
        // throwing.
        log.e("bad format %d", "x");
        log.setLevel(Log.WARN);
        log.i("info is below warn");
        // Once the level is raised to WARN, info is dropped, and a null message is logged as the
        // text null.
        log.w((String) null);
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AVeryLongTagOfMoreThan2")) {
            messages.add(item.type + " " + item.msg);
        }
        // Debug is dropped at the default level; each entry pairs the Log level number with its
        // text.
        assertEquals(List.of(Log.ERROR + " error 1", Log.ERROR + " bad format %d", Log.WARN + " null"), messages);
    }
}
