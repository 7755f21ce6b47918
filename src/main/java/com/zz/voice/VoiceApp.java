/*
 * Application that keeps itself in a static context and starts the iFlytek speech utility before
 * NKApplication's onCreate.
 */
package com.zz.voice;

import android.content.Context;

import com.iflytek.cloud.SpeechUtility;
import com.nkgame.NKApplication;

public class VoiceApp extends NKApplication {
    public static Context context;

    @Override
    public void onCreate() {
        context = this;
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        super.onCreate();
    }
}
