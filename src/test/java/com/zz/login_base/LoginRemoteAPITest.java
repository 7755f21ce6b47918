/*
 * Exercises the login HTTP calls against the test server: channel login conversion, account
 * binding, a server refusal, fallback from an unreachable first address to a second one, and the
 * WeChat and Weibo web-API lookups. The shared callback keep writes into the two-slot answer
 * array, and most tests poll that array through awaitAnswer before asserting. Because the wait
 * ends on any set slot, a test must clear the slot it reuses, or the earlier answer ends the wait
 * at once. The web-API test instead builds a new OkHttp Callback for each call through future,
 * which turns the asynchronous reply into a CompletableFuture.
 */
package com.zz.login_base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nkgame.NKHttpCallBack;
import com.nkgame.NKHttpUtil;
import com.nkgame.NKResult;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.zz.example.HostTest;
import com.zz.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class LoginRemoteAPITest extends HostTest {
    /**
     * Slot 0 holds a success result and slot 1 an error message; both start null for each test,
     * and keep only ever sets them, never clears them.
     */
    private final String[] answer = new String[2];

    /** Keeps the server's answer: [result, null] or [null, error]. */
    private final NKHttpCallBack keep = new NKHttpCallBack() {
        @Override
        public void onSuccess(NKResult result) {
            answer[0] = result.getResult();
        }

        @Override
        public void onError(String message) {
            answer[1] = message;
        }
    };

    private void awaitAnswer() throws InterruptedException {
        // Returns as soon as either slot is set, so a value left from an earlier call ends the
        // wait immediately.
        await(() -> answer[0] != null || answer[1] != null);
    }

    @Test
    public void loginConvertCarriesTheBaseFieldsAndTheChannelsAndBindNeedsTheAccountsToken() throws Exception {
        LoginRemoteAPI.getIntance().loginConvert("ID9", "AT9", "qq", "a@b.c", "x", "v1", 0, keep);
        awaitAnswer();
        JSONObject sent = received("/v1/login/channel", "id", "ID9");
        assertEquals("1001", sent.getString("game_id"));
        assertEquals("android", sent.getString("os"));
        assertEquals("a@b.c", sent.getString("email"));
        // The request carries timestamp as a JSON string, not as a number.
        assertTrue(sent.get("timestamp") instanceof String);
        // The success answer is the account JSON, whose uuid and token feed the bind calls below.
        JSONObject account = new JSONObject(answer[0]);

        // Cleared so that the bind's answer is waited for; slot 1 is still null here because the
        // login succeeded.
        answer[0] = null;
        LoginRemoteAPI.getIntance().bindAccount("W1", "weibo", account.getString("uuid"), "", "wrong-token", "AT", "v1", keep);
        awaitAnswer();
        assertEquals("token invalid", answer[1]);
        // Slot 1 still holds "token invalid", so awaitAnswer would return at once; the wait below
        // watches slot 0 only.
        LoginRemoteAPI.getIntance().bindAccount("W1", "weibo", account.getString("uuid"), "", account.getString("token"), "AT", "v1", keep);
        await(() -> answer[0] != null);
        assertEquals(account.getString("uuid"), new JSONObject(answer[0]).getString("uuid"));
    }

    @Test
    public void aServerRefusalAnswersItsMessage() throws Exception {
        // An empty access token makes the server refuse, and its message reaches onError
        // unchanged.
        LoginRemoteAPI.getIntance().loginConvert("ID9", "", "qq", "", "", "v1", 0, keep);
        awaitAnswer();
        assertEquals("missing cid, id or access_token", answer[1]);
    }

    @Test
    public void anUnreachableAddressFallsBackToTheOtherOne() throws Exception {
        String body = "{\"cid\":\"qq\",\"id\":\"F1\",\"access_token\":\"T\"}";
        // The first address is unreachable, so the assertion expects postJson to go on to the
        // second address, whose reply echoes the posted cid.
        NKHttpUtil.getInstance().postJson("http://localhost:1/v1/login/channel", StandInServer.url() + "/v1/login/channel", body, keep);
        awaitAnswer();
        assertEquals("qq", new JSONObject(answer[0]).getString("cid"));
        answer[0] = null;
        // With no second address, the failure reaches onError with a message that begins with
        // "network error".
        NKHttpUtil.getInstance().postJson("http://localhost:1/v1/login/channel", null, body, keep);
        awaitAnswer();
        assertTrue(answer[1].startsWith("network error"));
    }

    /**
     * Puts a new Callback tied to the returned future into callback[0], so one call hands the
     * caller both objects. A failed request, or a body that is not JSON, completes the future
     * exceptionally, so get throws instead of waiting for the timeout.
     */
    private static CompletableFuture<JSONObject> future(Callback[] callback) {
        CompletableFuture<JSONObject> future = new CompletableFuture<>();
        callback[0] = new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                future.completeExceptionally(e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    future.complete(new JSONObject(response.body().string()));
                } catch (Exception e) {
                    future.completeExceptionally(e);
                }
            }
        };
        return future;
    }

    @Test
    public void theWebApiCallsReachWechatAndWeibo() throws Exception {
        Callback[] callback = new Callback[1];
        // Each call gets its own future, because the earlier one is already complete.
        CompletableFuture<JSONObject> token = future(callback);
        LoginRemoteAPI.getIntance().getWechatAccessToken("wxapp", "secret", "CODE7", "authorization_code", callback[0]);
        // Blocks for up to 10 seconds; the token's access_token and openid drive the user-info
        // call.
        JSONObject tokenJson = token.get(10, TimeUnit.SECONDS);
        CompletableFuture<JSONObject> user = future(callback);
        LoginRemoteAPI.getIntance().getWechatUserInfo(tokenJson.getString("access_token"), tokenJson.getString("openid"), callback[0]);
        assertEquals(tokenJson.getString("openid"), user.get(10, TimeUnit.SECONDS).getString("openid"));

        CompletableFuture<JSONObject> weibo = future(callback);
        LoginRemoteAPI.getIntance().getWeiboUserInfo("WBT", "U5", callback[0]);
        // The expected screen name is "weibo_" followed by the uid passed in.
        assertEquals("weibo_U5", weibo.get(10, TimeUnit.SECONDS).getString("screen_name"));
    }
}
