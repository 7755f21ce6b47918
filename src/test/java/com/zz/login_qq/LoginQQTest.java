/*
 * Drives QQ login through the SDK with Robolectric. host.login starts the QQ app for a result, and
 * replyFromQQ checks that request and answers it as the QQ app would. authorize completes a
 * successful authorization and returns the account the server sent back. Later tests build on it
 * to check the cached session, logout and the error path. The login codes seen here are 0 for
 * success, 1 for cancel and -1 for an error that carries QQ's message.
 */
package com.zz.login_qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.zz.example.HostTest;
import com.zz.login_base.LoginSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginQQTest extends HostTest {

    private void replyFromQQ(int resultCode, Intent reply) {
        // Takes the activity the SDK launched for a result and asserts it targets the QQ package
        // with the login request code before the reply is sent.
        ShadowActivity.IntentForResult request = started();
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getComponent().getPackageName());
        assertEquals(Tencent.REQUEST_LOGIN, request.requestCode);
        reply(request, resultCode, reply);
    }

    private JSONObject authorize(String openid) throws Exception {
        host.login("qq");
        replyFromQQ(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"openid\":\"" + openid + "\",\"access_token\":\"TOKEN1\",\"expires_in\":\"7776000\"}"));
        // The server login is asynchronous, so the result is polled rather than read at once.
        await(() -> host.loginResult != null);
        assertEquals(0, host.loginCode);
        assertEquals("qq", host.loginResult.getChannel());
        return new JSONObject(host.loginResult.getResult());
    }

    @Test
    public void newAuthorizationLogsInToTheServerWithTheProfile() throws Exception {
        JSONObject account = authorize("OPEN1");
        assertEquals("qq_OPEN1", account.getString("nickname"));
        // The profile URL is built from the channel and the openid on the test server.
        assertEquals("http://localhost:18080/avatar/qq/OPEN1", account.getString("profile_url"));
        JSONObject login = received("/v1/login/channel", "id", "OPEN1");
        assertEquals("TOKEN1", login.getString("access_token"));
        assertEquals(0, login.getInt("nuf"));
        // A successful authorization posts report step 2 with the event Authorized.
        assertEquals("Authorized", received("/v1/report", "step", "2").getString("event"));
    }

    @Test
    public void aValidCachedSessionSkipsTheQQAppAndLogsInAgain() throws Exception {
        String uuid = authorize("OPEN2").getString("uuid");
        // Cleared so that the wait below sees only the second login's result.
        host.loginResult = null;
        host.login("qq");
        // No activity was started: the session kept from authorize is reused without the QQ app.
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        await(() -> host.loginResult != null);
        assertEquals(0, host.loginCode);
        assertEquals(uuid, new JSONObject(host.loginResult.getResult()).getString("uuid"));
    }

    @Test
    public void logoutDropsTheSessionSoTheNextLoginAsksQQAgain() throws Exception {
        authorize("OPEN3");
        // Logging out drops the stored session, so the next login starts the QQ app again, which
        // replyFromQQ asserts.
        LoginSdk.getInstance().logout("qq");
        host.login("qq");
        replyFromQQ(Activity.RESULT_CANCELED, null);
        assertEquals(1, host.loginCode);
        assertEquals("qq", host.loginResult.getChannel());
        // A cancel posts report step 3.
        assertEquals("Authorized", received("/v1/report", "step", "3").getString("event"));
    }

    @Test
    public void anErrorFromQQAnswersMinusOneWithItsMessage() throws Exception {
        host.login("qq");
        replyFromQQ(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_ERROR_CODE, -6)
                .putExtra(Tencent.KEY_ERROR_MSG, "app id invalid"));
        assertEquals(-1, host.loginCode);
        // The error message from the reply's extras is passed on to the game unchanged.
        assertEquals("app id invalid", host.loginMsg);
    }
}
