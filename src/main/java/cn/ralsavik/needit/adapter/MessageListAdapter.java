/*
 * Fills message rows from WBMessageItemBean items and reuses recycled rows through a ViewHolder
 * kept in each row's tag.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBMessageItemBean;

import java.util.List;

/**
 * 消息列表：标题、内容、时间
 */
public class MessageListAdapter extends BaseListAdapter<WBMessageItemBean> {

	public MessageListAdapter(Context context, List<WBMessageItemBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its holder, so only its text is reset below; a new row is
		// inflated and its three text views are looked up once.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_message_list, null);
			holder = new ViewHolder();
			holder.titleLabel = (TextView) convertView.findViewById(R.id.message_title);
			holder.contentLabel = (TextView) convertView.findViewById(R.id.message_content);
			holder.timeLabel = (TextView) convertView.findViewById(R.id.message_time);
			convertView.setTag(holder);
		}
		// All three texts are set on every call, so a reused row never keeps an earlier item's
		// values.
		WBMessageItemBean bean = list.get(position);
		holder.titleLabel.setText(bean.getTitle());
		holder.contentLabel.setText(bean.getContent());
		holder.timeLabel.setText(bean.getTime());
		return convertView;
	}

	/**
	 * Caches a row's text views so that findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		TextView titleLabel;
		TextView contentLabel;
		TextView timeLabel;
	}
}
