/*
 * Handles QQ's user-info reply, then asks the server to convert the openid and access token into a
 * login, with the same arguments on every path. onComplete stores the nickname and profile image
 * URL when present; errors and cancels go straight to the conversion, whose result is handled by
 * QQLoginRemoteCallback.
 */
package com.zz.login_qq;

import com.nkgame.NKLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zz.login_base.LoginRemoteAPI;

import org.json.JSONObject;

final class QQUserInfoListener implements IUiListener {

    private LoginSdkQQ qqSdk;

    QQUserInfoListener(LoginSdkQQ a_qqSdk){
        qqSdk = a_qqSdk;
    }

    @Override
    public void onComplete(Object o) {
        // A null payload, or a missing nickname or figureurl_qq_2, throws inside the try. The
        // catch still runs the conversion, and nickname keeps its new value when only the URL was
        // missing.
        JSONObject jsonObject = (JSONObject) o;
        try {
            qqSdk.nickname = jsonObject.getString("nickname");
            qqSdk.profileUrl = jsonObject.getString("figureurl_qq_2");
            NKLog.NKGame.d("nick name:"+qqSdk.nickname + " img url:"+qqSdk.profileUrl);
            LoginRemoteAPI.getIntance().loginConvert(qqSdk.openId, qqSdk.accessToken,
                    "qq", "", "",
                    qqSdk.getVersion(), 0, new QQLoginRemoteCallback(qqSdk));
        } catch (Exception e) {
            e.printStackTrace();
            NKLog.NKGame.d("get qq user info fail ,remote login");
            LoginRemoteAPI.getIntance().loginConvert(qqSdk.openId, qqSdk.accessToken,
                    "qq", "", "",
                    qqSdk.getVersion(), 0, new QQLoginRemoteCallback(qqSdk));
        }
    }

    @Override
    public void onError(UiError uiError) {
        NKLog.NKGame.d("get qq user info error ,remote login :"+uiError.errorMessage);
        LoginRemoteAPI.getIntance().loginConvert(qqSdk.openId, qqSdk.accessToken,
                "qq", "", "",
                qqSdk.getVersion(), 0, new QQLoginRemoteCallback(qqSdk));
    }

    @Override
    public void onCancel() {
        NKLog.NKGame.d("get qq user info cancel ,remote login");
        LoginRemoteAPI.getIntance().loginConvert(qqSdk.openId, qqSdk.accessToken,
                "qq", "", "",
                qqSdk.getVersion(), 0, new QQLoginRemoteCallback(qqSdk));
    }
}
