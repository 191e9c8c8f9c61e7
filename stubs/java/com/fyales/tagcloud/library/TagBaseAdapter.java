// Stand-in for the tag cloud library's TagBaseAdapter (com.fyales.tagcloud), which no registry
// serves: a BaseAdapter that makes one framed TextView per tag text.
package com.fyales.tagcloud.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class TagBaseAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mList;

    public TagBaseAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag = (TextView) convertView;
        if (tag == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            tag = new TextView(mContext);
            tag.setTextColor(Color.DKGRAY);
            tag.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(14 * density);
            frame.setStroke((int) density, Color.LTGRAY);
            tag.setBackgroundDrawable(frame);
        }
        tag.setText(getItem(position));
        return tag;
    }
}
