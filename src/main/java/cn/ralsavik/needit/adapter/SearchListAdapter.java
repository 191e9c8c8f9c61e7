/*
 * Shows search results as a list with one extra header row at position 0, ahead of the beans. The
 * header carries the strSearchMatchedInfo message when that field is set, and is an empty View
 * otherwise. Result rows are inflated fresh on every call, filled from list[position-1] and given
 * a ViewHolder tag. Callers set strSearchMatchedInfo before the list refreshes to change the
 * header.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBNewDataBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchListAdapter extends BaseListAdapter<WBNewDataBean> {
    /**
     * When null, the header row renders as an empty View instead of the unmatched-search layout.
     */
    public String strSearchMatchedInfo = null;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public SearchListAdapter(Context context, List<WBNewDataBean> list) {
        super(context, list);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public int getCount() {
        // The +1 makes room for the header row, so an empty but non-null list still yields one
        // row.
        return list == null ? 0 : (list.size() + 1);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (position == 0) {
            if (strSearchMatchedInfo == null) {
//              无匹配信息 则不显示
                view = new View(context);
            } else {
                view = View.inflate(context, R.layout.item_search_unmatched, null);
                TextView info = (TextView) view.findViewById(R.id.textView_info);
                info.setText(strSearchMatchedInfo);
                // The header is tagged with the string "-1" rather than a ViewHolder, which sets
                // it apart from result rows by tag.
                view.setTag("-1");
            }
        } else {
            view = View.inflate(context, R.layout.item_search_list, null);

            ViewHolder holder = new ViewHolder();
            holder.titleNameLabel = (TextView) view.findViewById(R.id.titleNameLabel);
            holder.rebateLabel = (TextView) view.findViewById(R.id.rebateInfoLabel);
            holder.startRebateLabel = (TextView) view.findViewById(R.id.startRebateLabel);

            holder.coverImageView = (ImageView) view.findViewById(R.id.imageView_cover);

            view.setTag(holder);

            // Results are shifted by one for the header, so position 1 shows list[0].
            WBNewDataBean bean = list.get(position - 1);

            holder.titleNameLabel.setText(bean.getName());
            holder.rebateLabel.setText(bean.getPrice());
            // The action label is the same fixed "buy" (购买) text on every result row.
            holder.startRebateLabel.setText("购买");

            ImageLoader.getInstance().displayImage(bean.getImg(), holder.coverImageView, options);
        }

        return view;
    }

    class ViewHolder {
        ImageView coverImageView;
        TextView titleNameLabel;
        TextView rebateLabel;
        TextView startRebateLabel;
    }
}
