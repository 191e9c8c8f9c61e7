/*
 * Tests the product detail screen and provides the start, open and row helpers that OrderTest also
 * uses. open builds the activity and polls until the list holds its 16 entries from both server
 * answers. It then runs the main looper for a second so that layout and delayed posts finish
 * before callers read rows. row builds a fresh view for position i from the adapter. The tests
 * check row contents and the app, dial, map and related-product actions, and the login gate on
 * buying.
 */
package cn.ralsavik.needit.buying;

import static cn.ralsavik.needit.AppTestSupport.describe;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.*;
import cn.ralsavik.needit.model.WBActivityDetailBean;
import cn.ralsavik.needit.stubserver.StubServer;
import cn.ralsavik.needit.utils.WBUserMan;

import com.baidu.mapapi.map.MapView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SaleDetailTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * setup runs the activity through create, start, post-create, resume and visible, so the
	 * returned activity is fully shown.
	 */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the detail, waits for both answers (header, 14 rows, footer), lays it out. */
	static SaleDetailActivity open(Intent intent) throws Exception {
		SaleDetailActivity a = start(SaleDetailActivity.class, intent);
		ListView list = (ListView) a.findViewById(R.id.detail_list);
		AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getCount() == 16);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	static View row(SaleDetailActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.detail_list);
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void detailShowsProductShopAndMoreAndOpensAppMapDialerAndProduct() throws Exception {
		SaleDetailActivity a = open(new Intent().putExtra("activitybean_id", "101"));
		ShadowActivity shadow = shadowOf(a);
		assertEquals("湘菜双人套餐 | 现金券价格88.00 | 完成2项任务返现 | 剩余库存: 50", describe(row(a, 1)));
		assertEquals("返现处理中", describe(row(a, 2)));
		assertEquals("有效期 | 至2026-06-30", describe(row(a, 5)));
		// While no location is known, the distance part of the shop row reads 未知.
		assertEquals("湘味小馆 | 长沙市岳麓区麓山南路12号 | 未知", describe(row(a, 9)));
		// once the device knows where it is, in a locale that writes a decimal comma
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(28.2);
		here.setLongitude(112.94);
		shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Locale locale = Locale.getDefault();
		// The German locale would write 2,39, so the expected 2.39 shows the distance is formatted
		// without the default locale. The finally block restores the old locale so later tests are
		// not affected.
		Locale.setDefault(Locale.GERMANY);
		try {
			// startAppLocation picks up the GPS fix granted and set above, and the rebuilt row
			// shows the distance from it.
			WBUserMan.getInstance().startAppLocation();
			assertEquals("湘味小馆 | 长沙市岳麓区麓山南路12号 | 距离您 2.39km", describe(row(a, 9)));
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("火锅四人餐 | 现金券价格168.00", describe(row(a, 11)));
		assertEquals("现金券价格88.00 | 购买", describe(a.findViewById(R.id.bottom_View)));

		// Row 3 launches the merchant's own app. While nothing resolves a launcher intent for that
		// package it shows a toast. Once a ResolveInfo is registered, the same tap starts the app.
		row(a, 3).performClick();
		assertEquals("亲还未安装湘味小馆App应用，请到应用市场下载哦~享受独家优惠！", ShadowToast.getTextOfLatestToast());
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "com.example.xiangwei";
		app.activityInfo.name = "Main";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.activityInfo.packageName), app);
		row(a, 3).performClick();
		assertEquals("com.example.xiangwei", shadow.getNextStartedActivity().getComponent().getPackageName());

		// In row 9, the call text dials the shop's number and the location layout opens the map
		// centred on the shop's coordinates.
		row(a, 9).findViewById(R.id.call_textview).performClick();
		assertEquals("tel:0731-88000001", shadow.getNextStartedActivity().getDataString());
		row(a, 9).findViewById(R.id.loc_layout).performClick();
		MapViewActivity map = start(MapViewActivity.class, shadow.getNextStartedActivity());
		MapView view = (MapView) map.findViewById(R.id.map_view);
		assertEquals(28.179, view.getCenter().latitude, 1e-9);
		assertEquals(112.935, view.getCenter().longitude, 1e-9);
		assertEquals("商家位置", describe(map.getWindow().getDecorView()));
		map.findViewById(R.id.back_image).performClick();
		assertTrue(map.isFinishing());

		((ListView) a.findViewById(R.id.detail_list)).performItemClick(row(a, 11), 11, 11);
		assertEquals("102", shadow.getNextStartedActivity().getStringExtra("activitybean_id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void buyAsksLoggedOutUserToLogInAndOpensSubmitOrderOnceLoggedIn() throws Exception {
		SaleDetailActivity a = open(new Intent().putExtra("activitybean_id", "101"));
		// While logged out, buy starts LoginActivity for a result with request code 50001. Once
		// logged in, the same tap passes the loaded detail bean to the next screen.
		a.findViewById(R.id.textView_buy).performClick();
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(50001, login.requestCode);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

		AppTestSupport.login("13800000001", "123456");
		a.findViewById(R.id.textView_buy).performClick();
		WBActivityDetailBean bean = shadowOf(a).getNextStartedActivity().getParcelableExtra("activitydetailbean");
		assertEquals("湘菜双人套餐", bean.getName());
	}
}
