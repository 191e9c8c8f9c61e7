/*
 * Runs the search screen, which shows a tag cloud of hot keywords loaded at start and a result
 * list that takes the cloud's place once a search returns items. findViews sets up the title input
 * and lists, then requests the hot keywords. setListener wires the back button, the cancel button,
 * tag taps, the keyboard search action and result taps. Both tag taps and the search action go
 * through requestSearchData, which hides the keyboard, sends the query and passes the parsed
 * response to fillData. Each of the two requests has its own loading flag, cleared on both success
 * and failure, so repeated triggers while one is pending are ignored.
 */
package cn.ralsavik.needit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.adapter.SearchListAdapter;
import cn.ralsavik.needit.model.WBNewDataBean;
import cn.ralsavik.needit.model.WBSearchTagBean;
import cn.ralsavik.needit.model.c2s.WBSearchContentRequest;
import cn.ralsavik.needit.model.c2s.WBSearchTagRequest;
import cn.ralsavik.needit.model.s2c.WBSearchContentResponse;
import cn.ralsavik.needit.model.s2c.WBSearchTagResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.utils.LogUtil;
import cn.ralsavik.needit.utils.WBUserMan;
import cn.ralsavik.needit.view.xlistview.XListView;

import com.fyales.tagcloud.library.TagBaseAdapter;
import com.fyales.tagcloud.library.TagCloudLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @function 搜索/搜索列表显示界面
 */

public class SearchActivity extends BaseActivity{

    private ImageView backImageView;
    private XListView searchListView;
    private EditText searchText;
    private TagCloudLayout tagCloudLinkView;
    private LinearLayout layoutSearchkey;
    private LinearLayout layoutSearchHot;
    /**
     * Kept so a tag tap can map its position back to a bean. It is assigned on every successful
     * response, even one whose status is not 1.
     */
    private WBSearchTagResponse resHotKey;
    private TagBaseAdapter hotKeyAdapter;
    /**
     * Created on the first fillData call. It is later only cleared and refilled, never replaced,
     * and it is the list the item click handler reads and the adapter was built with.
     */
    private List<WBNewDataBean> list;
    private SearchListAdapter adapter;
    /**
     * Guards requestHotKey against overlapping calls; reset in both callbacks.
     */
    private boolean isHotKeyLoading;
    /**
     * Guards requestSearchData the same way, so a tap during a pending search is dropped rather
     * than queued.
     */
    private boolean isSearchingLoading;


    @Override
    protected void getSaveData(Bundle savedInstanceState) {

    }


    @Override
    public int getResLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void findViews() {

        backImageView= (ImageView) findViewById(R.id.back_image);
        backImageView.setVisibility(View.VISIBLE);
        findViewById(R.id.right_text).setVisibility(View.VISIBLE);
        layoutSearchkey= (LinearLayout) findViewById(R.id.layout_search_key);
        layoutSearchHot= (LinearLayout) findViewById(R.id.layout_search_hot);

        searchText= (EditText) findViewById(R.id.title_text);
        //设置提示文案的字体大小
        SpannableString ss = new SpannableString("输入商品名称");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14,true);//设置字体大小 true表示单位是dip
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchText.setHint(new SpannedString(ss));
        // Left padding of 20 keeps the text and hint off the input's edge.
        searchText.setPadding(20, 0, 0, 0);

        tagCloudLinkView = (TagCloudLayout) findViewById(R.id.tag_cloud_view);
        searchListView = (XListView) findViewById(R.id.search_list);
        searchListView.setPullLoadEnable(false);
        searchListView.setPullRefreshEnable(false);
        layoutSearchHot.setVisibility(View.VISIBLE);
        // The hot-keyword area stays visible until a search brings back at least one item.
        layoutSearchkey.setVisibility(View.INVISIBLE);


