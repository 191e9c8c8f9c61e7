/*
 * Registers a new account from a phone number, an SMS verification code and a password, then logs
 * the user in with the token the server returns. findViews binds the views that setListener later
 * wires up, so it has to run first. Asking for a code starts a countdown run by handler and
 * timerRunnable; a failed request or onDestroy cancels it. Two Boolean flags keep a second code
 * request or sign-up from starting while one is still in flight. A successful sign-up finishes the
 * activity with WB_AC_SIGNIN_RESULT_SUCCESSED.
 */
package cn.ralsavik.needit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.c2s.WBSignInRequest;
import cn.ralsavik.needit.model.c2s.WBVerifyCodeRequest;
import cn.ralsavik.needit.model.s2c.WBSignInResponse;
import cn.ralsavik.needit.model.s2c.WBVerifyCodeResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.MD5;
import cn.ralsavik.needit.utils.MyTextUtils;
import cn.ralsavik.needit.utils.ToastUtils;
import cn.ralsavik.needit.utils.Urls;
import cn.ralsavik.needit.utils.WBAppConst;
import cn.ralsavik.needit.utils.WBUserMan;

import com.bigkoo.svprogresshud.SVProgressHUD;

/**
 * 注册页面
 *
 */
public class RegisterActivity extends BaseActivity {

    EditText mUserphoneEdit; // 用户手机号
    EditText mCodeEdit; // 验证码
    EditText mPasswordEdit; // 密码
    TextView mNavTitleText; // 标题文本
    ImageView mNavBackImageView; // 返回图标
    TextView mAgreement_text; // 服务协议
    TextView mSure_text; // 确定
    TextView mBtn_code; // 验证码

    /**
     * Seconds left before a new code may be requested; set back to 60 when the countdown ends and
     * when the code request fails.
     */
    private int timer = 60;
    Handler handler = new Handler();
    /**
     * Each run shows the remaining seconds, decrements timer and reposts itself one second later.
     * The label counts 60 down to 0, and the next run sees -1, so the button re-enables about 61
     * seconds after the countdown starts.
     */
    Runnable timerRunnable =  new Runnable() {
        @Override
        public void run() {
            if(timer >= 0){
                mBtn_code.setText(timer + "秒后重新发送");
                timer--;
                handler.postDelayed(this, 1000);
            }else{
                timer = 60;
                mBtn_code.setEnabled(true);
                mBtn_code.setText("重新发送");
            }
        }
    };

