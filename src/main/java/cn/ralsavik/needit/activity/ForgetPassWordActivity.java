/*
 * Resets a forgotten password using a phone number, an SMS verify code and a new password. Tapping
 * the code button checks the phone, disables the button, starts a once-a-second countdown on the
 * handler and requests a code. The confirm button validates all three fields and sends the phone,
 * the code and the MD5 of the password. The countdown and its timer field are shared by the tick
 * runnable, the failed code request and onDestroy, and all three stop or reset it.
 */
package cn.ralsavik.needit.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralsavik.needit.NeedItApplication;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.c2s.WBForgetPassWordRequest;
import cn.ralsavik.needit.model.c2s.WBVerifyCodeRequest;
import cn.ralsavik.needit.model.s2c.WBVerifyCodeResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.DialogUtils;
import cn.ralsavik.needit.utils.MD5;
import cn.ralsavik.needit.utils.MyTextUtils;
import cn.ralsavik.needit.utils.ToastUtils;

import java.util.regex.Pattern;

/**
 * 
 *修改密码
 *
 */
public class ForgetPassWordActivity extends FragmentActivity implements View.OnClickListener{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// Registers with the application's list so its exit method can finish this screen.
		NeedItApplication.getInstance().addActivity(this);
		init();
	}
	TextView mTitleText;
	EditText mUserphoneEdit;
	EditText mCodeEdit;
	TextView mBtn_code;
	EditText mPasswordEdit;
	TextView mSure_text;
	@SuppressLint("ResourceAsColor")
	public void init() {
		
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText(R.string.forget_password);
		this.findViewById(R.id.back_image).setOnClickListener(this);
		mUserphoneEdit = (EditText) findViewById(R.id.edit_user);
		mCodeEdit =(EditText) findViewById(R.id.edit_code);
		mBtn_code = (TextView) findViewById(R.id.button_get_code);
		mBtn_code.setOnClickListener(this);
		mPasswordEdit = (EditText) findViewById(R.id.edit_password);
		mSure_text = (TextView) findViewById(R.id.button_login);
		mSure_text.setOnClickListener(this);
		mSure_text.setText(R.string.forget_password);
	}

	/**
	 * Seconds left before a new code can be requested. The runnable and the failure callback both
	 * put it back to 120.
	 */
	private int timer = 120;
	/**
	 * Built while the activity is being constructed on the main thread, so timerRunnable runs
	 * there and can update mBtn_code.
	 */
	Handler handler = new Handler();
	Runnable timerRunnable = new Runnable() {

		@Override
		public void run() {
			// Shows 120 down to 0, one value per second. The run after 0 restores the button, so
			// it stays disabled for about 121 seconds.
			if (timer >= 0) {
				mBtn_code.setText(timer + "秒后重新发送");
				timer--;
				handler.postDelayed(this, 1000);
			} else {
				timer = 120;
				mBtn_code.setEnabled(true);
				mBtn_code.setText("重新发送");
			}

		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_get_code:
			String user = mUserphoneEdit.getText().toString().trim();
			if (MyTextUtils.isNullorEmpty(user)) {
				showError("请输入手机号!");
				return;
			}
			// Accepts any 11-character input that starts with 1. The same rule is repeated in
			// buttonResetPassword.
			if (user.length() != 11 || !user.startsWith("1")) {
				showError("请输入正确手机号");
				return;
			}
			// The code button is re-enabled when timerRunnable finishes its countdown or the request
			// fails.
			mBtn_code.setEnabled(false);
			// post runs the first tick at once, so the button shows 120 immediately.
			handler.post(timerRunnable);
			getRequestVerifyCodeData(user);
			break;
		case R.id.back_image:
			finish();
			break;
		case R.id.button_login:
			buttonResetPassword();
			break;
		default:
			break;
		}
	}

	public void buttonResetPassword() {

		String _user_phone = mUserphoneEdit.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(_user_phone)) {
			showError("请输入手机号!");
			return;
		} else if (_user_phone.length() != 11 || !_user_phone.startsWith("1")) {
			showError("请输入正确手机号");
			return;
		}

		String _code_str = mCodeEdit.getText().toString().trim();

		if (MyTextUtils.isNullorEmpty(_code_str)) {
			showError("请输入验证码!");
			return;
		}
		String _password_str = mPasswordEdit.getText().toString().trim();
		if (MyTextUtils.isNullorEmpty(_password_str)) {
			showError("请输入密码!");
			return;
		} else if (_password_str.length() != 6) {
			showError("密码为6位数字、字母组成!");
			return;
		} else if (!Pattern.matches("^[A-Za-z0-9]+$", _password_str)) {
			showError("密码为6位数字、字母组成!");
			return;
		}
		// This is the same view as mSure_text. It is disabled to stop a double submit and
		// re-enabled only on failure, because success closes the screen.
		findViewById(R.id.button_login).setEnabled(false);
		WBForgetPassWordRequest request = new WBForgetPassWordRequest();
		request.setPhone(_user_phone);
		request.setVerify(_code_str);
		// Only the MD5 digest of the password is sent, never the plain text.
		request.setPwd(MD5.toMD5(_password_str));
		WBConnectNet.getInstance(this).doNet(request, new WBConnectNet.Callback<WBVerifyCodeResponse>() {

			@Override
			public void onSuccess(WBVerifyCodeResponse resp) {
				ToastUtils.showToast(ForgetPassWordActivity.this, "修改成功~");
				finish();
			}

			@Override
			public void onFail(int status, String msg) {
				mSure_text.setEnabled(true);
				// Shows the server message when there is one, and otherwise a generic network
				// failure text.
				ToastUtils.showToast(ForgetPassWordActivity.this, msg == null || msg.isEmpty() ? "网络失败~" : msg);
			}
		});
	}

	private void getRequestVerifyCodeData(String phone) {
		WBVerifyCodeRequest request = new WBVerifyCodeRequest();
		request.setPhone(phone);
		WBConnectNet.getInstance(this).doNet(request, new WBConnectNet.Callback<WBVerifyCodeResponse>() {

			@Override
			public void onSuccess(WBVerifyCodeResponse resp) {
				ToastUtils.showToast(ForgetPassWordActivity.this, "发送成功~");
			}

			@Override
			public void onFail(int status, String msg) {
				// stops the countdown
				handler.removeCallbacks(timerRunnable);
				// Restores the full count so the next tap starts the countdown from 120 again.
				timer = 120;
				mBtn_code.setEnabled(true);
				mBtn_code.setText("重新发送");
				ToastUtils.showToast(ForgetPassWordActivity.this, msg == null || msg.isEmpty() ? "发送失败~" : msg);
			}
		});
	}
	@Override
	public void onDestroy() {
		// Stops the code countdown with the screen.
		handler.removeCallbacks(timerRunnable);
		super.onDestroy();
	}

	/**
	 * Shows the message in a confirm dialog and passes no listener.
	 */
	void showError(String msg) {
		DialogUtils.showEnsure(this, msg, null);
	}
}
