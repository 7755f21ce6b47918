/*
 * Receives Wechat's reply to the authorization request and turns it into a login result code. That
 * code goes to the Wechat login listener held by LoginSdk.getInstance(). Each incoming intent is
 * handed to the Wechat API, which calls onResp. The activity sets no content view and finishes
 * after every response.
 */
package com.zz.login_wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nkgame.NKConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zz.login_base.LoginSdk;
import com.zz.login_base.consts.LoginConst;

public class WXLoginCallBackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = NKConfig.getInstance().getAppIdWechat();
        // The app id comes from the same config as LoginSdkWechat; handleIntent parses the intent
        // and calls back onReq or onResp on this activity.
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest reply when this activity instance is
        // reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth responses are forwarded. Any other response just closes the activity with no
        // result.
        boolean isAuth = baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH;
        if (isAuth) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 用户同意
                    Log.d("WX login callback", "微信登录成功");
                    // Only a SendAuth.Resp carries the authorization code; an OK response of
                    // another class sends no result, though the activity still finishes.
                    if (baseResp instanceof SendAuth.Resp) {
                        SendAuth.Resp authResponse = (SendAuth.Resp) baseResp;
                        // The authorization code is forwarded as the message, and
                        // WechatAuthListener sends it as the token argument of loginConvert.
                        String token = authResponse.code;
                        notifyLoginResult(LoginConst.RESULT_LOGIN_SUCCESS, token);
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // 用户取消
                    Log.d("WX login callback", "微信登录取消");
                    notifyLoginResult(LoginConst.RESULT_LOGIN_CANCEL, "");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 用户拒绝授权
                    Log.d("WX login callback", "微信登录拒绝授权");
                    // Denied, unsupported and all other error codes map to the failed result with
                    // an empty message; only cancel is reported separately.
                    notifyLoginResult(LoginConst.RESULT_LOGIN_FAILED, "");
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    Log.d("WX login callback", "微信登录不支持");
                    notifyLoginResult(LoginConst.RESULT_LOGIN_FAILED, "");
                    break;
                default:
                    Log.d("WX login callback", "微信登录失败" + baseResp.errCode + " " + baseResp.errStr);
                    notifyLoginResult(LoginConst.RESULT_LOGIN_FAILED, "");
                    break;
            }
        }
        finish();
    }

    /**
     * When no Wechat login listener is set, the response is dropped.
     */
    private static void notifyLoginResult (int code, String message) {
        if(LoginSdk.getInstance().getWechatLoginListener()!=null){
            LoginSdk.getInstance().getWechatLoginListener().onWxLogin(code, message);
        }
    }
}
