/*
 * Checks two things about the opensdk classes in this package. First, events called on a b built
 * around an a must reach the listener added to that a, in call order. Second, b.a_2.a must turn a
 * raw answer into an error code, id, name and image bytes.
 */
package com.tencent.mm.opensdk.diffdev.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerWrapperTest {

    @Test
    public void forwardsEachEventToTheRegisteredListeners() throws Exception {
        List<String> events = new ArrayList<>();
        a oAuth = new a();
        oAuth.addListener(new OAuthListener() {
            @Override
            public void onAuthGotQrcode(String path, byte[] img) {
                events.add("qrcode " + path);
            }

            @Override
            public void onQrcodeScanned() {
                events.add("scanned");
            }

            @Override
            public void onAuthFinish(OAuthErrCode errCode, String authCode) {
                events.add("finish " + errCode.name() + " " + authCode);
            }
        });
        b wrapper = new b(oAuth);
        wrapper.onAuthGotQrcode("/qr.png", new byte[] {1});
        wrapper.onQrcodeScanned();
        // The handler field is set by reflection to a main-looper Handler, so the later events are
        // checked with a handler present as well as without one.
        Field handler = a.class.getDeclaredField("handler");
        handler.setAccessible(true);
        handler.set(oAuth, new Handler(Looper.getMainLooper()));
        wrapper.onQrcodeScanned();
        // Idling runs anything the scanned event queued on the main looper before the finish event
        // is sent.
        shadowOf(Looper.getMainLooper()).idle();
        wrapper.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "CODE");
        assertEquals(List.of("qrcode /qr.png", "scanned", "finish WechatAuth_Err_OK CODE"), events);
    }

    private static b.a_2 parse(String json) {
        // Null stays null so the no-answer case can be fed in; any other text goes in as UTF-8
        // bytes.
        return b.a_2.a(json == null ? null : json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void readsTheQrCodeAnswerAndEachKindOfFailure() {
        // The image is three known bytes in Base64 with no line breaks, so the decoded e can be
        // compared exactly.
        String image = Base64.encodeToString(new byte[] {7, 8, 9}, Base64.NO_WRAP);
        b.a_2 ok = parse("{\"errcode\":0,\"uuid\":\"U\",\"appname\":\"Game\",\"qrcode\":{\"qrcodebase64\":\"" + image + "\"}}");
        assertEquals(OAuthErrCode.WechatAuth_Err_OK, ok.a);
        assertEquals("U", ok.b);
        assertEquals("Game", ok.c);
        assertArrayEquals(new byte[] {7, 8, 9}, ok.e);

        assertEquals(OAuthErrCode.WechatAuth_Err_NetworkErr, parse(null).a);
        assertEquals(OAuthErrCode.WechatAuth_Err_NormalErr, parse("{\"errcode\":3}").a);
        assertEquals(OAuthErrCode.WechatAuth_Err_JsonDecodeErr,
                parse("{\"errcode\":0,\"qrcode\":{\"qrcodebase64\":\"\"}}").a);
        // A missing uuid still yields NormalErr, yet the image bytes are read all the same.
        b.a_2 noUuid = parse("{\"errcode\":0,\"appname\":\"Game\",\"qrcode\":{\"qrcodebase64\":\"" + image + "\"}}");
        assertEquals(OAuthErrCode.WechatAuth_Err_NormalErr, noUuid.a);
        assertArrayEquals(new byte[] {7, 8, 9}, noUuid.e);
    }
}
