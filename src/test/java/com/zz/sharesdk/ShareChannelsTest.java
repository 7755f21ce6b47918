/*
 * Checks sharing to QQ, QQ zone, WeChat and Weibo through ShareSDK from the example host. Each
 * test first shares while the channel's app is missing and expects code 2. It then installs the
 * app, shares every share type and checks the intent the app receives. Last, it replays the app's
 * replies and checks the code the game is told: 0 for success, 1 for cancel and -1 for an error.
 * Helpers from ShareHostTest build the messages, the picture and video files, and the installs.
 */
package com.zz.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.zz.example.WechatApp;
import com.zz.sharesdk.wechat.WXCallBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

public class ShareChannelsTest extends ShareHostTest {

    @Test
    public void qqAndQzoneShareEachTypeAndReportTheAppsReply() throws Exception {
        // The QQ app is not installed yet, so the share answers 2.
        host.share.share("QQ", message(2, "/sdcard/pic.png", null));
        assertEquals(2, host.shareCode);
        install(Tencent.QQ_PACKAGE);
        // share type to the QQ app's req_type
        int[][] qqTypes = {{0, 1}, {1, 1}, {2, 5}, {3, 2}, {6, 6}, {5, 1}};
        // Each pair is a message share type and the req_type extra the QQ app must receive; the
        // default of -9 makes a missing extra fail.
        for (int[] type : qqTypes) {
            host.share.share("QQ", message(type[0], "/sdcard/pic.png", null));
            Intent app = started().intent;
            assertEquals(Tencent.QQ_PACKAGE + ".ShareActivity", app.getComponent().getClassName());
            assertEquals(type[1], app.getIntExtra("req_type", -9));
            assertEquals("/sdcard/pic.png", app.getStringExtra("imageLocalUrl"));
        }
        // QQ zone maps type 3 to req_type 0, where QQ gives 2. It sends the picture as a one-item
        // imageUrl list, with the message text as summary.
        int[][] qzoneTypes = {{0, 1}, {1, 1}, {2, 5}, {3, 0}, {6, 6}};
        for (int[] type : qzoneTypes) {
            host.share.share("QQZone", message(type[0], "/sdcard/pic.png", null));
            Intent app = started().intent;
            assertEquals(Tencent.QQ_PACKAGE + ".QzoneShareActivity", app.getComponent().getClassName());
            assertEquals(type[1], app.getIntExtra("req_type", -9));
            assertEquals(Arrays.asList("/sdcard/pic.png"), app.getStringArrayListExtra("imageUrl"));
            assertEquals("text", app.getStringExtra("summary"));
        }
        // The init code is checked only after all the QQ and QQ zone shares have run.
        assertEquals(0, host.shareInitCode);

        host.share.share("QQ", message(1, null, null));
        ShadowActivity.IntentForResult request = started();
        // The same request is answered three times, and each reply overwrites shareCode.
        reply(request, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0}"));
        assertEquals(0, host.shareCode);
        reply(request, Activity.RESULT_CANCELED, null);
        assertEquals(1, host.shareCode);
        reply(request, Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6)
                .putExtra(Tencent.KEY_ERROR_MSG, "share refused"));
        assertEquals(-1, host.shareCode);
        // A QQ error reaches the game with a fixed prefix in front of QQ's own message.
        assertEquals("SHARED FAILED : share refused", host.shareMsg);

