/*
 * Binds a list of the user's orders, one row per WBMyOrderItemBean, using the context and list
 * held by BaseListAdapter. Views are recycled through a ViewHolder tag, and each row shows the
 * order code, name, total, cover image and an action label chosen from the order status.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBMyOrderItemBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyOrderListAdapter extends BaseListAdapter<WBMyOrderItemBean> {
	private DisplayImageOptions options;

	public MyOrderListAdapter(Context context, List<WBMyOrderItemBean> list) {
		super(context, list);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view already carries its holder, set when it was first inflated below, so
		// only new views pay for the findViewById lookups.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context,
					R.layout.item_my_order_list, null);
			holder = new ViewHolder();
			holder.orderNOLabel = (TextView) convertView
					.findViewById(R.id.orderInfoLabel);
			holder.titleNameLabel = (TextView) convertView
					.findViewById(R.id.titleNameLabel);
			holder.rebateLabel = (TextView) convertView
					.findViewById(R.id.rebateInfoLabel);
			holder.startRebateLabel = (TextView) convertView
					.findViewById(R.id.startRebateLabel);
			holder.coverImageView = (ImageView) convertView
					.findViewById(R.id.imageView_cover);
			convertView.setTag(holder);
		}

		WBMyOrderItemBean bean = list.get(position);
		holder.orderNOLabel.setText("订单编号:" + bean.getTrade_code());
		holder.titleNameLabel.setText(bean.getName());
		holder.rebateLabel.setText(bean.getTotal());
		String titleStr = "";
		// Status "0", "1" and "2" choose the three action labels; any other value, including null,
		// leaves the label empty, which also clears text a recycled row showed before.
		if ("0".equals(bean.getStatus())) {
			titleStr = "立即支付";
		} else if ("1".equals(bean.getStatus())) {
			titleStr = "查看优惠码";
		} else if ("2".equals(bean.getStatus())) {
			titleStr = "立即返现";
		}
		holder.startRebateLabel.setText(titleStr);
		ImageLoader.getInstance().displayImage(bean.getImg(),
				holder.coverImageView, options);
		return convertView;
	}

	class ViewHolder {
		ImageView coverImageView;
		TextView orderNOLabel;
		TextView titleNameLabel;
		TextView rebateLabel;
		TextView startRebateLabel;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}
}
