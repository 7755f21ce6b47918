package com.zz.example;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.manager.InitManager;
import com.fenrotec.view.ForgetDiaLog;
import com.fenrotec.view.VerifyCodeDialog;
import com.nkgame.IResponse;
import com.nkgame.NKResult;
import com.zz.login_base.LoginSdk;

/**
 * The example host: does a game's part and no more. It sets the SDKs going and hands activity
 * results, new intents and the lifecycle on to them. Each result is kept as the game's last one.
 */
public class GameActivity extends FragmentActivity {
    public int loginCode = Integer.MIN_VALUE;
    public String loginMsg;
    public NKResult loginResult;
    public QGUserInfo accountUser;
    public boolean accountDialogCancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitManager.getInstance().init(this);
        LoginSdk.getInstance().setLoginCallback(new IResponse<NKResult>() {
            @Override
            public void onResponse(int code, String msg, NKResult data) {
                Log.d("GameActivity", "login " + data.getChannel() + ": " + code + " " + msg + " " + data.getResult());
                loginCode = code;
                loginMsg = msg;
                loginResult = data;
            }
        });
    }

    public void login(String channel) {
        LoginSdk.getInstance().login(this, channel);
    }

    /** The account SDK's phone-code login: texts a code to phone and logs in with it. */
    public void phoneLogin(String phone) {
        new VerifyCodeDialog(this, phone, new VerifyCodeDialog.QGVerifyCallBack() {
            @Override
            public void onSuccess(QGUserInfo userInfo) {
                accountUser = userInfo;
            }

            @Override
            public void onFailed() {
            }
        }) {
            @Override
            public void onDismiss() {
                accountDialogCancelled = true;
            }
        }.show();
    }

    /** The account SDK's password reset by phone code. */
    public void forgetPassword() {
        new ForgetDiaLog(this) {
            @Override
            public void onDismiss() {
                accountDialogCancelled = true;
            }
        }.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LoginSdk.getInstance().onDestroy();
        super.onDestroy();
    }
}
