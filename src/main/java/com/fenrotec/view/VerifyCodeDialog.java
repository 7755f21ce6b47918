/*
 * Shows a full-screen dialog that sends a login code to a phone number and signs the user in once
 * six digits are entered. Building the dialog requests a code at once through
 * requestIdentfyingCode. That disables the resend button and, on success, starts a 60-second
 * myCountDownTimer that counts down on the button and re-enables it at the end. VerifyCodeEditText
 * reports a full code through its listener, which calls phoneLogin, and the isOrdering flag lets
 * only one login run at a time. A successful login is handed to the QGVerifyCallBack and closes
 * the dialog, while cancelling calls the subclass's onDismiss.
 */
package com.fenrotec.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenrotec.QGConfig;
import com.fenrotec.constant.Constant;
import com.fenrotec.entity.InitData;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.fragment.login.CustomInLoginFragment;
import com.fenrotec.manager.DataManager;
import com.fenrotec.manager.InitManager;
import com.fenrotec.manager.QGFragmentManager;
import com.fenrotec.net.HttpRequest;
import com.fenrotec.net.QGParameter;
import com.fenrotec.utils.QGSdkUtils;

public abstract class VerifyCodeDialog extends Dialog {
    /**
     * Replaced on each successful code request; the timer created last drives the countdown on the
     * button.
     */
    myCountDownTimer timer;
    private TextView qg_phonenum_mod;
    private TextView qg_forget_getcode;
    private VerifyCodeEditText qg_phone_dialog_verifycode_edit;
    private ImageView qg_phone_dialog_back;
    private Button qg_btn_get_identifying_code_dialog;
    private Context mContext;
    private String num = "";
    private QGVerifyCallBack mCallback;
    /**
     * True from the moment a full code starts a login until that login fails; while it is true,
     * further full codes are ignored.
     */
    private boolean isOrdering = false;


    public VerifyCodeDialog(Context context, String number, QGVerifyCallBack callBack) {
        super(context, QGSdkUtils.getResId(context, "R.style.qg_dialog_style_fullscreen"));
        // The window exists inside the constructor, so the immersive flags are applied before the
        // content view is set.
        setHideVirtualKey(getWindow());
        setContentView(QGSdkUtils.getResId(context, "R.layout.qg_phone_verifycode_dialog"));

        this.mContext = context;
        mCallback = callBack;
        this.num = number;
        // init runs last because it reads mContext and num and looks up views in the layout set
        // above.
        init();
    }

