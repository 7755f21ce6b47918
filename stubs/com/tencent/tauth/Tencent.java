// Stand-in for the QQ open SDK (not served here): only the members this project calls.
// The QQ app is a host that can't be had: login starts its authorization activity for result, and
// shareToQQ and shareToQzone its share screens; the reply intent (which a test supplies, as the app
// would) becomes the listener's call.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Reply extras: the authorization JSON, or an error code with its message and detail. */
    public static final String KEY_RESPONSE = "key_response";
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_ERROR_DETAIL = "key_error_detail";

    private final SharedPreferences session;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        token = new QQToken(appId);
        session = context.getSharedPreferences("tencent_session_" + appId, Context.MODE_PRIVATE);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context.getApplicationContext());
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent().setClassName(QQ_PACKAGE, QQ_PACKAGE + ".AuthActivity")
                .putExtra("client_id", token.getAppId()).putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.getIntExtra(KEY_ERROR_CODE, 0) != 0) {
            listener.onError(new UiError(data.getIntExtra(KEY_ERROR_CODE, 0),
                    data.getStringExtra(KEY_ERROR_MSG), data.getStringExtra(KEY_ERROR_DETAIL)));
        } else {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
            } catch (Exception e) {
                listener.onError(new UiError(-4, "bad response", String.valueOf(e.getMessage())));
            }
        }
        return true;
    }

    /** A kept session whose token has not expired. */
    public boolean isSessionValid() {
        return !session.getString("access_token", "").isEmpty()
                && !session.getString("openid", "").isEmpty()
                && session.getLong("expires_at", 0) > System.currentTimeMillis();
    }

    /** The kept session, expires_in counting the seconds left; null when none is kept. */
    public JSONObject loadSession(String appId) {
        if (!session.contains("access_token")) {
            return null;
        }
        try {
            long left = (session.getLong("expires_at", 0) - System.currentTimeMillis()) / 1000;
            return new JSONObject().put("openid", session.getString("openid", ""))
                    .put("access_token", session.getString("access_token", ""))
                    .put("expires_in", String.valueOf(left));
        } catch (Exception e) {
            return null;
        }
    }

    public void initSessionCache(JSONObject json) {
        token.setOpenId(json.optString("openid"));
        token.setAccessToken(json.optString("access_token"));
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
        session.edit().putString("openid", openId).apply();
    }

    /** Keeps the token until expiresIn seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken);
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        session.edit().putString("access_token", accessToken)
                .putLong("expires_at", System.currentTimeMillis() + seconds * 1000).apply();
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null);
        session.edit().clear().apply();
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the QQ app's share screen with the share's Bundle; handleResultData reads its reply. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, ".ShareActivity", REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, ".QzoneShareActivity", REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, Bundle params, String screen, int requestCode) {
        Intent intent = new Intent().setClassName(QQ_PACKAGE, QQ_PACKAGE + screen).putExtras(params)
                .putExtra("client_id", token.getAppId());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A share screen's reply has the login reply's form: none is a cancel, one with an error code
     * an error, else the app's response.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return onActivityResultData(REQUEST_LOGIN, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                data, listener);
    }
}
