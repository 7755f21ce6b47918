// Stand-in for the Weibo SDK in the 9.12 form this project calls (the served 11.11.1 loads native
// libraries and takes other arguments): only the members this project calls.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** Keeps the last token in the app's preferences. */
public class AccessTokenHelper {
    public static final String PREFS = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getAccessToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }
}
