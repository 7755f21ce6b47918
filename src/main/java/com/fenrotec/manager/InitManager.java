/*
 * Starts the account SDK. It loads the settings, then asks the server's init path for the
 * product's configuration through DataManager, and the answer is kept under "initData".
 * showCustomService opens the IM page whose address comes from the same settings.
 */
package com.fenrotec.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fenrotec.QGConfig;
import com.fenrotec.constant.Constant;
import com.fenrotec.entity.InitData;
import com.fenrotec.net.HttpRequest;
import com.fenrotec.net.QGParameter;

/**
 * The account SDK's start: a game calls init once; the server's init answer is kept as "initData".
 */
public class InitManager {
    private static InitManager instance;

    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    public void init(Context context) {
        // This must run first, because the request below reads Constant.HOST, which QGConfig.init
        // sets from the "host" setting.
        QGConfig.init(context);
        HttpRequest<InitData> request = new HttpRequest<InitData>() {
            @Override
            public void onSuccess(InitData data) {
                Log.d("InitManager", "init ok");
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e("InitManager", "init fail: " + code + " " + msg);
            }
        }.addParameter(new QGParameter(context).create()).setUrl(Constant.HOST + "/v1/system/init");
        // On success the InitData is stored under "initData", so DataManager.getData("initData")
        // returns it once the answer has arrived; before that it returns null.
        DataManager.getInstance().requestHttp(request, "initData");
    }

    /** Opens the IM customer-service page (the setting "im_url"). */
    public void showCustomService(Context context) {
        // Hands the "im_url" setting to whatever app handles ACTION_VIEW for that address.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(QGConfig.get("im_url"))));
    }
}
