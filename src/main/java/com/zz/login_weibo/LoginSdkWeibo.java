/*
 * Signs a player in with Weibo for the shared login layer. sdkInit registers the app with the
 * Weibo SDK and has to run before login, which calls wbApi without a null check and records the
 * channel that callbackResult stamps on each result. login either answers not-installed at once or
 * starts authorization, whose outcome comes back through onActivityResult into WeiboAuthListener.
 * A valid token is saved and then traded with the server through loginConvert, and that server
 * answer is what reaches loginCallback; cancel, SDK errors and invalid tokens answer cancel or
 * failure with an empty NKResult.
 */
package com.zz.login_weibo;

import android.content.Intent;
import android.text.TextUtils;

import com.nkgame.NKBaseSDK;
import com.nkgame.NKConfig;
import com.nkgame.NKDataCenter;
import com.nkgame.NKHttpCallBack;
import com.nkgame.NKLog;
import com.nkgame.NKResult;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.zz.login_base.LoginRemoteAPI;
import com.zz.login_base.LoginSdk;
import com.zz.login_base.consts.LoginConst;

public class LoginSdkWeibo extends LoginSdk {

    /**
     * Created in sdkInit and null until then, which is why onActivityResult checks it.
     */
    IWBAPI wbApi;
    private boolean inited;
    /**
     * Channel from the latest login call, read whenever a result is delivered.
     */
    private String channel;

    @Override
    protected boolean isInit() {
        return inited;
    }

    @Override
    protected void bind( String loginSource, String account) {
    }

    @Override
    public String getVersion() {
        // Also sent to the server as the SDK version in loginConvert.
        return "9.12.0";
    }

    @Override
    protected void sdkInit() {

        String appIdWeibo = NKConfig.getInstance().getAppIdWeibo();
        // Builds the auth request from the configured app id, a fixed redirect page and the list
        // of permission scopes asked of the user.
        AuthInfo authInfo = new AuthInfo(mActivity.getApplicationContext(), appIdWeibo, "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        wbApi = WBAPIFactory.createWBAPI(mActivity);
        wbApi.registerApp(mActivity.getApplicationContext(), authInfo);
        inited = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (wbApi != null) {
            // Hands the activity result to the Weibo SDK so it can finish the flow started by
            // authorize and call WeiboAuthListener.
            wbApi.authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Stamps the stored channel on the result and forwards it; when no loginCallback is set the
     * result is dropped.
     */
    final void callbackResult(int code, String msg, NKResult nkResult) {
        if (loginCallback != null) {
            nkResult.setChannel(channel);
            loginCallback.onResponse(code, msg, nkResult);
        }
    }

    @Override
    protected void login(String channel) {
        this.channel = channel;
        // Only the installed Weibo app is tried; without it no web sign-in is attempted and the
        // game gets RESULT_LOGIN_NOT_INSTALLED.
        if (wbApi.isWBAppInstalled()) {
            wbApi.authorize(new WeiboAuthListener());
            NKLog.NKGame.d("login install weibo");
        } else {
            NKLog.NKGame.d("login not install weibo");
            callbackResult(LoginConst.RESULT_LOGIN_NOT_INSTALLED, "登陆失败,未安装", new NKResult());
        }
    }

    @Override
    public void logout() {
    }

    private final class WeiboAuthListener implements WbAuthListener {

        @Override
        public final void onComplete(Oauth2AccessToken token) {
            // The report code depends on stored autoCode data: empty or missing gives "6",
            // anything else "11"; onCancel and onError choose it the same way.
            String reportCode = TextUtils.isEmpty(NKDataCenter.getInstance().getStringData("autoCode")) ? "6" : "11";
            NKBaseSDK.getInstance().reportData("Authorized", reportCode, "2", "", "");
            if (token.isSessionValid()) {
                NKLog.NKGame.d("weibo uid:" + token.getUid());
                // The token is saved locally before the server exchange, whatever that exchange
                // returns.
                AccessTokenHelper.writeAccessToken(mActivity.getApplicationContext(), token);
                // Trades the Weibo uid and access token for a game login; on success the game
                // receives the server's NKResult, not the token.
                LoginRemoteAPI.getIntance().loginConvert(token.getUid(), token.getAccessToken(), "weibo", "", "", getVersion(), 1, new NKHttpCallBack() {
                    @Override
                    public void onSuccess(NKResult result) {
                        callbackResult(LoginConst.RESULT_LOGIN_SUCCESS, null, result);
                    }

                    @Override
                    public void onError(String msg) {
                        callbackResult(LoginConst.RESULT_LOGIN_FAILED, msg, new NKResult());
                    }
                });
            } else {
                NKLog.NKGame.d("weibo token not valid");
                callbackResult(LoginConst.RESULT_LOGIN_FAILED, "token not valid", new NKResult());
            }
        }

        @Override
        public final void onCancel() {
            NKLog.NKGame.d("weibo login cancel");
            // Here the game callback comes first and the report after, the reverse of onComplete.
            callbackResult(LoginConst.RESULT_LOGIN_CANCEL, null, new NKResult());
            String reportCode = TextUtils.isEmpty(NKDataCenter.getInstance().getStringData("autoCode")) ? "6" : "11";
            NKBaseSDK.getInstance().reportData("Authorized", reportCode, "3", "", "");
        }

        @Override
        public final void onError(UiError error) {
            NKLog.NKGame.d("weibo login fail:" + error);
            callbackResult(LoginConst.RESULT_LOGIN_FAILED, error.errorMessage, new NKResult());
            String reportCode = TextUtils.isEmpty(NKDataCenter.getInstance().getStringData("autoCode")) ? "6" : "11";
            NKBaseSDK.getInstance().reportData("Authorized", reportCode, "4", error.errorMessage, error.errorMessage);
        }
    }

}
