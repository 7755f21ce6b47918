// Stand-in for the QQ open SDK (not served here): only the members this project calls.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zz.standin.StandInServer;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Asks QQ's web API (the stand-in server) for the user's profile. */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers on the main thread: onComplete with the profile JSON, or onError. */
    public void getUserInfo(final IUiListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object answer;
                try {
                    // The profile request goes to the address StandInServer.url() gives, whereas
                    // the QQ SDK sends get_simple_userinfo to QQ's own OpenAPI host.
                    URL url = new URL(StandInServer.url() + "/user/get_simple_userinfo?oauth_consumer_key="
                            + URLEncoder.encode(token.getAppId(), "UTF-8")
                            + "&openid=" + URLEncoder.encode(String.valueOf(token.getOpenId()), "UTF-8")
                            + "&access_token=" + URLEncoder.encode(String.valueOf(token.getAccessToken()), "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        JSONObject json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                        answer = json.optInt("ret", -1) == 0 ? json : new UiError(json.optInt("ret"), json.optString("msg"), null);
                    }
                } catch (Exception e) {
                    answer = new UiError(-1, e.getMessage(), null);
                }
                final Object result = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof UiError) {
                            listener.onError((UiError) result);
                        } else {
                            listener.onComplete(result);
                        }
                    }
                });
            }
        }).start();
    }
}
