package com.fenrotec;

import android.content.Context;
import android.util.Log;

import com.fenrotec.constant.Constant;

import java.io.InputStream;
import java.util.Properties;

/**
 * The account SDK's settings, read from the asset qg_account.properties by the SDK's init.
 */
public class QGConfig {
    public static final String CONFIG_FILE = "qg_account.properties";
    private static final Properties properties = new Properties();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            properties.load(in);
        } catch (Exception e) {
            Log.e("QGConfig", "init fail: " + e.getMessage());
        }
        Constant.HOST = get("host");
    }

    public static String get(String key) {
        return properties.getProperty(key, "");
    }

    /** Whether the game offers the IM customer service. */
    public static boolean isSupportIM() {
        return Boolean.parseBoolean(get("support_im"));
    }
}
