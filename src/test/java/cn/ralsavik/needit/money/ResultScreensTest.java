/*
 * Builds each result screen straight from an Intent with extras, checks the start of the text its
 * window shows, and then taps its button. The two rebate screens must start MyWalletActivity and
 * finish. The payment receipt and the about screen must finish on back. No server is started here,
 * because only extras feed these screens. show builds a screen and checks its text, and
 * assertStarted checks the next started screen and that the source is finishing.
 */
package cn.ralsavik.needit.money;

import static cn.ralsavik.needit.AppTestSupport.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.AboutActivity;
import cn.ralsavik.needit.activity.ByPaySuccessActivity;
import cn.ralsavik.needit.activity.FanliSuccessActivity;
import cn.ralsavik.needit.activity.MyWalletActivity;
import cn.ralsavik.needit.activity.PaySuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

	@Test
	public void resultScreensShowTheirExtrasAndLeadOn() {
		// The earnings extra is the double 5.0, so it is shown as "5.0" inside the sentence.
		Activity by = show(ByPaySuccessActivity.class, new Intent().putExtra("earnings", 5.0), "交易成功 | 参加任务，可返现金5.0元 | 查看钱包");
		by.findViewById(R.id.pay_ok_btm).performClick();
		assertStarted(by, MyWalletActivity.class);

		// All three extras here are strings, so the total appears exactly as given, "2.00",
		// followed by 元.
		Activity fanli = show(FanliSuccessActivity.class, new Intent().putExtra("product_name", "湘菜双人套餐")
				.putExtra("trade_code", "2025120110000001").putExtra("total", "2.00"),
				"交易成功 | 湘菜双人套餐 | 2025120110000001 | 2.00元 | 查看钱包");
		fanli.findViewById(R.id.fanli_btm).performClick();
		assertStarted(fanli, MyWalletActivity.class);

		// total is passed as the float 88f, which the screen shows as "88.0元".
		Activity pay = show(PaySuccessActivity.class, new Intent().putExtra("phone", "13800000001").putExtra("user_name", "张三")
				.putExtra("product_name", "湘菜双人套餐").putExtra("trade_code", "2025120110000001")
				.putExtra("time", "2025-12-01 18:00").putExtra("total", 88f),
				"交易成功 | 张三 | 13800000001 | 湘菜双人套餐 | 2025120110000001 | 2025-12-01 18:00 | 88.0元");
		pay.findViewById(R.id.back_image).performClick();
		assertTrue(pay.isFinishing());

		// An empty Intent is enough, because the about screen shows only its title.
		Activity about = show(AboutActivity.class, new Intent(), "关于");
		about.findViewById(R.id.back_image).performClick();
		assertTrue(about.isFinishing());
	}

	private static Activity show(Class<? extends Activity> screen, Intent extras, String shown) {
		Activity activity = Robolectric.buildActivity(screen, extras).setup().get();
		// The expected strings list the drawn texts joined by " | ". startsWith lets later texts
		// vary. The full description is the failure message, so a mismatch shows what was actually
		// drawn.
		assertTrue(describe(activity.getWindow().getDecorView()), describe(activity.getWindow().getDecorView()).startsWith(shown));
		return activity;
	}

	private static void assertStarted(Activity from, Class<?> to) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// can be checked only once.
		assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertTrue(from.isFinishing());
	}
}
