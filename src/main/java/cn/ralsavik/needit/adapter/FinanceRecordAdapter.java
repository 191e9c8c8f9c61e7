/*
 * Feeds a list view with one item_finace_record row per WBFinanceRecordBean, using a single row
 * layout. Rows are recycled through a ViewHolder kept in the view's tag. The record type chooses
 * the sign, label and colour of each row.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBFinanceRecordBean;

import java.util.List;

public class FinanceRecordAdapter extends BaseListAdapter<WBFinanceRecordBean> {

	public FinanceRecordAdapter(Context context, List<WBFinanceRecordBean> list) {
		super(context, list);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries the holder set in the branch below, so the layout is
		// inflated and its views are looked up once per row view.
		if (null != convertView) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(context, R.layout.item_finace_record, null);
			holder = new ViewHolder();
            holder.typeLabel = (TextView) convertView.findViewById(R.id.textView_type);
            holder.numberLabel = (TextView) convertView.findViewById(R.id.textView_num);
            holder.dateLabel = (TextView) convertView.findViewById(R.id.textView_date);

			convertView.setTag(holder);
		}
		WBFinanceRecordBean recordItem = list.get(position);

        holder.dateLabel.setText(recordItem.getTime());
        // Type 1 is shown as an incoming amount with a plus sign in green. Every other type gets a
        // minus sign in orange, so a type-2 record with total "50" shows "-50".
        if (1 == recordItem.getType()) {
            holder.numberLabel.setText("+" + recordItem.getTotal());
            holder.typeLabel.setText("返现");
            holder.typeLabel.setTextColor(0xFF6FBE4D);
            holder.numberLabel.setTextColor(0xFF6FBE4D);
        } else {
            holder.numberLabel.setText("-" + recordItem.getTotal());
            holder.typeLabel.setText("提现");
            holder.typeLabel.setTextColor(0xFFE95200);
            holder.numberLabel.setTextColor(0xFFE95200);
        }
 
		return convertView;
	}

	class ViewHolder {
		TextView typeLabel;
		TextView numberLabel;
		TextView dateLabel;
	}



}
