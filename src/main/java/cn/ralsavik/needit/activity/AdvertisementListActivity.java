/*
 * Lists the advertisements tied to the id passed in the activitybean_id extra, one page at a time,
 * and opens the sale detail screen for a tapped row. processLogic and pull-to-refresh both reset
 * to page 1 and call getListData. getListData allows one request at a time through isLoading. On
 * success the callback records the page, clears the old rows on page 1, appends new rows through
 * fillData and sets the title to the merchant name.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.adapter.MyAdvertisementAdapter;
import cn.ralsavik.needit.model.c2s.WBMyAdvertisementListRequest;
import cn.ralsavik.needit.model.s2c.WBAdvertisementBean;
import cn.ralsavik.needit.model.s2c.WBMyAdvertisementResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.Util;
import cn.ralsavik.needit.utils.WBUserMan;
import cn.ralsavik.needit.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementListActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView listView;
	private List<WBAdvertisementBean> list;
	/**
	 * Last page that loaded successfully. It is written only in the success callback.
	 */
	private int curPage;
	/**
	 * True while a request is outstanding. getListData does nothing while it is set.
	 */
	private boolean isLoading;
	private MyAdvertisementAdapter adapter;
	private String mDataId;
	private TextView navTitleText;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {
	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_advertisement_list;
	}

	@Override
	protected void findViews() {
		navTitleText = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.back_image).setVisibility(View.VISIBLE);
		listView = (XListView) findViewById(R.id.advertisement_list);
		listView.setPullRefreshEnable(true);
		// Load-more and auto-load are both off, so pull-to-refresh is the only way a new fetch
		// starts after the first one.
		listView.setPullLoadEnable(false);
		listView.setAutoLoadEnable(false);
		listView.setXListViewListener(this);
		mDataId = getIntent().getStringExtra("activitybean_id");
	}

	@Override
	protected void setListener() {
		findViewById(R.id.back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AdvertisementListActivity.this.finish();
					}
				});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ListView lv = (ListView) parent;
				WBAdvertisementBean bean = (WBAdvertisementBean) lv
						.getItemAtPosition(position);
				Intent intentDetail = new Intent(mContext,
						SaleDetailActivity.class);
				intentDetail.putExtra("activitybean_id", bean.getId());
				startActivity(intentDetail);
				// This list finishes after launching the detail screen, so pressing back from the
				// detail does not come back here.
				AdvertisementListActivity.this.finish();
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
		// Clearing the flag means a refresh is never blocked by a request that is still pending.
		isLoading = false;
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
			WBMyAdvertisementListRequest request = new WBMyAdvertisementListRequest();
			request.setToken(token);
			request.setPage(page + "");
			request.setId(mDataId);
			WBConnectNet.getInstance(mContext).doNet(request,
					new WBConnectNet.Callback<WBMyAdvertisementResponse>() {
						@Override
						public void onSuccess(WBMyAdvertisementResponse resp) {
							// The page is committed only on success. A failed onLoadMore leaves
							// curPage as it was, so the next attempt asks for the same page again.
							curPage = page;
							isLoading = false;
							listView.stopRefresh();
							if (1 == curPage && list != null) {
								list.clear();
								adapter.notifyDataSetChanged();
							}
							if (resp.getData() != null) {
								fillData(resp.getData());
							}
							// The title comes from the response on every successful load,
							// including later pages.
							navTitleText.setText(resp.getMerchant());
						}

						@Override
						public void onFail(int status, String msg) {
							isLoading = false;
							listView.stopRefresh();
							// Hides the loading layout when nothing has been shown yet: either
							// there is no list, or it is page 1 and the list is empty.
							if (null == list || null != list
									&& 1 == curPage && 0 == list.size()) {
								setLoadingLayoutVisible(View.GONE);
							}
						}
					});
		}
	}

	private void fillData(List<WBAdvertisementBean> data) {
		if (null == list) {
			list = new ArrayList<WBAdvertisementBean>();
		}
		// Always appends. Clearing for page 1 is done by the caller before this runs.
		list.addAll(data);
		if (null == adapter) {
			// The adapter is built once, on the first non-null data. Later pages only notify it of
			// changes.
			adapter = new MyAdvertisementAdapter(mContext, list);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
			if (curPage == 1) {
				// The refresh time is stamped only on page 1, and only once the adapter already
				// exists.
				listView.setRefreshTime(Util.convertToTime(System
						.currentTimeMillis()));
				listView.stopRefresh();
			}
		}
	}
}
