/*
 * Shows the total amount the server reports for the user and lets them ask for a withdrawal to the
 * account typed into the form. processLogic loads the balance; a withdrawal with status 1 opens
 * the success screen and closes this one, while any other answer shows its error. Every successful
 * reply is followed by a fresh balance load. Two flags, one for each request, stop a call from
 * being sent again while it is pending. The progress HUD is created on the first withdrawal and
 * reused after that.
 */
package cn.ralsavik.needit.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBMyDrawMoneyBean;
import cn.ralsavik.needit.model.WBMyTotalMoneyBean;
import cn.ralsavik.needit.model.c2s.WBMyAllMoneyRequest;
import cn.ralsavik.needit.model.c2s.WBMyDrawMoneyRequest;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.MyTextUtils;
import cn.ralsavik.needit.utils.ToastUtils;
import cn.ralsavik.needit.utils.Urls;
import cn.ralsavik.needit.utils.WBUserMan;

import com.bigkoo.svprogresshud.SVProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAllMoneyTextView;
    private EditText mAccountEdit;
    private EditText mNumberEdit;
    private LinearLayout mReadMoreLayout;

    private TextView actionButton;
    private ImageView mNavBackImageView;
    private TextView mNavRightTitleText;

    private WBMyTotalMoneyBean mMyTotalMoney;
    private SVProgressHUD mSVProgressHUD;

    /**
     * Each flag is set when its request starts and cleared in both callbacks; while it is set,
     * calling the method again sends nothing.
     */
    private boolean isRequestAllMoney = false;
    private boolean isRequestDrawMoney = false;
    private WBMyDrawMoneyBean mMyDrawMoneyBean;

    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }

    @Override
    public int getResLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void findViews() {
        TextView mNavTitleText = (TextView) findViewById(R.id.title_text);
        mNavTitleText.setText(R.string.nav_my_wallet_home);
        mNavBackImageView = (ImageView) findViewById(R.id.back_image);
        mNavBackImageView.setVisibility(View.VISIBLE);
        mNavRightTitleText = (TextView) findViewById(R.id.right_text);
        mNavRightTitleText.setVisibility(View.VISIBLE);
        mNavRightTitleText.setOnClickListener(this);


        mNavRightTitleText.setText(R.string.nav_record_list);
        mAllMoneyTextView = (TextView) findViewById(R.id.textView_money);
        mAccountEdit = (EditText) findViewById(R.id.edit_acount);
        mNumberEdit = (EditText) findViewById(R.id.edit_number);
        mReadMoreLayout = (LinearLayout) findViewById(R.id.read_more_layout);

        actionButton = (TextView) findViewById(R.id.button_login);
        actionButton.setText("提现");

        mReadMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // Opens the app agreement in WebViewActivity, passing the URL and the title as
                // extras.
                intent.putExtra("url", Urls.GetAppProtocolURL);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setListener() {
        mNavBackImageView.setOnClickListener(this);
        mNavRightTitleText.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // The balance is fetched once each time this screen is created, and again after every
        // successful withdrawal reply.
        getMyAllMoney();
    }

    @Override
    public void onClick(View v) {
        if (v == mNavRightTitleText) {
            Intent intent = new Intent(this, FinanceRecordActivity.class);
            startActivity(intent);
        } else if (v == mNavBackImageView) {
            finish();
        } else if (v == actionButton) {
            // 提交
            String _account = mAccountEdit.getText().toString().trim();
            String _money = mNumberEdit.getText().toString().trim();

            if (MyTextUtils.isNullorEmpty(_account)) {
                ToastUtils.showToast(mContext, "请输入支付宝账号!");
            } else if (MyTextUtils.isNullorEmpty(_money)) {
                ToastUtils.showToast(mContext, "请输入金额!");
            } else {
                // The keyboard is hidden only after both fields pass the check, so a failed check
                // leaves it open.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                getMyDrawMoney(_account, _money);
            }
        }
    }

    /**
     * 获取我的所有余额
     */
    private void getMyAllMoney() {
        if (!isRequestAllMoney) {
            isRequestAllMoney = true;

            String token = WBUserMan.getInstance().appLocalToken();

            WBMyAllMoneyRequest request = new WBMyAllMoneyRequest();
            request.setToken(token);

            // doNetWithOrgResp passes back the raw response string, which is parsed into JSON
            // here.
            WBConnectNet.getInstance(mContext).doNetWithOrgResp(request, new WBConnectNet.CallbackOrgData<String>() {

                @Override
                public void onSuccess(String resp) {
                    isRequestAllMoney = false;

                    // If parsing fails the exception is only printed and jsonObj stays null, and
                    // that null is what the bean constructor receives.
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(resp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mMyTotalMoney = new WBMyTotalMoneyBean(jsonObj);
                    refreshContentUI();
                }

                @Override
                public void onFail(int status, String msg) {
                    // A failed balance load only clears the flag, so the text view keeps whatever
                    // it showed before.
                    isRequestAllMoney = false;
                }
            });
        }
    }

    /**
     * 提现
     */
    private void getMyDrawMoney(String ali, String money) {
        if (!isRequestDrawMoney) {
            isRequestDrawMoney = true;

            if (null == mSVProgressHUD) {
                mSVProgressHUD = new SVProgressHUD(mContext);
            }
            mSVProgressHUD.showWithStatus("正在处理...");

            // The stored session token identifies the user; the amount and account are sent
            // exactly as entered.
            String token = WBUserMan.getInstance().appLocalToken();

            WBMyDrawMoneyRequest request = new WBMyDrawMoneyRequest();
            request.setToken(token);
            request.setMoney(money);
            request.setAli(ali);

            WBConnectNet.getInstance(mContext).doNetWithOrgResp(request, new WBConnectNet.CallbackOrgData<String>() {

                @SuppressLint("NewApi")
                @Override
                public void onSuccess(String resp) {
                    isRequestDrawMoney = false;

                    mSVProgressHUD.dismiss();

                    JSONObject jsonObj = null;
                    try {
                        jsonObj = new JSONObject(resp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mMyDrawMoneyBean = new WBMyDrawMoneyBean(jsonObj);
                    if (null != mMyDrawMoneyBean) {
                        // Status 1 means the withdrawal went through; any other status shows the
                        // server's err_msg, or a generic message when that is null or empty.
                        if (1 == mMyDrawMoneyBean.getStatus()) {
                            // 提现成功
                            // 跳转至提现成功界面
                            Intent intent = new Intent(MyWalletActivity.this, TixianSuccessActivity.class);
                            startActivity(intent);
                            // finish() after starting the success page takes the wallet off the
                            // back stack.
                            finish();
                        } else
                            ToastUtils.showToast(mContext, null != mMyDrawMoneyBean.getErr_msg()
                                    && !mMyDrawMoneyBean.getErr_msg().isEmpty() ? mMyDrawMoneyBean.getErr_msg() : "提现请求错误~");
                    }
                    // Reloads the balance after every successful reply, a rejected withdrawal
                    // included, so the amount shown follows the server's state.
                    getMyAllMoney();
                }

                @SuppressLint("NewApi")
                @Override
                public void onFail(int status, String msg) {
                    isRequestDrawMoney = false;
                    mSVProgressHUD.dismiss();
                    ToastUtils.showToast(mContext, msg == null || msg.isEmpty() ? "网络失败！" : msg);
                }
            });
        }
    }

    /**
     * Shows a loading text until the balance bean exists, then the bean's data string.
     */
    private void refreshContentUI() {
        if (null == mMyTotalMoney) {
            mAllMoneyTextView.setText("正在获取..");
        } else {
            mAllMoneyTextView.setText(mMyTotalMoney.getData());
        }
    }

    /**
     * Back while the HUD is showing only dismisses it; the withdrawal request goes on and its
     * callback still runs and clears the flag.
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
