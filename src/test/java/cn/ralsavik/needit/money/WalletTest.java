/*
 * Exercises the wallet against the stub server with the seed customer logged in. The first test
 * reaches MyWalletActivity from the fourth tab and follows its agreement and records links. It
 * then checks the local input checks, the server's refusals with the balance refetched, and a
 * successful withdrawal leading to TixianSuccessActivity. The second test loads the finance
 * records and checks that a new withdrawal shows on top after a pull. submit fills both fields and
 * taps the button, next checks and returns the next started intent, and pull is shared with
 * MessageTest.
 */
package cn.ralsavik.needit.money;

import static cn.ralsavik.needit.AppTestSupport.describe;
import static cn.ralsavik.needit.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.FinanceRecordActivity;
import cn.ralsavik.needit.activity.MainActivity;
import cn.ralsavik.needit.activity.MyWalletActivity;
import cn.ralsavik.needit.activity.TixianSuccessActivity;
import cn.ralsavik.needit.activity.WebViewActivity;
import cn.ralsavik.needit.stubserver.StubServer;
import cn.ralsavik.needit.view.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.login("13800000001", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void walletChecksInputRefusesWhatTheServerRefusesAndWithdraws() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.my_walle_layout).performClick();
		// The wallet is built from the intent the click actually started, as the app would build
		// it.
		Intent intent = next(main, MyWalletActivity.class);
		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
		final TextView balance = (TextView) wallet.findViewById(R.id.textView_money);
		// The balance arrives asynchronously, and the seeded value is 2.00.
		waitFor(() -> "2.00".contentEquals(balance.getText()));

		wallet.findViewById(R.id.read_more_layout).performClick();
		assertEquals("用户协议", next(wallet, WebViewActivity.class).getStringExtra("title"));
		wallet.findViewById(R.id.right_text).performClick();
		next(wallet, FinanceRecordActivity.class);

		// An empty account or an empty amount is refused at once by a toast, so no wait is needed
		// before the assertion.
		submit(wallet, "", "1");
		assertEquals("请输入支付宝账号!", ShadowToast.getTextOfLatestToast());
		submit(wallet, "zhangsan@example.com", "");
		assertEquals("请输入金额!", ShadowToast.getTextOfLatestToast());
		// 5 exceeds the 2.00 balance and 0 is not positive. Both reach the server, and its refusal
		// text is expected as the toast.
		for (final String[] c : new String[][] {{"5", "余额不足"}, {"0", "提现金额必须大于0"}}) {
			// The balance text is cleared so the wait can only pass once the balance has been
			// fetched again.
			balance.setText("");
			submit(wallet, "zhangsan@example.com", c[0]);
			// the server's message, and the balance fetched again
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()) && "2.00".contentEquals(balance.getText()));
		}
		// Neither refusal closes the wallet.
		assertFalse(wallet.isFinishing());

		// 1.50 is within 2.00, so the withdrawal succeeds, the wallet finishes, and the success
		// screen is started.
		submit(wallet, "zhangsan@example.com", "1.50");
		waitFor(wallet::isFinishing);
		intent = next(wallet, TixianSuccessActivity.class);
		TixianSuccessActivity done = Robolectric.buildActivity(TixianSuccessActivity.class, intent).setup().get();
		done.findViewById(R.id.pay_ok_btm).performClick();
		next(done, MainActivity.class);
		assertTrue(done.isFinishing());
		// A second instance is built from the same intent, because the first one already finished
		// through its button.
		done = Robolectric.buildActivity(TixianSuccessActivity.class, intent).setup().get();
		done.findViewById(R.id.back_image).performClick();
		assertTrue(done.isFinishing());
	}

	@Test
	public void recordsShowRebatesAndWithdrawalsAndPullReloadsPageOne() throws Exception {
		FinanceRecordActivity records = Robolectric.buildActivity(FinanceRecordActivity.class).setup().get();
		final XListView list = (XListView) records.findViewById(R.id.record_list);
		// The first load shows the seeded rebate, and the 查看更多 footer text is not there yet.
		waitFor(() -> describe(list).contains("返现 | +2.00 | 2025-12-02 09:00"));
		assertFalse(describe(list).contains("查看更多"));

		MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		// A 0.50 withdrawal from a fresh wallet adds a record that the open list does not have
		// yet.
		submit(wallet, "zhangsan@example.com", "0.50");
		waitFor(wallet::isFinishing);

		pull(list);
		waitFor(() -> describe(list).contains("提现 | -0.50 | "));
		String shown = describe(list);
		// The withdrawal must come before the rebate, and the list must now end with the rebate
		// row followed by 查看更多.
		assertTrue(shown, shown.indexOf("提现 | -0.50") < shown.indexOf("返现") && shown.endsWith(" | 返现 | +2.00 | 2025-12-02 09:00 | 查看更多"));
		// Child 0 is the pull header, so child 1 is the withdrawal row and child 2 is the rebate
		// row. Each must show its exact ARGB text colour.
		assertEquals(0xFFE95200, ((TextView) list.getChildAt(1).findViewById(R.id.textView_num)).getCurrentTextColor());
		assertEquals(0xFF6FBE4D, ((TextView) list.getChildAt(2).findViewById(R.id.textView_type)).getCurrentTextColor());
	}

	/** The user's pull down the list: more than the header's height, then let go. */
	static void pull(XListView list) {
		// All events have time 0 and x 0. The finger goes down at y 10, moves 290 px in a single
		// step, and is lifted at 300.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
	}

	private static void submit(MyWalletActivity wallet, String ali, String amount) {
		((EditText) wallet.findViewById(R.id.edit_acount)).setText(ali);
		EditText number = (EditText) wallet.findViewById(R.id.edit_number);
		number.setText(amount);
		shadowOf(wallet).setCurrentFocus(number);
		wallet.findViewById(R.id.button_login).performClick();
	}

	private static Intent next(Activity from, Class<?> to) {
		// If nothing was started this is null, and the next line throws instead of failing the
		// assertion.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
