/*
 * Turns the Wechat authorization outcome into either a server login conversion or a final failed
 * or cancelled result, and reports an Authorized step for each branch.
 */
package com.zz.login_wechat;

import android.text.TextUtils;

import com.nkgame.NKBaseSDK;
import com.nkgame.NKDataCenter;
import com.nkgame.NKLog;
import com.nkgame.NKResult;
import com.zz.login_base.LoginRemoteAPI;
import com.zz.login_base.WechatLoginListener;
import com.zz.login_base.consts.LoginConst;

final class WechatAuthListener implements WechatLoginListener {

        private LoginSdkWechat wechatSdk;

        WechatAuthListener(LoginSdkWechat a_wechatSdk){
            wechatSdk = a_wechatSdk;
        }

        public void onWxLogin(int code, String data) {
            // The status is 9 instead of 4 when the data center holds a non-empty autoCode, in the
            // same way LoginSdkQQ uses 10 instead of 5.
            String statusCode = "4";
            if(!TextUtils.isEmpty(NKDataCenter.getInstance().getStringData("autoCode"))){
                statusCode = "9";
            }
            if (code == LoginConst.RESULT_LOGIN_SUCCESS) {
                NKBaseSDK.getInstance().reportData("Authorized", statusCode, "2", "", "");
                NKLog.NKGame.d("wechat remoteLogin");
                // On success, the Wechat code is sent as the token with an empty openid, and
                // WechatRemoteCallback dispatches the final result.
                LoginRemoteAPI.getIntance().loginConvert("",
                        data, "wechat", "", "",wechatSdk.getVersion(), 1,
                        new WechatRemoteCallback(wechatSdk));
            } else if (code == LoginConst.RESULT_LOGIN_FAILED) {
                wechatSdk.dispatchResult(LoginConst.RESULT_LOGIN_FAILED, "登陆失败", new NKResult());
                NKBaseSDK.getInstance().reportData("Authorized", statusCode, "4", "", "");
            } else {
                wechatSdk.dispatchResult(LoginConst.RESULT_LOGIN_CANCEL, null, new NKResult());
                NKBaseSDK.getInstance().reportData("Authorized", statusCode, "3", "", "");
            }
        }
    }
