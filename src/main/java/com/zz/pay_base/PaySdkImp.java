/*
 * Fallback pay module used when no channel module can be loaded: it never counts as initialized
 * and answers each payment with code -1 and a message naming the channel.
 */
package com.zz.pay_base;

import android.content.Intent;

import com.nkgame.bean.PayResult;

public class PaySdkImp extends PaySdk {

    @Override
    public void sdkInit() {

    }

    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void sdkPay(String channel) {
        if (mPayListener != null)
            mPayListener.onResponse(-1, "no pay module for " + channel, new PayResult());
    }
}
