/*
 * Shows the user's transaction records as a paged list. processLogic loads page 1, pull-to-refresh
 * reloads page 1, and onLoadMore asks for the page after the last one loaded. getListData sends
 * one request at a time, guarded by isLoading, and on success clears old rows for page 1 before
 * fillData appends the new ones.
 */
package cn.ralsavik.needit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.adapter.FinanceRecordAdapter;
import cn.ralsavik.needit.model.WBFinanceRecordBean;
import cn.ralsavik.needit.model.c2s.WBFinanceRecordListRequest;
import cn.ralsavik.needit.model.s2c.WBFinanceRecordListResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.Util;
import cn.ralsavik.needit.utils.WBUserMan;
import cn.ralsavik.needit.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录
 * 
 * 
 */
public class FinanceRecordActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView recordListView;
	private List<WBFinanceRecordBean> list;
	private int curPage;
	private boolean isLoading;
	private FinanceRecordAdapter adapter;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_finance_record;
	}

	@Override
	protected void findViews() {
		((TextView) findViewById(R.id.title_text)).setText(R.string.nav_record_list);
		ImageView navBackImageView = (ImageView) findViewById(R.id.back_image);
		navBackImageView.setVisibility(View.VISIBLE);
		recordListView = (XListView) findViewById(R.id.record_list);
		recordListView.setPullRefreshEnable(true);
		recordListView.setPullLoadEnable(false);
		// Auto-load is on but pull-load starts off. onRefresh is the only place that switches
		// pull-load on.
		recordListView.setAutoLoadEnable(true);
		recordListView.setXListViewListener(this);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FinanceRecordActivity.this.finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		curPage = 1;
		isLoading = false;
		getListData(curPage);
	}

	@Override
	public void onRefresh() {
		curPage = 1;
		// Clearing the flag lets a refresh start even while an earlier request is pending.
		isLoading = false;
		recordListView.setPullLoadEnable(true);
		getListData(curPage);
	}

	@Override
	public void onLoadMore() {
		getListData(curPage + 1);
	}

	private void getListData(final int page) {
		if (!isLoading) {
			isLoading = true;
			String token = WBUserMan.getInstance().appLocalToken();
			WBFinanceRecordListRequest request = new WBFinanceRecordListRequest();
			request.setToken(token);
			request.setPage(page + "");
			WBConnectNet.getInstance(this).doNet(request,
					new WBConnectNet.Callback<WBFinanceRecordListResponse>() {
						@Override
						public void onSuccess(WBFinanceRecordListResponse resp) {
							isLoading = false;
							recordListView.stopRefresh();
							// Set only on success, so after a failed onLoadMore the next attempt
							// repeats the same page number.
							curPage = page;
							if (1 == curPage && list != null) {
								list.clear();
								adapter.notifyDataSetChanged();
							}
							if (resp.getData() != null) {
								fillData(resp.getData());
							}
						}

						@Override
						public void onFail(int status, String msg) {
							recordListView.stopRefresh();
							// Hides the loading layout only when nothing has been shown: there is
							// no list, or it is page 1 and the list is empty.
							if (null == list || null != list
									&& 1 == curPage && 0 == list.size()) {
								setLoadingLayoutVisible(View.GONE);
							}
							// The flag is cleared last in this callback, after the view updates.
							isLoading = false;
						}
					});
		}
	}

	private void fillData(List<WBFinanceRecordBean> data) {
		if (null == list) {
			list = new ArrayList<WBFinanceRecordBean>();
		}
		// Appends only. Clearing for page 1 is already done by the success callback.
		list.addAll(data);
		if (null == adapter) {
			// The adapter is created on the first non-null page. Later pages only call
			// notifyDataSetChanged.
			adapter = new FinanceRecordAdapter(mContext, list);
			recordListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
			if (curPage == 1) {
				recordListView.setRefreshTime(Util.convertToTime(System
						.currentTimeMillis()));
				recordListView.stopRefresh();
			}
		}
	}
}
