/*
 * Shows a list of WBAdvertisementBean activities in the home-page product row layout. Rows are
 * reused through a ViewHolder tag, and each cover image is loaded by Universal Image Loader with
 * display options shared by all rows.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.s2c.WBAdvertisementBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商家的活动列表，行样式同首页产品（item_main_home）
 */
public class MyAdvertisementAdapter extends BaseListAdapter<WBAdvertisementBean> {
	/**
	 * Built once in the constructor and used for every row: images are cached in memory and on
	 * disk and follow their EXIF orientation.
	 */
	private DisplayImageOptions options;

	public MyAdvertisementAdapter(Context context, List<WBAdvertisementBean> list) {
		super(context, list);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row brings its holder; only a new row is inflated from item_main_home and has
		// its four views looked up.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_main_home, null);
			holder = new ViewHolder();
			holder.coverImageView = (ImageView) convertView.findViewById(R.id.imageView_cover);
			holder.nameLabel = (TextView) convertView.findViewById(R.id.textView_titleName);
			holder.priceLabel = (TextView) convertView.findViewById(R.id.textView_activity_rebatedInfo);
			holder.dateLabel = (TextView) convertView.findViewById(R.id.textView_activity_dateInfo);
			convertView.setTag(holder);
		}
		WBAdvertisementBean bean = list.get(position);
		// Called for every row, reused or new, so the image view is always given the current
		// item's image address.
		ImageLoader.getInstance().displayImage(bean.getImg(), holder.coverImageView, options);
		holder.nameLabel.setText(bean.getName());
		// Labels get fixed prefixes here; for example, price "20" is shown as 现金券价格20.
		holder.priceLabel.setText("现金券价格" + bean.getPrice());
		holder.dateLabel.setText("有效期:" + bean.getTime());
		return convertView;
	}

	class ViewHolder {
		ImageView coverImageView;
		TextView nameLabel;
		TextView priceLabel;
		TextView dateLabel;
	}
}
