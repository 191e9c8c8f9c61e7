/*
 * Walks the buying flow for product 101 from the detail screen through order submission, payment
 * and the success screen. It also covers the order list and the action each order status offers in
 * its detail. Every test starts the server and logs in with a fresh toast record. tearDown clears
 * the stubbed Alipay result status and stops the server. The payment outcome is steered by
 * PayTask.setResultStatusForTest before each tap, and a toast, log or finishing flag tells the
 * test when an asynchronous step is done.
 */
package cn.ralsavik.needit.buying;

import static cn.ralsavik.needit.AppTestSupport.describe;
import static cn.ralsavik.needit.AppTestSupport.waitFor;
import static cn.ralsavik.needit.buying.SaleDetailTest.open;
import static cn.ralsavik.needit.buying.SaleDetailTest.start;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.*;
import cn.ralsavik.needit.model.*;
import cn.ralsavik.needit.stubserver.StubServer;
import cn.ralsavik.needit.utils.WBUserMan;

import com.alipay.sdk.app.PayTask;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.login("13800000001", "123456");
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		PayTask.setResultStatusForTest(null);
		server.stop();
	}

	/**
	 * Opens detail 101 and taps buy. The user must already be logged in; otherwise buy starts the
	 * login screen instead, as SaleDetailTest shows.
	 */
	private static SubmitOrderActivity submitScreen() throws Exception {
		SaleDetailActivity detail = open(new Intent().putExtra("activitybean_id", "101"));
		detail.findViewById(R.id.textView_buy).performClick();
		return start(SubmitOrderActivity.class, shadowOf(detail).getNextStartedActivity());
	}

	/** Taps 支付 and waits for the toast that tells the outcome. */
	private static void pay(PayOrderActivity p, String toast) throws Exception {
		// On this screen button_login is the pay button. The outcome is reported later, so the
		// helper polls for the expected toast.
		p.findViewById(R.id.button_login).performClick();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void orderIsPaidOnlyWhenAlipayAnswersPaidAndSuccessScreenLeadsOn() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		SubmitOrderActivity s = submitScreen();
		assertEquals("提交订单 | 湘菜双人套餐 | 1 | 88.00 | 13800000001 | 提交订单", describe(s.getWindow().getDecorView()));
		assertFalse(s.findViewById(R.id.textView_section_desc_3).isEnabled());
		s.findViewById(R.id.button_login).performClick();
		// Submitting goes through the server; the screen finishes once the order exists and the
		// pay screen has been started.
		waitFor(s::isFinishing);
		Intent toPay = shadowOf(s).getNextStartedActivity();
		WBTradeOrderBean trade = toPay.getParcelableExtra("tradeOrderBean");
		assertEquals("88.00", trade.getTotal());
		// what the next screen reads once Android has parcelled the extras
		trade.setStatus(1);
		assertEquals(1, parcelled(trade, WBTradeOrderBean.CREATOR).getStatus());
		WBActivityDetailBean detail = toPay.getParcelableExtra("activitydetailbean");
		assertFalse(detail.getInfo().isEmpty());
		assertEquals(detail.getInfo(), parcelled(detail, WBActivityDetailBean.CREATOR).getInfo());

		PayOrderActivity p = start(PayOrderActivity.class, toPay);
		assertEquals("支付订单 | 湘菜双人套餐 | 1 | 88.00 | 微信支付 | 支付宝支付 | 支付", describe(p.getWindow().getDecorView()));
		// the row marked on opening is Alipay's, the payType that 支付 uses first
		assertEquals(R.mipmap.fk_main_rb_click, shadowOf(((ImageView) p.findViewById(R.id.imageView_ali_status)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.fk_main_rb, shadowOf(((ImageView) p.findViewById(R.id.imageView_wechat_status)).getDrawable()).getCreatedFromResId());
		// With no status set, the stubbed pay task yields the failure toast. 8000 yields the
		// pending toast and leaves the screen open. 9000 yields the success toast and sets result
		// code 60003.
		pay(p, "支付失败");
		PayTask.setResultStatusForTest("8000");
		pay(p, "支付结果确认中");
		assertFalse(p.isFinishing());
		PayTask.setResultStatusForTest("9000");
		pay(p, "支付成功");
		assertEquals(60003, shadowOf(p).getResultCode());

		// The success screen has three buttons. The order button reopens detail 101. The rebate
		// button moves the main pager, which this test started first so it exists, to page 1. The
		// bottom button opens the coupon view with tag 3 for the same trade code.
		OrderPaySuccessActivity ok = start(OrderPaySuccessActivity.class, shadowOf(p).getNextStartedActivity());
		ok.findViewById(R.id.imageButton_order).performClick();
		assertEquals("101", shadowOf(ok).getNextStartedActivity().getStringExtra("activitybean_id"));
		ok.findViewById(R.id.imageButton_rebate).performClick();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager_contain1)).getCurrentItem());
		ok.findViewById(R.id.pay_ok_btm).performClick();
		Intent coupon = shadowOf(ok).getNextStartedActivity();
		assertEquals(3, coupon.getIntExtra("tag", 0));
		assertEquals(trade.getTrade_code(), coupon.<WBMyOrderItemBean>getParcelableExtra("myorderitembean").getTrade_code());
	}

	@Test
	public void refusedOrderShowsServerMessageAndWeChatPayGoesNowhere() throws Exception {
		SubmitOrderActivity s = submitScreen();
		// Logging out after the submit screen is open makes the submit refused; the toast carries
		// the server's message and the screen stays open.
		WBUserMan.getInstance().doUserLogOut();
		s.findViewById(R.id.button_login).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(s.isFinishing());

		AppTestSupport.login("13800000001", "123456");
		ShadowToast.reset();
		// Only an order bean is passed, with no trade bean, so the pay screen starts from an
		// existing unpaid order.
		WBMyOrderItemBean order = new WBMyOrderItemBean();
		order.setTrade_code("2025120110000003");
		PayOrderActivity p;
		synchronized (server) { // the stand-in answers for Alipay once WeChat is chosen
			p = start(PayOrderActivity.class, new Intent().putExtra("myorderitembean", order));
			p.findViewById(R.id.wechat_layout).performClick();
		}
		// A dialog shows while the pay screen loads; the test waits for it to close before tapping
		// pay.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		p.findViewById(R.id.button_login).performClick();
		// With no WeChat app, the pay request is only logged under WXAPI. The screen stays open
		// and no toast appears.
		waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		assertEquals("WeChat is not installed; pay request wx2025120110000003 not sent", ShadowLog.getLogsForTag("WXAPI").get(0).msg);
		assertFalse(p.isFinishing());
		assertNull(ShadowToast.getLatestToast());
	}

	/**
	 * Writes the bean into a fresh Parcel and rewinds to position 0 before reading it back, the
	 * way extras reach the next activity. Without the rewind, createFromParcel would start reading
	 * at the end of the written data.
	 */
	private static <T extends Parcelable> T parcelled(T bean, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		bean.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return creator.createFromParcel(parcel);
	}

	/**
	 * Builds row i's view straight from the adapter, so it works for rows that are not laid out on
	 * screen.
	 */
	private static String row(ListView list, int i) {
		return describe(list.getAdapter().getView(i, null, list));
	}

	/** Taps order row i (0 is the header) and opens the detail it starts. */
	private static SaleDetailActivity tap(OrderListActivity o, ListView list, int i) throws Exception {
		// Passes a freshly built row view as the clicked view, and checks that the started detail
		// carries tag 3 before opening it.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
		Intent detail = shadowOf(o).getNextStartedActivity();
		assertEquals(3, detail.getIntExtra("tag", 0));
		return open(detail);
	}

	@Test
	public void ordersShowTheirStatusAndOpenDetailToPayShowCodeOrRebate() throws Exception {
		OrderListActivity o = start(OrderListActivity.class, null);
		ListView list = (ListView) o.findViewById(R.id.order_list);
		waitFor(() -> list.getAdapter() != null);
		// Row 0 is the header. Rows 1 to 3 hold the orders in descending trade code, each ending
		// with the action its status allows.
		assertEquals("订单编号:2025120110000003 | 双人观影票 | 70.00 | 立即支付", row(list, 1));
		assertEquals("订单编号:2025120110000002 | 拿铁两杯 | 36.00 | 查看优惠码", row(list, 2));
		assertEquals("订单编号:2025120110000001 | 湘菜双人套餐 | 88.00 | 立即返现", row(list, 3));

		SaleDetailActivity unpaid = tap(o, list, 1);
		((ListView) unpaid.findViewById(R.id.detail_list)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, unpaid.findViewById(R.id.bottom_View).getVisibility());
		View payRow = SaleDetailTest.row(unpaid, 2);
		assertEquals("立即支付", describe(payRow));
		payRow.findViewById(R.id.huodong_pay).performClick();
		PayOrderActivity p = start(PayOrderActivity.class, shadowOf(unpaid).getNextStartedActivity());
		assertEquals("支付订单 | 双人观影票 | 1 | 70.00 | 微信支付 | 支付宝支付 | 支付", describe(p.getWindow().getDecorView()));
		PayTask.setResultStatusForTest("9000");
		pay(p, "支付成功");
		OrderPaySuccessActivity ok = start(OrderPaySuccessActivity.class, shadowOf(p).getNextStartedActivity());
		ok.findViewById(R.id.pay_ok_btm).performClick();
		assertEquals(3, shadowOf(ok).getNextStartedActivity().getIntExtra("tag", 0));

		// notifyPaid marks the order paid on the server. Refreshing the detail then shows a QR
		// code in row 2, and refreshing the list changes the first order's action to the coupon
		// code.
		server.notifyPaid("2025120110000003");
		unpaid.onRefresh();
		waitFor(() -> SaleDetailTest.row(unpaid, 2).findViewById(R.id.imageView_qrcode) != null);
		assertNotNull(((ImageView) SaleDetailTest.row(unpaid, 2).findViewById(R.id.imageView_qrcode)).getDrawable());
		o.onRefresh();
		waitFor(() -> row(list, 1).endsWith("查看优惠码"));

		// Row 3 is the rebate order. Its detail action starts MainActivity on pager page 1.
		SaleDetailActivity settled = tap(o, list, 3);
		View rebateRow = SaleDetailTest.row(settled, 2);
		assertEquals("查看返现", describe(rebateRow));
		rebateRow.findViewById(R.id.huodong_pay).performClick();
		MainActivity main = start(MainActivity.class, shadowOf(settled).getNextStartedActivity());
		assertEquals(1, ((ViewPager) main.findViewById(R.id.pager_contain1)).getCurrentItem());
	}
}
