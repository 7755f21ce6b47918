package com.zz.example;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
