/*
 * Checks that PreferencesUtils, once initialised with a file name and mode, reads and writes the
 * same shared preferences that WBUserMan reads its token from. It also checks that Logger writes
 * only while the application is debuggable. The test calls loggerToggle after each flag change and
 * only then logs.
 */
package cn.ralsavik.needit.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import cn.ralsavik.needit.utils.WBUserMan;

import com.jaldevik.susielibrary.utility.Logger;
import com.jaldevik.susielibrary.utility.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesLoggerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void preferencesAreSharedAndLoggerFollowsDebuggable() {
		PreferencesUtils.initPreferences(app, "needit_config", Context.MODE_PRIVATE);
		// Missing keys return the defaults passed in.
		assertEquals("none", PreferencesUtils.getString("token", "none"));
		assertFalse(PreferencesUtils.getBoolean("guide", false));
		assertTrue(PreferencesUtils.putString("token", "t1"));
		assertTrue(PreferencesUtils.putBoolean("guide", true));
		// WBUserMan reads the token key from the same file that PreferencesUtils just wrote.
		assertEquals("t1", WBUserMan.getInstance().appLocalToken());
		assertTrue(app.getSharedPreferences("needit_config", Context.MODE_PRIVATE).getBoolean("guide", false));

		ApplicationInfo info = app.getApplicationInfo();
		// Clearing FLAG_DEBUGGABLE and toggling silences every level. Setting the flag again lets
		// all five levels, v through e, reach the log.
		info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		Logger.loggerToggle(app);
		Logger.e("LibLog", "off");
		assertTrue(ShadowLog.getLogsForTag("LibLog").isEmpty());
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		Logger.loggerToggle(app);
		Logger.v("LibLog", "v");
		Logger.d("LibLog", "d");
		Logger.i("LibLog", "i");
		Logger.w("LibLog", "w");
		Logger.e("LibLog", "e");
		assertEquals(5, ShadowLog.getLogsForTag("LibLog").size());
	}
}
