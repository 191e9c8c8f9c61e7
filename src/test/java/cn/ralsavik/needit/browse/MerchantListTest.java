/*
 * Drives the merchant product list screen against the local test server. It opens the list for
 * merchant id 1 and waits for the server's rows. It then checks the title and row count, drags the
 * list to start a pull refresh and waits for it to settle. Last, it taps a row and checks the
 * detail screen that starts.
 */
package cn.ralsavik.needit.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.AdvertisementListActivity;
import cn.ralsavik.needit.activity.SaleDetailActivity;
import cn.ralsavik.needit.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MerchantListTest {

	@Test
	public void merchantProductsShowPullReloadsAndTapOpensDetail() throws Exception {
		StubServer server = AppTestSupport.startServer();
		Intent ad = new Intent(RuntimeEnvironment.getApplication(), AdvertisementListActivity.class)
				.putExtra("activitybean_id", "1");
		AdvertisementListActivity merchant = Robolectric.buildActivity(AdvertisementListActivity.class, ad).setup().get();
		final ListView rows = (ListView) merchant.findViewById(R.id.advertisement_list);
		// Rows load asynchronously, so the test polls until a known product name is rendered;
		// before that point the list has not been filled.
		AppTestSupport.waitFor(() -> AppTestSupport.describe(rows).contains("湘菜单人午餐"));
		assertEquals("湘味小馆", ((TextView) merchant.findViewById(R.id.title_text)).getText().toString());
		assertEquals(4, rows.getCount());

		// HomeTabTest.drag pulls the list down. Right after it, the header must show the
		// refreshing label, and once the reload ends it must show the idle label with its
		// last-updated line.
		HomeTabTest.drag(rows, 10, 410);
		assertTrue(AppTestSupport.describe(rows).contains("正在刷新..."));
		AppTestSupport.waitFor(() -> AppTestSupport.describe(rows).startsWith("下拉刷新 | 最后更新"));
		// The reload replaces the rows rather than appending, so the count is still 4.
		assertEquals(4, rows.getCount());

		// Position 2 maps to product 108 in the server's data, and the merchant screen finishes
		// itself when it opens the detail.
		rows.performItemClick(null, 2, rows.getItemIdAtPosition(2));
		Intent detail = shadowOf(merchant).getNextStartedActivity();
		assertEquals(SaleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("108", detail.getStringExtra("activitybean_id"));
		assertTrue(merchant.isFinishing());
		server.stop();
	}
}
