/*
 * Gives every page one start-up order and wraps it in a FrameLayout together with a hidden error
 * label. onCreateView reads saved data, inflates the subclass layout, stacks the label above it,
 * and then passes the inner view to findViews before setListener and processLogic run.
 * setNetworkErrorVisible later shows or hides that label.
 */
package cn.ralsavik.needit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Fragment 基类：onCreateView 依次 getSaveData、setConentView、findViews、setListener、processLogic。
 * 页面外包一层 FrameLayout，上面叠一个平时隐藏的网络错误提示：首页加载失败时显示
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Created again in every onCreateView, so it is null until a view has been created and is
	 * replaced on each new view.
	 */
	private TextView networkErrorView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		networkErrorView = new TextView(getActivity());
		networkErrorView.setText("网络连接失败");
		networkErrorView.setGravity(Gravity.CENTER);
		networkErrorView.setVisibility(View.GONE);

		// getSaveData runs before the layout is inflated, so subclasses can use saved values while
		// building it.
		getSaveData(savedInstanceState);
		View view = setConentView(inflater, container, savedInstanceState);
		root.addView(view);
		// Added after the content, so the FrameLayout draws it on top; with default FrameLayout
		// params it fills the page and shows its text centred.
		root.addView(networkErrorView);
		// Subclasses receive their own layout's root rather than the wrapper, so their lookups
		// search only the inflated layout.
		findViews(view);
		setListener();
		processLogic();
		return root;
	}

	protected abstract void getSaveData(Bundle savedInstanceState);

	protected abstract View setConentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void findViews(View view);

	protected abstract void setListener();

	protected abstract void processLogic();

	public FragmentActivity getFragmentAct() {
		return getActivity();
	}

	/**
	 * 页面布局里没有加载中视图（调用者只在首页加载失败时隐藏它），所以没有要改的视图
	 */
	protected void setLoadingLayoutVisible(int visibility) {
	}

	/**
	 * 首页加载失败时调用者显示网络错误提示，之后加载成功时隐藏
	 */
	protected void setNetworkErrorVisible(int visibility) {
		networkErrorView.setVisibility(visibility);
	}
}
