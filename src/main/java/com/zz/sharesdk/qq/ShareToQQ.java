/*
 * Shares a message to QQ or QZone through the Tencent SDK, built on the ShareSDK base class.
 * sdkInit creates the Tencent instance and reports to the listener's onInit. showShare then checks
 * that the QQ package is installed, maps the message's share type to a req_type value in qqtype,
 * and hands off to showShareQQ or showShareQZone, which build a Bundle and call the SDK. The SDK's
 * outcome reaches qqShareListener, directly or through onActivityResult, and becomes a
 * listener.onResult call. sdkInit must run before showShare, because both share paths use
 * mTencent.
 */
package com.zz.sharesdk.qq;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zz.sharesdk.ShareConfig;
import com.zz.sharesdk.ShareConstants;
import com.zz.sharesdk.ShareLog;
import com.zz.sharesdk.ShareSDK;

import java.util.ArrayList;
import java.util.List;

public class ShareToQQ extends ShareSDK {

    /**
     * Set only by sdkInit, true when Tencent.createInstance returned a non-null instance; isInit
     * reads it back.
     */
    private boolean isInited;

    private Tencent mTencent;

    /**
     * showShare writes this req_type value and the two builder methods read it, so it must be set
     * just before showShareQQ or showShareQZone runs.
     */
    private int qqtype;

