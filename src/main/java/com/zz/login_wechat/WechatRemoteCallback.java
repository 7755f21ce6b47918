package com.zz.login_wechat;

import com.nkgame.NKHttpCallBack;
import com.nkgame.NKResult;

/**
 * Passes the server login result through unchanged; unlike QQ, no profile fields are added. Errors
 * become code -1.
 */
final class WechatRemoteCallback implements NKHttpCallBack {

        private LoginSdkWechat wechatSdk;

        WechatRemoteCallback(LoginSdkWechat a_wechatSdk){
            wechatSdk = a_wechatSdk;
        }

        @Override
        public void onSuccess(NKResult nkResult) {
            wechatSdk.dispatchResult(0, null, nkResult);
        }

        @Override
        public void onError(String errorMsg) {
            wechatSdk.dispatchResult(-1, errorMsg, new NKResult());
        }
    }
