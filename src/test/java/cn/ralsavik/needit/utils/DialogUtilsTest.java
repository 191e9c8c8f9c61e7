/*
 * Checks DialogUtils' dialogs on a plain activity. It covers the two-button form with custom
 * labels that is not cancelable, the default negative label, the single-button confirm with its
 * negative button hidden, and a null activity giving null. record returns a listener that logs its
 * name plus the which value. The final list therefore shows which listener got which button and in
 * what order.
 */
package cn.ralsavik.needit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
	private final List<String> clicks = new ArrayList<>();

	private DialogInterface.OnClickListener record(final String name) {
		// which is −1 for the positive button and −2 for the negative one, hence entries like
		// "ok-1" and "no-2".
		return (d, which) -> clicks.add(name + which);
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs the work posted by the click before any isShowing check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialogsShowTheirButtonsAndCallTheListeners() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog dialog = (AlertDialog) DialogUtils.show(activity, "删除地址?", record("ok"), record("no"), "删除", "保留");
		assertEquals("删除", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("保留", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing()); // not cancelable
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// A button click closes the dialog even though back did not.
		assertFalse(dialog.isShowing());

		// The negative listener is null here, so the negative label falls back to 取消.
		dialog = (AlertDialog) DialogUtils.show(activity, "退出?", record("ok"), null);
		assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(dialog, AlertDialog.BUTTON_POSITIVE);

		dialog = (AlertDialog) DialogUtils.showEnsure(activity, "已发送", record("ensure"));
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// One entry per dialog, in the order the buttons were tapped.
		assertEquals("[no-2, ok-1, ensure-1]", clicks.toString());

		// Every overload returns null for a null activity instead of showing anything.
		assertNull(DialogUtils.show(null, "x", null, null));
		assertNull(DialogUtils.show(null, "x", null, null, "a", "b"));
		assertNull(DialogUtils.showEnsure(null, "x", null));
	}
}
