/*
 * Shares content to the Weibo app through the Weibo open SDK and reports each outcome to the base
 * class's listener. sdkInit checks that the Weibo client is installed, then registers the app with
 * an AuthInfo built from the configured app id, redirect URL and scope. showShare maps the pending
 * message's share type to a set of WeiboMultiMessage parts, which sendMultiMessage builds from
 * mShareMessage and hands to the SDK. The result comes back through onActivityResult, which passes
 * the intent to the SDK with this object as the WbShareCallback, so onComplete, onError and
 * onCancel turn it into ShareConstants result codes.
 */
package com.zz.sharesdk.weibo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.zz.sharesdk.ShareConfig;
import com.zz.sharesdk.ShareConstants;
import com.zz.sharesdk.ShareLog;
import com.zz.sharesdk.ShareSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class ShareToWeibo extends ShareSDK implements WbShareCallback {

    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Permissions requested when the app is registered; they go into AuthInfo together with
     * REDIRECT_URL.
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";
    /**
     * Stays null until sdkInit gets past the install check, which is why onActivityResult tests it
     * before use.
     */
    private IWBAPI iwbapi;
    /**
     * Set only at the end of a successful sdkInit and reported by isInit, so it stays false when
     * Weibo was missing at init time.
     */
    private boolean isInited;

    @Override
    public void sdkInit() {
        super.sdkInit();

        ShareLog.SDK.d("Weibo init");
        // Without the Weibo client, init stops here: no API object is created, the listener gets
        // no onInit and isInited stays false.
        if (!isWeiboInstalled(mActivity)) {
            return;
        }
        AuthInfo authInfo = new AuthInfo(mActivity.getApplicationContext(),
                ShareConfig.getInstance().getAppIdWeibo(), REDIRECT_URL, SCOPE);

        // The API object is created from the activity but registered with the application context.
        iwbapi = WBAPIFactory.createWBAPI(mActivity);
        iwbapi.registerApp(mActivity.getApplicationContext(), authInfo);
        iwbapi.setLoggerEnable(true);
        if (listener != null) {
            listener.onInit(ShareConstants.RESULT_OK, "INIT SUCCESS");
        }
        isInited = true;
    }

    /**
     * 微博客户端是否已安装
     */
    private boolean isWeiboInstalled(Context context) {
        // Scans every installed package on each call, and it runs both at init and before every
        // share, so an uninstall between the two is caught.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) {
            return false;
        }
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Locale.ENGLISH keeps lowercasing independent of the device locale, where for example
            // Turkish rules would change how 'I' lowercases.
            String pkgName = info.packageName.toLowerCase(Locale.ENGLISH);
            if ("com.sina.weibo".equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void showShare(String channel) {
        // Reports RESULT_APP_NOT_INSTALLED to the listener instead of calling into the SDK.
        if(!isWeiboInstalled(mActivity)){
            callbackListenerResult(ShareConstants.RESULT_APP_NOT_INSTALLED, "SHARED CHANNEL APP NOT INSTALLED");
            return;
        }
        // Only the exact channel "Weibo" is handled; any other channel returns with no share and
        // no callback.
        if (channel.equals("Weibo")) {
            ShareLog.SDK.d("showShare");
            // DEFAULT and IMAGE send text plus one image, TEXT sends text alone, VIDEO sends text
            // plus a video and WEBPAGE sends a link card; a type not listed sends nothing and
            // reports nothing.
            switch (mShareMessage.getShareType()) {
                case ShareConstants.SHARE_TYPE_DEFAULT:
                case ShareConstants.SHARE_TYPE_IMAGE:
                    sendMultiMessage(true, true, false, false, false);
                    break;
                case ShareConstants.SHARE_TYPE_TEXT:
                    sendMultiMessage(true, false, false, false, false);
                    break;
                case ShareConstants.SHARE_TYPE_MUSIC:
                    sendMultiMessage(false, false, false, true, false);
                    break;
                case ShareConstants.SHARE_TYPE_VIDEO:
                    sendMultiMessage(true, false, false, false, true);
                    break;
                case ShareConstants.SHARE_TYPE_WEBPAGE:
                    sendMultiMessage(false, false, true, false, false);
                    break;
            }
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     */
    private void sendMultiMessage(boolean sendText, boolean sendSingleImage, boolean sendWebPage, boolean sendMultiImage, boolean sendVideo) {
        // 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (sendText) {
            weiboMessage.textObject = getTextObj();
        }
        if (sendSingleImage) {
            MultiImageObject multiImageObj = new MultiImageObject();
            ArrayList<Uri> arrayList = new ArrayList<>(1);
            arrayList.add(Uri.fromFile(new File(mShareMessage.getImageUrl())));
            multiImageObj.imageList = arrayList;
            weiboMessage.multiImageObject = multiImageObj;
        }
        if (sendWebPage) {
            weiboMessage.mediaObject = getWebpageObj();
        }
        if (sendVideo) {
            weiboMessage.videoSourceObject = getVideoObj();
        }
        if (sendMultiImage) {
            ArrayList<Uri> uriArrayList = new ArrayList<>(1);
            uriArrayList.add(Uri.fromFile(new File(mShareMessage.getImageUrl())));
            weiboMessage.multiImageObject = getMultiImageObject(uriArrayList);
        }
        // The outcome is not returned here; it arrives later through onActivityResult and the
        // WbShareCallback methods.
        iwbapi.shareMessage(weiboMessage, true);
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = mShareMessage.getText();
        return textObject;
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageData(BitmapFactory.decodeFile(mShareMessage.getImageUrl()));
        return imageObject;
    }

    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh random UUID gives every webpage object its own identify value, even when the
        // same link is shared twice.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = mShareMessage.getTitle();
        // The message text serves as both the card description and its default post text.
        mediaObject.description = mShareMessage.getText();
        mediaObject.actionUrl = mShareMessage.getTargetUrl();
        mediaObject.defaultText = mShareMessage.getText();
        return mediaObject;
    }

    private MultiImageObject getMultiImageObject(ArrayList<Uri> arrayList) {
        MultiImageObject multiImageObject = new MultiImageObject();
        multiImageObject.imageList = arrayList;
        return multiImageObject;
    }

    private VideoSourceObject getVideoObj() {
        VideoSourceObject videoSourceObject = new VideoSourceObject();
        // The video URL is read as a local file path and wrapped in a file Uri; both forms are
        // logged so they can be compared.
        videoSourceObject.videoPath = Uri.fromFile(new File(mShareMessage.getVideoUrl()));
        ShareLog.SDK.d(videoSourceObject.videoPath + " " + mShareMessage.getVideoUrl());
        return videoSourceObject;
    }

    /**
     * The null check drops results that arrive after onDestroy has cleared the listener.
     */
    private void callbackListenerResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 将微博返回的结果交给 SDK 处理，结果通过本类的分享回调返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareLog.SDK.d("onActivityResult：");
        // Hands the returned intent to the SDK, which calls back onComplete, onError or onCancel
        // on this object.
        if (iwbapi != null) {
            iwbapi.doResultIntent(data, this);
        }
    }

    @Override
    public void onRestart() {

    }

    @Override
    public boolean isInit() {
        return isInited;
    }

    @Override
    public void onDestroy() {
        // Drops the listener; any share result that arrives later is logged but reaches no one.
        listener = null;
    }

    @Override
    public void onComplete() {
        ShareLog.SDK.d("Weibo share success：");
        callbackListenerResult(ShareConstants.RESULT_OK, "SHARED SUCCESS");
    }

    @Override
    public void onError(UiError error) {
        // The SDK's error code and detail are only logged; the listener always gets the generic
        // RESULT_UNKNOWN_ERROR.
        ShareLog.SDK.d("Weibo share fail：" + error.errorCode + " " + error.errorDetail);
        callbackListenerResult(ShareConstants.RESULT_UNKNOWN_ERROR, "SHARED FAILED");
    }

    @Override
    public void onCancel() {
        ShareLog.SDK.d("Weibo share cancel：");
        callbackListenerResult(ShareConstants.RESULT_USER_CANCEL, "SHARED CANCELED");
    }
}
