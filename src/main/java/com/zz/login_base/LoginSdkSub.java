package com.zz.login_base;

import android.content.Intent;

/**
 * This is the starting instance. isInit() is always false, so initChannel never keeps it for a
 * channel.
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
