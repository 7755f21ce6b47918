package com.zz.login_base;

import android.content.Intent;

import com.nkgame.NKResult;
import com.zz.login_base.consts.LoginConst;

/**
 * This is the starting instance, and the one a channel whose module is missing gets. isInit() is
 * always false, so initChannel never keeps it for a channel.
 */
public class LoginSdkSub extends LoginSdk {


    @Override
    public boolean isInit() {
        return false;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public void sdkInit() {

    }

    @Override
    public void login(String channel) {
        // No module for this channel is in the build.
        NKResult result = new NKResult();
        result.setChannel(channel);
        if (loginCallback != null)
            loginCallback.onResponse(LoginConst.RESULT_LOGIN_FAILED, "no login module for " + channel, result);
    }

    @Override
    protected void bind(String cid, String uuid) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
