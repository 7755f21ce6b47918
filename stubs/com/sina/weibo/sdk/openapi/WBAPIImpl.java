// Stand-in for the Weibo SDK in the 9.12 form this project calls (the served 11.11.1 loads native
// libraries and takes other arguments): only the members this project calls.
// The Weibo app is a host that can't be had: authorize starts its authorization activity for
// result, and shareMessage its share screen; the reply intent (which a test supplies, as the app
// would) becomes the listener's or the share callback's call.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

class WBAPIImpl implements IWBAPI {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final int REQUEST_AUTH = 3201;
    static final int REQUEST_SHARE = 3202;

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

    @Override
    public void setLoggerEnable(boolean enable) {
    }

    /** Starts the Weibo app's share screen with the message's text, pictures, web page and video. */
    @Override
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent().setClassName(WEIBO_PACKAGE, WEIBO_PACKAGE + ".ComposerActivity")
                .putExtra("appKey", authInfo.getAppKey());
        if (message.textObject != null) {
            intent.putExtra("text", message.textObject.text);
        }
        if (message.multiImageObject != null && message.multiImageObject.imageList != null) {
            intent.putParcelableArrayListExtra("images", message.multiImageObject.imageList);
        }
        if (message.mediaObject != null) {
            intent.putExtra("webpage", message.mediaObject.actionUrl).putExtra("title", message.mediaObject.title)
                    .putExtra("description", message.mediaObject.description);
        }
        if (message.videoSourceObject != null) {
            intent.putExtra("video", message.videoSourceObject.videoPath);
        }
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    /** The share screen's reply: none is a cancel, one with an error_code an error, else done. */
    @Override
    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null) {
            callback.onCancel();
        } else if (data.hasExtra("error_code")) {
            callback.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error"),
                    data.getStringExtra("error_description")));
        } else {
            callback.onComplete();
        }
    }
}
