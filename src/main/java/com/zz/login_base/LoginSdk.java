/*
 * Static facade that picks a login implementation per channel by loading its class by name, then
 * delegates login, bind and logout to it. One static instance is shared, and initChannel may
 * replace it. The object a caller uses copies its activity and login callback into the new
 * instance before sdkInit, so setLoginCallback should come before login or bindAccount.
 */
package com.zz.login_base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nkgame.IResponse;
import com.nkgame.NKLog;
import com.nkgame.NKResult;
import com.zz.login_base.consts.LoginConst;

public abstract class LoginSdk {

    /**
     * Starts as LoginSdkSub, is swapped by initChannel and is nulled by onDestroy.
     */
    private static LoginSdk instance;

    protected Activity mActivity;
    protected IResponse<NKResult> loginCallback;
    private WechatLoginListener mWechatLoginListener;

    public static LoginSdk getInstance() {
        if (instance == null) {
            instance = new LoginSdkSub();
        }
        return instance;
    }

    /**
     * The activity is set on this object, initChannel copies it across, and login then runs on the
     * instance, which may now be a different object.
     */
    public void login(Activity activity, String channel) {
        mActivity = activity;
        initChannel(channel);
        instance.login(channel);
    }

    public void bindAccount(Activity activity, String channel, String uuid) {
        mActivity = activity;
        initChannel(channel);
        instance.bind(channel, uuid);
    }

    /**
     * An unknown channel keeps the current instance; a channel whose class fails to load gets a
     * LoginSdkSub, whose login answers a failure. sdkInit still runs on it.
     */
    private void initChannel(String channel) {
        // An empty name makes the equals check below false and skips the try block.
        String className = "";
        if (TextUtils.equals(channel, LoginConst.CHANNEL_FACEBOOK)) {
            className = "com.zz.login_facebook.LoginSdkFacebook";
        } else if (TextUtils.equals(channel, LoginConst.CHANNEL_GOOGLE)) {
            className = "com.zz.login_google.LoginSdkGoogle";
        } else if (TextUtils.equals(channel, LoginConst.CHANNEL_WECHAT)) {
            className = "com.zz.login_wechat.LoginSdkWechat";
        } else if (TextUtils.equals(channel, LoginConst.CHANNEL_QQ)) {
            className = "com.zz.login_qq.LoginSdkQQ";
        } else if (TextUtils.equals(channel, LoginConst.CHANNEL_WEIBO)) {
            className = "com.zz.login_weibo.LoginSdkWeibo";
        }

        // Reuse needs both a matching class and isInit true. Calling login("google") twice with an
        // instance whose isInit returns true returns here without copying the callback again.
        if (TextUtils.equals(instance.getClass().getName(), className) && instance.isInit()) {
            NKLog.NKGame.d("login sdk already init:" + instance);
            return;
        }

        try {
            if (!TextUtils.isEmpty(className)) {
                // Set first so a throw, or a loaded class that is not a LoginSdk, still leaves the
                // fallback in place.
                instance = new LoginSdkSub();
                Object obj = Class.forName(className).newInstance();
                if (obj instanceof LoginSdk) {
                    instance = (LoginSdk) obj;
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // This must follow the swap and precede sdkInit, so sdkInit sees the activity and
        // callback.
        instance.loginCallback = loginCallback;
        instance.mActivity = mActivity;
        instance.sdkInit();
    }

    public final void logout(String channel) {
        initChannel(channel);
        instance.logout();
    }

    /**
     * Clears references on both objects; the next getInstance builds a fresh LoginSdkSub.
     */
    public void onDestroy() {
        mActivity = null;
        loginCallback = null;
        mWechatLoginListener = null;

        instance.mActivity = null;
        instance.loginCallback = null;
        instance.mWechatLoginListener = null;

        instance = null;
    }

    protected abstract boolean isInit();

    public abstract String getVersion();

    protected abstract void sdkInit();

    protected abstract void login(String channel);

    protected abstract void bind(String cid, String uuid);

    public abstract void logout();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public IResponse<NKResult> getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(IResponse<NKResult> loginCallback) {
        this.loginCallback = loginCallback;
    }

    public WechatLoginListener getWechatLoginListener() {
        return mWechatLoginListener;
    }

    public void setWechatLoginListener(WechatLoginListener wechatLoginListener) {
        mWechatLoginListener = wechatLoginListener;
    }

    public void setmActivity(Activity activity) {
        mActivity = activity;
    }
}
