/*
 * Binds the list of cashback tasks, one row per WBRebateItemBean from BaseListAdapter's list. A
 * type of 1 gives a video-watching row and any other type a questionnaire row, and both set every
 * text field on each bind, so a recycled row keeps nothing from its previous item. A grey cover
 * layer is shown or hidden from isCoverShown, and the cover image loads through the shared
 * ImageLoader with memory and disk caching.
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

/**
 * 返现任务
 */
public class RebatedListAdapter extends BaseListAdapter<WBRebateItemBean> {
    /**
     * Starts true and decides on each bind whether the grey cover layer over the row is visible.
     */
    private boolean isCoverShown = true;
    private DisplayImageOptions options;
    public RebatedListAdapter(Context context, List<WBRebateItemBean> list) {
        super(context, list);
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(context, R.layout.item_main_task, null);
            holder = new ViewHolder();
            holder.coverRelout = (RelativeLayout) convertView
                    .findViewById(R.id.cover_grey);
            holder.coverImageView = (ImageView) convertView
                    .findViewById(R.id.imageView_cover);
            holder.titleText_desc = (TextView) convertView
                    .findViewById(R.id.textView_desc);
            holder.nameText_title = (TextView) convertView
                    .findViewById(R.id.textView_title);
            holder.labelText_price = (TextView) convertView
                    .findViewById(R.id.textView_price);
            convertView.setTag(holder);
            
        }
        // INVISIBLE keeps the cover's space in the layout, so hiding it does not shift the row's
        // other views.
        if (isCoverShown) {
            holder.coverRelout.setVisibility(View.VISIBLE);
        } else {
            holder.coverRelout.setVisibility(View.INVISIBLE);
        }
        WBRebateItemBean bean = list.get(position);
        // For videos the price label shows the item name and the description shows the product;
        // questionnaire rows clear the price label and move the name into the description.
        if (1 == bean.getType()) {//视频
            holder.nameText_title.setText("观看视频");
            holder.labelText_price.setText(bean.getName());
            holder.titleText_desc.setText(bean.getProduct());
        } else {//问券
        	holder.nameText_title.setText("问卷调查");
            holder.labelText_price.setText("");
            holder.titleText_desc.setText(bean.getName());
            
        }
        // The price colour is set on every bind, so recycled rows all share the same colour
        // whatever they showed before.
        holder.labelText_price.setTextColor(0xff404040);
        ImageLoader.getInstance().displayImage(bean.getImg(),
                holder.coverImageView, options);
        return convertView;
    }
    
    class ViewHolder {
        RelativeLayout coverRelout;
        ImageView coverImageView;
        TextView titleText_desc;
        TextView nameText_title;
        TextView labelText_price;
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
