/*
 * Drives the share SDK's video sharing and media uploads end to end against a local share server
 * on port 18080 and Robolectric activities. Video shares go through the server's create or sign
 * calls. The test then fetches the share page, its video and its poster to confirm what a chat app
 * would receive. Picker results are fed back to chooseImg and chooseVideo, and the uploads must
 * report one served address per chosen file. Callback results land in fields or one-slot arrays
 * that the tests poll with await, and the server's recorded request bodies show which calls were
 * made and with what fields.
 */
package com.zz.sharesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.tauth.Tencent;
import com.zhihu.matisse.Matisse;
import com.zz.standin.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareUploadTest extends ShareHostTest {
    /**
     * Written by upload callbacks and polled through await; volatile makes each write visible to
     * the polling thread.
     */
    private volatile String imgResult;
    private volatile String videoResult;

    /** The video and its first frame the share page shows; answers the page's address. */
    private String assertPageShows(String page, String video) throws Exception {
        assertTrue(page, page.startsWith("http://localhost:18080/shares/"));
        String html = new String(get(page), StandardCharsets.UTF_8);
        // Only the first src and poster pair on the page is checked; both values are paths on the
        // server.
        Matcher src = Pattern.compile("src=\"([^\"]+)\" poster=\"([^\"]+)\"").matcher(html);
        assertTrue(html, src.find());
        assertArrayEquals(Files.readAllBytes(new File(video).toPath()), get(StandInServer.url() + src.group(1)));
        // A PNG file starts with one byte followed by the letters PNG, so bytes 1 to 3 show the
        // poster is a PNG image.
        assertEquals("PNG", new String(get(StandInServer.url() + src.group(2)), 1, 3, StandardCharsets.US_ASCII));
        return page;
    }

    @Test
    public void shareVideoUploadsFrameAndVideoSharesThePageAndReusesIt() throws Exception {
        install(WECHAT);
        String video = video("clip.mp4");
        host.share.shareVideo("WechatTimeline", "1001", "uuid1", "token1", "role1", "hero", "s1", "device1",
                message(4, null, video));
        // The chat request carries the share page address as its video URL, not the local file.
        String page = ((WXVideoObject) wechatRequest().message.mediaObject).videoUrl;
        assertPageShows(page, video);
        // The create call records the player's uuid, platform 2 for this share and the file's
        // suffix.
        JSONObject created = last("/shares/create");
        assertEquals("uuid1", created.getString("uuid"));
        assertEquals("2", created.getString("platform"));
        assertEquals("mp4", created.getString("upload_file_suffix"));

        // Counting creates before the second share lets the last assertion prove that sharing the
        // same video again sends no new create call.
        int creates = server.received("/shares/create").size();
        host.share.shareVideo("Wechat", "1001", "uuid1", "token1", "role1", "hero", "s1", "device1",
                message(4, null, video));
        SendMessageToWX.Req again = wechatRequest();
        assertEquals(page, ((WXVideoObject) again.message.mediaObject).videoUrl);
        // The second share targets plain Wechat, and scene 0 is the chat session scene of the
        // WeChat SDK, while the page address stays the one made first.
        assertEquals(0, again.scene);
        assertEquals(creates, server.received("/shares/create").size());
    }

    private JSONObject last(String path) {
        // The server keeps bodies in the order received, so the last one is the newest call to
        // that path.
        return server.received(path).get(server.received(path).size() - 1);
    }

    @Test
    public void olderShareVideoSignsUploadsAndSharesThePage() throws Exception {
        install(Tencent.QQ_PACKAGE);
        String video = video("old.mp4");
        ShareMessage message = message(4, null, video);
        message.setCode("C42");
        host.share.shareVideo("QQ", "1001", "uuid1", "token1", message);
        // The QQ share starts its activity asynchronously, after signing and uploading, so the
        // test waits for it before reading targetUrl.
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        assertPageShows(started().intent.getStringExtra("targetUrl"), video);
        assertEquals("C42", last("/shares/sign").getString("code"));
    }

    @Test
    public void shareVideoReportsAMissingFileAndARefusedUploadAndSkipsUploadForWeibo() throws Exception {
        install(WECHAT);
        host.share.shareVideo("Wechat", "1001", "uuid1", "token1", "r", "n", "s", "d",
                message(4, null, files.getRoot() + "/gone.mp4"));
        // A file that is not there is reported as code 3 at once, with no await needed.
        assertEquals(3, host.shareCode);
        // the share server refuses a share without the player's uuid and token
        host.share.shareVideo("Wechat", "1001", "", "", "r", "n", "s", "d", message(4, null, video("a.mp4")));
        await(() -> host.shareCode == 4);
        // nor can a video with no frame to decode be shared
        host.shareCode = Integer.MIN_VALUE;
        host.share.shareVideo("Wechat", "1001", "uuid1", "token1", "r", "n", "s", "d",
                message(4, null, files.newFile("noframe.mp4").getPath()));
        await(() -> host.shareCode == 4);

        install("com.sina.weibo");
        String video = video("b.mp4");
        int creates = server.received("/shares/create").size();
        host.share.shareVideo("Weibo", "1001", "uuid1", "token1", "r", "n", "s", "d", message(4, null, video));
        // Weibo is handed the local file URI directly, and the unchanged create count shows the
        // server was not asked to create a share.
        assertEquals(Uri.fromFile(new File(video)), started().intent.getParcelableExtra("video"));
        assertEquals(creates, server.received("/shares/create").size());
    }

    private void pick(String path) {
        ShadowActivity.IntentForResult picker = started();
        assertEquals(Matisse.PICKER_CLASS, picker.intent.getComponent().getClassName());
        // A null path plays a cancelled picker with no data; otherwise the picker answers OK with
        // that one path in Matisse's result list.
        reply(picker, path == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                path == null ? null : new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_PATHS,
                        new ArrayList<>(Arrays.asList(path))));
    }

    @Test
    public void pickedPictureAndVideoUploadToTheirAddresses() throws Exception {
        String[] chosen = new String[1];
        String[] pictures = {image("pic.png"), image("pic2.png"), image("pic3.png")};
        String video = video("clip.mp4");
        host.share.uploadImg("1001", "uuid1", "token1", "r", "n", "s", "d", (code, url) -> imgResult = code + url);
        // Nothing has been chosen yet, so the upload answers code -1 with no address text.
        assertEquals("-1", imgResult);
        host.share.chooseImg(host, (code, url) -> chosen[0] = code + " " + url);
        pick(null);
        // Cancelling the picker answers code 1 and a null path.
        assertEquals("1 null", chosen[0]);
        // Each pick adds to the chosen pictures, as the three addresses checked later show.
        for (String picture : pictures) {
            host.share.chooseImg(host, (code, url) -> chosen[0] = code + " " + url);
            pick(picture);
            assertEquals("0 " + picture, chosen[0]);
        }
        host.share.chooseVideo(host, (code, url) -> chosen[0] = code + " " + url);
        pick(video);
        assertEquals("0 " + video, chosen[0]);

        imgResult = null;
        videoResult = null;
        // The video callback turns a second call into told twice, so a repeated answer fails
        // assertStored.
        host.share.uploadMedia("1001", "uuid1", "token1", "r", "n", "s", "d",
                (code, urls) -> imgResult = code + " " + urls,
                (code, urls) -> videoResult = videoResult == null ? code + " " + urls : "told twice");
        // one picture batch at a time
        String[] refused = new String[1];
        host.share.uploadImg("1001", "uuid1", "token1", "r", "n", "s", "d", (code, url) -> refused[0] = code + url);
        // While the batch is still uploading, another picture upload is refused at once with -1.
        assertEquals("-1", refused[0]);
        await(() -> imgResult != null && videoResult != null);
        // the pictures upload at once, each to its own address
        assertStored(imgResult, pictures);
        assertStored(videoResult, video);
        // This upload's create call sends platform 8.
        assertEquals("8", last("/shares/create").getString("platform"));

        // Once the choices are cleared, both uploads have nothing to send and answer -1.
        host.share.clearImgAndVideo();
        host.share.uploadImg("1001", "uuid1", "token1", "r", "n", "s", "d", (code, url) -> imgResult = code + url);
        host.share.uploadVideo("1001", "uuid1", "token1", "r", "n", "s", "d", (code, url) -> videoResult = code + url);
        assertEquals("-1", imgResult);
        assertEquals("-1", videoResult);
    }

    @Test
    public void aPictureGoneBeforeItsUploadFailsWithoutACrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The default handler is kept so the finally block can put it back, and later tests keep
        // the usual crash handling.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // on a phone, an exception that no thread catches ends the game
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            String picture = image("gone.png");
            host.share.chooseImg(host, (code, url) -> { });
            pick(picture);
            // The file is deleted after it is picked, so the upload meets a path with no file
            // behind it.
            new File(picture).delete();
            host.share.uploadImg("1001", "uuid1", "token1", "r", "n", "s", "d", (code, url) -> imgResult = code + url);
            await(() -> imgResult != null);
            assertEquals("-1", imgResult);
            // No exception may escape any thread; the failure must come only as code -1.
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The result names one address for each file, each serving that file's bytes. */
    private void assertStored(String result, String... files) throws Exception {
        assertTrue(result, result.startsWith("0 "));
        // The text after the 0 code is a JSON array of addresses.
        JSONArray urls = new JSONArray(result.substring(2));
        assertEquals(files.length, urls.length());
        Set<Integer> expected = new HashSet<>();
        Set<Integer> stored = new HashSet<>();
        for (int i = 0; i < files.length; i++) {
            // Contents are compared as sets of hashes, so the addresses may come back in any
            // order, as files uploading at once can.
            expected.add(Arrays.hashCode(Files.readAllBytes(new File(files[i]).toPath())));
            stored.add(Arrays.hashCode(get(urls.getString(i))));
        }
        assertEquals(expected, stored);
    }

    @Test
    public void selectedVideoAnswersItsPathFormatLengthAndResolution() throws Exception {
        String video = video("clip.mp4");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "12345");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        String[] selected = new String[1];
        SelectListener listener = new SelectListener() {
            @Override
            public void onResult(String path, String format, int seconds, String resolution) {
                // The fields are joined with spaces so that one string holds the whole answer.
                selected[0] = path + " " + format + " " + seconds + " " + resolution;
            }

            @Override
            public void onCancel() {
                selected[0] = "cancel";
            }
        };
        host.share.selectVideoFromGallery(host, listener);
        ShadowActivity.IntentForResult gallery = started();
        // The gallery is asked for any video type.
        assertEquals("video/*", gallery.intent.getType());
        reply(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(video))));
        // 12345 ms gives 12 seconds, the format comes from the mp4 extension, and width and height
        // are joined with x.
        assertEquals(video + " mp4 12 1920x1080", selected[0]);
        host.share.selectVideoFromGallery(host, listener);
        reply(started(), Activity.RESULT_CANCELED, null);
        assertEquals("cancel", selected[0]);
    }
}
