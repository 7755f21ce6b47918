/*
 * Captures the package name and Android ID once at init and builds the JSON base that reports and
 * order checks start from.
 */
package com.nkgame;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and game fields that every server request carries.
 */
public class NKDeviceUtil {
    private static NKDeviceUtil instance;
    /**
     * Both fields start as "", so a base JSON built before init carries empty device_id and
     * package_name.
     */
    private String deviceId = "";
    private String packageName = "";

    public static NKDeviceUtil getInstance() {
        if (instance == null) {
            instance = new NKDeviceUtil();
        }
        return instance;
    }

    public void init(Context context) {
        packageName = context.getPackageName();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, so it is stored as "" to keep the JSON field a string.
        deviceId = androidId != null ? androidId : "";
    }

    public JSONObject buildBaseJson() throws JSONException {
        // A new object on every call, so callers can add their own fields without affecting each
        // other.
        JSONObject json = new JSONObject();
        json.put("game_id", NKConfig.getInstance().get("game_id"));
        json.put("package_name", packageName);
        json.put("device_id", deviceId);
        json.put("os", "android");
        json.put("os_version", Build.VERSION.RELEASE);
        json.put("model", Build.MODEL);
        return json;
    }
}
