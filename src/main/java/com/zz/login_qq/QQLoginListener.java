/*
 * Receives the outcome of the QQ authorization screen and moves the login forward. On success, it
 * applies the returned openid and access token to LoginSdkQQ and starts the user-info request.
 * Cancel and error end the login through dispatchResult. Authorized step 2 is reported on success,
 * 3 on cancel, and 4 with the error code and message on error.
 */
package com.zz.login_qq;

import com.nkgame.NKLog;
import com.nkgame.NKResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zz.login_base.consts.LoginConst;

import org.json.JSONObject;

final class QQLoginListener implements IUiListener {
    private LoginSdkQQ qqSdk;

    QQLoginListener(LoginSdkQQ a_qqSdk){
        qqSdk = a_qqSdk;
    }

    @Override
    public void onCancel() {
        NKLog.NKGame.d("qq login cancel ");
        qqSdk.dispatchResult(LoginConst.RESULT_LOGIN_CANCEL, null, new NKResult());
        LoginSdkQQ.reportAuthorization("3", "", "");
    }

    @Override
    public void onComplete(Object o) {
        NKLog.NKGame.d("qq login onComplete");
        // A null payload fails the login without reporting any authorization step.
        if(o == null){
            NKLog.NKGame.d("qq login error object is null ");
            qqSdk.dispatchResult(LoginConst.RESULT_LOGIN_FAILED, "qq login error object is null", new NKResult());
            return;
        }
        else{
            LoginSdkQQ.reportAuthorization("2", "", "");
            // optString gives an empty string for a missing key, so absent fields pass on as empty
            // values instead of throwing.
            JSONObject jsonObject = (JSONObject) o;
            qqSdk.openId = jsonObject.optString("openid");
            qqSdk.accessToken = jsonObject.optString("access_token");
            NKLog.NKGame.d("qq login openid:" + qqSdk.openId);
            String expires = jsonObject.optString("expires_in");
            qqSdk.applySession(qqSdk.openId, qqSdk.accessToken, expires);
            qqSdk.requestUserInfo();
        }
    }

    @Override
    public void onError(UiError uiError) {
        NKLog.NKGame.d("qq login error = "+uiError.errorCode + " "+ uiError.errorMessage + " "+ uiError.errorDetail);
        qqSdk.dispatchResult(LoginConst.RESULT_LOGIN_FAILED, uiError.errorMessage, new NKResult());
        LoginSdkQQ.reportAuthorization("4", ""+uiError.errorCode, uiError.errorMessage);
    }
}
