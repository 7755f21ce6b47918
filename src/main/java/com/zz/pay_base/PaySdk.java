/*
 * Base for the pay channel modules and the switch that picks one at run time. getInstance returns
 * a shared instance, a PaySdkImp at first; init stores the game activity and listener on whichever
 * object it is called on. pay then runs initChannel, which maps the channel name to a module
 * class, loads it by reflection and copies activity, listener and order onto it. The chosen module
 * becomes the shared instance and receives sdkPay, while a class that is absent or not a PaySdk
 * leaves PaySdkImp in its place.
 */
package com.zz.pay_base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nkgame.IResponse;
import com.nkgame.NKLog;
import com.nkgame.NKPayInfo;
import com.nkgame.bean.PayResult;

public abstract class PaySdk {

    /**
     * Shared current module; initChannel replaces it when the channel changes or the current
     * module reports not initialized.
     */
    private static PaySdk mInstance;
    protected IResponse<PayResult> mPayListener;
    protected Activity mGameActivity;
    protected NKPayInfo mNkPayInfo;

    public void init(Activity activity, IResponse<PayResult> payListener) {
        mGameActivity = activity;
        mPayListener = payListener;
    }

    public abstract boolean isInit();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void sdkInit();

    public void pay(String channel, NKPayInfo payInfo) {
        mNkPayInfo = payInfo;
        initChannel(channel);
        // Set again on the shared instance because initChannel may have kept an earlier module
        // without copying the new order onto it.
        mInstance.mNkPayInfo = payInfo;
        mInstance.sdkPay(channel);
    }

    public abstract void sdkPay(String channel);

    public static PaySdk getInstance() {
        if (mInstance == null) {
            mInstance = new PaySdkImp();
        }
        return mInstance;
    }

    public void initChannel(String channel) {

        String className = "com.zz.pay_base.PaySdkImp";
        // Example: "google" is set here and, matching nothing in the chain below, stays PayGoogle;
        // "alipay" gives PayAlipay; an unknown name keeps PaySdkImp.
        if (TextUtils.equals(channel, PayConst.CHANNEL_GOOGLE)) {
            className = "com.zz.pay_google.PayGoogle";
        }
        if (TextUtils.equals(channel, PayConst.CHANNEL_ALIPAY)) {
            className = "com.zz.pay_alipay.PayAlipay";
        } else if (TextUtils.equals(channel, PayConst.CHANNEL_WECHAT)) {
            className = "com.zz.pay_wechat.PayWechat";
        } else if (TextUtils.equals(channel, PayConst.CHANNEL_MYCARD)) {
            className = "com.zz.pay_mycard.PayMyCard";
        } else if (TextUtils.equals(channel, PayConst.CHANNEL_GPS)) {
            className = "com.zz.pay_gps.PayGps";
        } else if (TextUtils.equals(channel, PayConst.CHANNEL_P99)) {
            className = "com.zz.pay_p99.PayP99";
        } else if (TextUtils.equals(channel, PayConst.CHANNEL_YL)) {
            className = "com.zz.pay_yl.PayYl";
        } else if (TextUtils.equals(channel, PayConst.CHANNEL_UNIONPAY)) {
            className = "com.zz.pay_union.PayUnion";
        }

        // Reuse happens only for a module that says it is initialized; PaySdkImp always says no,
        // so the fallback is rebuilt on every pay, and a reused module keeps its earlier activity
        // and listener.
        if (TextUtils.equals(className, PaySdk.mInstance.getClass().getName()) && PaySdk.mInstance.isInit()) {
            NKLog.NKGame.d("already init pay:" + PaySdk.mInstance);
            return;
        }

        if (!TextUtils.isEmpty(className)) {
            Object object = null;
            try {
                // A channel whose module can't be had pays through PaySdkImp, which answers a failure.
                PaySdk.mInstance = new PaySdkImp();
                // Needs a public no-argument constructor in the module class.
                object = Class.forName(className).newInstance();
                if (object instanceof PaySdk) {
                    PaySdk.mInstance = (PaySdk) object;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The values come from the object pay was called on, so init has to have been called on
        // that same object beforehand.
        PaySdk.mInstance.mGameActivity = mGameActivity;
        PaySdk.mInstance.mPayListener = mPayListener;
        PaySdk.mInstance.mNkPayInfo = mNkPayInfo;
        // sdkInit runs after the fields are set, so a module can use them there.
        PaySdk.mInstance.sdkInit();
    }

}
