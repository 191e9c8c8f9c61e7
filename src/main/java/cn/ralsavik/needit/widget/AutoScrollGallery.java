/*
 * A Gallery whose start method sets up everything at once. It installs an adapter of image views,
 * one dot per image, a selection listener that lights the dot at the selected position, a click
 * listener that forwards the index, and a Handler loop that advances the selection. Calling start
 * again replaces the adapter and dots and restarts the loop with the new interval;
 * onDetachedFromWindow ends it.
 */
package cn.ralsavik.needit.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ralsavik.needit.activity.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 自动轮播的广告图：每隔 intervalMs 切到下一张（最后一张之后回到第一张），下方圆点跟随当前图。
 */
public class AutoScrollGallery extends Gallery {

	public interface MyOnItemClickListener {
		void onItemClick(int index);
	}

	private MyOnItemClickListener myOnItemClickListener;
	/**
	 * Read on every tick, so the interval from the latest start applies to the next repost.
	 */
	private int interval;
	private final Handler handler = new Handler();
	private final Runnable scrollNext = new Runnable() {
		@Override
		public void run() {
			// Wraps after the last item: with 4 images, position 3 goes to (3 + 1) % 4 = 0. start
			// needs at least one image, since the modulo divides by getCount().
			setSelection((getSelectedItemPosition() + 1) % getCount());
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener) {
		myOnItemClickListener = listener;
	}

	/**
	 * urls 非空时显示网络图片，否则显示本地资源图 localImages。
	 */
	public void start(final BaseActivity activity, final ArrayList<String> urls, final ArrayList<Integer> localImages,
			int intervalMs, final LinearLayout pointLayout, final int pointRes, final int pointSelectedRes) {
		final boolean useUrls = urls != null && !urls.isEmpty();
		// If urls is null or empty, localImages must be non-null; count is fixed here and captured
		// by the adapter.
		final int count = useUrls ? urls.size() : localImages.size();
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = new ImageView(activity);
				imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				if (useUrls) {
					// ImageLoader must already be configured by the app, since getInstance() alone
					// does not initialise it.
					ImageLoader.getInstance().displayImage(urls.get(position), imageView);
				} else {
					imageView.setImageResource(localImages.get(position));
				}
				return imageView;
			}
		});

		// 每张图一个圆点
		pointLayout.removeAllViews();
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(activity);
			point.setPadding(padding, 0, padding, 0);
			point.setImageResource(pointRes);
			pointLayout.addView(point);
		}
		setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Relights every dot on each selection; dot i matches adapter position i, since
				// both are built from the same count.
				for (int i = 0; i < pointLayout.getChildCount(); i++) {
					((ImageView) pointLayout.getChildAt(i)).setImageResource(i == position ? pointSelectedRes : pointRes);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (myOnItemClickListener != null) {
					myOnItemClickListener.onItemClick(position);
				}
			}
		});

		interval = intervalMs;
		// Drops a pending tick from an earlier start, so two loops never run at once.
		handler.removeCallbacks(scrollNext);
		handler.postDelayed(scrollNext, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		// 列表每次重建广告行都会新建一个 Gallery，离开窗口的旧 Gallery 停止轮播
		handler.removeCallbacks(scrollNext);
		super.onDetachedFromWindow();
	}
}
