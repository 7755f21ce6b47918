package com.zz.login_qq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;
import com.zz.example.HostTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginQQTest extends HostTest {

    private void replyFromQQ(int resultCode, Intent reply) {
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getComponent().getPackageName());
        shadowOf(host).receiveResult(request.intent, resultCode, reply);
    }

    @Test
    public void newAuthorizationLogsInToTheServer() throws Exception {
        host.login("qq");
        replyFromQQ(Activity.RESULT_OK, new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"openid\":\"OPEN1\",\"access_token\":\"TOKEN1\",\"expires_in\":\"7776000\"}"));
        await(() -> host.loginResult != null);
        assertEquals(0, host.loginCode);
        assertEquals("qq", host.loginResult.getChannel());
        JSONObject account = new JSONObject(host.loginResult.getResult());
        assertEquals("qq_OPEN1", account.getString("nickname"));
        assertEquals(false, account.getString("token").isEmpty());
    }
}
