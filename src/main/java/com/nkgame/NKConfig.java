/*
 * Loads the key/value settings from the asset nkgame.properties into one shared Properties object
 * and answers lookups from it, with the channel app ids read through named getters.
 */
package com.nkgame;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The game's settings, read once from the asset nkgame.properties.
 */
public class NKConfig {
    public static final String CONFIG_FILE = "nkgame.properties";
    private static NKConfig instance;
    private final Properties properties = new Properties();

    public static NKConfig getInstance() {
        if (instance == null) {
            instance = new NKConfig();
        }
        return instance;
    }

    /**
     * If the asset is missing or unreadable, the error is logged and whatever was loaded up to
     * that point stays.
     */
    public void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (Exception e) {
            NKLog.NKGame.e("NKConfig init fail: " + e.getMessage());
        }
    }

    /**
     * A missing key gives "", which is also what every key gives before init has run.
     */
    public String get(String key) {
        return properties.getProperty(key, "");
    }

    public String getAppIdQQ() {
        return get("app_id_qq");
    }

    public String getAppIdWechat() {
        return get("app_id_wechat");
    }

    public String getAppIdWeibo() {
        return get("app_id_weibo");
    }
}
