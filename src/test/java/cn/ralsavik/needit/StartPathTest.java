package cn.ralsavik.needit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import cn.ralsavik.needit.activity.MainActivity;
import cn.ralsavik.needit.activity.SplashActivity;
import cn.ralsavik.needit.activity.WelcomeActivity;
import cn.ralsavik.needit.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void guidePagesLeadThroughWelcomeToHomeWithShops() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps without animation; the idle lets the page settle before the tap.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		Intent welcome = shadowOf(splash).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

		WelcomeActivity welcomeActivity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
		// Welcome starts MainActivity after a delay; two seconds of Robolectric's clock cover it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent main = shadowOf(welcomeActivity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

		final MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		AppTestSupport.waitFor(() -> AppTestSupport.describe(mainActivity.getWindow().getDecorView()).contains("湘味小馆"));
		String home = AppTestSupport.describe(mainActivity.getWindow().getDecorView());
		assertTrue(home, home.contains("长沙"));
	}
}
