/*
 * Checks that the agreement link on the registration screen opens the web-page screen. The page
 * must show the protocol title and load a URL built from the test server's base address, and its
 * back button must close it. Robolectric does not launch started activities itself. So the intent
 * is taken from the register activity's shadow and fed into a freshly built WebViewActivity.
 */
package cn.ralsavik.needit.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.RegisterActivity;
import cn.ralsavik.needit.activity.WebViewActivity;
import cn.ralsavik.needit.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	@Test
	public void agreementLinkShowsProtocolPageAndBackCloses() throws Exception {
		StubServer server = AppTestSupport.startServer();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.purchase_web_text).performClick();
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
				shadowOf(register).getNextStartedActivity()).setup().get();
		assertEquals("服务协议", ((TextView) page.findViewById(R.id.title_text)).getText().toString());
		// The loaded URL is the running server's base address plus a fixed path, so the page host
		// comes from the test server rather than a fixed host.
		assertEquals(server.url() + "/main/app.php/public/protocol",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		page.findViewById(R.id.back_image).performClick();
		assertTrue(page.isFinishing());
		server.stop();
	}
}
