/*
 * onTouchEvent drives the header by hand: vertical drags at the top change the height of
 * mHeaderContent. On release it either locks the header at mHeaderHeight and calls onRefresh, or
 * collapses it. Footer clicks and the scroll listener reach onLoadMore through startLoadMore.
 * mRefreshing blocks new pulls and auto-load until stopRefresh runs, and a listener must be set
 * before any pull or load fires.
 */
package cn.ralsavik.needit.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头（列表的唯一一个 header 行）和加载更多尾部的 ListView。
 * 下拉头部超过其高度后松手触发 onRefresh；点击尾部、或开启自动加载时滚动停在最后一行，触发 onLoadMore。
 * stopRefresh 同时结束刷新和加载更多的状态。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 手指移动距离与头部展开高度之比 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private final LinearLayout mHeaderContent;
	private final TextView mHeaderText;
	private final TextView mHeaderTime;
	private final TextView mFooterText;
	/** 头部完全展开的高度，下拉超过它松手即刷新 */
	private final int mHeaderHeight;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mEnableAutoLoad;
	private boolean mRefreshing;
	/**
	 * Raw Y of the previous event; -1 means no gesture is being tracked.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 60 dp in pixels: at density 2.0 this is 120 px, the height a pull must exceed.
		mHeaderHeight = (int) (60 * density);
		int padding = (int) (10 * density);

		mHeaderText = new TextView(context);
		mHeaderText.setText("下拉刷新");
		mHeaderTime = new TextView(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeaderContent.setPadding(0, 0, 0, padding);
		mHeaderContent.addView(mHeaderText);
		mHeaderContent.addView(mHeaderTime);
		// 外层容器随内容高度（0 即隐藏）变化，这是列表唯一的 header 行
		LinearLayout header = new LinearLayout(context);
		// Starting at height 0 hides the header; after this, only this LayoutParams height
		// changes, through setHeaderHeight.
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, and as the only header it is list position 0, so
		// getFirstVisiblePosition() == 0 means it is on screen.
		addHeaderView(header, null, false);

		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(0, padding, 0, padding);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Always attached; setPullLoadEnable only hides the text inside, so getCount() still
		// counts this row.
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 结束刷新和加载更多：收起头部，文字复原 */
	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
		mHeaderText.setText("下拉刷新");
		mFooterText.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	public void startLoadMore() {
		mFooterText.setText("正在加载...");
		mListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// An upward drag past closed is clamped to 0 rather than a negative height.
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Gives a reference point when the first event seen here for a gesture is not ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		int height = mHeaderContent.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Resizes the header only when pulling is enabled, no refresh is running, the header
			// row is visible, and the header is open or the finger moves down; a 36 px downward
			// move adds 36 / 1.8 = 20 px.
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				height += (int) (deltaY / PULL_RATIO);
				setHeaderHeight(height);
				mHeaderText.setText(height > mHeaderHeight ? "松开刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (!mRefreshing && height > 0) {
				// The header must be strictly past full height: with mHeaderHeight 120, a release
				// at 121 refreshes and snaps to 120, while a release at 120 collapses to 0.
				if (height > mHeaderHeight) {
					mRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					mHeaderText.setText("正在刷新...");
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 自动加载：不在刷新中，滚动停下时最后一行（尾部）可见
		if (scrollState == SCROLL_STATE_IDLE && mEnableAutoLoad && !mRefreshing
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount() counts the header and footer rows, so the last visible position equals
			// getCount() - 1 only when the footer row shows; an empty adapter gives 2 rows, so
			// stopping with the footer in view is enough.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
