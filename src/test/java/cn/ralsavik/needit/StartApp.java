/*
 * Runs the start path twice within one test, so the second pass sees what the first pass stored,
 * such as the guide having been seen. The splash screen either starts the next screen itself or
 * shows the guide, and the guide pages are then paged through and tapped. Every screen is first
 * idled, then printed and drawn by show.
 */
package cn.ralsavik.needit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import cn.ralsavik.needit.activity.MainActivity;
import cn.ralsavik.needit.activity.SplashActivity;
import cn.ralsavik.needit.activity.WelcomeActivity;
import cn.ralsavik.needit.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start: runs the app as Android does, under Robolectric, against the server stand-in. A first
 * run shows the guide, then Welcome and the Home tab; a second run (guide seen) goes straight on.
 * Prints what each screen shows and draws it under target/screens/. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		StubServer server = AppTestSupport.startServer();
		System.out.println("server stand-in: " + server.url());
		// Both runs share one test because Robolectric resets the app's stored state between
		// tests.
		for (int run = 1; run <= 2; run++) {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Null means the splash screen showed the guide instead of moving on.
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next == null) {
				ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_viewpager);
				for (int page = 0; page < pager.getAdapter().getCount(); page++) {
					pager.setCurrentItem(page, false);
					shadowOf(Looper.getMainLooper()).idle();
					show(splash, "run" + run + "-guide" + (page + 1));
				}
				// Tapping the pager's last child view is what starts WelcomeActivity from the
				// guide.
				pager.getChildAt(pager.getChildCount() - 1).performClick();
				next = shadowOf(splash).getNextStartedActivity();
			}
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
			show(welcome, "run" + run + "-welcome");
			// Two seconds of Robolectric's clock let Welcome's delayed start of MainActivity run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			final MainActivity main = Robolectric.buildActivity(MainActivity.class,
					shadowOf(welcome).getNextStartedActivity()).setup().get();
			AppTestSupport.waitFor(() -> AppTestSupport.describe(main.getWindow().getDecorView()).contains("湘味小馆"));
			show(main, "run" + run + "-home");
		}
		server.stop();
	}

	private static void show(Activity activity, String name) throws Exception {
		// Idling first lets pending layout and posted work finish before the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("[" + name + "] " + activity.getClass().getSimpleName() + ": "
				+ AppTestSupport.describe(activity.getWindow().getDecorView())
				+ "\n  -> " + AppTestSupport.screenshot(activity, name));
	}
}
