/*
 * Lists rebate tasks, one row per WBRebateItemBean, using a single recycled layout with a
 * ViewHolder stored as the view's tag. Each bind rewrites every field so a recycled row keeps
 * nothing from its previous item. Type 1 items render as "watch video" tasks with name and
 * product; all others render as "questionnaire" tasks. A grey overlay on each row follows the
 * isCoverShown flag.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBRebateItemBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UnJoinedListAdapter extends BaseListAdapter<WBRebateItemBean> {
    /**
     * Controls the grey overlay on every row. It is read on each bind, so a change takes effect
     * when rows are next drawn.
     */
    private boolean isCoverShown = false;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public UnJoinedListAdapter(Context context, List<WBRebateItemBean> list) {
        super(context, list);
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
        return list == null ? 0 : list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder in the tag, so lookups are skipped. New
        // rows inflate the layout and store a freshly filled holder.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_main_task, null);

            holder = new ViewHolder();
            holder.coverRelout = (RelativeLayout) convertView.findViewById(R.id.cover_grey);
            holder.coverImageView = (ImageView) convertView.findViewById(R.id.imageView_cover);

            holder.titleText_desc = (TextView) convertView.findViewById(R.id.textView_desc);
            holder.nameText_title = (TextView) convertView.findViewById(R.id.textView_title);
            holder.labelText_price = (TextView) convertView.findViewById(R.id.textView_price);

            convertView.setTag(holder);
        }

        // Visibility is set on both branches so a recycled row cannot keep the previous state.
        // INVISIBLE keeps the overlay's space in the layout.
        if (isCoverShown)
            holder.coverRelout.setVisibility(View.VISIBLE);
        else
            holder.coverRelout.setVisibility(View.INVISIBLE);

        WBRebateItemBean bean = list.get(position);

        // Type 1 is the video task; any other type value falls into the questionnaire branch.
        if (1 == bean.getType()) {
            holder.nameText_title.setText("观看视频");
            holder.labelText_price.setText(bean.getName());
            holder.titleText_desc.setText(bean.getProduct());
        } else {
            holder.nameText_title.setText("问卷调查");
            // The price text is cleared explicitly because a recycled row may still show a video
            // task's name there.
            holder.labelText_price.setText("");
            holder.titleText_desc.setText(bean.getName());
        }
        ImageLoader.getInstance().displayImage(bean.getImg(), holder.coverImageView, options);

        return convertView;
    }

    class ViewHolder {
        RelativeLayout coverRelout;
        ImageView coverImageView;
        TextView nameText_title;
        TextView labelText_price;

        TextView titleText_desc;
    }
}
