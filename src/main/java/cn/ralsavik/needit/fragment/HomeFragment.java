/*
 * Shows the home tab: a nav bar with city and notice text, plus two pull-to-refresh lists, one for
 * newly joined shops and one for new products, with only one list visible at a time. processLogic
 * sends the notice request, the ad request and a page request for whichever list showIndexType
 * selects. Each list pages through the server with its own page counter and loading flag. Its
 * adapter is built lazily, on the first data or ad response, and then refreshed with the shared
 * adBean. The section tabs inside each list switch showIndexType and load the newly shown list on
 * first view.
 */
package cn.ralsavik.needit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.AdvertisementListActivity;
import cn.ralsavik.needit.activity.SaleDetailActivity;
import cn.ralsavik.needit.activity.SearchActivity;
import cn.ralsavik.needit.activity.WebViewActivity;
import cn.ralsavik.needit.adapter.MainProductListAdapter;
import cn.ralsavik.needit.adapter.MainShopListAdapter;
import cn.ralsavik.needit.model.WBHomeAdBean;
import cn.ralsavik.needit.model.WBNewProductBean;
import cn.ralsavik.needit.model.WBNewShopBean;
import cn.ralsavik.needit.model.c2s.WBHomeAdRequest;
import cn.ralsavik.needit.model.c2s.WBHomeNoticeRequest;
import cn.ralsavik.needit.model.c2s.WBNewProductListRequest;
import cn.ralsavik.needit.model.c2s.WBNewShopListRequest;
import cn.ralsavik.needit.model.s2c.WBHomeAdResponse;
import cn.ralsavik.needit.model.s2c.WBHomeNoticeResponse;
import cn.ralsavik.needit.model.s2c.WBNewProductListResponse;
import cn.ralsavik.needit.model.s2c.WBNewShopListResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.net.WBConnectNet.Callback;
import cn.ralsavik.needit.utils.LogUtil;
import cn.ralsavik.needit.utils.Urls;
import cn.ralsavik.needit.utils.WBUserMan;
import cn.ralsavik.needit.widget.AutoScrollGallery;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment{

	private TextView locationText;
	private TextView noticeText;
	private ImageView imageSearch;
	private PullToRefreshPinnedSectionListView shopListView;
	private PullToRefreshPinnedSectionListView productListView;
	/**
	 * Stays null until the notice request succeeds, so the nav text set from findViews starts out
	 * null.
	 */
	private String noticeString;	//公告内容

	private MainShopListAdapter shopAdapter;
	private MainProductListAdapter productAdapter;

	/**
	 * The whole ad response is kept, not only its list. Every adapter update passes it along with
	 * the current list, and ad clicks index into getData().
	 */
	private WBHomeAdResponse adBean;	//广告栏数据
	private List<WBNewShopBean> listNewShop;		//最新入驻商家
	private List<WBNewProductBean> listNewProduct;	//最新产品列表
	
	/**
	 * Set true when a page request is sent and cleared in both callbacks. While it is true,
	 * getListDataShop calls and shop pulls are dropped.
	 */
	private boolean isLoadingShop;		//是否正在刷新
	private boolean isLoadingProduct;		//是否正在刷新

	/**
	 * 0 selects the shop list and 1 the product list. It decides which list is visible, which list
	 * processLogic loads, and which adapter updateListViewUI builds. Only the section tab clicks
	 * change it.
	 */
	private int showIndexType = 0;

	/**
	 * The page counters hold the last page that loaded successfully and are set only in onSuccess.
	 * A failed load-more therefore leaves the counter as it was, and the next pull asks for the
	 * same page again.
	 */
	private int curPageShop = 1;
	private int curPageProduct = 1;
	
	@Override
	protected void getSaveData(Bundle savedInstanceState) {

	}

	@Override
	protected View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.main_home_fragment_layout, null);
		return view;
	}

	@Override
	protected void findViews(View view) {
		locationText =(TextView) view.findViewById(R.id.left_text);
		noticeText=(TextView) view.findViewById(R.id.right_text);
		imageSearch =(ImageView) view.findViewById(R.id.search_image);
		shopListView=(PullToRefreshPinnedSectionListView) view.findViewById(R.id.shop_list);
		// BOTH lets a pull from the top reload page 1 and a pull from the bottom load the next
		// page; see the refresh listeners below.
		shopListView.setMode(Mode.BOTH);
		productListView = (PullToRefreshPinnedSectionListView) view.findViewById(R.id.product_list);
		productListView.setMode(Mode.BOTH);

		// Runs before any data arrives, so only the list for showIndexType is visible from the
		// start.
		updateNavUI();
	}
	
	@Override
	protected void setListener() {
		//搜索框
		imageSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getFragmentAct(),SearchActivity.class);
				getFragmentAct().startActivity(intent);
			}
		});

		//最新入驻商家设置
		shopListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.e("点击回调", "商品" + position + " -  " + id);
				// Position 2 is ignored, and entries are read from position 3 on. For example,
				// position 5 opens listNewShop.get(2).
				if(2 == position)return;
				Intent intent = new Intent(getFragmentAct(), SaleDetailActivity.class);
				intent.putExtra("activitybean_id", listNewShop.get(position - 3).getId());
				getFragmentAct().startActivity(intent);
			}
		});

		//最新产品设置
		productListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.e("点击回调", "产品" + position + " -  " + id);
				if(2 == position)return;
				Intent intent = new Intent(getFragmentAct(), SaleDetailActivity.class);
				// Uses the same offset as the shop list: position minus 3 indexes listNewProduct.
				intent.putExtra("activitybean_id", listNewProduct.get(position - 3).getId());
				getFragmentAct().startActivity(intent);

			}
		});

		//上下拉加载设置
		shopListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.w("上下拉", "商品:"+refreshView.getCurrentMode());
                // Drops the pull while a shop request is still pending, so no two shop pages are
                // fetched at once.
                if(isLoadingShop){
                    LogUtil.e("正在刷新", "正在刷新--商品");
                    return;
                }

                isLoadingShop = false;

				int pageIndex = 1;
				// A pull from the top always reloads page 1. A pull from the bottom asks for the
				// page after curPageShop, so with curPageShop 2 it requests page 3. If nothing is
				// loaded yet, it asks for page 1.
				if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
					pageIndex = 1;
				} else {
					if(listNewShop == null || listNewShop.size() == 0){
						pageIndex = 1;
					}else{
						pageIndex = curPageShop + 1;
					}

				}
				getListDataShop(pageIndex);
			}
		});

		//上下拉加载设置
		productListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				LogUtil.w("上下拉", "产品:"+refreshView.getCurrentMode()+"当前:"+curPageProduct);
                if(isLoadingProduct){
                    LogUtil.e("正在刷新", "正在刷新--产品");
                    return;
                }
                isLoadingProduct = false;

				int pageIndex = 1;
				// Chooses the page the same way as the shop listener, but based on curPageProduct
				// and listNewProduct.
				if (Mode.PULL_FROM_START == refreshView.getCurrentMode()) {
					pageIndex = 1;
				} else {
                    if(listNewProduct == null || listNewProduct.size() == 0){
                        pageIndex = 1;
                    }else{
                        pageIndex = curPageProduct + 1;
                    }

				}
				getListDataProduct(pageIndex);
			}
		});

	}
	
	@Override
	protected void processLogic() {

		// The three requests are independent, and their callbacks can arrive in any order. The ad
		// callback may build an adapter before any list data arrives, or the list callback may
		// build it before the ads. Either way, each update passes the current adBean.
		getHomeNoticeContent();	//获取通知内容

		getHomeAdContent();	//获取首页广告内容


		// Only the visible list is loaded here. The other list loads when its tab is first
		// clicked, through homeSectionClickListener.
		switch (showIndexType){
			case 0:	//最新入驻商家
				curPageShop = 1;
				isLoadingShop = false;
				getListDataShop(curPageShop);
				break;
			case 1:	//最新产品
				curPageProduct = 1;
				isLoadingProduct = false;
				getListDataProduct(curPageProduct);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取最新入驻商家的信息
	 * @param page
	 */
	private void getListDataShop(int page){
		// This second guard also covers callers other than the refresh listener, such as
		// processLogic and the shop refresh it triggers.
		if (isLoadingShop) {
			return;
		}
		isLoadingShop = true;
		String token = WBUserMan.getInstance().appLocalToken();

		String city = WBUserMan.getInstance().appLocalCity();
		
		final int p = page;
		WBNewShopListRequest request = new WBNewShopListRequest();
        request.setToken(token);
        // "1" asks for shops; the product request sends "2".
        request.setType("1");
        request.setPage(p + "");
        request.setCity(city);

        WBConnectNet.getInstance(getActivity()).doNet(request,
                new Callback<WBNewShopListResponse>() {
                    @Override
                    public void onSuccess(WBNewShopListResponse resp) {
                        // Ends the pull animation whether or not the page has rows.
                        shopListView.onRefreshComplete();
                        isLoadingShop = false;
                        setNetworkErrorVisible(View.GONE);
                        LogUtil.w("网络请求:", "商品:"+resp.getData());
                        // Records the page only once it has arrived, which is what lets the next
                        // pull-up compute curPageShop + 1.
                        curPageShop = p;
						// Page 1 replaces the list instead of appending to it. A non-null
						// listNewShop means shopAdapter already exists, because fillDataShop
						// builds the adapter right after creating the list.
						if(1 == curPageShop && listNewShop != null){
							listNewShop.clear();
							shopAdapter.updateDataList(adBean,listNewShop);
							shopAdapter.notifyDataSetChanged();
						}

                        // An empty page adds nothing. After a page-1 reload, this leaves the list
                        // empty, since it was cleared above.
                        if(resp.getData() == null || resp.getData().size() == 0){
                            return;
                        }
						fillDataShop(resp.getData());	//接受新的数据，填充适配器

                    }

                    @Override
                    public void onFail(int status, String msg) {
                        shopListView.onRefreshComplete();
						// The error view is shown only when nothing is on screen yet. A failed
						// load-more keeps the rows that are already shown.
						if(listNewShop == null || (curPageShop == 1 && listNewShop.size() == 0)) {
							setLoadingLayoutVisible(View.GONE);
							setNetworkErrorVisible(View.VISIBLE);
						}
                        isLoadingShop = false;
                    }
                });
	}

	/**
	 * 获取新数据后，添加到listNewShop
	 * @param data
	 */
	private void fillDataShop(List<WBNewShopBean> data){
		// The list is created on the first page of data and is reused, being appended to,
		// afterwards.
		if(listNewShop == null){
			listNewShop = new ArrayList<WBNewShopBean>();
		}
		listNewShop.addAll(data);
		// The first data builds the adapter and attaches it. Later pages only refresh it with the
		// grown list.
		if(shopAdapter == null) {
			createShopListView();
		}else {
			shopAdapter.updateDataList(adBean,listNewShop);
			shopAdapter.notifyDataSetChanged();
		}
	}

	private void getListDataProduct(int page){
        if (isLoadingProduct) {
            return;
        }
        isLoadingProduct = true;
		String token = WBUserMan.getInstance().appLocalToken();
		String city = WBUserMan.getInstance().appLocalCity();

        final int p = page;
        WBNewProductListRequest request = new WBNewProductListRequest();
        request.setToken(token);
        request.setType("2");
        request.setPage(p+"");
        request.setCity(city);

        WBConnectNet.getInstance(getActivity()).doNet(request,
                new Callback<WBNewProductListResponse>() {
                    @Override
                    public void onSuccess(WBNewProductListResponse resp) {
                        productListView.onRefreshComplete();
                        isLoadingProduct = false;
                        setNetworkErrorVisible(View.GONE);
                        LogUtil.w("网络请求:", "产品:"+resp.getData());
                        curPageProduct = p;
						// Same page-1 replacement as the shop list. A non-null listNewProduct
						// implies productAdapter was already built in fillDataProduct.
						if(1 == curPageProduct && listNewProduct != null){
							listNewProduct.clear();
							productAdapter.updateDataList(adBean,listNewProduct);
							productAdapter.notifyDataSetChanged();
						}

                        // Unlike the shop path, an empty but non-null page still reaches
                        // fillDataProduct, which can build the adapter even with no rows.
                        if(resp.getData() == null)return;
                        fillDataProduct(resp.getData());

                    }

                    @Override
                    public void onFail(int status, String msg) {
                        productListView.onRefreshComplete();
						if(listNewProduct == null || (curPageProduct == 1 && listNewProduct.size() == 0)) {
							setLoadingLayoutVisible(View.GONE);
							setNetworkErrorVisible(View.VISIBLE);
						}
                        isLoadingProduct = false;
                    }
                });
	}

	/**
	 * 获取新数据后，添加到listNewProduct
	 * @param data
	 */
	private void fillDataProduct(List<WBNewProductBean> data){
		if(listNewProduct == null){
			listNewProduct = new ArrayList<WBNewProductBean>();
		}
		listNewProduct.addAll(data);
		if(productAdapter == null) {
			createProductListView();
		}else {
			productAdapter.updateDataList(adBean,listNewProduct);
			productAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 得到通知公告的内容
	 */
	private void getHomeNoticeContent(){
		String token = WBUserMan.getInstance().appLocalToken();
		WBHomeNoticeRequest request = new WBHomeNoticeRequest();
        request.setToken(token);
        WBConnectNet.getInstance(getActivity()).doNet(request,
                new Callback<WBHomeNoticeResponse>() {
                    @Override
                    public void onSuccess(WBHomeNoticeResponse resp) {
                        // A failed notice request is ignored, so the nav keeps its earlier text.
                        noticeString = resp.getText();
                        updateNavUI();
                        LogUtil.w("网络请求:", "通知:"+noticeString);
                    }

                    @Override
                    public void onFail(int status, String msg) {

                    }
                });
	}

	/**
	 * 首页广告栏内容
	 */
	private void getHomeAdContent(){
		String token = WBUserMan.getInstance().appLocalToken();
		WBHomeAdRequest request = new WBHomeAdRequest();
        request.setToken(token);
        WBConnectNet.getInstance(getActivity()).doNet(request,
                new Callback<WBHomeAdResponse>() {
                    @Override
                    public void onSuccess(WBHomeAdResponse resp) {
                        LogUtil.w("网络请求:", "广告:"+resp.getData());
                        // Stored before the UI update so that the adapter built or refreshed next
                        // receives the new ads.
                        adBean = resp;
						updateListViewUI();
                    }

                    @Override
                    public void onFail(int status, String msg) {

                    }
                });
	}


	
	/**
	 * 更强导航栏UI，包括地址，消息等
	 */
	private void updateNavUI(){
		String locCity = WBUserMan.getInstance().appLocalCity();
		locationText.setText(locCity);
		noticeText.setText(noticeString);
		// INVISIBLE hides a list but keeps its layout space, so switching tabs does not resize
		// anything.
		if(showIndexType == 0) {
			shopListView.setVisibility(View.VISIBLE);
			productListView.setVisibility(View.INVISIBLE);
		}else {
			productListView.setVisibility(View.VISIBLE);
			shopListView.setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * 创建商家listview并添加至界面，只创建一次
	 */
	protected void createShopListView() {
		/**
		 * 首次进入事，创建
		 */
		if(shopAdapter == null) {
			// Called from updateListViewUI, listNewShop may still be null when the ads arrive
			// before the first shop page. The adapter is later given the real list through
			// updateDataList.
			shopAdapter = new MainShopListAdapter(getFragmentAct(), listNewShop);
			// The adapter passes section-tab clicks to homeSectionClickListener and ad clicks to
			// adViewClickListener.
			shopAdapter.clickListener = homeSectionClickListener;
			shopAdapter.adViewClickListener = adViewClickListener;
			shopAdapter.updateDataList(adBean,listNewShop);
			shopListView.setAdapter(shopAdapter);
			shopAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 创建产品listview并添加至界面，只创建一次
	 */
	private void createProductListView(){
		/**
		 * 首次进入事，创建
		 */
		if(productAdapter == null) {
			productAdapter = new MainProductListAdapter(getFragmentAct(), listNewProduct);
			productAdapter.updateDataList(adBean, listNewProduct);
			productAdapter.clickListener = homeSectionClickListener;
			productAdapter.adViewClickListener = adViewClickListener;
			productListView.setAdapter(productAdapter);
			productAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 更新导航栏，广告栏，数据list等
	 */
	private void updateListViewUI() {
		
		// Runs when the ad response arrives. It rewrites the nav bar and pushes the ads into the
		// visible tab's adapter.
		String locCity = WBUserMan.getInstance().appLocalCity();
		locationText.setText(locCity);
		noticeText.setText(noticeString);
		// Builds the visible tab's adapter if needed, so the ad row can appear before any list
		// data. Then it hands the adapter the latest adBean and list.
		if(showIndexType == 0) {
			createShopListView();
			shopListView.setVisibility(View.VISIBLE);
			productListView.setVisibility(View.INVISIBLE);
			shopAdapter.updateDataList(adBean,listNewShop);
			shopAdapter.notifyDataSetChanged();
		}else {
			createProductListView();
			productListView.setVisibility(View.VISIBLE);
			shopListView.setVisibility(View.INVISIBLE);
			productAdapter.updateDataList(adBean, listNewProduct);
			productAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 广告栏设置
	 */
	AutoScrollGallery.MyOnItemClickListener adViewClickListener = new AutoScrollGallery.MyOnItemClickListener() {
        @Override
        public void onItemClick(int curIndex) {
            LogUtil.e("广告回调", "" + curIndex);
            // Ad clicks are ignored until an ad response has been stored. A click opens the list
            // screen for that ad's url id.
            if(adBean != null && adBean.getData().size() >= curIndex){
                WBHomeAdBean homeAdBean = adBean.getData().get(curIndex);

                Intent intent = new Intent(getFragmentAct(), AdvertisementListActivity.class);
                intent.putExtra("activitybean_id", homeAdBean.getUrl_id());
                getFragmentAct().startActivity(intent);
            }
        }
    };


	/**
	 * 分类回调
	 */
	OnClickListener homeSectionClickListener = new OnClickListener() {
		public void onClick(View v) {
			LogUtil.w("回调:", "点击:" + v.getTag() + v.getParent());
			// Climbs three parents from the clicked tab to the section row. Both adapters share
			// this listener, so the lookup is relative to whichever list holds the clicked row.
			ViewGroup sectionView = (ViewGroup)v.getParent().getParent().getParent();
			ImageView imageViewShop = (ImageView)sectionView.findViewById(R.id.imageView_new_shop);
			ImageView imageViewProduct = (ImageView)sectionView.findViewById(R.id.imageView_new_product);
			ImageView imageViewBuilding = (ImageView)sectionView.findViewById(R.id.imageView_new_building);
			TextView textViewShop = (TextView)sectionView.findViewById(R.id.textView_new_shop);
			TextView textViewProduct = (TextView)sectionView.findViewById(R.id.textView_new_product);
			TextView textViewBuilding = (TextView)sectionView.findViewById(R.id.textView_new_building);
			// The tag picks the tab: "10001" is shops and "10002" is products. The selected tab's
			// text gets 0xFFE95200, the others get 0xFF666666, and its indicator image is the only
			// one shown.
			if(v.getTag().equals("10001")){
				imageViewShop.setVisibility(View.VISIBLE);
				imageViewProduct.setVisibility(View.INVISIBLE);
				imageViewBuilding.setVisibility(View.INVISIBLE);
				textViewShop.setTextColor(0xFFE95200);
				textViewProduct.setTextColor(0xFF666666);
				textViewBuilding.setTextColor(0xFF666666);
				showIndexType = 0;
				shopListView.setVisibility(View.VISIBLE);
				productListView.setVisibility(View.INVISIBLE);
				// If the shop list is empty and not already refreshing, this puts it into the
				// refreshing state so its refresh listener loads data. Because the list is empty,
				// the listener asks for page 1 whichever mode it reports. Otherwise the adapter is
				// just redrawn so this list's section row shows the new selection.
				if((listNewShop == null || listNewShop.size() == 0) && !shopListView.isRefreshing()){
					shopListView.setRefreshing();
				}else if(shopAdapter != null){
					shopAdapter.notifyDataSetChanged();
				}
			}else if(v.getTag().equals("10002")){
				imageViewShop.setVisibility(View.INVISIBLE);
				imageViewProduct.setVisibility(View.VISIBLE);
				imageViewBuilding.setVisibility(View.INVISIBLE);
				textViewProduct.setTextColor(0xFFE95200);
				textViewShop.setTextColor(0xFF666666);
				textViewBuilding.setTextColor(0xFF666666);
				showIndexType = 1;
				shopListView.setVisibility(View.INVISIBLE);
				productListView.setVisibility(View.VISIBLE);
				// This is the same first-view load for the product list, driven through its own
				// refresh listener.
				if((listNewProduct == null || listNewProduct.size() == 0) && !productListView.isRefreshing()){
					productListView.setRefreshing();
				}else if(productAdapter != null){
					productAdapter.notifyDataSetChanged();
				}
			}else{
				// Any other tag opens the upload page in a web view, and showIndexType stays
				// unchanged.
				Intent intent = new Intent(getFragmentAct(), WebViewActivity.class);
				intent.putExtra("url", Urls.GetHomeUploadProductURL);
				intent.putExtra("title", "产品上传");
				getFragmentAct().startActivity(intent);
			}
		}
	};
}