        // The hot keywords are requested as soon as the views exist, before the listeners are set.
        requestHotKey();
    }

    @Override
    protected void setListener() {

        //返回监听
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                finish();

            }
        });

        //取消按钮监听
        findViewById(R.id.right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only clears the text and hides the keyboard; the current result list and
                // layout stay as they are.
                searchText.setText("");
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        //热搜关键字回调点击事件
        tagCloudLinkView.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                LogUtil.e("","当前选择:"+position);
                // The position indexes the hot-keyword data directly, which relies on the tags
                // having been built in the same order from that data in requestHotKey.
                WBSearchTagBean bean=resHotKey.getData().get(position);
                searchText.setText(bean.getSlogan());
                // The tag shows its slogan in the input, but the search sends the bean's product
                // value instead.
                requestSearchData(bean.getProduct());
            }
        });

        //title输入框的搜索动作监听
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, hence the null check before reading
                // the Enter key code.
                if(actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    LogUtil.e("搜索","现在:"+v.getText());
                    requestSearchData(v.getText().toString());
                    return true;
                }else {
                    return false;
                }
            }
        });

        //搜索列表点击回调
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * 搜索列表点击回调
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The id is shifted down by one to index list: id 3 reads list entry 2, and id 0
                // gives -1 and is ignored.
                int indexData=(int)id-1;

                if (indexData>=0){
                    WBNewDataBean bean =list.get(indexData);

                    Intent intent=new Intent(mContext, SaleDetailActivity.class);
                    intent.putExtra("activitybean_id",bean.getId());
                    startActivity(intent);
                    // Finishing here means going back from the detail screen skips the search
                    // screen.
                    finish();
                }
            }
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * 获取热搜关键字+回调处理
     */
    private void requestHotKey(){
        if (isHotKeyLoading)return;
        isHotKeyLoading=true;

        final String token = WBUserMan.getInstance().appLocalToken();
        WBSearchTagRequest request = new WBSearchTagRequest();
        request.setToken(token);
        WBConnectNet.getInstance(mContext).doNet(request, new WBConnectNet.Callback<WBSearchTagResponse>() {
            @Override
            public void onSuccess(final WBSearchTagResponse resp) {
                isHotKeyLoading=false;
                resHotKey=resp;
                // A status of 1 is treated as success; any other status leaves the tag cloud
                // unchanged.
                if (1==resHotKey.getStatus()){
                    resHotKey = resp;
                    List<String> tmpList = new ArrayList<String>();
                    for (int i=0;i<resHotKey.getData().size();i++){
                        WBSearchTagBean bean=resHotKey.getData().get(i);
                        tmpList.add(bean.getSlogan());
                    }
                    // The adapter is only created on the first successful response, using that
                    // response's slogans.
                    if(hotKeyAdapter == null) {
                        hotKeyAdapter = new TagBaseAdapter(mContext, tmpList);
                    }
                    tagCloudLinkView.setAdapter(hotKeyAdapter);
                    hotKeyAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFail(int status, String strMsg) {
                isHotKeyLoading=false;
            }
        });
    }

    /**
     * 搜索
     */

    private void requestSearchData(String keyStr){
        if (isSearchingLoading)return;
        isSearchingLoading=true;
        //隐藏软键盘
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        final String token = WBUserMan.getInstance().appLocalToken();
        WBSearchContentRequest request = new WBSearchContentRequest();
        request.setToken(token);
        request.setSearch(keyStr);
        // This call returns the raw response string, which WBSearchContentResponse parses in its
        // constructor.
        WBConnectNet.getInstance(mContext).doNetWithOrgResp(request, new WBConnectNet.CallbackOrgData<String>() {
            @Override
            public void onSuccess(String resp) {
                isSearchingLoading=false;
                WBSearchContentResponse bean = new WBSearchContentResponse(resp);



                // A status other than 1 still fills whatever data came back, and passes the error
                // message on to the adapter as its match info.
                if (1==bean.getStatus()){
                    fillData(bean.getData(),null);
                }else {
                    //把msg的信息也填充进去
                    fillData(bean.getData(),bean.getErr_msg());
                }
            }

            @Override
            public void onFail(int status, String strMsg) {
                // On failure only the flag is cleared; the previous results and layout remain.
                isSearchingLoading=false;
            }
        });


    }

    private void fillData(List<WBNewDataBean> data,String moreInfoText){

        if (list==null){
            list=new ArrayList<>();
        }

        // A search's results replace the earlier ones.
        list.clear();
        list.addAll(data);

        //检测数据填充的是哪个布局
        if (list.size()>0){
            layoutSearchkey.setVisibility(View.VISIBLE);
            layoutSearchHot.setVisibility(View.INVISIBLE);
        }else {
            layoutSearchHot.setVisibility(View.VISIBLE);
            layoutSearchkey.setVisibility(View.INVISIBLE);
        }


        // The first call creates the adapter and attaches it; later calls only update its match
        // info and notify, since the list object stays the same.
        if (adapter==null){
            adapter=new SearchListAdapter(mContext,list);
            adapter.strSearchMatchedInfo=moreInfoText;
            searchListView.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        }else {
            adapter.strSearchMatchedInfo=moreInfoText;
            adapter.notifyDataSetChanged();
        }


    }

}
