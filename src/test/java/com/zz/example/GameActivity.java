package com.zz.example;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.nkgame.IResponse;
import com.nkgame.NKResult;
import com.zz.login_base.LoginSdk;
import com.zz.sharesdk.ShareListener;
import com.zz.sharesdk.ShareSDK;

/**
 * The example host: does a game's part and no more. It sets the SDKs going and hands activity
 * results, new intents and the lifecycle on to them. Each result is kept as the game's last one.
 */
public class GameActivity extends FragmentActivity {
    public int loginCode = Integer.MIN_VALUE;
    public String loginMsg;
    public NKResult loginResult;
    /** The share SDK as init gave it; the game keeps this one, whichever channel it shares to. */
    public ShareSDK share;
    public volatile int shareInitCode = Integer.MIN_VALUE;
    public volatile int shareCode = Integer.MIN_VALUE;
    public volatile String shareMsg;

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
        share = ShareSDK.getInstance();
        share.init(this, new ShareListener() {
            @Override
            public void onAuth(int code, String token) {
            }

            @Override
            public void onInit(int code, String result) {
                shareInitCode = code;
            }

            @Override
            public void onResult(int code, String result) {
                Log.d("GameActivity", "share: " + code + " " + result);
                shareMsg = result;
                shareCode = code;
            }
        });
        share.onCreate();
    }

    public void login(String channel) {
        LoginSdk.getInstance().login(this, channel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        share.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        share.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        share.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        share.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        share.onResume();
    }

    @Override
    protected void onPause() {
        share.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        share.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LoginSdk.getInstance().onDestroy();
        share.onDestroy();
        super.onDestroy();
    }
}
