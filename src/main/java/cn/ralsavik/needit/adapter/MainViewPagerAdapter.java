/*
 * Pager adapter over the caller's list of main-tab fragments that lets one tab's fragment be
 * swapped. getItemPosition marks any fragment no longer in the list as gone, and destroyItem then
 * removes that fragment from the FragmentManager instead of handing it to the default handling.
 */
package cn.ralsavik.needit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 主页各栏目的 Fragment。调用者替换 list 中的某项后 notifyDataSetChanged：被换下的 Fragment 要移除，
 * 否则 FragmentPagerAdapter 按位置生成的标签会把旧的找回来，新的就不会显示
 */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

	private final FragmentManager fm;
	private final ArrayList<Fragment> list;

	public MainViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.fm = fm;
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager destroy that page and create it again on
		// notifyDataSetChanged, which brings in the replacement fragment.
		return list.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (list.contains(object)) {
			super.destroyItem(container, position, object);
			return;
		}
		fm.beginTransaction().remove((Fragment) object).commitAllowingStateLoss();
		// Runs the removal at once, so the old fragment is gone before the new one is added for
		// the same position.
		fm.executePendingTransactions();
	}
}
