/*
 * Builds requests for the login server and hands them to NKHttpUtil. Each POST names a host URL
 * and a second URL on the login IP with the same path. Its body is the device base JSON plus call
 * fields and a timestamp. The remaining methods pass straight through with OkHttp callbacks.
 */
package com.zz.login_base;

import com.nkgame.NKDeviceUtil;
import com.nkgame.NKHttpCallBack;
import com.nkgame.NKHttpUtil;
import com.nkgame.NKLog;
import com.nkgame.NKUtil;
import com.squareup.okhttp.Callback;

import org.json.JSONObject;

public class LoginRemoteAPI {
    private static LoginRemoteAPI instance;

    /**
     * Created on the first call; each later call returns that same object.
     */
    public static LoginRemoteAPI getIntance() {
        if (instance == null) {
            instance = new LoginRemoteAPI();
        }

        return instance;
    }

    /**
     * Only logs; it always returns true.
     */
    public boolean init() {
        NKLog.NKGame.d("NKLoginRemoteAPI init");
        return true;
    }

    public void loginConvert(String id, String access_token, String cid, String email, String extra, String version, int nuf, NKHttpCallBack httpCallBack) {
        String url = NKUtil.getLoginHost() + "/v1/login/channel";
        String backUrl = NKUtil.getLoginIP() + "/v1/login/channel";

        try {
            JSONObject json = NKDeviceUtil.getInstance().buildBaseJson();
            json.put("id", id);
            json.put("access_token", access_token);
            json.put("email", email);
            json.put("cid", cid);
            json.put("extra", extra);
            // Sent as a string of epoch milliseconds, not a number.
            json.put("timestamp", "" + System.currentTimeMillis());
            json.put("version", version);
            json.put("nuf", nuf);
            // Both URLs go to postJson, which decides how the second one is used.
            NKHttpUtil.getInstance().postJson(url, backUrl, json.toString(), httpCallBack);
        } catch (Exception ex) {
            NKLog.NKGame.d("NKLoginRemoteAPI loginByPhone Exception" + ex.getMessage());
            httpCallBack.onError("nkb_server_error");
        }

    }

    /**
     * Same flow as loginConvert, but the body carries uuid and token and has no email or nuf.
     */
    public void bindAccount(String id, String cid, String uuid, String extra, String token, String access_token, String version, NKHttpCallBack httpCallBack) {
        String url = NKUtil.getLoginHost() + "/v1/login/channel/bind";
        String backUrl = NKUtil.getLoginIP() + "/v1/login/channel/bind";

        try {
            JSONObject json = NKDeviceUtil.getInstance().buildBaseJson();
            json.put("uuid", uuid);
            json.put("cid", cid);
            json.put("id", id);
            json.put("token", token);
            json.put("access_token", access_token);
            json.put("extra", extra);
            json.put("timestamp", "" + System.currentTimeMillis());
            json.put("version", version);
            NKHttpUtil.getInstance().postJson(url, backUrl, json.toString(), httpCallBack);
        } catch (Exception ex) {
            NKLog.NKGame.d("NKLoginRemoteAPI bindAccount Exception" + ex.getMessage());
            httpCallBack.onError("nkb_server_error");
        }

    }

    /**
     * Unlike the POSTs, the callback here is OkHttp's, so the response comes back raw.
     */
    public void getWeiboUserInfo(String token, String uid, Callback callback) {
        NKHttpUtil.getInstance().getWeiboUserInfo(token, uid, callback);
    }

    public void getWechatAccessToken(String appid, String secret, String code, String grant_type, Callback callback) {
        NKHttpUtil.getInstance().getWechatAccessToken(appid, secret, code, grant_type, callback);
    }

    public void getWechatUserInfo(String token, String openid, Callback callback) {
        NKHttpUtil.getInstance().getWechatUserInfo(token, openid, callback);
    }
}
