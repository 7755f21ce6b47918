/*
 * Lazily created singleton over one private SharedPreferences file named after the app's package.
 * init must be called before any put, get or delete, since all of them use the field it sets;
 * later init calls are ignored.
 */
package com.zz.sharesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareDataCenter {
    private static ShareDataCenter instance;
    private SharedPreferences sharedPreferences;

    public static ShareDataCenter getInstance() {
        if (instance == null) {
            instance = new ShareDataCenter();
        }
        return instance;
    }

    public void init(Context context) {
        if (sharedPreferences != null) return;
        sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public void putData(String key, long value) {
        // Each write uses apply, which updates the in-memory values at once and writes to disk
        // asynchronously.
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void putData(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void putData(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void putData(String key, Boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void delData(String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public String getStringData(String key) {
        // A missing key reads as an empty string.
        return sharedPreferences.getString(key, "");
    }

    public boolean getBooleanData(String key, boolean def) {
        return sharedPreferences.getBoolean(key, def);
    }

    public int getIntData(String key) {
        // Missing int and long keys read as -1, so a stored -1 looks the same as an absent key.
        return sharedPreferences.getInt(key, -1);
    }

    public long getLongData(String key) {
        return sharedPreferences.getLong(key, -1);
    }
}
