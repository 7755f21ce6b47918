/*
 * Sends JSON posts to the game server with an optional one-time fallback address, unwraps the
 * {"code","msg","data"} answer and delivers it on the main thread. It also sends query GETs to the
 * Weibo and WeChat APIs whose base addresses come from NKConfig, and those hand the raw OkHttp
 * Callback to the caller instead.
 */
package com.nkgame;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Talks to the game server and the channels' web APIs. Server answers are
 * {"code":0,"msg":"...","data":{...}}; postJson hands data to onSuccess, or msg to onError, on the
 * main thread.
 */
public class NKHttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static NKHttpUtil instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NKHttpUtil getInstance() {
        if (instance == null) {
            instance = new NKHttpUtil();
        }
        return instance;
    }

    /**
     * Posts json to url; when url cannot be reached, the same json goes to backUrl.
     */
    public void postJson(String url, final String backUrl, final String json, final NKHttpCallBack callBack) {
        // The body is sent as-is with the JSON media type; url must be an absolute address that
        // OkHttp accepts.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Only a failure to get any response reaches this path. The retry passes null as
                // its own fallback, so at most two addresses are tried.
                if (backUrl != null && !backUrl.isEmpty()) {
                    NKLog.NKGame.d("postJson fail, try " + backUrl + ": " + e.getMessage());
                    postJson(backUrl, null, json, callBack);
                } else {
                    answer(callBack, null, "network error: " + e.getMessage());
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any HTTP status is read and parsed here, so an error page that is not JSON lands
                // in the catch.
                String body = response.body().string();
                try {
                    JSONObject answer = new JSONObject(body);
                    if (answer.optInt("code", -1) == 0) {
                        // A missing "data" gives an empty result; a JSON null is returned by opt
                        // as JSONObject.NULL, so it gives "null".
                        answer(callBack, new NKResult(answer.opt("data") == null ? "" : answer.get("data").toString()), null);
                    } else {
                        // A nonzero code passes the server's msg on, or "nkb_server_error" when
                        // msg is absent.
                        answer(callBack, null, answer.optString("msg", "nkb_server_error"));
                    }
                } catch (Exception e) {
                    // A body that is not JSON becomes, for example, "nkb_server_error 502",
                    // carrying the HTTP status.
                    answer(callBack, null, "nkb_server_error " + response.code());
                }
            }
        });
    }

    /**
     * Every postJson ends here, so each call reaches exactly one of onSuccess or onError, always
     * on the main thread.
     */
    private void answer(final NKHttpCallBack callBack, final NKResult result, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callBack.onSuccess(result);
                } else {
                    callBack.onError(error);
                }
            }
        });
    }

    private void get(String base, String path, Callback callback, String... params) {
        HttpUrl.Builder url = HttpUrl.parse(base + path).newBuilder();
        // params are key/value pairs, and an odd last key is dropped: with five params, the pairs
        // 0–1 and 2–3 are added and index 4 is ignored.
        for (int i = 0; i + 1 < params.length; i += 2) {
            url.addQueryParameter(params[i], params[i + 1]);
        }
        // The callback runs on OkHttp's background thread, not the main thread as postJson's does.
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(callback);
    }

    public void getWeiboUserInfo(String token, String uid, Callback callback) {
        get(NKConfig.getInstance().get("weibo_api"), "/2/users/show.json", callback,
                "access_token", token, "uid", uid);
    }

    public void getWechatAccessToken(String appid, String secret, String code, String grant_type, Callback callback) {
        get(NKConfig.getInstance().get("wechat_api"), "/sns/oauth2/access_token", callback,
                "appid", appid, "secret", secret, "code", code, "grant_type", grant_type);
    }

    public void getWechatUserInfo(String token, String openid, Callback callback) {
        get(NKConfig.getInstance().get("wechat_api"), "/sns/userinfo", callback,
                "access_token", token, "openid", openid);
    }
}
