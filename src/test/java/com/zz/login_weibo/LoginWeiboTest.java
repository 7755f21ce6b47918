/*
 * Tests Weibo login through the app. With no Weibo package installed, login answers 2.
 * loginAndReply registers a package named com.sina.weibo, logs in, checks the launch and answers
 * it. A reply with uid, access_token and expires_in logs in to the server, and the token is kept
 * in the SDK's shared preferences. An expires_in of 0 is refused as not valid. A cancel answers 1,
 * and an error reply answers -1 with its message, which is also reported.
 */
package com.zz.login_weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.zz.example.HostTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginWeiboTest extends HostTest {

    @Test
    public void withoutTheWeiboAppLoginAnswersTwo() {
        host.login("weibo");
        assertEquals(2, host.loginCode);
        assertEquals("weibo", host.loginResult.getChannel());
    }

    /** Logs in with the Weibo app installed and hands its reply back. */
    private void loginAndReply(int resultCode, Intent reply) {
        // A PackageInfo with only a package name is registered with Robolectric's package manager.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(host.getPackageManager()).installPackage(weibo);
        host.login("weibo");
        ShadowActivity.IntentForResult request = started();
        assertEquals("com.sina.weibo", request.intent.getComponent().getPackageName());
        reply(request, resultCode, reply);
    }

    @Test
    public void theAppsTokenIsKeptAndLogsInToTheServer() throws Exception {
        loginAndReply(Activity.RESULT_OK, new Intent().putExtra("uid", "U1")
                .putExtra("access_token", "WBTOKEN").putExtra("expires_in", "3600"));
        await(() -> host.loginResult != null);
        assertEquals(0, host.loginCode);
        assertEquals("weibo", host.loginResult.getChannel());
        assertEquals("weibo", new JSONObject(host.loginResult.getResult()).getString("cid"));
        assertEquals("WBTOKEN", received("/v1/login/channel", "id", "U1").getString("access_token"));
        // The token is read back from AccessTokenHelper.PREFS with an empty default, so a token
        // that was not kept fails the check.
        assertEquals("WBTOKEN", host.getSharedPreferences(AccessTokenHelper.PREFS, Context.MODE_PRIVATE)
                .getString("access_token", ""));
    }

    @Test
    public void anExpiredTokenIsNotValid() {
        loginAndReply(Activity.RESULT_OK, new Intent().putExtra("uid", "U1")
                .putExtra("access_token", "WBTOKEN").putExtra("expires_in", "0"));
        // Checked without a wait, so the refusal comes straight from handling the reply.
        assertEquals(-1, host.loginCode);
        assertEquals("token not valid", host.loginMsg);
    }

    @Test
    public void cancelAndErrorAnswerOneAndMinusOne() throws Exception {
        loginAndReply(Activity.RESULT_CANCELED, null);
        assertEquals(1, host.loginCode);
        // A second login in the same test, answered with error_code and error extras.
        loginAndReply(Activity.RESULT_OK, new Intent().putExtra("error_code", 21327).putExtra("error", "expired_token"));
        assertEquals(-1, host.loginCode);
        assertEquals("expired_token", host.loginMsg);
        // The error text is also reported as step 4 in the msg field.
        assertEquals("expired_token", received("/v1/report", "step", "4").getString("msg"));
    }
}
