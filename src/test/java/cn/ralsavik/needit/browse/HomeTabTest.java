/*
 * Exercises the home tab: the header, the rotating ads, switching between the shop and product
 * lists, paging by pulling, and recovery from a failed first load. open builds MainActivity when
 * there is none and waits until a list shows its first page of 9 rows. next checks and takes the
 * next started intent. drag sends synthetic finger moves, which serve both as pulls and, with
 * equal ends, as taps on the gallery.
 */
package cn.ralsavik.needit.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.AdvertisementListActivity;
import cn.ralsavik.needit.activity.MainActivity;
import cn.ralsavik.needit.activity.SaleDetailActivity;
import cn.ralsavik.needit.activity.SearchActivity;
import cn.ralsavik.needit.activity.WebViewActivity;
import cn.ralsavik.needit.fragment.HomeFragment;
import cn.ralsavik.needit.stubserver.StubServer;
import cn.ralsavik.needit.widget.AutoScrollGallery;

import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;

/** The home tab against the stand-in; pulls are touch drags, as a user pulls. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
	private StubServer server;
	/**
	 * Built by open, or directly in the failure test.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeShowsHeaderScrollingAdsAndSwitchesLists() throws Exception {
		PullToRefreshPinnedSectionListView shops = open(R.id.shop_list);
		AppTestSupport.waitFor(() -> AppTestSupport.describe(main.getWindow().getDecorView())
				.startsWith("长沙 | 新用户下单即可参加返现任务") && main.findViewById(R.id.image_gallery) != null);
		final AutoScrollGallery ads = (AutoScrollGallery) main.findViewById(R.id.image_gallery);
		assertTrue(ads.getHeight() > 0);
		// Waits until the shown ad's image has loaded.
		AppTestSupport.waitFor(() -> ((ImageView) ads.getSelectedView()).getDrawable() != null);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_point);
		// There is one dot for each of the three ads.
		assertEquals(3, dots.getChildCount());
		// Five seconds of Robolectric's clock move the gallery on from ad 0 to ad 1, and the
		// matching dot switches to the selected drawable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, ads.getSelectedItemPosition());
		assertEquals(R.drawable.home_ad_point_selected, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// A drag whose ends are equal is a tap on the shown ad, which opens the ad list with that
		// ad's id.
		drag(ads, 70, 70);
		assertEquals("2", next(AdvertisementListActivity.class).getStringExtra("activitybean_id"));

		main.findViewById(R.id.search_image).performClick();
		next(SearchActivity.class);
		// Positions 0 to 2 are the header, the ads and the tabs, so position 3 is the first shop
		// row.
		shops.getRefreshableView().performItemClick(null, 3, 0);
		assertEquals("101", next(SaleDetailActivity.class).getStringExtra("activitybean_id"));

		main.findViewById(R.id.linearlayout_new_product).performClick();
		// The second click, made while the list loads, must not disturb the switch.
		main.findViewById(R.id.linearlayout_new_product).performClick(); // again while it loads
		final ListView products = open(R.id.product_list).getRefreshableView();
		// The shop list is hidden but keeps its place in the layout.
		assertEquals(View.INVISIBLE, shops.getVisibility());
		AppTestSupport.waitFor(() -> AppTestSupport.describe(products).contains("湘菜双人套餐"));
		// a notice that comes late keeps the chosen list
		Fragment home = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager_contain1)).getAdapter()).getItem(0);
		final TextView noticeText = (TextView) home.getView().findViewById(R.id.right_text);
		// The text is cleared, so the wait below knows when the new notice has arrived.
		noticeText.setText("");
		Method notice = HomeFragment.class.getDeclaredMethod("getHomeNoticeContent");
		// The private loader is called by reflection to make the notice's answer arrive late.
		notice.setAccessible(true);
		notice.invoke(home);
		AppTestSupport.waitFor(() -> noticeText.length() > 0);
		// The late notice leaves the product list chosen.
		assertEquals(View.VISIBLE, main.findViewById(R.id.product_list).getVisibility());
		assertEquals(View.INVISIBLE, shops.getVisibility());

		main.findViewById(R.id.linearlayout_new_building).performClick();
		// The new-building row opens a web page whose url and title come as extras.
		Intent page = next(WebViewActivity.class);
		assertEquals("https://203.0.113.10/main/app.php/public/productSubmit", page.getStringExtra("url"));
		assertEquals("产品上传", page.getStringExtra("title"));
	}

	@Test
	public void pullsReloadPageOneAndAppendNextPagesUntilTheLast() throws Exception {
		final PullToRefreshPinnedSectionListView shops = open(R.id.shop_list);
		final ListView rows = shops.getRefreshableView();
		// A downward drag of 400 pixels from the top pulls to refresh.
		drag(shops, 10, 410);
		// The list is refreshing as soon as the finger lifts.
		assertTrue(shops.isRefreshing());
		AppTestSupport.waitFor(() -> !shops.isRefreshing());
		// The reload replaces page one, so the count stays 9 instead of growing.
		assertEquals(9, rows.getCount());
		for (int pull = 0; pull < 2; pull++) {
			// Scrolls near the end, so that an upward pull loads the next page.
			rows.setSelection(rows.getCount() - 2);
			shadowOf(Looper.getMainLooper()).idle();
			drag(shops, shops.getHeight() - 10, shops.getHeight() - 410);
			assertTrue(shops.isRefreshing());
			AppTestSupport.waitFor(() -> !shops.isRefreshing());
			// The first pull adds two rows, 9 to 11; the second finds no further page, so the
			// count stays 11.
			assertEquals(11, rows.getCount());
		}
		AppTestSupport.waitFor(() -> AppTestSupport.describe(rows).contains("鲜果时光"));
	}

	@Test
	public void failedFirstPageShowsNetworkErrorUntilAPullLoads() throws Exception {
		// Stopped before MainActivity is built, so the first page request fails.
		server.stop();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppTestSupport.waitFor(() -> AppTestSupport.describe(main.getWindow().getDecorView()).contains("网络连接失败"));
		server = AppTestSupport.startServer();
		PullToRefreshPinnedSectionListView shops = (PullToRefreshPinnedSectionListView) main.findViewById(R.id.shop_list);
		drag(shops, 10, 410);
		// The pull loads page one, and the error text goes away.
		AppTestSupport.waitFor(() -> shops.getRefreshableView().getCount() == 9);
		assertFalse(AppTestSupport.describe(main.getWindow().getDecorView()).contains("网络连接失败"));
	}

	/** The list (on a new main screen if none) once it shows page 1: header, ads, tabs, 5 rows, footer. */
	private PullToRefreshPinnedSectionListView open(int id) throws Exception {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		final PullToRefreshPinnedSectionListView list = (PullToRefreshPinnedSectionListView) main.findViewById(id);
		// Nine rows are page one together with the rows around it.
		AppTestSupport.waitFor(() -> list.getRefreshableView().getCount() == 9);
		return list;
	}

	private Intent next(Class<?> screen) {
		// Taking the intent also removes it from the shadow's queue.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** A finger drag from y to y over the view in ten moves (a tap when both are equal). */
	static void drag(View view, float from, float to) {
		// All events share the down time t; their event times are spaced 10 ms apart with no real
		// waiting.
		long t = SystemClock.uptimeMillis();
		// Uses the horizontal middle of the view.
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			// Each move covers one tenth of the distance: from 10 to 410 the moves go to 50, 90
			// and so on up to 410.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		// The finger lifts where the last move ended, so there is no jump when it is released.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, to, 0));
	}
}
