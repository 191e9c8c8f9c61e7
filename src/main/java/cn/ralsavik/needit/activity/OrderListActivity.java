/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list, and opens SaleDetailActivity
 * for the tapped order. processLogic and onRefresh reset to page 1 and call getListData, while
 * onLoadMore asks for curPage+1. getListData sends the token and page number and uses isLoading to
 * keep only one request in flight. On success it records the page, clears old rows for page 1 and
 * passes the new rows to fillData, which appends them and creates the adapter on first use. The
 * adapter wraps the same List object, so notifyDataSetChanged shows both appends and clears.
 */
package cn.ralsavik.needit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.adapter.MyOrderListAdapter;
import cn.ralsavik.needit.model.WBMyOrderItemBean;
import cn.ralsavik.needit.model.c2s.WBMyOrderListRequest;
import cn.ralsavik.needit.model.s2c.WBMyOderListResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.Util;
import cn.ralsavik.needit.utils.WBUserMan;
import cn.ralsavik.needit.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity  extends BaseActivity implements XListView.IXListViewListener
{
    private XListView listView;
    /**
     * Stays null until the first successful response that carries data; the adapter is built on
     * this same instance, so rows are never copied.
     */
    private List<WBMyOrderItemBean> list;
    private MyOrderListAdapter adapter;

    /**
     * Last page that loaded successfully; it changes only in onSuccess, so a failed load-more
     * leaves it as is and the next attempt asks for the same page again.
     */
    private int curPage;
    /**
     * Set before each request and cleared in both callbacks; while true, getListData sends
     * nothing.
     */
    private boolean isLoading;

    @Override
    protected void getSaveData(Bundle savedInstanceState)
    {

    }

    @Override
    public int getResLayoutId()
    {
        return R.layout.activity_order_list;
    }

    @Override
    protected void findViews()
    {
        TextView tvTitle = (TextView) findViewById(R.id.title_text);
        tvTitle.setText(R.string.nav_my_record_list);
        findViewById(R.id.back_image).setVisibility(View.VISIBLE);

        listView = (XListView) findViewById(R.id.order_list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
    }


    @Override
    protected void setListener()
    {
        findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // my orders
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into list; the bean travels as a Parcelable
                // under "myorderitembean" with "tag" 3, the same keys and tag
                // OrderPaySuccessActivity uses when it opens the detail screen.
                WBMyOrderItemBean bean = list.get((int) id);

                // pass data
                Bundle myOrderBundle = new Bundle();
                myOrderBundle.putParcelable("myorderitembean",bean);
                Intent intent = new Intent();
                intent.putExtras(myOrderBundle);

                Intent forwardIntent = new Intent(mContext, SaleDetailActivity.class);
                forwardIntent.putExtras(myOrderBundle);
                forwardIntent.putExtra("tag", 3);
                startActivity(forwardIntent);
            }
        });
    }

    @Override
    protected void processLogic()
    {
        curPage = 1;
        isLoading = false;
        getListData(curPage);
    }

    @Override
    public void onRefresh()
    {
        curPage = 1;
        // Clearing isLoading here lets a pull-to-refresh send a new request even while an earlier
        // one is still pending.
        isLoading = false;
        getListData(curPage);
    }

    @Override
    public void onLoadMore()
    {
        getListData(curPage+1);
    }

    private void getListData(final int page)
    {
        if (!isLoading)
        {
            isLoading = true;
            String token = WBUserMan.getInstance().appLocalToken();
            WBMyOrderListRequest request = new WBMyOrderListRequest();
            request.setToken(token);
            request.setPage("" + page);
            WBConnectNet.getInstance(mContext).doNet(request, new WBConnectNet.Callback<WBMyOderListResponse>() {
                @Override
                public void onSuccess(WBMyOderListResponse resp) {
                    // page is the final parameter captured by this callback, so curPage becomes
                    // the page this response answers, not whatever was requested last.
                    curPage = page;
                    isLoading = false;
                    listView.stopRefresh();
                    // Page 1 replaces rather than appends: with 10 rows shown and 8 returned, the
                    // list ends with 8.
                    if (1 == curPage && null != list) {
                        list.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (resp.getData() != null) fillData(resp.getData());
                }

                @Override
                public void onFail(int status, String msg) {
                    isLoading = false;
                    listView.stopRefresh();

                    // The loading layout is hidden on failure only when nothing has been shown
                    // yet, that is no list at all or an empty first page.
                    if (list == null || (curPage == 1 && list.size() == 0)) {
                        setLoadingLayoutVisible(View.GONE);

                    }
                }
            });
        }
    }

    private void fillData(List<WBMyOrderItemBean> data)
    {
        // The list is created lazily here, so list is non-null only after data has arrived at
        // least once.
        if (list == null) list = new ArrayList<>();
        list.addAll(data);

        if (adapter == null) // 设置适配器
        {
            adapter = new MyOrderListAdapter(mContext, list);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else // 适配器已初始化，更新数据
        {
            adapter.notifyDataSetChanged();
            // The refresh time is stamped only when the adapter already existed and page 1 was
            // loaded; the first fill does not set it.
            if (curPage == 1) //下拉刷新
            {
                listView.setRefreshTime(Util.convertToTime(System.currentTimeMillis()));
                listView.stopRefresh();
            }
        }
    }
}
