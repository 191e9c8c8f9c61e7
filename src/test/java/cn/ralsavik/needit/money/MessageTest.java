/*
 * Drives the message tab of MainActivity against the stub server while a customer is logged in.
 * Opening the tab must hide the unread dot held in BUtils.msgView and list order notices newest
 * first. A pull on the list must also pick up a notice the server added after the order was marked
 * paid. The second test stops the server first and expects the network-failure text. setUp starts
 * the server and logs in before building the activity, and tearDown stops the server again.
 */
package cn.ralsavik.needit.money;

import static cn.ralsavik.needit.AppTestSupport.describe;
import static cn.ralsavik.needit.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.MainActivity;
import cn.ralsavik.needit.stubserver.StubServer;
import cn.ralsavik.needit.utils.BUtils;
import cn.ralsavik.needit.view.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
	private StubServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.login("13800000001", "123456");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void messageTabHidesTheDotListsNewestFirstAndPullReloads() throws Exception {
		openMessages();
		final XListView list = (XListView) main.findViewById(R.id.message_list);
		waitFor(() -> describe(list).contains("订单通知"));
		String shown = describe(list);
		// Order ...003's 下单成功 notice must come before order ...002's notice, which shows the list
		// is sorted newest first.
		assertTrue(shown, shown.contains("订单通知 | 订单2025120110000003：下单成功，等待支付 | 2025-12-01 10:30 | 订单通知 | 订单2025120110000002："));

		server.notifyPaid("2025120110000003");
		// The shared pull gesture from WalletTest reloads the list after the server has added the
		// payment notice.
		WalletTest.pull(list);
		waitFor(() -> describe(list).contains("订单通知 | 订单2025120110000003：支付成功，请到店出示优惠码 | "));
		shown = describe(list);
		// The new 支付成功 notice must sit above the older 下单成功 notice of the same order.
		assertTrue(shown, shown.indexOf("支付成功") < shown.indexOf("下单成功"));

		// each time the tab becomes visible again
		main.findViewById(R.id.button1).performClick();
		// Switching to another tab and back must hide the dot once more, and openMessages checks
		// that.
		openMessages();
	}

	@Test
	public void messageTabWithoutTheServerShowsTheNetworkError() throws Exception {
		// The server is stopped before the tab opens, so the tab's request can only fail.
		server.stop();
		openMessages();
		waitFor(() -> describe(main.getWindow().getDecorView()).contains("网络连接失败"));
	}

	private void openMessages() {
		// The dot is forced visible first, so the GONE check below proves the click hid it rather
		// than some earlier state.
		BUtils.msgView.setVisibility(View.VISIBLE);
		main.findViewById(R.id.button3).performClick();
		// Runs the main-looper work posted by the click before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, BUtils.msgView.getVisibility());
	}
}
