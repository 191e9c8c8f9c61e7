/*
 * Pager adapter over views that already exist. Each page adds the view at its position to the
 * container and returns that view as the page key, so isViewFromObject compares by identity.
 */
package cn.ralsavik.needit.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页：每页一个现成的 View
 */
public class SplashPagerAdapter<T extends View> extends PagerAdapter {

	private final List<T> views;

	/**
	 * The context is not kept; only the list of views is stored.
	 */
	public SplashPagerAdapter(Context context, List<T> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets the same instance be added again when its page comes back.
		container.removeView((View) object);
	}
}
