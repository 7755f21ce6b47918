package com.nkgame;

import android.app.Application;

/**
 * The game's application class: starts the core SDK.
 */
public class NKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NKBaseSDK.getInstance().init(this);
    }
}