    /**
     * Set while a request is pending so a repeated tap cannot send a duplicate; both callbacks of
     * each request clear it.
     */
    private Boolean isLoadingVerifyCode = false;
    private Boolean isLoadingSignIn = false;
    private SVProgressHUD mSVProgressHUD;
    @Override
    protected void getSaveData(final Bundle savedInstanceState) {

    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void findViews() {
        mNavTitleText = (TextView) findViewById(R.id.title_text);
        mNavTitleText.setText(R.string.register);
        mNavBackImageView = (ImageView) findViewById(R.id.back_image);
        mNavBackImageView.setVisibility(View.VISIBLE);

        mUserphoneEdit = (EditText) findViewById(R.id.edit_user);
        mCodeEdit = (EditText) findViewById(R.id.edit_code);
        mBtn_code = (TextView) findViewById(R.id.button_get_code);
        mPasswordEdit = (EditText) findViewById(R.id.edit_password);
        mAgreement_text = (TextView) findViewById(R.id.purchase_web_text);
        mAgreement_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mSure_text = (TextView) findViewById(R.id.button_login);
        mSure_text.setText(R.string.register_now);
    }

    @Override
    protected void setListener() {
        mNavBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 监听返回
                finish();
            }
        });

        // Checks the trimmed phone before asking for a code. The button is disabled only when a
        // request is actually sent, and stays disabled until the countdown ends or the request
        // fails.
        mBtn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _user_phone = mUserphoneEdit.getText().toString().trim();
                if(MyTextUtils.isNullorEmpty(_user_phone)) {
                    showError("请输入手机号!");
                }else if(!MyTextUtils.isLegalPhone(_user_phone)) {
                    showError("请输入正确手机号");
                }else{
                    // 获取验证码
                    mBtn_code.setEnabled(false);
                    getRequestVerifyCodeData(_user_phone);
                }
            }
        });

        mAgreement_text.setOnClickListener(new View.OnClickListener() {
            //监听服务协议
            @Override
            public void onClick(View v) {
                String url = Urls.GetAppProtocolURL;
                Intent intent = WebViewActivity.getIntent(mContext, url, "服务协议");
                startActivity(intent);
            }
        });

        mSure_text.setOnClickListener(new View.OnClickListener() {
            //监听注册按钮
            @Override
            public void onClick(View v) {
                onClickRegister();
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Checks phone, code and password in that order and stops at the first problem with a single
     * error message. The trimmed password leaves this method only as its MD5 digest.
     */
    public void onClickRegister(){
        String _user_phone = mUserphoneEdit.getText().toString().trim();
        if(MyTextUtils.isNullorEmpty(_user_phone)) {
            showError("请输入手机号!");
        }else if(!MyTextUtils.isLegalPhone(_user_phone)) {
            showError("请输入正确手机号");
        }else{
            String _code_str = mCodeEdit.getText().toString().trim();
            if(MyTextUtils.isNullorEmpty(_code_str)) {
                showError("请输入验证码!");
            }else{
                String _password_str = mPasswordEdit.getText().toString().trim();
                if(MyTextUtils.isNullorEmpty(_password_str)) {
                    showError("请输入密码!");
                }else{
                    // 注册
                    findViewById(R.id.button_login).setEnabled(false);
                    getRequestSignInData(_user_phone, _code_str, MD5.toMD5(_password_str));
                }
            }
        }
    }

    /**
     * Does nothing while an earlier code request is still pending.
     */
    private void getRequestVerifyCodeData(String phone) {

        // The countdown starts at once, before the server answers, so the button shows a count
        // even while the request is still in flight.
        if(!isLoadingVerifyCode) {
            isLoadingVerifyCode = true;

            //启动定时器
            timerRunnable.run();

            WBVerifyCodeRequest request = new WBVerifyCodeRequest();
            request.setPhone(phone);
            WBConnectNet.getInstance(mContext).doNet(request,
                    new WBConnectNet.Callback<WBVerifyCodeResponse>() {

                        @Override
                        public void onSuccess(WBVerifyCodeResponse resp) {

                            isLoadingVerifyCode = false;
                            // Status 1 means the code was sent, and any other status shows the
                            // server's err_msg. Either way the countdown keeps running.
                            if (1 == resp.getStatus()) {
                                ToastUtils.showToast(mContext, "发送成功~");
                            } else {
                                ToastUtils.showToast(mContext, resp.getErr_msg());
                            }
                        }

                        @SuppressLint("NewApi")
                        @Override
                        public void onFail(int status, String msg) {
                            // Undoes what the click did: stops the countdown, resets timer and
                            // re-enables the button so the user can try again right away.
                            isLoadingVerifyCode = false;
                            //关闭定时器
                            handler.removeCallbacks(timerRunnable);
                            timer = 60;
                            mBtn_code.setEnabled(true);
                            mBtn_code.setText("重新发送");
                            // Uses a fixed message when the failure text is null or empty.
                            ToastUtils.showToast(mContext, msg == null || msg.isEmpty() ? "发送失败~" : msg);
                        }
                    });
        }
    }

    /**
     * While a sign-up is pending, a repeat tap only shows a toast and sends nothing.
     */
    private void getRequestSignInData(final String phone, String verifyCode, String pwdCode) {

        if(isLoadingSignIn) {
            ToastUtils.showToast(mContext, "正在提交...");
        }else{
            isLoadingSignIn = true;
            // The progress HUD is created once on first use and reused by later submissions.
            if (mSVProgressHUD == null) {
                mSVProgressHUD = new SVProgressHUD(mContext);
            }
            mSVProgressHUD.showWithStatus("正在处理...");

            // Push registration values come from the "baiduyun" preferences. Missing keys become
            // empty strings and are sent as they are.
            SharedPreferences prefs = getSharedPreferences("baiduyun", MODE_PRIVATE);
            String app_id = prefs.getString("app_id", "");
            String channel_id = prefs.getString("channel_id", "");
            String user_id = prefs.getString("user_id", "");

            WBSignInRequest request = new WBSignInRequest();
            request.setPhone(phone);
            request.setVerify(verifyCode);
            request.setPwd(pwdCode);
            request.setApp_id(app_id);
            request.setChannel_id(channel_id);
            request.setUser_id(user_id);
            WBConnectNet.getInstance(mContext).doNet(request,
                    new WBConnectNet.Callback<WBSignInResponse>() {

                        @Override
                        public void onSuccess(WBSignInResponse resp) {

                            isLoadingSignIn = false;
                            mSVProgressHUD.dismiss();
                            // On status 1 the returned token and the phone go to WBUserMan to log
                            // in, the caller gets the success result code, and the screen closes.
                            if (1 == resp.getStatus()) {
                                ToastUtils.showToast(mContext, "注册成功~");

                                // 注册成功后登录
                                WBUserMan.getInstance().doUserLogIn(resp.getToken(), phone);

                                setResult(WBAppConst.WB_AC_SIGNIN_RESULT_SUCCESSED);
                                finish();
                            } else {
                                ToastUtils.showToast(mContext, resp.getErr_msg());
                            }
                        }

                        @Override
                        public void onFail(int status, String msg) {
                            isLoadingSignIn = false;
                            mSVProgressHUD.dismiss();
                            // Re-enables the register button so the user can submit again after a
                            // network failure.
                            mSure_text.setEnabled(true);
                            ToastUtils.showToast(mContext, msg == null || msg.isEmpty() ? "网络失败~" : msg);
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Stops the code countdown with the screen.
        handler.removeCallbacks(timerRunnable);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press while the HUD is showing only dismisses the HUD and returns false, so
        // the activity stays open. Repeated key events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && mSVProgressHUD != null
                && mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
