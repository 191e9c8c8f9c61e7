/*
 * Builds the order form for the WBActivityDetailBean passed under the "activitydetailbean" extra
 * and submits it. findViews reads that bean, shows its name and unit price with a quantity of 1,
 * and fills the phone field from WBUserMan. onClickSubmitAction sends a WBSubmitOrderRequest
 * through WBConnectNet, and a progress HUD stays up until a callback arrives. On success the
 * response and the activity bean go to PayOrderActivity. On failure a toast is shown. The
 * isRequesting flag and the HUD are shared between the submit path, its callbacks and onKeyDown.
 */
package cn.ralsavik.needit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBActivityDetailBean;
import cn.ralsavik.needit.model.WBTradeOrderBean;
import cn.ralsavik.needit.model.c2s.WBSubmitOrderRequest;
import cn.ralsavik.needit.model.s2c.WBSubmitOrderResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.MyTextUtils;
import cn.ralsavik.needit.utils.ToastUtils;
import cn.ralsavik.needit.utils.WBAppConst;
import cn.ralsavik.needit.utils.WBUserMan;

import com.bigkoo.svprogresshud.SVProgressHUD;

public class SubmitOrderActivity extends BaseActivity {

	/**
	 * Starts as true and nothing in this class sets it again, so findViews hides the name and
	 * address rows and onClickSubmitAction skips their checks.
	 */
	private Boolean isPhoneOrder = true;

	private RelativeLayout relativeLayout_1;
	private RelativeLayout relativeLayout_2;
	private RelativeLayout relativeLayout_3;
	private EditText order_username, order_address, order_phone;

	private TextView submit_textview;
	private TextView order_title;
	private TextView order_num;
	private TextView order_cost_num;

	/**
	 * Stays at 1 in this class; it is shown in order_num, sent as the request count and stored as
	 * the trade bean's num.
	 */
	private int numCountProduct = 1;

