// Stand-in for the Weibo SDK in the 9.12 form this project calls (the served 11.11.1 loads native
// libraries and takes other arguments): only the members this project calls.
// The Weibo app is a host that can't be had: authorize starts its authorization activity for
// result, and the reply intent (which a test supplies, as the app would) becomes the listener's call.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

class WBAPIImpl implements IWBAPI {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_AUTH = 3201;

    private final Activity activity;
    private AuthInfo authInfo;
    private WbAuthListener authListener;

    WBAPIImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void registerApp(Context context, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    public boolean isWBAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void authorize(WbAuthListener listener) {
        authListener = listener;
        Intent intent = new Intent().setClassName(WEIBO_PACKAGE, WEIBO_PACKAGE + ".SSOActivity")
                .putExtra("appKey", authInfo.getAppKey())
                .putExtra("redirectUri", authInfo.getRedirectUrl())
                .putExtra("scope", authInfo.getScope());
        activity.startActivityForResult(intent, REQUEST_AUTH);
    }

    /** A reply with an error_code is an error; one without an error carries the token. */
    @Override
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_AUTH || authListener == null) {
            return;
        }
        WbAuthListener listener = authListener;
        authListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error"),
                    data.getStringExtra("error_description")));
        } else {
            listener.onComplete(Oauth2AccessToken.parseAccessToken(data.getExtras()));
        }
    }
}
