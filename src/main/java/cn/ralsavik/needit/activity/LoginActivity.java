/*
 * Collects a phone number and password, checks them locally, and sends a login request; on success
 * it stores the session and role and reports back to the caller through the activity result.
 * BaseActivity drives the hooks: getResLayoutId supplies the layout, findViews binds the widgets,
 * and setListener routes clicks to onClick. The isRequesting flag is shared by onUserLogin and its
 * network callbacks, so only one login is in flight at a time. The progress HUD is created on the
 * first submission and reused after that. A successful registration is passed on as a login
 * success, so the caller treats both the same way.
 */
package cn.ralsavik.needit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.c2s.WBUserLoginRequest;
import cn.ralsavik.needit.model.s2c.WBUserLoginResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.LogUtil;
import cn.ralsavik.needit.utils.MD5;
import cn.ralsavik.needit.utils.MyTextUtils;
import cn.ralsavik.needit.utils.ToastUtils;
import cn.ralsavik.needit.utils.WBAppConst;
import cn.ralsavik.needit.utils.WBUserMan;

import com.bigkoo.svprogresshud.SVProgressHUD;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUser = null;
    private EditText mPassword = null;

    private TextView mSure_text;
    private SVProgressHUD mSVProgressHUD;

    private ImageView mNavBackImageView;

    /**
     * Set just before the network call and cleared in both callbacks; while it is true, taps on
     * the login button do nothing.
     */
    private boolean isRequesting = false;

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void findViews() {
        TextView mNavTitleText = (TextView) findViewById(R.id.title_text);
        mNavTitleText.setText(R.string.login);
        // Both title-bar items are made visible because onClick handles them: back closes this
        // screen and the right-hand text opens registration.
        findViewById(R.id.back_image).setVisibility(View.VISIBLE);
        findViewById(R.id.right_text).setVisibility(View.VISIBLE);
        mUser = (EditText) findViewById(R.id.edit_user);
        mPassword = (EditText) findViewById(R.id.edit_password);
        mSure_text = (TextView) findViewById(R.id.button_login);
        mSure_text.setText(R.string.login);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.back_image).setOnClickListener(this);
        findViewById(R.id.right_text).setOnClickListener(this);
        findViewById(R.id.button_login).setOnClickListener(this);
        mSure_text.setOnClickListener(this);

        findViewById(R.id.forget_password_text).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.right_text:
                Intent intent = new Intent(this, RegisterActivity.class);
                // onActivityResult never reads the request code; only the result code returned by
                // RegisterActivity matters.
                startActivityForResult(intent, WBAppConst.WB_AC_SIGNIN_ACTION);
                break;
            case R.id.button_login:
                onUserLogin();
                break;
            case R.id.forget_password_text:    //忘记密码
                Intent intent1 = new Intent(this, ForgetPassWordActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode alone, so a child that returns WB_AC_SIGNIN_RESULT_SUCCESSED ends
        // this screen with the login-success code, and the caller refreshes as if the user had
        // logged in here.
        switch (resultCode) {
            case WBAppConst.WB_AC_SIGNIN_RESULT_SUCCESSED:
                setResult(WBAppConst.WB_AC_LOGIN_RESULT_SUCCESSED);
                finish();
                break;
            default:
                break;
        }
    }

    public void onUserLogin() {
        if (!isRequesting) {
            String _mobile = mUser.getText().toString();
            String _password = mPassword.getText().toString();

            // Checks run in order and stop at the first failure: empty phone, then a phone
            // MyTextUtils rejects, then empty password; both phone failures show the same prompt.
            if (MyTextUtils.isNullorEmpty(_mobile)) {
                ToastUtils.showToast(mContext, "请输入手机号!");
            } else if (!MyTextUtils.isLegalPhone(_mobile)) {
                ToastUtils.showToast(mContext, "请输入手机号!");
            } else if (MyTextUtils.isNullorEmpty(_password)) {
                ToastUtils.showToast(mContext, "请输入密码!");
            } else {
                // The keyboard is hidden only after validation passes, so a failed check leaves it
                // open for the user to correct the input.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // 请求中
                isRequesting = true;
                if (null == mSVProgressHUD) {
                    mSVProgressHUD = new SVProgressHUD(mContext);
                }
                mSVProgressHUD.showWithStatus("正在提交...");

                //从云推送服务中获取3个变量
                SharedPreferences spf = getSharedPreferences("baiduyun", MODE_PRIVATE);
                // Push registration values stored earlier in this preference file; each defaults
                // to an empty string when nothing was saved, and all three are sent as they are.
                String app_id = spf.getString("app_id", "");
                String channel_id = spf.getString("channel_id", "");
                String user_id = spf.getString("user_id", "");

                WBUserLoginRequest request = new WBUserLoginRequest();
                // No session exists yet, so the token is empty, and the password goes out as its
                // MD5 digest, not as typed.
                request.setToken("");
                request.setPhone(_mobile);
                request.setPwd(MD5.toMD5(_password));
                request.setApp_id(app_id);
                request.setChannel_id(channel_id);
                request.setUser_id(user_id);
                WBConnectNet.getInstance(mContext).doNet(request, new WBConnectNet.Callback<WBUserLoginResponse>() {
                    @Override
                    public void onSuccess(WBUserLoginResponse resp) {
                        // The guard and HUD are cleared before anything else, so a later tap is
                        // not blocked even though the screen finishes below.
                        isRequesting = false;
                        mSVProgressHUD.dismiss();
                        LogUtil.w("", "登录手机号:" + _mobile);
                        // 用户登录成功
                        ToastUtils.showToast(mContext, "登录成功~");
                        // Records the returned token and phone as the logged-in user; MainActivity
                        // checks WBUserMan.isUserLogined() to decide which tabs need login.
                        WBUserMan.getInstance().doUserLogIn(resp.getToken(), _mobile);
                        // The result has to be set before finish() so the launching activity
                        // receives it.
                        setResult(WBAppConst.WB_AC_LOGIN_RESULT_SUCCESSED);
                        int role = resp.getRole();
                        SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        // The role is kept under key "i" in the "setting" preferences; commit()
                        // writes synchronously, so the value is stored before the activity closes.
                        editor.putInt("i", role);
                        editor.commit();
                        finish();
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onFail(int status, String msg) {
                        isRequesting = false;
                        mSVProgressHUD.dismiss();
                        // Uses a generic network-failure text when the server sends no message;
                        // the user stays on this screen and can try again.
                        ToastUtils.showToast(mContext, msg == null || msg.isEmpty() ? "网络失败！" : msg);
                    }
                });
            }
        }
    }

    /**
     * A first back press while the HUD is showing only dismisses it; the request keeps running and
     * its callback still fires. Returning false without calling super keeps this press from
     * closing the screen.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
            mSVProgressHUD.dismiss();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
