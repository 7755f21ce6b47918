/*
 * Shows a full-screen dialog for resetting a password by phone number. Requesting a verification
 * code disables the code button and starts a 60-second countdown on it. Confirming validates the
 * three inputs, posts the phone, code and MD5 of the new password, and on success stores the
 * account before closing. Saved accounts live as a JSON array under the "ACCOUNT_INFO" key:
 * readAccountInfoFromFile reads it and saveAccountInfo rewrites it, both static and using the
 * context from the most recent constructor. Subclasses supply onDismiss, which runs when the
 * dialog is cancelled.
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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ForgetDiaLog extends Dialog {

	private Button qg_btn_get_identifying_code_2;
	private EditText qg_iqiyi_forget_code;
	private EditText qg_iqiyi_forget_pass;
	private ImageView qg_forget_dialog_back;
	private TextView qg_forget_cust;
	private EditText qg_forget_phone;
	private Button qg_forget_sure;

	/**
	 * Holds the button passed to requestIdentfyingCode so the request callbacks and the countdown
	 * timer can change its text and state.
	 */
	private Button mGetIdentfyingCodeButton = null;

	/**
	 * The phone, code and password read at submit time are kept in fields so the success callback
	 * saves exactly what was sent.
	 */
	private String mPhoneNumber;

	private String mIdentfyingCode;

	private String mPassword;

	/**
	 * Static, so each new dialog replaces it; the static account helpers read and write
	 * preferences through whichever context was stored last.
	 */
	private static Context mContext;

	public ForgetDiaLog(Context context) {
		super(context, QGSdkUtils.getResId(context, "R.style.qg_dialog_style_fullscreen"));
		// The system UI flags are set on the window before the content view is attached.
		setHideVirtualKey(getWindow());
		setContentView(QGSdkUtils.getResId(context, "R.layout.qg_forget_dialog"));
		mContext = context;
		init();
	}

	public void init() {
		qg_forget_cust = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_forget_cust"));
		qg_forget_cust.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		if (!QGConfig.isSupportIM()) {
			qg_forget_cust.setVisibility(View.GONE);
		}
		qg_forget_dialog_back = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_forget_dialog_back"));
		qg_iqiyi_forget_pass = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_iqiyi_forget_pass"));
		qg_iqiyi_forget_code = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_iqiyi_forget_code"));

		qg_forget_phone = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_forget_phone"));
		qg_forget_sure = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_forget_sure"));


		qg_btn_get_identifying_code_2 = findViewById(QGSdkUtils.getResId(mContext, "R.id.qg_btn_get_identifying_code_2"));
		qg_btn_get_identifying_code_2.setEnabled(true);
		qg_btn_get_identifying_code_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a number that is non-blank after trimming starts a request, but the
				// untrimmed text is what gets sent; sendType 1 and setPass 0 are passed through
				// unchanged.
				if (!qg_forget_phone.getText().toString().trim().equals("")) {
					requestIdentfyingCode(qg_btn_get_identifying_code_2, qg_forget_phone.getText().toString(), 1, 0);
				}
			}
		});

		qg_forget_dialog_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss();
			}
		});
		// 客服
		if (QGConfig.isSupportIM()) {
			qg_forget_cust.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast requires mContext to be a FragmentActivity when the value is "1" or
					// "3".
					InitData data = (InitData) DataManager.getInstance().getData("initData");
					String tmp = data.getProductconfig().getUseservicecenter();
					// A value of "1" or "3" opens the in-login customer fragment, "2" opens the IM
					// service, and any other value does nothing.
					if (tmp.equals("1") || tmp.equals("3")) {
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

		qg_forget_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				findPassword();
			}
		});


		// onDismiss runs only when the dialog is cancelled, for example by the back key; dismiss()
		// from the back icon or after a successful reset does not invoke a cancel listener.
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

	public void setHideVirtualKey(Window window) {
		int uiOptions = 0;
		int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar

		// On KitKat and later, sticky immersive mode lets a swipe show the bars briefly before
		// they hide again; older versions only dim them with low profile.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}

		uiOptions |= flags;
		window.getDecorView().setSystemUiVisibility(uiOptions);

	}

	/**
	 * 获取验证码
	 *
	 * @param GetIdentfyingCodeButton
	 *            获取验证码的btn
	 * @param phoneNumber
	 *            手机号
	 */
	public void requestIdentfyingCode(Button GetIdentfyingCodeButton, String phoneNumber, int sendType, int setPass) {
		mGetIdentfyingCodeButton = GetIdentfyingCodeButton;
		// The button is disabled at once so repeated taps cannot send another request while one is
		// in flight.
		mGetIdentfyingCodeButton.setClickable(false);
		mGetIdentfyingCodeButton.setEnabled(false);
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(mContext, mContext.getString(QGSdkUtils.getResId(mContext, "R.string.toast_text_input_phonenumb")),
					Toast.LENGTH_LONG).show();
			mGetIdentfyingCodeButton.setClickable(true);
		} else {
			// 获取验证码
			HttpRequest<String> request = new HttpRequest<String>() {

				@Override
				public void onSuccess(String HttpResult) {
					mGetIdentfyingCodeButton.setText(mContext.getString(QGSdkUtils.getResId(mContext, "R.string.string_notice_reget_verificationcode_60seconds_latter")));
					// Counts down 60000 ms in 1000 ms steps, so the button text updates about once
					// per second until onFinish re-enables it.
					timer = new myCountDownTimer(60000, 1000);
					timer.start();
				}

				@Override
				public void onFailed(int code, String msg) {
					// On failure the button is re-enabled immediately so the user can retry
					// without waiting for a countdown.
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					mGetIdentfyingCodeButton.setClickable(true);
					mGetIdentfyingCodeButton.setEnabled(true);
				}
			};

			request.addParameter(
					new QGParameter(mContext).addParameter("phone", phoneNumber).addParameter("sendType", "" + sendType).addParameter("setPass", "" + setPass).create())
					.post().setUrl(Constant.HOST + "/v1/user/sendCode");
			DataManager.getInstance().requestHttp(request);

		}
	};

	/**
	 * Created only after a code has been sent successfully; its callbacks act on
	 * mGetIdentfyingCodeButton.
	 */
	myCountDownTimer timer;

	/**
	 * 验证码读秒
	 */
	public class myCountDownTimer extends CountDownTimer {

		public myCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("NewApi") public void onTick(long millisUntilFinished) {
			try{
			// Integer division truncates, so 59400 ms left shows "59S重新获取"; any exception while
			// updating stops the countdown.
			mGetIdentfyingCodeButton.setText(millisUntilFinished / 1000 + "S重新获取");
		} catch (Exception e) {
			this.cancel();
		}

	}

	@SuppressLint("NewApi") public void onFinish() {
		try {
			mGetIdentfyingCodeButton.setClickable(true);
			mGetIdentfyingCodeButton.setEnabled(true);
			// Restores the button to its original label and makes it clickable again once the
			// minute has passed.
			mGetIdentfyingCodeButton.setText(mContext.getString(QGSdkUtils.getResId(mContext, "R.string.bassfragment_get_verificationcode")));
		} catch (Exception e) {
			this.cancel();
		}

	}
}

	/**
	 * 找回密码
	 */
	public void findPassword() {

		mPhoneNumber = qg_forget_phone.getText().toString();
		mIdentfyingCode = qg_iqiyi_forget_code.getText().toString();
		mPassword = qg_iqiyi_forget_pass.getText().toString();
		// Checks run in order and only the first failure is shown; passwords shorter than 6
		// characters are rejected, so "12345" fails and "123456" passes.
		if (TextUtils.isEmpty(mPhoneNumber)) {
			Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mIdentfyingCode)) {
			Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mPassword)) {
			Toast.makeText(mContext, "请输入密码", Toast.LENGTH_LONG).show();
		} else if (mPassword.length() < 6) {
			Toast.makeText(mContext, "密码长度必须大于6", Toast.LENGTH_LONG).show();
		} else {
			// 找回密码
			HttpRequest<String> request = new HttpRequest<String>() {

				@Override
				public void onSuccess(String HttpResult) {
					// The plain password is handed to saveAccountInfo, which encrypts it; any
					// exception here is swallowed without a message.
					try {
						// 保存账号密码
						saveAccountInfo(mPhoneNumber, mPassword);
						Toast.makeText(mContext, "新密码设置成功，请重新登录", Toast.LENGTH_LONG).show();

						dismiss();
					} catch (Exception e) {

					}

				}

				@Override
				public void onFailed(int code, String msg) {
					Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
				}
			}.addParameter(new QGParameter(mContext).addParameter("phone", mPhoneNumber).addParameter("code", mIdentfyingCode)
					.addParameter("newPassword", QGSdkUtils.getMD5Str(mPassword)).create()).post().setUrl(Constant.HOST + "/v1/user/findPassByPhone");
			// The server receives the MD5 of the new password, not the typed text, posted to
			// /v1/user/findPassByPhone.
			DataManager.getInstance().requestHttp(request);

		}
	}

	// 保存历史登录账号密码
	protected static void saveAccountInfo(String inputAccount, String inputPwd) {
		try {
			// All stored entries except the one for inputAccount are copied, so the account is
			// appended exactly once at the end of the list.
			JSONArray jsonarray = readAccountInfoFromFile();
			JSONArray newjsonarray = new JSONArray();
			JSONObject jsonObject;
			Log.e("devtag1", "111   "+ jsonarray.length());

			for (int i = 0; i < jsonarray.length(); i++) {
				Log.e("devtag1", "222");
				jsonObject = jsonarray.getJSONObject(i);

				String account1 = jsonObject.getString("account");
				if (!inputAccount.equals(account1)) {
					newjsonarray.put(jsonObject);
				} else {
					// 输入密码为空时沿用已保存的密码
					String currentPassword = jsonObject.getString("password");
					// An empty input password reuses the stored password for that account after
					// decrypting it.
					if (currentPassword != null && "".equals(inputPwd)) {
						inputPwd = QGSdkUtils.decryptAES(currentPassword, "YOUR_AES_KEY_16B");
					}
				}
			}
			// 没有密码时只保存去重后的列表
			if (inputPwd == null) {
				// With a null password, only the list without this account is saved and no new
				// entry is added.
				Log.e("devtag1", "777");
				QGSdkUtils.saveString(mContext, "ACCOUNT_INFO", newjsonarray.toString());
				return;
			}

			jsonObject = new JSONObject();

			jsonObject.put("account", inputAccount);
			jsonObject.put("password", QGSdkUtils.encryptAES(inputPwd, "YOUR_AES_KEY_16B"));

			// Keeps at most five entries: a stored list [A,B,C,D,E] saved with new account F
			// becomes [B,C,D,E,F].
			if (newjsonarray.length() >= 5) {
				newjsonarray.put(0, jsonarray.get(1));
				newjsonarray.put(1, jsonarray.get(2));
				newjsonarray.put(2, jsonarray.get(3));
				newjsonarray.put(3, jsonarray.get(4));
				newjsonarray.put(4, jsonObject);
			} else {
				newjsonarray.put(jsonObject);
			}

			QGSdkUtils.saveString(mContext, "ACCOUNT_INFO", newjsonarray.toString());
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	// 读出登录过的账号，以json形式
	protected static JSONArray readAccountInfoFromFile() {
		JSONArray array = null;
		String accountInfo = QGSdkUtils.getString(mContext, "ACCOUNT_INFO");
		try {
			// Any parse failure yields an empty array, so callers can always iterate the result.
			array = new JSONArray(accountInfo);
		} catch (JSONException e) {
			array = new JSONArray();
		}
		return array;
	}

	/**
	 * 对话框取消时的回调
	 *
	 */
	public abstract void onDismiss();


	/**
	 * Callback contract reporting verification results: a QGUserInfo on success, no details on
	 * failure.
	 */
	public interface QGVerifyCallBack {
		void onSuccess(QGUserInfo data);

		void onFailed();
	}

	/**
	 * Listener contract for a two-button choice, with one callback for each side.
	 */
	public interface onClick {
		void onRightClick();

		void onLeftClick();
	}
}
