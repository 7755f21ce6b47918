/*
 * Shared constants: result codes sent to login callbacks, channel names that LoginSdk.initChannel
 * maps to classes, cid keys whose values equal the channel names, and app-id key names.
 */
package com.zz.login_base.consts;

public class LoginConst {
    public static final int RESULT_LOGIN_SUCCESS = 0;
    /**
     * LoginSdkSub reports this code when a channel has no login module.
     */
    public static final int RESULT_LOGIN_FAILED = -1;
    public static final int RESULT_LOGIN_CANCEL = 1;
    public static final int RESULT_LOGIN_NOT_INSTALLED = 2;
    public static final String CHANNEL_FACEBOOK = "facebook";
    public static final String CHANNEL_GOOGLE = "google";
    public static final String CHANNEL_WECHAT = "wechat";
    public static final String CHANNEL_QQ = "qq";
    public static final String CHANNEL_WEIBO = "weibo";
    public static final String KEY_CID_FACEBOOK = "facebook";
    public static final String KEY_CID_GOOGLE = "google";
    public static final String KEY_CID_WECHAT = "wechat";
    public static final String KEY_CID_QQ = "qq";
    public static final String KEY_CID_WEIBO = "weibo";
    public static final String KEY_WECHAT_APP_ID = "WECHAT_APP_ID";
    public static final String KEY_QQ_APP_ID = "QQ_APP_ID";
}
