/*
 * Acts as the game in tests. onCreate initializes the account, login, pay, voice and share SDKs
 * and registers callbacks that only record each answer into public fields, which tests read after
 * await. Thin public methods start login, pay, dictation, playback and the account dialogs. The
 * lifecycle and result overrides pass each event on to the SDKs that take it.
 */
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
import com.nkgame.NKPayInfo;
import com.nkgame.NKResult;
import com.nkgame.bean.PayResult;
import com.zz.login_base.LoginSdk;
import com.zz.pay_base.PaySdk;
import com.zz.voice.PlayCallback;
import com.zz.voice.RecognizeResult;
import com.zz.voice.Speech;

import java.util.ArrayList;
import java.util.List;
import com.zz.sharesdk.ShareListener;
import com.zz.sharesdk.ShareSDK;

/**
 * The example host: does a game's part and no more. It sets the SDKs going and hands activity
 * results, new intents and the lifecycle on to them. Each result is kept as the game's last one.
 */
public class GameActivity extends FragmentActivity {
    /**
     * Integer.MIN_VALUE marks a code as not yet answered, so a test can tell a real code from no
     * callback.
     */
    public int loginCode = Integer.MIN_VALUE;
    public String loginMsg;
    public NKResult loginResult;
    public int payCode = Integer.MIN_VALUE;
    public PayResult payResult;
    public int voiceInitCode = Integer.MIN_VALUE;
    public int voiceCode = Integer.MIN_VALUE;
    public String voiceMsg;
    public RecognizeResult voiceResult;
    /** What playback told, in order: "begin:" with the content, "complete", "error:" with the code. */
    public final List<String> playEvents = new ArrayList<>();
    /**
     * One callback is shared by playAudio and playAndRecognizeAudio, so both record into
     * playEvents.
     */
    private final PlayCallback playCallback = new PlayCallback() {
        @Override
        public void onBegin(String content) {
            playEvents.add("begin:" + content);
        }

        @Override
        public void onComplete() {
            playEvents.add("complete");
        }

        @Override
        public void onError(int code) {
            playEvents.add("error:" + code);
        }
    };
    /**
     * Set by the login dialog on success; stays null otherwise.
     */
    public QGUserInfo accountUser;
    public boolean accountDialogCancelled;
    /** The share SDK as init gave it; the game keeps this one, whichever channel it shares to. */
    public ShareSDK share;
    /**
     * Volatile, so a value written by a share callback on another thread is seen by a test polling
     * these fields.
     */
    public volatile int shareInitCode = Integer.MIN_VALUE;
    public volatile int shareCode = Integer.MIN_VALUE;
    public volatile String shareMsg;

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
        PaySdk.getInstance().init(this, new IResponse<PayResult>() {
            @Override
            public void onResponse(int code, String msg, PayResult data) {
                Log.d("GameActivity", "pay " + data.getChannel() + ": " + code + " " + msg + " " + data.getOrderID());
                // The pay message is logged but not kept.
                payCode = code;
                payResult = data;
            }
        });
        // Only the init code is kept; msg and data are dropped.
        Speech.getInstance().init(this, (code, msg, data) -> voiceInitCode = code);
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
                // The message is written before the code, so a test that waits for shareCode to
                // change then sees the matching shareMsg.
                shareMsg = result;
                shareCode = code;
            }
        });
        // The activity's onCreate has already started by the time init runs, so the call is
        // forwarded here by hand; the later lifecycle steps come through the overrides below.
        share.onCreate();
    }

    public void login(String channel) {
        LoginSdk.getInstance().login(this, channel);
    }

    public void pay(String channel, NKPayInfo payInfo) {
        PaySdk.getInstance().pay(channel, payInfo);
    }

    public void startListen() {
        // Null is passed as the first argument; each dictation answer overwrites the last code,
        // message and result.
        Speech.getInstance().startListen(null, (code, msg, data) -> {
            voiceCode = code;
            voiceMsg = msg;
            voiceResult = data;
        });
    }

    public void playAudio(String path) {
        Speech.getInstance().playAudio(path, playCallback);
    }

    public void playAndRecognizeAudio(String path) {
        Speech.getInstance().playAndRecognizeAudio(path, playCallback);
    }

    /** The account SDK's phone-code login: texts a code to phone and logs in with it. */
    public void phoneLogin(String phone) {
        // Each call builds and shows a new dialog; a success stores the user, and a failure is
        // ignored.
        new VerifyCodeDialog(this, phone, new VerifyCodeDialog.QGVerifyCallBack() {
            @Override
            public void onSuccess(QGUserInfo userInfo) {
                accountUser = userInfo;
            }

            @Override
            public void onFailed() {
            }
        }) {
            // The flag is set only from onDismiss, which the login test expects on cancel but not
            // on the back button.
            @Override
            public void onDismiss() {
                accountDialogCancelled = true;
            }
        }.show();
    }

    /** The account SDK's password reset by phone code. */
    public void forgetPassword() {
        // onDismiss here sets the same flag as the login dialog does.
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
        // Every result goes to login, pay and share in turn.
        LoginSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        PaySdk.getInstance().onActivityResult(requestCode, resultCode, data);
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
        // Share is told of pause, stop and destroy before super, the reverse of start and resume,
        // where super goes first.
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
        // All four SDKs are shut down before the activity itself.
        LoginSdk.getInstance().onDestroy();
        PaySdk.getInstance().onDestroy();
        Speech.getInstance().onDestroy();
        share.onDestroy();
        super.onDestroy();
    }
}
