/*
 * Shows rebate items in two tabbed, paged lists, one for unjoined items and one for rebated items,
 * each in an XListView with pull-to-refresh and auto-load. isShowUnJoined records the selected
 * tab, and processLogic, onRefresh and onLoadMore use it to pick which list to fetch. Each list
 * keeps its own page counter and in-flight flag. A fetch sends the user token and page number
 * through WBConnectNet; on success it records the page, clears the list for page 1 and appends the
 * rows through fillData*. A failure that leaves nothing on screen shows the network-error layout
 * instead. Tapping an unjoined item opens a video or questionnaire screen with the item attached.
 */
package cn.ralsavik.needit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.PlayRebateVideoActivity;
import cn.ralsavik.needit.activity.QuestionNaireActivity;
import cn.ralsavik.needit.adapter.RebatedListAdapter;
import cn.ralsavik.needit.adapter.UnJoinedListAdapter;
import cn.ralsavik.needit.model.WBRebateItemBean;
import cn.ralsavik.needit.model.c2s.WBRebateItemListRequest;
import cn.ralsavik.needit.model.c2s.WBToRebateItemListRequest;
import cn.ralsavik.needit.model.s2c.WBRebateItemListResponse;
import cn.ralsavik.needit.model.s2c.WBToRebateItemListResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.Util;
import cn.ralsavik.needit.utils.WBUserMan;
import cn.ralsavik.needit.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class TaskLibraryFragment extends BaseFragment implements XListView.IXListViewListener{

	/**
	 * Starts true, so the first processLogic load fetches the unjoined list.
	 */
	private boolean isShowUnJoined = true;

	private TextView mToRebateLabel;
	private TextView mRebatedLabel;
	private ImageView mSlideImageView_1,mSlideImageView_2;
	private XListView unJoinedListView;
	private XListView rebatedListView;

	/**
	 * Each stays null until the first successful response with data. The adapter wraps this same
	 * list object, so clear/addAll followed by notifyDataSetChanged updates the rows.
	 */
	private List<WBRebateItemBean> listUnJoined;
	private List<WBRebateItemBean> listRebated;
	private UnJoinedListAdapter adapterUnJoined;
	private RebatedListAdapter adapterRebated;

	/**
	 * Holds the last page that loaded successfully; it changes only in onSuccess, so a failed
	 * load-more retries the same next page.
	 */
	private int curPageUnJoined;
	/**
	 * Blocks overlapping fetches for this list: it is set before the request and cleared in both
	 * callbacks.
	 */
	private boolean isLoadingUnJoined;

	private int curPageRebated;
	private boolean isLoadingRebated;

	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.main_task_library_fragment_layout, null);
		
		return rootView;
	}

	@Override
	protected void findViews(View view) {

		TextView title = (TextView)view.findViewById(R.id.title_text);
		title.setText(R.string.nav_task_list);

		mToRebateLabel = (TextView)view.findViewById(R.id.unjoinedLabel);
		mRebatedLabel = (TextView)view.findViewById(R.id.rebatedLabel);

		mSlideImageView_1 = (ImageView)view.findViewById(R.id.imageView_line_1);
		mSlideImageView_2 = (ImageView)view.findViewById(R.id.imageView_line_2);

		unJoinedListView = (XListView)view.findViewById(R.id.listView_unjoined);
		unJoinedListView.setPullRefreshEnable(true);
		// Pull-to-load starts off; onRefresh turns it on for the unjoined list only.
		unJoinedListView.setPullLoadEnable(false);
		unJoinedListView.setAutoLoadEnable(true);
		// Both lists share this listener, so the callbacks use isShowUnJoined, not the source
		// view, to pick a list.
		unJoinedListView.setXListViewListener(this);

		rebatedListView = (XListView)view.findViewById(R.id.listView_rebated);
		rebatedListView.setPullRefreshEnable(true);
		rebatedListView.setPullLoadEnable(false);
		rebatedListView.setAutoLoadEnable(true);
		rebatedListView.setXListViewListener(this);

	}

	@Override
	protected void setListener() {

		mToRebateLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				mToRebateLabel.setTextColor(TaskLibraryFragment.this.getResources().getColor(R.color.color_theme_app));
				mRebatedLabel.setTextColor(TaskLibraryFragment.this.getResources().getColor(R.color.black_color_unselected));

				mSlideImageView_1.setVisibility(View.VISIBLE);
				mSlideImageView_2.setVisibility(View.INVISIBLE);

				isShowUnJoined = true;

				unJoinedListView.setVisibility(View.VISIBLE);
				rebatedListView.setVisibility(View.INVISIBLE);
				// A tab switch triggers loading only if that tab has no rows yet and no fetch is
				// running for it.
				if((!isLoadingUnJoined) && (null == listUnJoined || listUnJoined.size() == 0))
					unJoinedListView.startLoadMore();
			}
		});
		
		mRebatedLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				mRebatedLabel.setTextColor(TaskLibraryFragment.this.getResources().getColor(R.color.color_theme_app));
				mToRebateLabel.setTextColor(TaskLibraryFragment.this.getResources().getColor(R.color.black_color_unselected));

				mSlideImageView_2.setVisibility(View.VISIBLE);
				mSlideImageView_1.setVisibility(View.INVISIBLE);

				isShowUnJoined = false;

				unJoinedListView.setVisibility(View.INVISIBLE);
				rebatedListView.setVisibility(View.VISIBLE);

				// Same condition as the unjoined tab, using the rebated list's flag and data.
				if((!isLoadingRebated) && (null == listRebated || listRebated.size() == 0) )
					rebatedListView.startLoadMore();

			}
		});

		unJoinedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Looks the bean up by row id, not position, so this relies on the adapter
				// returning the list index as the item id.
				WBRebateItemBean bean = listUnJoined.get((int)id);
				Bundle rebateBundle = new Bundle();
				rebateBundle.putParcelable("rebateBean", bean);

				// Type 1 opens the video player; every other type opens the questionnaire. Both
				// get the bean under the key "rebateBean".
				if(1 == bean.getType()){
					Intent intent_play_rebate_video = new Intent(getActivity(),PlayRebateVideoActivity.class);
					intent_play_rebate_video.putExtras(rebateBundle);
					getActivity().startActivity(intent_play_rebate_video);
				}
				else{

					Intent intent_questionNaire = new Intent(getActivity(),QuestionNaireActivity.class);
					intent_questionNaire.putExtras(rebateBundle);
					getActivity().startActivity(intent_questionNaire);
				}

			}
		});

		// Tapping a rebated item has no effect.
		rebatedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

	}

	@Override
	protected void processLogic() {

		// Only the visible tab is loaded. Clearing the loading flag first lets the page-1 request
		// go out even if an earlier one is still marked as running.
		if(isShowUnJoined){
			curPageUnJoined = 1;
			isLoadingUnJoined = false;
			getListDataUnJoined(curPageUnJoined);
		}else{
			curPageRebated = 1;
			isLoadingRebated = false;
			getListDataRebated(curPageRebated);
		}

	}

	@Override
	public void onRefresh() {


		// A refresh restarts at page 1 and overrides the in-flight guard; the old rows stay until
		// the response arrives and clears them.
		if(isShowUnJoined){
			curPageUnJoined = 1;
			isLoadingUnJoined = false;
			unJoinedListView.setPullLoadEnable(true);
			getListDataUnJoined(curPageUnJoined);
		}else{
			curPageRebated = 1;
			isLoadingRebated = false;
			getListDataRebated(curPageRebated);
		}
	}

	@Override
	public void onLoadMore() {

		if(isShowUnJoined){
			// For example, after page 3 has loaded, this requests page 4; curPage becomes 4 only
			// once that succeeds.
			getListDataUnJoined(curPageUnJoined + 1);
		}else{
			getListDataRebated(curPageRebated + 1);
		}
	}

	private void getListDataUnJoined(final int page){

		if(isLoadingUnJoined)
			return;

		isLoadingUnJoined = true;

		String token = WBUserMan.getInstance().appLocalToken();

		WBToRebateItemListRequest request = new WBToRebateItemListRequest();
		request.setToken(token);
		// The page number goes out as a decimal string.
		request.setPage(""+page);

		WBConnectNet.getInstance(getActivity()).doNet(request, new WBConnectNet.Callback<WBToRebateItemListResponse>() {

			@Override
			public void onSuccess(WBToRebateItemListResponse resp) {

				unJoinedListView.stopRefresh();
				// The page is recorded before the page-1 check below, which relies on it.
				curPageUnJoined = page;

				isLoadingUnJoined = false;
				setNetworkErrorVisible(View.GONE);

				// Page 1 means a fresh load, so old rows are cleared before new ones are appended;
				// otherwise the refreshed rows would duplicate.
				if(1 == curPageUnJoined){
					if(null != listUnJoined) {
						listUnJoined.clear();
						adapterUnJoined.notifyDataSetChanged();
					}
				}

				// A null data field leaves the list as it is, which is empty after a page-1 clear.
				if(null != resp.getData())
					fillDataUnJoined(resp.getData());
			}

			@Override
			public void onFail(int status, String msg) {

				isLoadingUnJoined = false;
				unJoinedListView.stopRefresh();
				// The error view shows only when nothing is displayed: no list yet, or page 1 with
				// an empty list. Here curPage still holds the previous successful page. A failed
				// load-more over existing rows leaves them shown with no error.
				if(null == listUnJoined || ((curPageUnJoined == 1) &&  (0 == listUnJoined.size())  ) ){
					setLoadingLayoutVisible(View.GONE);
					setNetworkErrorVisible(View.VISIBLE);
				}
			}
		});

	}

	private void getListDataRebated(final int page){

		if(isLoadingRebated)
			return;

		isLoadingRebated = true;

		String token = WBUserMan.getInstance().appLocalToken();

		WBRebateItemListRequest request = new WBRebateItemListRequest();
		request.setToken(token);
		request.setPage(""+page);

		WBConnectNet.getInstance(getActivity()).doNet(request, new WBConnectNet.Callback<WBRebateItemListResponse>() {

			@Override
			public void onSuccess(WBRebateItemListResponse resp) {

				rebatedListView.stopRefresh();
				curPageRebated = page;
				isLoadingRebated = false;
				setNetworkErrorVisible(View.GONE);

				if(1 == curPageRebated){
					if(null != listRebated) {
						listRebated.clear();
						adapterRebated.notifyDataSetChanged();
					}
				}

				if(null != resp.getData())
					fillDataRebated(resp.getData());
			}

			@Override
			public void onFail(int status, String msg) {

				isLoadingRebated = false;
				rebatedListView.stopRefresh();

				// Same rule as the unjoined list: the error view appears only when the rebated
				// list has no rows on screen.
				if(null == listRebated || ((curPageRebated == 1) &&  (0 == listRebated.size())  ) ){
					setLoadingLayoutVisible(View.GONE);
					setNetworkErrorVisible(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The first call creates the list and adapter and attaches them; later calls only notify and,
	 * for page 1, stamp the refresh time.
	 */
	private void fillDataUnJoined(List<WBRebateItemBean> data) {

		if(null == listUnJoined){
			listUnJoined = new ArrayList<WBRebateItemBean>();
		}
		listUnJoined.addAll(data);

		if(null == adapterUnJoined){
			adapterUnJoined = new UnJoinedListAdapter(getFragmentAct(),listUnJoined);
			unJoinedListView.setAdapter(adapterUnJoined);
			adapterUnJoined.notifyDataSetChanged();
		}else{
			adapterUnJoined.notifyDataSetChanged();
			if(curPageUnJoined == 1){
				// The time string comes from Util.convertToTime; the very first load goes through
				// the other branch and sets no refresh time.
				unJoinedListView.setRefreshTime(Util.convertToTime(System.currentTimeMillis()));
				unJoinedListView.stopRefresh();
			}
		}
	}

	/**
	 * Mirrors fillDataUnJoined for the rebated list, its adapter and its page counter.
	 */
	private void fillDataRebated(List<WBRebateItemBean> data) {

		if(null == listRebated){
			listRebated = new ArrayList<WBRebateItemBean>();
		}
		listRebated.addAll(data);

		if(null == adapterRebated){
			adapterRebated = new RebatedListAdapter(getFragmentAct(),listRebated);
			rebatedListView.setAdapter(adapterRebated);
			adapterRebated.notifyDataSetChanged();
		}else{
			adapterRebated.notifyDataSetChanged();
			if(curPageRebated == 1){
				rebatedListView.setRefreshTime(Util.convertToTime(System.currentTimeMillis()));
				rebatedListView.stopRefresh();
			}
		}
	}

}
