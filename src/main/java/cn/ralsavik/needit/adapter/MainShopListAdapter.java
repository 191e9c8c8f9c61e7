/*
 * Feeds a pinned-section list on the home screen with three kinds of rows: row 0 is an
 * auto-scrolling ad gallery built from an ad response, row 1 is a pinned bar of three tabs, and
 * each later row shows one shop. updateDataList stores the shop list and the ad response and
 * rebuilds the sections array, whose length must match getCount, so it has to run before the list
 * asks for rows; the constructor calls it once with no ads. getView maps rows at position 2 and
 * beyond back to the shop list by subtracting 2.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.BaseActivity;
import cn.ralsavik.needit.model.WBNewShopBean;
import cn.ralsavik.needit.model.s2c.WBHomeAdResponse;
import cn.ralsavik.needit.widget.AutoScrollGallery;

import com.hb.views.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现自定义的Adapter，并且自定义一个类，在里面定义type的类型(section和item)，还定义了要显示的section的数据源。
 */
public class MainShopListAdapter extends BaseAdapter implements
		SectionIndexer, PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Describes one row; type decides whether the list pins it. This class never assigns
	 * sectionPosition or listPosition, so both stay 0 unless set from outside, and the
	 * SectionIndexer methods return them as stored.
	 */
	public static class ItemHome {
		public static final int ITEM = 0;
		public static final int SECTION = 1;

		public final int type;
		public int sectionPosition;
		public int listPosition;

		public ItemHome(int type) {
			this.type = type;
		}

	}

	protected static Drawable drawable = null;

	protected Context context;
	private ItemHome[] sections;

	protected WBHomeAdResponse adList;

	public void updateDataList(WBHomeAdResponse adListBean,
			List<WBNewShopBean> shopList) {
		this.dataList = shopList;
		this.adList = adListBean;

		// Sized by getNeedCount, which reads the dataList just assigned; with 3 shops the array
		// holds 5 entries, rows 0 to 4. A null or empty list still gives 2 entries, so the header
		// and the tab bar are always present.
		sections = new ItemHome[getNeedCount()];
		ItemHome section = new ItemHome(ItemHome.ITEM);
		sections[0] = section;// 第一个为位置
		// 第二个为section其中第三个(索引为2)为第一个数据
		ItemHome section1 = new ItemHome(ItemHome.SECTION);
		sections[1] = section1;// 第二个为section
								// 其中第三个开始索引为2)为第一个数据,由于上面添加了两个，所以这里为2
		if (dataList == null || dataList.size() == 0) {
			return;
		}

		int sectionsNumber = dataList.size();
		// Shop i goes to index i + 2, the same offset getView subtracts when it reads dataList.
		for (int i = 0; i < sectionsNumber; i++) {
			ItemHome section2 = new ItemHome(ItemHome.ITEM);
			sections[i + 2] = section2;
		}

	}

	protected List<WBNewShopBean> dataList;

	public LayoutInflater inflater;
	public AutoScrollGallery.MyOnItemClickListener adViewClickListener;

	public View.OnClickListener clickListener;

	private DisplayImageOptions options;

	public MainShopListAdapter(Context context, List<WBNewShopBean> shopList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// adList is still null here; the given shops get their rows at once.
		updateDataList(this.adList, shopList);
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only the tab bar at row 1 is built with SECTION, so it is the one row the list keeps
		// pinned at the top.
		return viewType == ItemHome.SECTION;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Row 0 reports ITEM, the same type as shop rows, so the list may hand the header's view
		// to a shop row for reuse; the holder check in getView deals with that.
		return getItem(position).type;
	}

	private int getNeedCount() {
		int base = 2;
		if (dataList == null || dataList.size() == 0) {
			return 2;
		}
		// Two fixed rows plus one per shop; for 4 shops this is 6.
		return base + dataList.size();
	}

	@Override
	public int getCount() {
		return getNeedCount();
	}

	@Override
	public ItemHome getItem(int i) {
		return sections[i];
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("abcde", position + "");
		if (position == 0) {// convertView 为 ImageGallery
			// With no ad data the header becomes an empty View, so row numbering stays the same.
			// When adList is set, its getData() must not be null, since size() is called on it
			// here.
			if (adList == null || adList.getData().size() == 0) {
				return new View(context);
			} else {
				// The header is inflated anew on each call and convertView is not reused, so the
				// gallery is started again every time row 0 is bound.
				convertView = View.inflate(context, R.layout.item_home_header,
						null);
				AutoScrollGallery photoView = (AutoScrollGallery) convertView
						.findViewById(R.id.image_gallery);

				// Only the URL list is filled; the local image list goes to start empty. The
				// context must be a BaseActivity, because start receives it by cast and any other
				// Context throws ClassCastException.
				ArrayList<Integer> localImages = new ArrayList<Integer>();
				ArrayList<String> imageUrls = new ArrayList<String>();
				int nAD = adList.getData().size();
				for (int i = 0; i < nAD; i++) {
					imageUrls.add(adList.getData().get(i).getImg());
				}

				LinearLayout pointImageLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_point);
				photoView.start((BaseActivity) context, imageUrls,
						localImages, 5 * 1000, pointImageLayout,
						R.drawable.home_ad_point,
						R.drawable.home_ad_point_selected);
				photoView.setSpacing(0);
				photoView.setMyOnItemClickListener(adViewClickListener);
				return convertView;
			}
		} else {

			// Position is at least 1 here, and sections must already hold this index; if the shop
			// list grows after updateDataList without a new call, getCount reports more rows than
			// the array holds and getItem throws ArrayIndexOutOfBoundsException.
			ItemHome item = getItem(position);

			if (ItemHome.SECTION == item.type) {
				convertView = View.inflate(context,
						R.layout.item_main_home_sectionview, null);
				// 初始化控件
				TextView textView_new_shop = (TextView) convertView
						.findViewById(R.id.textView_new_shop);
				TextView textView_new_product = (TextView) convertView
						.findViewById(R.id.textView_new_product);
				TextView textView_new_building = (TextView) convertView
						.findViewById(R.id.textView_new_building);

				ImageView imageView_new_shop = (ImageView) convertView
						.findViewById(R.id.imageView_new_shop);
				ImageView imageView_new_product = (ImageView) convertView
						.findViewById(R.id.imageView_new_product);
				ImageView imageView_new_building = (ImageView) convertView
						.findViewById(R.id.imageView_new_building);

				LinearLayout linearlayout_new_shop = (LinearLayout) convertView
						.findViewById(R.id.linearlayout_new_shop);
				LinearLayout linearlayout_new_product = (LinearLayout) convertView
						.findViewById(R.id.linearlayout_new_product);
				LinearLayout linearlayout_new_building = (LinearLayout) convertView
						.findViewById(R.id.linearlayout_new_building);

				// All three tab layouts share clickListener, so one listener receives every tab
				// click and must tell them apart by the clicked view.
				linearlayout_new_shop.setOnClickListener(clickListener);
				linearlayout_new_product.setOnClickListener(clickListener);
				linearlayout_new_building.setOnClickListener(clickListener);

				// Each bind draws the first tab as selected: its indicator visible and its text in
				// the highlight colour, the other two grey with hidden indicators.
				imageView_new_shop.setVisibility(View.VISIBLE);
				imageView_new_product.setVisibility(View.INVISIBLE);
				imageView_new_building.setVisibility(View.INVISIBLE);

				textView_new_shop.setTextColor(0xff02acce);
				textView_new_product.setTextColor(0xff666666);
				textView_new_building.setTextColor(0xff666666);

				return convertView;
			} else {

				ViewHolderMainHome holder = null;
				if (convertView != null)
					holder = (ViewHolderMainHome) convertView.getTag();
				// A recycled view may be the header or the blank view, which carry no
				// ViewHolderMainHome tag. In that case a fresh row is inflated instead of reusing
				// it.
				if (!(holder instanceof ViewHolderMainHome)) {
					convertView = View.inflate(context,
							R.layout.item_main_home, null);
					holder = new ViewHolderMainHome();
					holder.cover_imageview = (ImageView) convertView
							.findViewById(R.id.imageView_cover);
					holder.titleText_rebate_date = (TextView) convertView
							.findViewById(R.id.textView_rebated_date);
					holder.titleText_rebate_date1 = (TextView) convertView
							.findViewById(R.id.textView_rebated_date1);
					holder.titleText_name_title = (TextView) convertView
							.findViewById(R.id.textView_titleName);
					holder.titleText_activity_title = (TextView) convertView
							.findViewById(R.id.textView_activity_rebatedInfo);
					holder.titleText_activity_date = (TextView) convertView
							.findViewById(R.id.textView_activity_dateInfo);
					holder.titleText_activity_buy = (TextView) convertView
							.findViewById(R.id.textView_buy);
					convertView.setTag(holder);

				}

				// Row 2 is shop 0, row 3 is shop 1, and so on.
				WBNewShopBean bean = dataList.get(position - 2);
				ImageLoader.getInstance().displayImage(bean.getImg(),
						holder.cover_imageview, options);
				holder.titleText_rebate_date.setText(bean.getTo_account());
				holder.titleText_name_title.setText(bean.getName());
				holder.titleText_activity_title.setText("现金券价格"
						+ bean.getPrice());
				holder.titleText_activity_date.setText("有效期:" + bean.getTime());

				holder.titleText_rebate_date.setText(bean.getTo_account());
				holder.titleText_rebate_date1.setText(bean.getRefund());

				return convertView;
			}
		}
	}

	class ViewHolderMainHome {
		ImageView cover_imageview;
		TextView titleText_name_title;
		TextView titleText_rebate_date;
		TextView titleText_rebate_date1;
		TextView titleText_activity_title;

		TextView titleText_activity_date;
		TextView titleText_activity_buy;

	}

	@Override
	public ItemHome[] getSections() {
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Indexes past the end are clamped to the last entry; negative indexes are not checked.
		if (section >= sections.length) {
			section = sections.length - 1;
		}
		return sections[section].listPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past the end are clamped to the last row, measured with getCount rather than
		// the array length.
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		return getItem(position).sectionPosition;
	}

}
