package cn.ralsavik.needit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralsavik.needit.activity.LoginActivity;

import cn.ralsavik.needit.stubserver.StubServer;
import cn.ralsavik.needit.utils.WBUserMan;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Test helpers: the server stand-in, waiting on the main looper, reading and drawing screens. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/** A fresh server stand-in that every request of the app goes to. */
	public static StubServer startServer() throws IOException {
		StubServer server = StubServer.start();
		System.setProperty("needit.server", server.url());
		// Every test therefore starts logged out, whatever an earlier test left behind.
		WBUserMan.getInstance().doUserLogOut();
		return server;
	}

	/** Logs in through LoginActivity as a user does; returns the finished screen. */
	public static LoginActivity login(String phone, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_user)).setText(phone);
		((EditText) login.findViewById(R.id.edit_password)).setText(password);
		// Gives the screen a focused field, as typing would; Robolectric does not set one by
		// itself.
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.edit_user));
		login.findViewById(R.id.button_login).performClick();
		waitFor(login::isFinishing);
		return login;
	}

	/** Idles the main looper until the condition holds (network answers arrive there), 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before the first check, so a condition that already holds after
			// the queued work costs no wait.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The deadline uses the real clock, not Robolectric's, because the answers come from
			// real threads.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The short sleep gives those threads time to post their answers.
			Thread.sleep(20);
		}
	}

	/** The texts of the shown TextViews under the view, in tree order, joined by " | ". */
	public static String describe(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out, so there are no doubled separators: "A", "" and "B" give "A |
		// B".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into target/screens/NAME.png (needs NATIVE graphics). */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The window has to be laid out already, since Bitmap.createBitmap rejects a width or
		// height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, normally the module root under Maven.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
