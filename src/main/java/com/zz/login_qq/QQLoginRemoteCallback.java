/*
 * Completes a QQ login once the server answers the token conversion, adding the QQ nickname and
 * profile image URL to the success result before dispatching it.
 */
package com.zz.login_qq;

import com.nkgame.NKHttpCallBack;
import com.nkgame.NKResult;
import com.zz.login_base.consts.LoginConst;

import org.json.JSONException;
import org.json.JSONObject;

final class QQLoginRemoteCallback implements NKHttpCallBack{

        private LoginSdkQQ qqSdk;

        QQLoginRemoteCallback(LoginSdkQQ a_qqSdk){
            qqSdk = a_qqSdk;
        }

        @Override
        public void onSuccess(NKResult a_result) {
            String nkToken = a_result.getResult();
            try {
                // If the server result is not JSON, it is left unchanged and success is still
                // dispatched; put with a null nickname or URL removes that key instead of adding
                // it.
                JSONObject jsonObject = new JSONObject(nkToken);
                jsonObject.put("nickname", qqSdk.nickname);
                jsonObject.put("profile_url", qqSdk.profileUrl);
                a_result.setResult(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            qqSdk.dispatchResult(LoginConst.RESULT_LOGIN_SUCCESS, null, a_result);
        }

        @Override
        public void onError(String a_message) {
            qqSdk.dispatchResult(LoginConst.RESULT_LOGIN_FAILED, a_message, new NKResult());
        }
    }