    public void init() {
        qg_phonenum_mod = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_phonenum_mod"));
        qg_forget_getcode = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_forget_getcode"));
        qg_phone_dialog_back = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_phone_dialog_back"));
        qg_phone_dialog_verifycode_edit = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_phone_dialog_verifycode_edit"));
        qg_btn_get_identifying_code_dialog = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_btn_get_identifying_code_dialog"));

        // Underlines the service link by replacing the paint flags.
        qg_forget_getcode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        //控制用户是否可以进入IM客服
        if (!QGConfig.isSupportIM()) {
            qg_forget_getcode.setVisibility(View.GONE);
        }
        if (QGConfig.isSupportIM()) {
            qg_forget_getcode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //根据初始化返回的服务中心配置进入客服
                    InitData initData = (InitData) DataManager.getInstance().getData("initData");
                    // Service-centre setting from the stored init data: "1" or "3" opens
                    // CustomInLoginFragment, "2" opens the IM service when it is supported, and
                    // any other value does nothing.
                    String tmp = initData.getProductconfig().getUseservicecenter();
                    if (tmp.equals("1") || tmp.equals("3")) {
                        // The cast means the dialog must have been built with a FragmentActivity
                        // context for this branch.
                        QGFragmentManager.getInstance((FragmentActivity) mContext).add(new CustomInLoginFragment());
                    } else if (tmp.equals("2")) {
                        if (QGConfig.isSupportIM()) {
                            InitManager.getInstance().showCustomService(mContext);
                        } else {
                            ToastGame.makeText(mContext, "暂不支持IM客服", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            });
        }
        // Masks the middle digits and expects num to have at least 7 characters, e.g. 12345678901
        // shows as 发送至123****8901.
        qg_phonenum_mod.setText("发送至" + num.substring(0, 3) + "****" + num.substring(7));
        qg_phone_dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the typed code before closing.
                qg_phone_dialog_verifycode_edit.setText("");
                dismiss();
            }
        });
        // Requests a code as soon as the dialog is built, with sendType 1 and setPass 0; the
        // resend button below repeats the call with the same values.
        requestIdentfyingCode(qg_btn_get_identifying_code_dialog, num, 1, 0);
        qg_btn_get_identifying_code_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestIdentfyingCode(qg_btn_get_identifying_code_dialog, num, 1, 0);
            }
        });
        qg_phone_dialog_verifycode_edit.setOnPasswordFullListener(new VerifyCodeEditText.PasswordFullListener() {
            @Override
            public void passwordFull(String password) {
                //登录
                if (!isOrdering) {
                    // Set before phoneLogin so that a second full entry cannot start another
                    // request while this one is pending.
                    isOrdering = !isOrdering;
                    phoneLogin();
                }

            }

            @Override
            public void passwordChanged(String password) {

            }
        });

        // Only cancelling the dialog, such as with the system back key, reaches onDismiss; the
        // back image calls dismiss, which does not fire this listener.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onDismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }


    /**
     * 隐藏虚拟按键并全屏显示
     */
    @SuppressWarnings("deprecation")
    public void setHideVirtualKey(Window window) {
        //保证在虚拟按键显示和隐藏时，布局不会随之变动
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;

        // From KitKat on, sticky immersive mode lets the bars reappear briefly on a swipe; older
        // versions only dim them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Remembers the button from the latest request so the request callbacks and the timer can
     * update it.
     */
    private Button mGetIdentfyingCodeButton = null;

    /*-
     * 请求发送验证码
     * @param sendType 获取验证码类型
     * @param setPass	是否是设定密码验证码
     */
    public void requestIdentfyingCode(Button GetIdentfyingCodeButton, String phoneNumber, int sendType, int setPass) {
        mGetIdentfyingCodeButton = GetIdentfyingCodeButton;
        // The button is disabled before the request so repeated taps cannot send duplicate
        // requests while one is pending.
        mGetIdentfyingCodeButton.setClickable(false);
        mGetIdentfyingCodeButton.setEnabled(false);

        // An empty number sends no request and only shows a toast.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(mContext, mContext.getString(QGSdkUtils.getResId(mContext, "R.string.toast_text_input_phonenumb")), Toast.LENGTH_LONG).show();
            mGetIdentfyingCodeButton.setClickable(true);
        } else {
            HttpRequest<String> request = new HttpRequest<String>() {
                @Override
                public void onSuccess(String message) {
                    mGetIdentfyingCodeButton.setText(mContext.getString(QGSdkUtils.getResId(mContext, "R.string.string_notice_reget_verificationcode_60seconds_latter")));
                    // 验证码申请成功 开始计时
                    timer = new myCountDownTimer(60000, 1000);
                    timer.start();
                }

                @Override
                public void onFailed(int id, String message) {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    // A failed request makes the button usable again right away.
                    mGetIdentfyingCodeButton.setClickable(true);
                    mGetIdentfyingCodeButton.setEnabled(true);
                }
            };
            // Numeric arguments are sent as strings, e.g. sendType 1 becomes "1".
            request.addParameter(new QGParameter(mContext)
                    .addParameter("phone", phoneNumber)
                    .addParameter("sendType", sendType + "")
                    .addParameter("setPass", setPass + "")
                    .create())
                    .post()
                    .setUrl(Constant.HOST + "/v1/user/sendCode");
            DataManager.getInstance().requestHttp(request);
        }
    }


    /**
     * Called when the dialog is cancelled; subclasses decide what follows.
     */
    public abstract void onDismiss();


    /*-
     * 倒计时
     */
    @SuppressWarnings("deprecation")
    public class myCountDownTimer extends CountDownTimer {
        public myCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("NewApi")
        @Override
        public void onTick(long millisUntilFinished) {
            // 出错时停止倒计时
            try {
                // Shows whole seconds left, e.g. 59500 ms gives 59500 / 1000 = 59, so the button
                // reads 59S重新获取.
                mGetIdentfyingCodeButton.setText(millisUntilFinished / 1000 + "S重新获取");
            } catch (Exception e) {
                // Any failure while updating the button stops further ticks.
                this.cancel();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onFinish() {
            // 出错时停止倒计时
            try {
                // Restores the button once the countdown has run out.
                mGetIdentfyingCodeButton.setClickable(true);
                mGetIdentfyingCodeButton.setEnabled(true);
                mGetIdentfyingCodeButton.setText(mContext.getString(QGSdkUtils.getResId(mContext, "R.string.bassfragment_get_verificationcode")));
            } catch (Exception e) {
                this.cancel();
            }
        }
    }

    private onClick mListener;

    public interface onClick {
        void onLeftClick();

        void onRightClick();
    }


    //手机登录接口
    public void phoneLogin() {
        // Sends the number with whatever the code field holds at the moment of the call.
        HttpRequest<QGUserInfo> request = new HttpRequest<QGUserInfo>() {
            @Override
            public void onSuccess(QGUserInfo bean) {
                // The callback gets the user info before the dialog closes.
                mCallback.onSuccess(bean);
                VerifyCodeDialog.this.dismiss();
            }

            @Override
            public void onFailed(int id, String message) {
                // A refused code lets the next full code try again.
                isOrdering = false;
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        }.addParameter(new QGParameter(mContext)
                .addParameter("phone", num)
                .addParameter("code", qg_phone_dialog_verifycode_edit.getText().toString())
                .create())
                .post()
                .setUrl(Constant.HOST + "/v1/user/loginByPhone");
        DataManager.getInstance().requestHttp(request, "userInfo");
    }

    //接口回调
    public interface QGVerifyCallBack {
        void onSuccess(QGUserInfo userInfo);

        void onFailed();
    }
}
