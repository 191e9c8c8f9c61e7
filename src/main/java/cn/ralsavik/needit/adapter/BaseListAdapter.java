/*
 * Shared base for list adapters over the caller's list: count and items are read straight from
 * that list, so edits to it appear after notifyDataSetChanged.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有调用者的 list（不复制），getItemId 即位置
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;

	public BaseListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes whenever it moves in the list.
		return position;
	}
}