        // The game's lifecycle reaches the channel: once the game is gone, no result is told.
        controller.pause().stop().destroy();
        assertNull(ShareSDK.getInstance().getListener());
    }

    @Test
    public void wechatSharesEachTypeToEachSceneAndReportsTheReply() throws Exception {
        // A 64 by 48 PNG of random pixels, written to the test's temporary folder.
        String picture = image("pic.png");
        host.share.share("Wechat", message(1, picture, null));
        // Without the WeChat app, the init code is -1 and the share answers 2.
        assertEquals(-1, host.shareInitCode);
        assertEquals(2, host.shareCode);
        install(WECHAT);
        String[] scenes = {"Wechat", "WechatTimeline", "WechatFavorite"};
        // The media object expected for each share type index: 0 and 2 send images, 1 text, 3
        // music, 4 video and 5 a web page.
        Class<?>[] objects = {WXImageObject.class, WXTextObject.class, WXImageObject.class, WXMusicObject.class,
                WXVideoObject.class, WXWebpageObject.class};
        // The scene index must equal req.scene, so the order of the scenes array matters.
        for (int scene = 0; scene < scenes.length; scene++) {
            for (int type = 0; type < objects.length; type++) {
                host.share.share(scenes[scene], message(type, picture, null));
                // pictures are sent from the SDK's worker thread
                await(() -> shadowOf(host).peekNextStartedActivity() != null);
                Intent app = shadowOf(host).getNextStartedActivity();
                assertEquals(WECHAT, app.getComponent().getPackageName());
                // The request is rebuilt from the intent extras so its scene, media object and
                // thumbnail can be read.
                SendMessageToWX.Req req = new SendMessageToWX.Req(app.getExtras());
                assertEquals(scene, req.scene);
                assertEquals(objects[type], req.message.mediaObject.getClass());
                // Every share except text (type 1) must carry a thumbnail of at most 32 * 1024 =
                // 32768 bytes.
                assertTrue(type == 1 || req.message.thumbData.length <= 32 * 1024);
            }
        }
        // a photo as the music cover is sent as a thumbnail
        host.share.share("Wechat", message(3, image("photo.png", 640, 480), null));
        // wechatRequest waits for the launch from the worker thread, then rebuilds the request.
        byte[] thumb = wechatRequest().message.thumbData;
        assertTrue(thumb.length > 0 && thumb.length <= 32 * 1024);
        assertEquals(0, host.shareInitCode);
        // The test expects this picture address on the test server to fail, and the share to
        // answer code 3.
        host.share.share("Wechat", message(2, "http://localhost:18080/no-such-picture.png", null));
        assertEquals(3, host.shareCode);

        // Pairs of WeChat errCode and the share code the game is told: 0 gives 0, -2 gives 1, and
        // -4 and -3 both give -1.
        int[][] replies = {{0, 0}, {-2, 1}, {-4, -1}, {-3, -1}};
        for (int[] reply : replies) {
            wechatReplies(reply[0]);
            assertEquals(reply[1], host.shareCode);
        }
    }

    /** WeChat's answer to a share, sent to the callback screen as the app sends it. */
    private void wechatReplies(int errCode) throws Exception {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // Request type 2 is passed to WechatApp.reply for the share callback; the login test
        // passes 1.
        Robolectric.buildActivity(WXCallBackActivity.class, WechatApp.reply(WXCallBackActivity.class, host, 2, resp)).setup();
    }

    @Test
    public void weiboSharesEachTypeAndReportsTheReply() throws Exception {
        String picture = image("pic.png");
        String video = video("clip.mp4");
        // Without the Weibo app, the share answers 2.
        host.share.share("Weibo", message(1, picture, video));
        assertEquals(2, host.shareCode);
        install("com.sina.weibo");
        Uri pictureUri = Uri.fromFile(new File(picture));
        // share type: text, pictures, web page, video the Weibo app is given
        Object[][] types = {
                {0, "text", Arrays.asList(pictureUri), null, null},
                {1, "text", null, null, null},
                {2, "text", Arrays.asList(pictureUri), null, null},
                {3, null, Arrays.asList(pictureUri), null, null},
                {4, "text", null, null, Uri.fromFile(new File(video))},
                {5, null, null, "http://localhost:18080/page", null}};
        // Each row is a share type followed by the text, image list, web page and video URI extras
        // expected; null means the extra is absent.
        for (Object[] type : types) {
            host.share.share("Weibo", message((Integer) type[0], picture, video));
            Intent app = started().intent;
            assertEquals("com.sina.weibo", app.getComponent().getPackageName());
            assertEquals(type[1], app.getStringExtra("text"));
            // Images arrive as a list of file URIs for the picture.
            assertEquals(type[2], app.getParcelableArrayListExtra("images"));
            assertEquals(type[3], app.getStringExtra("webpage"));
            assertEquals(type[4], app.getParcelableExtra("video"));
        }
        host.share.share("Weibo", message(1, picture, video));
        ShadowActivity.IntentForResult request = started();
        // An OK reply with no extras counts as success; a cancel and an error_code reply follow on
        // the same request.
        reply(request, Activity.RESULT_OK, new Intent());
        assertEquals(0, host.shareCode);
        reply(request, Activity.RESULT_CANCELED, null);
        assertEquals(1, host.shareCode);
        reply(request, Activity.RESULT_OK, new Intent().putExtra("error_code", 20019).putExtra("error", "repeated"));
        assertEquals(-1, host.shareCode);
    }
}
