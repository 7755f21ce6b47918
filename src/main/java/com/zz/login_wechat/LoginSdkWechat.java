/*
 * Starts Wechat login. sdkInit creates and registers the Wechat API client. login checks that the
 * Wechat app is installed, sets a WechatAuthListener on the base class and sends an authorization
 * request. The reply does not come back through onActivityResult: WXLoginCallBackActivity receives
 * it and forwards it to the listener held by LoginSdk.getInstance().
 */
package com.zz.login_wechat;

import android.content.Intent;

import com.nkgame.NKConfig;
import com.nkgame.NKResult;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zz.login_base.LoginSdk;
import com.zz.login_base.consts.LoginConst;

public class LoginSdkWechat extends LoginSdk {

    private IWXAPI wxApi;
    private String channel;
    private boolean initialized;

    @Override
    protected void sdkInit(){
        String appId = NKConfig.getInstance().getAppIdWechat();
        wxApi = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), appId, true);
        // 将应用的appId注册到微信
        wxApi.registerApp(appId);
        initialized = true;
    }

    @Override
    protected boolean isInit() {
        return initialized;
    }

    @Override
    protected void login(String channel) {
        this.channel = channel;
        // Without the app, no request is sent and the login ends at once with the not-installed
        // code.
        boolean isWechatAppInstalled = wxApi.isWXAppInstalled();
        if (!isWechatAppInstalled) {
            dispatchResult(LoginConst.RESULT_LOGIN_NOT_INSTALLED, "登陆失败,未安装", new NKResult());
            return;
        }

        //设置回调监听
        setWechatLoginListener(new WechatAuthListener(this));

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state="NK_REQ_STATE";
        wxApi.sendReq(req);
    }

    @Override
    protected void bind(String channel, String type) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void logout() {

    }

    @Override
    public String getVersion() {
        return "6.6.4";
    }

    /**
     * Results are dropped when loginCallback is null; otherwise the result carries the channel
     * from the latest login call.
     */
    void dispatchResult(int code, String msg, NKResult nkResult){
        if(loginCallback!=null){
            nkResult.setChannel(channel);
            loginCallback.onResponse(code, msg, nkResult);
        }
    }
}
