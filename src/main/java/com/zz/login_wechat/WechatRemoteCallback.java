/*
 * Completes a Wechat login once the server answers the conversion: success dispatches the server
 * result unchanged, and an error dispatches a failed result with the server's message.
 */
package com.zz.login_wechat;

import com.nkgame.NKHttpCallBack;
import com.nkgame.NKResult;
import com.zz.login_base.consts.LoginConst;

final class WechatRemoteCallback implements NKHttpCallBack {

        private LoginSdkWechat wechatSdk;

        WechatRemoteCallback(LoginSdkWechat a_wechatSdk){
            wechatSdk = a_wechatSdk;
        }

        @Override
        public void onSuccess(NKResult nkResult) {
            wechatSdk.dispatchResult(LoginConst.RESULT_LOGIN_SUCCESS, null, nkResult);
        }

        @Override
        public void onError(String errorMsg) {
            wechatSdk.dispatchResult(LoginConst.RESULT_LOGIN_FAILED, errorMsg, new NKResult());
        }
    }
