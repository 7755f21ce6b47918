/*
 * Tests WeChat login. Without the app installed, login answers code 2. With the app installed,
 * loginAndReply starts the login, checks that the launch targets the WeChat package, and sends a
 * SendAuth response to WXLoginCallBackActivity as the app would. Success sends the auth code to
 * the server as the access token; cancel answers 1 and denial answers -1.
 */
package com.zz.login_wechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zz.example.HostTest;
import com.zz.example.WechatApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginWechatTest extends HostTest {

    @Test
    public void withoutTheWechatAppLoginAnswersTwo() {
        host.login("wechat");
        assertEquals(2, host.loginCode);
        assertEquals("wechat", host.loginResult.getChannel());
    }

    /** Logs in with the app installed, and sends the app's reply with errCode. */
    private void loginAndReply(int errCode, String code) throws Exception {
        WechatApp.install(host);
        host.login("wechat");
        Intent request = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is a fixed value; the test does not read it from the outgoing request.
        resp.state = "NK_REQ_STATE";
        // Building and setting up the callback activity delivers resp through its intent, the way
        // WeChat's reply arrives. Request type 1 is passed to WechatApp.reply here.
        Robolectric.buildActivity(WXLoginCallBackActivity.class,
                WechatApp.reply(WXLoginCallBackActivity.class, host, 1, resp)).setup();
    }

    @Test
    public void theAppsAuthCodeLogsInToTheServer() throws Exception {
        loginAndReply(BaseResp.ErrCode.ERR_OK, "AUTHCODE");
        // The server login is asynchronous, so the result is polled.
        await(() -> host.loginResult != null);
        assertEquals(0, host.loginCode);
        assertEquals("wechat", host.loginResult.getChannel());
        assertEquals("wechat", new JSONObject(host.loginResult.getResult()).getString("cid"));
        // The auth code is sent as access_token, and this login carries nuf 1.
        assertEquals(1, received("/v1/login/channel", "access_token", "AUTHCODE").getInt("nuf"));
    }

    @Test
    public void cancelAndDenialAnswerOneAndMinusOne() throws Exception {
        loginAndReply(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals(1, host.loginCode);
        // A cancel posts report step 3, as in the QQ login.
        assertEquals("Authorized", received("/v1/report", "step", "3").getString("event"));
        loginAndReply(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        // The second reply on the same test overwrites the host's code.
        assertEquals(-1, host.loginCode);
    }
}