	private WBActivityDetailBean activityBean;
	/**
	 * Filled only in onSuccess, then handed to PayOrderActivity under "tradeOrderBean".
	 */
	private WBTradeOrderBean tradeBean = new WBTradeOrderBean();

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_submit_order;
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.title_text)).setText(R.string.nav_nav_submit_order);
		ImageView back_image = (ImageView) findViewById(R.id.back_image);
		back_image.setVisibility(View.VISIBLE);

		order_title = (TextView) this.findViewById(R.id.textView_title);
		order_num = (TextView) this.findViewById(R.id.textView_num_desc);
		order_cost_num = (TextView) this.findViewById(R.id.textView_cost_desc);

		order_username = (EditText) this.findViewById(R.id.textView_section_desc_1);
		order_address = (EditText) this.findViewById(R.id.textView_section_desc_2);
		order_phone = (EditText) this.findViewById(R.id.textView_section_desc_3);

		relativeLayout_1 = (RelativeLayout) this.findViewById(R.id.relativeLayout_1);
		relativeLayout_2 = (RelativeLayout) this.findViewById(R.id.relativeLayout_2);
		relativeLayout_3 = (RelativeLayout) this.findViewById(R.id.relativeLayout_3);
		submit_textview = (TextView) this.findViewById(R.id.button_login);

		// The price, name and id used below all come from this bean, so the launching intent is
		// expected to carry it.
		Bundle myOrderBundle = this.getIntent().getExtras();
		if (myOrderBundle != null) {
			activityBean = myOrderBundle.getParcelable("activitydetailbean");
			// The id is kept separately because onClickSubmitAction sends it as the request pid.
			activityDataId = activityBean.getId();
		}

		order_username.setText("");
		order_address.setText("");
		relativeLayout_3.setVisibility(View.VISIBLE);

		order_num.setText("" + numCountProduct);
		order_cost_num.setText("" + activityBean.getPrice());

		if (isPhoneOrder) {
			relativeLayout_1.setVisibility(View.GONE);
			relativeLayout_2.setVisibility(View.GONE);
		}
		// The field is disabled, and the same WBUserMan phone is read again at submit time and
		// sent in the request.
		order_phone.setText(WBUserMan.getInstance().appUserPhone());
		order_phone.setEnabled(false);
		submit_textview.setText("提交订单");

		order_title.setText(activityBean.getName());
	}

	// ---------------------------------------------------------------
	@Override
	protected void setListener() {
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		submit_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickSubmitAction();
			}
		});

	}

	@Override
	protected void processLogic() {
	}

	// ---------------------------------------------------------------
	private SVProgressHUD mSVProgressHUD;
    private String activityDataId;
    /**
     * Set just before the request is sent and cleared in both callbacks, so taps made while a
     * request is pending return at once.
     */
    private boolean isRequesting = false;

	/**
	 * Checks the form only when isPhoneOrder is false, then hides the keyboard and shows the HUD.
	 * It builds the request from the stored token, the phone, the count and activityDataId. The
	 * result comes back only through the callback.
	 */
	public void onClickSubmitAction() {
        if (isRequesting) {
            return;
        }
		if (!isPhoneOrder) {
			String userName = order_username.getText().toString();
			String userAddress = order_address.getText().toString();

			if (MyTextUtils.isNullorEmpty(userName)) {
				ToastUtils.showToast(mContext, "请收件人姓名!");
				return;
			}

			if (MyTextUtils.isNullorEmpty(userAddress)) {
				ToastUtils.showToast(mContext, "请收件地址!");
				return;
			}
		}

		// Hides the keyboard of whichever view has focus; if nothing has focus this step is
		// skipped.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusView = getCurrentFocus();
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		// The HUD is created on the first submit and reused after that; onKeyDown checks it for
		// null because it may not exist yet.
		if (mSVProgressHUD == null)
			mSVProgressHUD = new SVProgressHUD(mContext);
		mSVProgressHUD.showWithStatus("正在提交...");

        isRequesting = true;
		String token = WBUserMan.getInstance().appLocalToken();
		String phone = WBUserMan.getInstance().appUserPhone();

		WBSubmitOrderRequest request = new WBSubmitOrderRequest();
		request.setToken(token);
		request.setPhone(phone);
		request.setCount("" + numCountProduct);
		request.setPid(activityDataId);
		WBConnectNet.getInstance(mContext).doNet(request, new WBConnectNet.Callback<WBSubmitOrderResponse>() {
			@Override
			public void onSuccess(WBSubmitOrderResponse resp) {
                isRequesting = false;
				mSVProgressHUD.dismiss();
				// Only the trade code and total come from the response. allMoney is the unit price
				// from the bean and num is the count, so with price "9.9" the bean gets allMoney
				// "9.9" and num "1".
				tradeBean.setTrade_code(resp.getTrade_code());
				tradeBean.setTotal(resp.getTotal());
				tradeBean.setAllMoney(activityBean.getPrice());
				tradeBean.setNum(numCountProduct + "");

				Bundle myOrderBundle = new Bundle();
				myOrderBundle.putParcelable("activitydetailbean", activityBean);
				myOrderBundle.putParcelable("tradeOrderBean", tradeBean);

				// The caller gets this result only on a successful submit.
				setResult(WBAppConst.WB_AC_RESULT_SUBMIT_ORDER_ACTION_SUCCESSED);
				// finish only marks this activity to close, so the lines below still run and the
				// payment screen is started.
				finish();

				Intent intent = new Intent(mContext, PayOrderActivity.class);
				intent.putExtras(myOrderBundle);
				startActivityForResult(intent, WBAppConst.WB_AC_ENTER_PAY_ORDER_ACTION);
			}

			@Override
			public void onFail(int status, String msg) {
				mSVProgressHUD.dismiss();
				// An empty or null server message falls back to a generic network failure text.
				ToastUtils.showToast(mContext, msg == null || msg.isEmpty() ? "网络失败！" : msg);
                isRequesting = false;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// While the HUD is showing, the first back press only dismisses it and skips the
			// superclass handling. isRequesting is not reset here, so submit taps stay ignored
			// until a callback clears it.
			if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
				mSVProgressHUD.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
