/*
 * Runs QQ login on top of LoginSdk. sdkInit builds the Tencent client and listener, and login then
 * either reuses a stored valid session or opens QQ's authorization screen. Either way, the openid
 * and token are applied to the client before user info is requested. The package-private fields
 * carry state between the helper listeners, and each outcome leaves through dispatchResult.
 */
package com.zz.login_qq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nkgame.NKBaseSDK;
import com.nkgame.NKConfig;
import com.nkgame.NKDataCenter;
import com.nkgame.NKLog;
import com.nkgame.NKResult;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.zz.login_base.LoginSdk;
import com.zz.login_base.consts.LoginConst;

import org.json.JSONObject;

public class LoginSdkQQ extends LoginSdk{

    /**
     * tencent.login and onActivityResult share this listener, so the activity result reaches the
     * same QQLoginListener.
     */
    private IUiListener uiListener;

    private Tencent tencent;
    private boolean initialized;

    private String appId;
    private String channel;

    @Override
    protected void sdkInit(){
        appId = NKConfig.getInstance().getAppIdQQ();
        // tencent is created only here and login uses it without a check, so sdkInit must run
        // before login.
        tencent = Tencent.createInstance(appId, mActivity.getApplicationContext());
        uiListener = new QQLoginListener(this);
        initialized = true;
    }

    @Override
    protected boolean isInit() {
        return initialized;
    }

    @Override
    protected void login(String channel)  {
        this.channel = channel;
        // A still-valid stored session skips the authorization screen: its cached openid,
        // access_token and expires_in are re-applied and user info is fetched directly.
        if(tencent.isSessionValid()){
            JSONObject jsonObject = tencent.loadSession(appId);
            tencent.initSessionCache(jsonObject);
            openId = jsonObject.optString("openid");
            accessToken = jsonObject.optString("access_token");
            String expires = jsonObject.optString("expires_in");
            applySession(openId, accessToken, expires);
            requestUserInfo();
        }else {
            NKLog.NKGame.d("qq login");
            // The outcome arrives later through onActivityResult, which hands it to uiListener.
            tencent.login(mActivity, "get_simple_userinfo", uiListener);
        }
    }

    @Override
    protected void bind(String channel, String type) {

    }

    /**
     * This must run before requestUserInfo, because getQQToken there reads the openid and token
     * set here.
     */
    final void applySession(String openId, String accessToken, String expiresIn){
        tencent.setOpenId(openId);
        tencent.setAccessToken(accessToken, expiresIn);
    }

    void requestUserInfo(){
        QQToken token = tencent.getQQToken();
        UserInfo userInfo = new UserInfo(mActivity.getApplicationContext(), token);
        userInfo.getUserInfo(new QQUserInfoListener(this));
    }


    /**
     * QQUserInfoListener fills these and QQLoginRemoteCallback reads them; nothing resets them, so
     * a failed user-info call leaves earlier values or null.
     */
    String nickname;
    String profileUrl;
    String accessToken;
    String openId;

    static void reportAuthorization(String step, String resultCode, String result){
        // The status is 10 instead of 5 when the data center holds a non-empty autoCode; the step
        // is passed through, for example 3 on cancel.
        String statusCode = "5";
        if(!TextUtils.isEmpty(NKDataCenter.getInstance().getStringData("autoCode"))){
            statusCode = "10";
        }
        NKBaseSDK.getInstance().reportData("Authorized", statusCode, step, resultCode, result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is handled here.
        if (requestCode == 11101 ) {
            // resultCode 0: the login was cancelled
            if(resultCode == Activity.RESULT_CANCELED){
                dispatchResult(LoginConst.RESULT_LOGIN_CANCEL, null, new NKResult());
                reportAuthorization("3", "", "");
            }
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    public void logout() {
        if(tencent!=null && mActivity!=null){
            tencent.logout(mActivity.getApplication());
        }
    }

    @Override
    public String getVersion() {
        return "r8353806";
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
