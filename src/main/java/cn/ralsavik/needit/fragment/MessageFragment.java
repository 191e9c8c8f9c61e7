/*
 * Shows the user's message list in a pull-to-refresh XListView, paged from the server.
 * processLogic and each pull send page 1 through getListData. A loading flag keeps requests from
 * overlapping, and a page-1 response replaces the list rather than appending to it. fillData
 * creates the list and adapter on the first response and only refreshes them after that. When the
 * tab becomes visible, BUtils.msgView is hidden.
 */
package cn.ralsavik.needit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.adapter.MessageListAdapter;
import cn.ralsavik.needit.model.WBMessageItemBean;
import cn.ralsavik.needit.model.c2s.WBMessageListRequest;
import cn.ralsavik.needit.model.s2c.WBMessageListResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.net.WBConnectNet.Callback;
import cn.ralsavik.needit.utils.BUtils;
import cn.ralsavik.needit.utils.Util;
import cn.ralsavik.needit.utils.WBUserMan;
import cn.ralsavik.needit.view.xlistview.XListView;
import cn.ralsavik.needit.view.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements IXListViewListener{

	private XListView messageListView;
	private MessageListAdapter adapter;

	private List<WBMessageItemBean> list;

	/**
	 * The last page that loaded successfully. It is set only in onSuccess.
	 */
	private int curPage;
	private boolean isLoading;
	
	@Override
	protected void getSaveData(Bundle savedInstanceState) {
		
	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.main_message_fragment_layout, null);
		return rootView;
	}

	@Override
	protected void findViews(View view) {
		((TextView) view.findViewById(R.id.title_text))
				.setText(R.string.nav_message_list);
		messageListView = (XListView) view.findViewById(R.id.message_list);
		messageListView.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled here; loading more from the bottom is turned off.
		messageListView.setPullLoadEnable(false);
		messageListView.setAutoLoadEnable(false);
		messageListView.setXListViewListener(this);
	}

	@Override
	protected void setListener() {
		messageListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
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
		// Clearing isLoading lets a pull send a fresh page-1 request even while an earlier request
		// is still pending.
		curPage = 1;
		isLoading = false;
		getListData(curPage);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one that loaded. curPage moves only when that page
		// arrives, so a failure repeats the same page.
		getListData(curPage +1 );
	}
	
	private void getListData(int page){
		// Calls made while a request is pending are dropped, except that processLogic and
		// onRefresh clear the flag first.
		if(!isLoading){
	        isLoading = true;
	        final int p = page;
	        String token = WBUserMan.getInstance().appLocalToken();
	        WBMessageListRequest request = new WBMessageListRequest();
	        request.setToken(token);
	        request.setPage(page+"");
	        WBConnectNet.getInstance(getActivity()).doNet(request,
	                new Callback<WBMessageListResponse>() {
	                    @Override
	                    public void onSuccess(WBMessageListResponse resp) {
	                        curPage = p;
	                        isLoading = false;
	                        messageListView.stopRefresh();
	                        setNetworkErrorVisible(View.GONE);
							// Page 1 replaces the content. A non-null list implies the adapter
							// exists, because fillData creates both in the same call.
							if(1 == curPage && list != null){
								list.clear();
								adapter.notifyDataSetChanged();
							}
	                        fillData(resp.getData());
	                    }

	                    @Override
	                    public void onFail(int status, String msg) {
	                        isLoading = false;
	                        messageListView.stopRefresh();
							// The error view appears only when nothing has been shown yet.
							// Otherwise the existing messages stay on screen.
							if(list == null || (curPage == 1 && list.size() == 0)){
								setLoadingLayoutVisible(View.GONE);
								setNetworkErrorVisible(View.VISIBLE);
							}
	                    }
	                });
		}
    }
	
	private void fillData(List<WBMessageItemBean> data){
		if(list == null){
			list = new ArrayList<WBMessageItemBean>();
		}
		list.addAll(data);
		if(adapter == null){
			adapter = new MessageListAdapter(getFragmentAct(),list);
			messageListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}else{
			adapter.notifyDataSetChanged();
			// After a page-1 reload, the "last refreshed" label is stamped with the current time.
			if(curPage == 1){
				messageListView.setRefreshTime(Util.convertToTime(System.currentTimeMillis()));
				messageListView.stopRefresh();
			}
		}
   }
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			// Hides BUtils.msgView whenever this tab becomes visible to the user.
			BUtils.msgView.setVisibility(View.GONE);
		}
	}
	
}
