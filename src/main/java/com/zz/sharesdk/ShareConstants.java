/*
 * Holds the string and integer constants the SDK shares: channel names, result codes for
 * listeners, status message text, share types and keys for video URLs. Some members are
 * package-private, so only code in this package can read the version, the upload-fail code and the
 * video keys.
 */
package com.zz.sharesdk;

public class ShareConstants {
    static final String SDK_VERSION = "1.1.4";

    public static final String CHANNEL_QQ = "QQ";

    public static final String CHANNEL_QQZONE = "QQZone";

    public static final String CHANNEL_WEIBO = "Weibo";

    public static final String CHANNEL_WECHAT = "Wechat";

    public static final String CHANNEL_WECHAT_TIMELINE = "WechatTimeline";

    public static final String CHANNEL_WECHAT_FAVORITE = "WechatFavorite";

    public static final String CHANNEL_DY = "Dy";

    public static final String CHANNEL_FACEBOOK = "Facebook";

    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3//sR2tXw0wrC2DySx8vNGlqt3Y7ldU9+LBLI6e1KS5lfc5jlTGF7KBTSkCHBM3ouEHWqp1ZJ85iJe59aF5gIB2klBd6h4wrbbHA2XE1sq21ykja/Gqx7/IRia3zQfxGv/qEkyGOx+XALVoOlZqDwh76o2n1vP1D+tD3amHsK7QIDAQAB";

    /**
     * Result codes arrive as the int resultCode of the listeners. 0 is success, which matches the
     * ChooseListener note that resultCode==0 means success, and each failure has its own nonzero
     * value.
     */
    public static final int RESULT_OK = 0;

    public static final int RESULT_UNKNOWN_ERROR = -1;


    /**
     * Cancellation is a positive code, so a failure check must test resultCode != RESULT_OK rather
     * than resultCode < 0.
     */
    public static final int RESULT_USER_CANCEL = 1;

    //本地没有安装对应的应用
    public static final int RESULT_APP_NOT_INSTALLED = 2;

    //文件未找到
    public static final int RESULT_FILE_NOT_FOUND = 3;

    //文件上传失败
    static final int RESULT_FILE_UPLOAD_FAIL = 4;

    //不支持
    public static final int RESULT_UNSUPPORTED = 5;


    public static final String MESSAGE_FAIIED_TO_COPY_VIDEO = "Failed to copy video";


    public final static String MESSAGE_NOT_INSTALL_FACEBOOK = "Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14.";

    public static final String SHARE_UNSUPPORTED = "SHARE UNSUPPORTED";

    public static final String SHARE_RESULT_APP_NOT_INSTALLED = "SHARED CHANNEL APP NOT INSTALLED";

    public static final String SHARE_INIT_SUCCESS = "INIT SUCCESS";

    public static final String SHARE_INIT_FAILED = "INIT FAILED";

    public static final String SHARE_RESULT_CANCELED = "SHARED CANCELED";

    public static final String SHARE_RESULT_FILE_NOT_FOUND = "SHARED FILE NOT FOUND";

    public static final String SHARE_RESULT_FILE_UPLOAD_FAIL = "SHARED FILE UPLOAD FAIL";

    public static final String SHARE_RESULT_SUCCESS ="SHARED SUCCESS";

    public static final String SHARE_RESULT_FAILED = "SHARED FAILED";

    /**
     * The share types a ShareMessage carries (ShareMessage.setShareType).
     */
    public static final int SHARE_TYPE_DEFAULT = 0;

    /**
     * Share types run from 0 to 6 with no gaps, so a value outside that range matches none of
     * them.
     */
    public static final int SHARE_TYPE_TEXT = 1;

    public static final int SHARE_TYPE_IMAGE = 2;

    public static final int SHARE_TYPE_MUSIC = 3;

    public static final int SHARE_TYPE_VIDEO = 4;

    public static final int SHARE_TYPE_WEBPAGE = 5;
    public static final int SHARE_TYPE_APP = 6;

    /**
     * Package-private keys that tell a video's local URL apart from its COS URL. The second
     * constant's name has a double underscore and must be used as written.
     */
    static final String KEY_LOCAL_VIDEO_URL = "local_video";

    static final String KEY_COS_VIDEO__URL = "cos_video";
}
