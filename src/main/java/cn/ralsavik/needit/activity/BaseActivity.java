/*
 * Gives every screen one start-up order and registers each instance with NeedItApplication.
 * onCreate sets the layout from getResLayoutId, then calls getSaveData, findViews, setListener and
 * processLogic in that order. Subclasses can therefore read intent data first and then use views
 * that already exist.
 */
package cn.ralsavik.needit.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.ralsavik.needit.NeedItApplication;
import cn.ralsavik.needit.utils.DialogUtils;

/**
 * 页面基类：onCreate 依次 setContentView(getResLayoutId())、getSaveData、findViews、setListener、
 * processLogic；并登记到 NeedItApplication，exit() 时一起关闭
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Set to this in onCreate, so subclasses have a Context to use inside anonymous classes such
	 * as WelcomeActivity's Runnable.
	 */
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		NeedItApplication.getInstance().addActivity(this);
		// The layout must be set before findViews runs, or findViewById in subclasses finds no
		// views.
		setContentView(getResLayoutId());
		getSaveData(savedInstanceState);
		findViews();
		setListener();
		processLogic();
	}

	protected abstract void getSaveData(Bundle savedInstanceState);

	public abstract int getResLayoutId();

	protected abstract void findViews();

	protected abstract void setListener();

	protected abstract void processLogic();

	/**
	 * 错误提示：只有确定按钮的对话框，不离开当前页面
	 */
	protected void showError(String msg) {
		DialogUtils.showEnsure(this, msg, null);
	}

	/**
	 * 页面布局里没有加载中视图（调用者只在首页加载失败时隐藏它），所以没有要改的视图
	 */
	protected void setLoadingLayoutVisible(int visibility) {
	}
}