    /**
     * One listener serves both share paths and onActivityResult: cancel maps to
     * RESULT_USER_CANCEL, completion to RESULT_OK, and any UiError to RESULT_UNKNOWN_ERROR along
     * with the SDK's error message.
     */
    private IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ShareLog.SDK.d("onComplete", "onCancel");
            callbackListenerResult(ShareConstants.RESULT_USER_CANCEL, "SHARED CANCELED");
        }

        @Override
        public void onComplete(Object response) {
            ShareLog.SDK.d("onComplete", response.toString());
            callbackListenerResult(ShareConstants.RESULT_OK, "SHARED SUCCESS");
        }

        @Override
        public void onError(UiError e) {
            ShareLog.SDK.d("onError" + e + " " + e.errorMessage);
            callbackListenerResult(ShareConstants.RESULT_UNKNOWN_ERROR, "SHARED FAILED : " + e.errorMessage);
        }
    };

    @Override
    public void sdkInit() {
        super.sdkInit();
        ShareLog.SDK.d("QQ init");
        mTencent = Tencent.createInstance(ShareConfig.getInstance().getAppIdQQ(), mActivity.getApplicationContext());
        if (mTencent != null) {
            if (listener != null) {
                listener.onInit(ShareConstants.RESULT_OK, "INIT SUCCESS");
            }
            isInited = true;
        } else {
            if (listener != null) {
                listener.onInit(ShareConstants.RESULT_UNKNOWN_ERROR, "INIT FAILED");
            }
            isInited = false;
        }
    }

    /**
     * Scans every installed package for the exact name com.tencent.mobileqq; a null package list
     * counts as not installed.
     */
    private boolean isQQInstalled(Context context) {
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        if (paklist != null) {
            for (PackageInfo packageInfo : paklist) {
                if (packageInfo.packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void showShare(final String channel) {
        // When the package is absent, the result goes straight to listener.onResult and no share
        // starts; the QZone path relies on this scan alone.
        if (!isQQInstalled(mActivity)) {
            if (listener != null) {
                listener.onResult(ShareConstants.RESULT_APP_NOT_INSTALLED, "SHARED CHANNEL APP NOT INSTALLED");
            }
            return;
        }
        // Channel names must match exactly; any other channel returns with no callback.
        if (channel.equals("QQ")) {
            int shareType = mShareMessage.getShareType();
            switch (shareType) {
                // Default, text and any unknown type all map to 1 on this path.
                case ShareConstants.SHARE_TYPE_DEFAULT:
                case ShareConstants.SHARE_TYPE_TEXT:
                    qqtype = 1;
                    break;
                case ShareConstants.SHARE_TYPE_IMAGE:
                    qqtype = 5;
                    break;
                case ShareConstants.SHARE_TYPE_MUSIC:
                    qqtype = 2;
                    break;
                case ShareConstants.SHARE_TYPE_APP:
                    qqtype = 6;
                    break;
                default:
                    qqtype = 1;
                    break;
            }
            showShareQQ();

        } else if (channel.equals("QQZone")) {
            int shareType = mShareMessage.getShareType();
            // Unlike the QQ branch, music has no case here, so it falls to the default 0 like any
            // unknown type.
            switch (shareType) {
                case ShareConstants.SHARE_TYPE_DEFAULT:
                case ShareConstants.SHARE_TYPE_TEXT:
                    qqtype = 1;
                    break;
                case ShareConstants.SHARE_TYPE_IMAGE:
                    qqtype = 5;
                    break;
                case ShareConstants.SHARE_TYPE_APP:
                    qqtype = 6;
                    break;
                default:
                    qqtype = 0;
                    break;
            }
            showShareQQZone();
        }
    }

    private void showShareQQ() {
        // A second install check, made through the SDK; a failure is reported via
        // callbackListenerResult.
        if (!mTencent.isQQInstalled(mActivity)) {
            callbackListenerResult(ShareConstants.RESULT_APP_NOT_INSTALLED, "SHARED CHANNEL APP NOT INSTALLED");
            return;
        }
        ShareLog.SDK.d("QQTyoe:  " + qqtype);
        ShareLog.SDK.d("imageurl:  " + mShareMessage.getImageUrl());
        final Bundle params = new Bundle();
        params.putInt("req_type", qqtype);
        if (mShareMessage.getTitle() != null) {
            params.putString("title", mShareMessage.getTitle());
        }
        if (mShareMessage.getText() != null) {
            params.putString("summary", mShareMessage.getText());
        }
        if (mShareMessage.getTargetUrl() != null) {
            params.putString("targetUrl", mShareMessage.getTargetUrl());
        }
        // The same string fills both the imageUrl and imageLocalUrl keys.
        if (mShareMessage.getImageUrl() != null) {
            params.putString("imageUrl", mShareMessage.getImageUrl());
            params.putString("imageLocalUrl", mShareMessage.getImageUrl());
        }
        // appName is skipped when null or empty, while the other fields are skipped only when
        // null, so an empty title or summary is still sent.
        if (!TextUtils.isEmpty(mShareMessage.getAppName())) {
            params.putString("appName", mShareMessage.getAppName());
        }
        mTencent.shareToQQ(mActivity, params, qqShareListener);
    }

    private void showShareQQZone() {
        ShareLog.SDK.d("QQTyoe:  " + qqtype);
        ShareLog.SDK.d("imageurl:  " + mShareMessage.getImageUrl());
        final Bundle params = new Bundle();
        params.putInt("req_type", qqtype);
        if (mShareMessage.getTitle() != null) {
            params.putString("title", mShareMessage.getTitle());
        }
        if (mShareMessage.getText() != null) {
            params.putString("summary", mShareMessage.getText());
        }
        if (mShareMessage.getTargetUrl() != null) {
            params.putString("targetUrl", mShareMessage.getTargetUrl());
        }
        // The QZone call takes imageUrl as a string list, so the single image is wrapped in a
        // one-element ArrayList.
        if (mShareMessage.getImageUrl() != null) {
            ArrayList<String> imgUrl = new ArrayList<>(1);
            imgUrl.add(mShareMessage.getImageUrl());
            params.putStringArrayList("imageUrl", imgUrl);
        }
        mTencent.shareToQzone(mActivity, params, qqShareListener);
    }

    /**
     * Every share outcome passes through here; with a null listener, as after onDestroy, the
     * result is dropped.
     */
    private void callbackListenerResult(int code, String message) {
        if (listener != null) {
            listener.onResult(code, message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareLog.SDK.d("onActivityResult");
        // The host activity must forward its onActivityResult here, or results returned this way
        // never reach qqShareListener.
        Tencent.handleResultData(data, qqShareListener);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean isInit() {
        return isInited;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // With the listener cleared, later SDK callbacks do nothing because of the null checks;
        // mTencent is left as is.
        this.listener = null;
    }
}
