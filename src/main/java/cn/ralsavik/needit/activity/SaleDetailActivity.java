/*
 * Shows one sale activity in a pull-to-refresh list and lets the user buy it. The launching Intent
 * decides which activity to show, and the data loads when processLogic runs and on every pull
 * refresh. The detail request parses the raw reply into the detail and shop beans, then starts a
 * second request for related activities. refreshContentUI runs after each reply and hands the
 * current beans to one SaleDetailAdapter. The buy button sends logged-out users to LoginActivity
 * and otherwise opens SubmitOrderActivity with the loaded detail. A paid-order result closes this
 * screen.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.adapter.SaleDetailAdapter;
import cn.ralsavik.needit.model.WBActivityDetailBean;
import cn.ralsavik.needit.model.WBActivityMoreBean;
import cn.ralsavik.needit.model.WBMyOrderItemBean;
import cn.ralsavik.needit.model.WBShopInfoBean;
import cn.ralsavik.needit.model.c2s.WBActivityDetailRequest;
import cn.ralsavik.needit.model.c2s.WBActivityMoreDataRequest;
import cn.ralsavik.needit.model.s2c.WBActivityDetailResponse;
import cn.ralsavik.needit.model.s2c.WBActivityMoreDataResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.BUtils;
import cn.ralsavik.needit.utils.WBAppConst;
import cn.ralsavik.needit.utils.WBUserMan;
import cn.ralsavik.needit.view.xlistview.XListView;

import com.bigkoo.svprogresshud.SVProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class SaleDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView detailListView;	//详情列表

	private List<WBActivityMoreBean> mMoreList;
	private SVProgressHUD mSVProgressHUD;
    private WBMyOrderItemBean myOrderItemBean;
    private WBActivityDetailBean mActivityDetailBean;
	private WBShopInfoBean mShopDetailBean;
    private List<Object> mList;
    private SaleDetailAdapter adapter;
    private TextView textViewBuy;
	private TextView textViewActivityDes;
    private String mDataId;

    @Override
	protected void getSaveData(final Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_sale_detail;
	}

	/**
	 * Guards against overlapping detail loads. Every reply clears it, including a failed
	 * related-list request.
	 */
	private boolean isLoading = false;

	/**
	 * Also stores this screen's bottom bar in the static BUtils.bottom_View, where it stays until
	 * some other code assigns a new view.
	 */
	@Override
	protected void findViews() {

		//添加底部购买条功能
		BUtils.bottom_View = (RelativeLayout)findViewById(R.id.bottom_View);

		((TextView) findViewById(R.id.title_text))
				.setText(R.string.nav_sale_detail);
		ImageView navBackImageView = (ImageView) findViewById(R.id.back_image);
		navBackImageView.setVisibility(View.VISIBLE);

		textViewBuy = (TextView) findViewById(R.id.textView_buy);
		textViewActivityDes = (TextView) findViewById(R.id.textView_activity_desc);
		// Placeholder text that refreshContentUI replaces once the detail has loaded.
		textViewBuy.setText("加载ing");


		detailListView = (XListView) findViewById(R.id.detail_list);
		// Only pull-to-refresh is active: loading more is disabled and onLoadMore does nothing.
		detailListView.setPullRefreshEnable(true);
		detailListView.setPullLoadEnable(false);
		detailListView.setAutoLoadEnable(true);
		detailListView.setXListViewListener(this);

        // The id comes from the "activitybean_id" extra. It is replaced by the id of a
        // "myorderitembean" parcelable when the Intent carries one.
        mDataId = getIntent().getStringExtra("activitybean_id");
        Bundle myOrderBundle = getIntent().getExtras();
        if (myOrderBundle != null) {
            myOrderItemBean = myOrderBundle.getParcelable("myorderitembean");
            if (myOrderItemBean != null) {
                mDataId = myOrderItemBean.getId();
            }
        }
	}

	@Override
	protected void setListener() {

		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		textViewBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A logged-out user goes to the login screen for a result. A logged-in user before
				// the detail has arrived triggers a reload instead of opening the order. Otherwise
				// the detail is passed on as "activitydetailbean".
				boolean isNeedLogin = !WBUserMan.getInstance().isUserLogined();
				if (isNeedLogin) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					startActivityForResult(intent, WBAppConst.WB_AC_LOGIN_RESULT_ACTIVITY_DETAIL_ACTION);

				} else {

					if (mActivityDetailBean == null) {
						getContentActivityData();

					} else {
						Bundle myOrderBundle = new Bundle();
						myOrderBundle.putParcelable("activitydetailbean", mActivityDetailBean);
						Intent intent = new Intent(mContext,
								SubmitOrderActivity.class);
						intent.putExtras(myOrderBundle);
						startActivityForResult(intent, WBAppConst.WB_AC_ENTER_SUBMIT_ORDER_ACTION);
					}

				}
			}
		});

        //活动更多点击
        detailListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The rows before the first related item number the detail's info size plus 8.
                // With 2 info entries, sub is 10, so row 12 opens mMoreList item 2 and rows below
                // 10 are ignored. The new detail screen replaces this one instead of stacking on
                // it.
                int sub = mActivityDetailBean.getInfo().size() + 3 + 1 + 3 + 1;
                int pos = position - sub;

                if(pos >= 0){

					WBActivityMoreBean bean = mMoreList.get(pos);
					String dataId = bean.getId();

					Intent intent = new Intent(mContext, SaleDetailActivity.class);
					intent.putExtra("activitybean_id", dataId);
					startActivity(intent);

					finish();
                }
            }
        });
	}

	@Override
	protected void processLogic() {
		getContentActivityData();
	}

	@Override
	public void onRefresh() {
		getContentActivityData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& mSVProgressHUD != null
				&& mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getContentActivityData() {

		if (!isLoading) {
			isLoading = true;
			if (mSVProgressHUD == null) {
				mSVProgressHUD = new SVProgressHUD(mContext);
			}
			mSVProgressHUD.showWithStatus("拼命加载中...");

			String token = WBUserMan.getInstance().appLocalToken();
			WBActivityDetailRequest request = new WBActivityDetailRequest();
			// Tag 3 loads by the order's trade_code with the user's token and needs
			// myOrderItemBean to be set. Any other tag loads mDataId with an empty token.
			if (getIntent().getIntExtra("tag", 0) == 3) {
				request.setToken(token);
				request.setId(myOrderItemBean.getTrade_code());
			}
			else {
				request.setToken("");
				request.setId(mDataId);
			}

			WBConnectNet.getInstance(mContext).doNetWithOrgResp(request,
					new WBConnectNet.CallbackOrgData<String>() {

						@Override
						public void onSuccess(String resp) {

							isLoading = false;
							mSVProgressHUD.dismiss();
							detailListView.stopRefresh();

							// The reply comes back as a raw string, and WBActivityDetailResponse
							// parses it into the detail and shop beans.
							WBActivityDetailResponse bean = new WBActivityDetailResponse(resp);
							mActivityDetailBean = bean.getData();
							mShopDetailBean = bean.getShop();

							// The related request starts before the first refresh, so that first
							// pass may see a null or stale mMoreList. refreshContentUI runs again
							// when the related list arrives.
							getContentMoreData();

							refreshContentUI();
						}

						@Override
						public void onFail(int status, String msg) {
							isLoading = false;
							mSVProgressHUD.dismiss();
							detailListView.stopRefresh();
						}
					});
		}
	}

    private void getContentMoreData() {

        String token = WBUserMan.getInstance().appLocalToken();
        WBActivityMoreDataRequest request = new WBActivityMoreDataRequest();
		request.setToken(token);
        // Always asks by mDataId, even when the detail was loaded by trade_code.
        request.setId(mDataId);

        WBConnectNet.getInstance(mContext).doNet(request,
                new WBConnectNet.Callback<WBActivityMoreDataResponse>() {

                    @Override
                    public void onSuccess(WBActivityMoreDataResponse resp) {
						mMoreList = resp.getData();

						refreshContentUI();
                    }

                    @Override
                    public void onFail(int status, String msg) {
                        // The HUD was already dismissed when the detail arrived, so this failure
                        // only ends the pull refresh.
                        isLoading = false;
                        detailListView.stopRefresh();
                    }
                });
    }

	/**
	 * Creates the adapter on the first call and later only hands it the latest beans and notifies
	 * it. It reads the detail's price, so the detail must already be loaded.
	 */
	private void refreshContentUI(){

		if (mList == null) {
			mList = new ArrayList<Object>();
		}

		if (adapter == null) {
			adapter = new SaleDetailAdapter(mContext, mList);

			adapter.listMoreBean = mMoreList;
			adapter.activityDetailBean = mActivityDetailBean;
			adapter.shopDetailBean = mShopDetailBean;
			adapter.myOrderItemBean = myOrderItemBean;
			detailListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter.listMoreBean= mMoreList;
			adapter.activityDetailBean = mActivityDetailBean;
			adapter.shopDetailBean = mShopDetailBean;
			adapter.myOrderItemBean = myOrderItemBean;
			adapter.notifyDataSetChanged();
		}

		textViewBuy.setText("购买");
		textViewActivityDes.setText("现金券价格"+mActivityDetailBean.getPrice());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Switches on the result code, not the request code, so any screen started from here that
		// returns WB_AC_RESULT_PAY_ORDER_SUCCESSED closes this one.
		switch (resultCode) {
		case WBAppConst.WB_AC_RESULT_PAY_ORDER_SUCCESSED:
			finish();
			break;

		default:
			break;
		}
	}
}
