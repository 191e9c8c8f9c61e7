/*
 * Puts a PinnedSectionListView inside the PullToRefreshListView frame by overriding
 * createListView, and reads two private library fields by reflection. onRefreshing calls the
 * stored OnRefreshListener itself for a manual refresh. The inner list adds the parent's footer
 * loading frame once, on its first setAdapter. Its setEmptyView goes to the outer view, while
 * setEmptyViewInternal reaches ListView's own method.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.hb.views.PinnedSectionListView;

import java.lang.reflect.Field;

/**
 * PullToRefreshListView whose inner list pins section rows (a PinnedSectionListView). As in
 * PullToRefreshListView, the inner list holds one header row (the list's own loading view) before
 * the adapter's rows, and the loading footer is added at the first setAdapter.
 */
public class PullToRefreshPinnedSectionListView extends PullToRefreshListView {

	public PullToRefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new InternalPinnedSectionListView(context, attrs);
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		super.onRefreshing(doScroll);
		// 2.1.1 calls the OnRefreshListener only when a pull is released; callers of setRefreshing()
		// (HomeFragment) expect it to load as well.
		if (getState() == State.MANUAL_REFRESHING) {
			try {
				// The lookup depends on the field name, so a missing field shows up as a
				// RuntimeException at the first manual refresh. setOnRefreshListener must have run
				// before that, or the value read is null.
				Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
				field.setAccessible(true);
				((OnRefreshListener<ListView>) field.get(this)).onRefresh(this);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	class InternalPinnedSectionListView extends PinnedSectionListView implements EmptyViewMethodAccessor {

		private boolean mAddedLvFooter = false;

		InternalPinnedSectionListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setAdapter(ListAdapter adapter) {
			// PullToRefreshListView keeps its list footer frame private; its own inner list adds it
			// here, so this one takes it the same way.
			if (!mAddedLvFooter) {
				// Set before the reflective lookup, so a later setAdapter never adds the footer
				// twice, even if this lookup fails.
				mAddedLvFooter = true;
				try {
					Field field = PullToRefreshListView.class.getDeclaredField("mLvFooterLoadingFrame");
					field.setAccessible(true);
					View footer = (View) field.get(PullToRefreshPinnedSectionListView.this);
					if (footer != null) {
						addFooterView(footer, null, false);
					}
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
			// The footer is added before the adapter is set, because ListView wraps header and
			// footer rows around the adapter at setAdapter, and older platforms accept footers
			// only before that.
			super.setAdapter(adapter);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshPinnedSectionListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
