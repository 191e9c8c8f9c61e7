/*
 * Lays out a home list as an ad header row at position 0, a pinned tab row at position 1, and then
 * one row per WBNewProductBean. updateDataList stores the products and ads and rebuilds the
 * ItemHome array, and getNeedCount sizes both that array and getCount. getView picks a row by
 * position and item type. The tab row is the only pinned type, and the two public listeners are
 * read while rows are built. The SectionIndexer methods read positions stored in the same array.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import cn.ralsavik.needit.model.WBNewProductBean;
import cn.ralsavik.needit.model.s2c.WBHomeAdResponse;
import cn.ralsavik.needit.widget.AutoScrollGallery;

import com.hb.views.PinnedSectionListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainProductListAdapter extends BaseAdapter implements
		SectionIndexer, PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * Describes one list row: type decides both the view built in getView and whether
	 * PinnedSectionListView pins the row. sectionPosition and listPosition are what the
	 * SectionIndexer methods return.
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

	public LayoutInflater inflater;
	protected Context context;

	private DisplayImageOptions options;

	protected static Drawable drawable = null;

	private ItemHome[] sections;

	/**
	 * These are read each time a tab row or header is built, so rows built before they are
	 * assigned get no listener.
	 */
	public View.OnClickListener clickListener;
	public AutoScrollGallery.MyOnItemClickListener adViewClickListener;

	protected List<WBNewProductBean> dataList;
	protected WBHomeAdResponse adList;

	public MainProductListAdapter(Context context, List<WBNewProductBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		// The ads are still null here; the given products get their rows at once.
		updateDataList(adList, list);
	}

	/**
	 * Rebuilds sections in list order: index 0 is an ITEM for the ad header, index 1 the SECTION
	 * tab row, then one ITEM per product. For example, three products give five entries at indices
	 * 0 to 4.
	 */
	public void updateDataList(WBHomeAdResponse adListBean, List<WBNewProductBean> list) {
		this.dataList = list;
		this.adList = adListBean;
		int newCount = getNeedCount();
		sections = new ItemHome[newCount];

		ItemHome section = new ItemHome(ItemHome.ITEM);
		sections[0] = section;
		section = new ItemHome(ItemHome.SECTION);
		sections[1] = section;

		// With a null or empty product list only the two fixed entries are created.
		if (null != dataList && dataList.size() != 0) {
			int sectionsNumber = dataList.size();
			for (int i = 0; i < sectionsNumber; i++) {
				section = new ItemHome(ItemHome.ITEM);
				sections[i + 2] = section;
			}
		}
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only the tab row at position 1 has the SECTION type, so it is the one row that gets
		// pinned.
		return viewType == ItemHome.SECTION;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return (getItem(position)).type;
	}

    /**
     * Always at least 2 for the header and tab rows. updateDataList uses the same count for the
     * array length, so getItem stays in range as long as dataList is not changed without calling
     * updateDataList.
     */
    private int getNeedCount() {
        int newCount = 2;
        if (null != dataList && dataList.size() != 0) {
            newCount += dataList.size();
        }
        return newCount;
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
		View view;

		// Without ads the header position still needs a view, so an empty View is returned in its
		// place.
		if (0 == position) {
			if (null == adList || adList.getData().size() == 0) {
				return new View(context);
			}

			view = View.inflate(context, R.layout.item_home_header, null);
			AutoScrollGallery photoView = (AutoScrollGallery) view.findViewById(R.id.image_gallery);
			ArrayList<Integer> imageIds = new ArrayList<>();
			ArrayList<String> galleryImages = new ArrayList<>();
			// Only the image URLs are taken from the ads; imageIds is passed empty.
			int nAD = adList.getData().size();
			for (int i = 0; i < nAD; i++) {
				galleryImages.add(adList.getData().get(i).getImg());
			}

			LinearLayout pointImageLayout = (LinearLayout) view.findViewById(R.id.ll_point);
			// The context is cast to BaseActivity here, so the adapter has to be created with a
			// BaseActivity when ads are shown.
			photoView.start((BaseActivity) context, galleryImages, imageIds, 5000,
					pointImageLayout, R.drawable.home_ad_point,
					R.drawable.home_ad_point_selected);
			photoView.setSpacing(0);
			photoView.setMyOnItemClickListener(adViewClickListener);
		} else {
			ItemHome section = getItem(position);
			// The tab row is inflated fresh each time. It always shows the product tab as
			// selected: its marker is visible and its text is coloured, while the shop and
			// building tabs are dimmed.
			if (ItemHome.SECTION == section.type) {
				view = View.inflate(context, R.layout.item_main_home_sectionview, null);
				TextView textViewShop = (TextView) view.findViewById(R.id.textView_new_shop);
				TextView textViewProduct = (TextView) view.findViewById(R.id.textView_new_product);
				TextView textViewBuilding = (TextView) view.findViewById(R.id.textView_new_building);

				ImageView imageViewShop = (ImageView) view.findViewById(R.id.imageView_new_shop);
				ImageView imageViewProduct = (ImageView) view.findViewById(R.id.imageView_new_product);
				ImageView imageViewBuilding = (ImageView) view.findViewById(R.id.imageView_new_building);

				LinearLayout linearlayoutShop = (LinearLayout) view.findViewById(R.id.linearlayout_new_shop);
				LinearLayout linearlayoutProduct = (LinearLayout) view.findViewById(R.id.linearlayout_new_product);
				LinearLayout linearlayoutBuilding = (LinearLayout) view.findViewById(R.id.linearlayout_new_building);
				linearlayoutShop.setOnClickListener(clickListener);
				linearlayoutProduct.setOnClickListener(clickListener);
				linearlayoutBuilding.setOnClickListener(clickListener);

				imageViewShop.setVisibility(View.INVISIBLE);
				imageViewProduct.setVisibility(View.VISIBLE);
				imageViewBuilding.setVisibility(View.INVISIBLE);

				textViewShop.setTextColor(0xFF666666);
				textViewProduct.setTextColor(0xFF02ACCE);
				textViewBuilding.setTextColor(0xFF666666);
			} else {
				// Only a convertView tagged with ViewHolderMainHome is reused. The header, the
				// empty view and the tab row carry no tag, so for them getTag gives null, the
				// instanceof test fails and a new product row is inflated.
				ViewHolderMainHome viewHolderMainHome = null;
				if (convertView != null) {
					viewHolderMainHome = (ViewHolderMainHome) convertView.getTag();
				}

				if (!(viewHolderMainHome instanceof ViewHolderMainHome)) {
					view = View.inflate(context, R.layout.item_main_home, null);
					viewHolderMainHome = new ViewHolderMainHome();
					viewHolderMainHome.cover_imageview = (ImageView) view.findViewById(R.id.imageView_cover);
					viewHolderMainHome.titleText_rebate_date = (TextView) view.findViewById(R.id.textView_rebated_date);
					viewHolderMainHome.titleText_rebate_date1 = (TextView) view.findViewById(R.id.textView_rebated_date1);
					viewHolderMainHome.titleText_name_title = (TextView) view.findViewById(R.id.textView_titleName);
					viewHolderMainHome.titleText_activity_title = (TextView) view.findViewById(R.id.textView_activity_rebatedInfo);
					viewHolderMainHome.titleText_activity_date = (TextView) view.findViewById(R.id.textView_activity_dateInfo);
					viewHolderMainHome.titleText_activity_buy = (TextView) view.findViewById(R.id.textView_buy);
					view.setTag(viewHolderMainHome);
				} else {
					view = convertView;
				}

				// Subtracting 2 skips the header and tab rows, so position 2 shows the first
				// product.
				WBNewProductBean bean = dataList.get(position - 2);

                ImageLoader.getInstance().displayImage(bean.getImg(), viewHolderMainHome.cover_imageview, options);

                viewHolderMainHome.titleText_rebate_date.setText(bean.getTo_account());
				viewHolderMainHome.titleText_name_title.setText(bean.getName());
				viewHolderMainHome.titleText_activity_title.setText("现金券价格" + bean.getPrice());
				viewHolderMainHome.titleText_activity_date.setText("有效期:" + bean.getTime());
				viewHolderMainHome.titleText_rebate_date.setText(bean.getTo_account());
				viewHolderMainHome.titleText_rebate_date1.setText(bean.getRefund());
			}
		}
		return view;
	}

	class ViewHolderMainHome {
		ImageView cover_imageview;
		TextView titleText_rebate_date;
		TextView titleText_name_title;
		TextView titleText_activity_title;
		TextView titleText_activity_date;
		TextView titleText_activity_buy;
		TextView titleText_rebate_date1;
	}

	@Override
	public ItemHome[] getSections() {
		return sections;
	}

	/**
	 * A section past the end is clamped to the last entry, e.g. with five entries section 7 reads
	 * index 4.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section >= sections.length) {
			section = sections.length - 1;
		}
		return sections[section].listPosition;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions past getCount are clamped to the last row in the same way before its
		// sectionPosition is read.
		if (position >= getCount()) {
			position = getCount() - 1;
		}
		return getItem(position).sectionPosition;
	}
}
