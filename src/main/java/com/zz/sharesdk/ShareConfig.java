/*
 * Loads a properties file from the app's assets into one shared instance and exposes selected
 * entries through getters. Call init with an Activity before any getter. Until then the Properties
 * is empty and every getter returns null, and a key missing from the file also yields null.
 */
package com.zz.sharesdk;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ShareConfig {

  /**
   * These strings are the exact keys looked up in the properties file, so the file's entries must
   * be spelled the same way, including "Regin_cos".
   */
  private static final String APP_ID_QQ = "AppId_QQ";

  private static final String APP_ID_WEIBO = "AppId_Weibo";

  private static final String APP_ID_WECHAT = "AppId_Wechat";

  private static final String APP_KEY_DY = "ClientKey_DY";


  private static final String KEY_COS_APPID = "Appid_cos";

  private static final String KEY_COS_BUCKET = "Bucket_cos";

  private static final String KEY_COS_REGION = "Regin_cos";

  private static final String KEY_SIGN_URL = "Sign_Url";

  private static final String KEY_SHARE_HOST = "ShareHost";

  /**
   * Created on the first getInstance call, with no locking.
   */
  private static ShareConfig instance;

  private Properties mProperties = new Properties();


  public static ShareConfig getInstance() {
    if (instance == null) {
      instance = new ShareConfig();
    }

    return instance;
  }

  public void init(Activity activity, String configFile) {
    // A fresh Properties is created so that calling init again drops the entries from an earlier
    // file instead of merging them.
    mProperties = new Properties();


    try (InputStream in = activity.getAssets().open(configFile)) {
      mProperties.load(in);
    } catch (IOException e) {
      ShareLog.SDK.e(e);
      // If the asset cannot be opened or read, the error is logged and the process exits.
      System.exit(0);
    }
  }

  public String getAppIdQQ() {
    return mProperties.getProperty(APP_ID_QQ);
  }

  public String getAppIdWechat() {
    return mProperties.getProperty(APP_ID_WECHAT);
  }

  public String getAppIdWeibo() {
    return mProperties.getProperty(APP_ID_WEIBO);
  }

  public String getAppKeyDy() {
    return mProperties.getProperty(APP_KEY_DY);
  }

  public String getAppIdCos() {
    return mProperties.getProperty(KEY_COS_APPID);
  }

  public String getBUcketCos() {
    return mProperties.getProperty(KEY_COS_BUCKET);
  }

  public String getReginCos() {
    return mProperties.getProperty(KEY_COS_REGION);
  }

  public String getSinglUrl() {
    return mProperties.getProperty(KEY_SIGN_URL);
  }

  public String getShareHost(){
    return mProperties.getProperty(KEY_SHARE_HOST);
  }


}
