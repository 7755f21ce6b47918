/*
 * Alipay pay channel: sdkPay reports the start of payment, remembers the channel and opens
 * AlipayActivity, which later calls callbackResult with the outcome.
 */
package com.zz.pay_alipay;

import android.content.Intent;

import com.nkgame.NKBaseSDK;
import com.nkgame.bean.PayResult;
import com.zz.pay_base.PayConst;
import com.zz.pay_base.PaySdk;

public class PayAlipay extends PaySdk {

    private String mChannel;

    @Override
    public void sdkInit() {

    }

    @Override
    public boolean isInit() {
        // Always true, so PaySdk.initChannel keeps an existing instance for repeat Alipay payments
        // instead of making a new one.
        return true;
    }

    @Override
    public void onDestroy() {
        // Clears the listener, so results AlipayActivity delivers afterwards are dropped in
        // callbackResult.
        mGameActivity = null;
        mPayListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void sdkPay(String channel) {
        NKBaseSDK.getInstance().reportData("PayProcess", PayConst.CHANNEL_ALIPAY, "pay_begin", "", "", mNkPayInfo.getOrderID());
        mChannel = channel;
        AlipayActivity.start(mGameActivity, mNkPayInfo, this);
    }

    void callbackResult(int code, String msg, PayResult payResult) {
        if (mPayListener != null) {
            payResult.setChannel(mChannel);
            mPayListener.onResponse(code, msg, payResult);
        }
    }

}
