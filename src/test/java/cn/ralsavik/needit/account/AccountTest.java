/*
 * Covers logging in, registering, resetting a password, and the screens that ask for a login
 * before they open. MainActivity is kept as an ActivityController that tab builds on first use, so
 * logInAndReturn can stop it, log in on the LoginActivity it started, and deliver the result
 * through restart, result and resume, in Android's order. tap fills a form, clicks, and returns
 * the dialog message or the toast. Consecutive steps build on each other's login state, so the
 * order of steps inside a test matters.
 */
package cn.ralsavik.needit.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.*;
import cn.ralsavik.needit.fragment.HomeFragment;
import cn.ralsavik.needit.fragment.MessageFragment;
import cn.ralsavik.needit.stubserver.StubServer;
import cn.ralsavik.needit.utils.WBUserMan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private StubServer server;
	/**
	 * The controller rather than the activity, so that lifecycle steps can be driven; null until
	 * tab is first called.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void merchantLogsInAndOutOnMyTab() throws Exception {
		// button4 opens the tab that shows the login state.
		View my = tab(R.id.button4).getView();
		shows(my, "暂无登录... | 登录");
		// The merchant rows stay hidden while nobody is logged in.
		assertEquals(View.GONE, my.findViewById(R.id.two_ll).getVisibility());
		// Logged out, this button starts LoginActivity; logged in, it logs out, as the step after
		// this one shows.
		my.findViewById(R.id.button_login).performClick();
		logInAndReturn("13800000002", "654321");
		assertEquals("登录成功~", ShadowToast.getTextOfLatestToast());
		assertFalse(WBUserMan.getInstance().appLocalToken().isEmpty());
		// Login stores the account's role number in the "setting" preferences, 2 for this account.
		assertEquals(2, main.get().getSharedPreferences("setting", 0).getInt("i", 0));
		shows(my, "13800000002 | 退出登录");
		assertEquals(View.VISIBLE, my.findViewById(R.id.two_ll).getVisibility());
		assertEquals(View.VISIBLE, my.findViewById(R.id.scan_qr_layout).getVisibility());

		my.findViewById(R.id.button_login).performClick();
		shows(my, "暂无登录... | 登录");
		// The header goes back to the logged-out state, and the user manager agrees.
		assertFalse(WBUserMan.getInstance().isUserLogined());
		// the stored role keeps the scan row; logged out it asks for a login, then scans
		my.findViewById(R.id.scan_qr_layout).performClick();
		logInAndReturn("13800000002", "654321");
		// After the login returns, the scan row goes on to the scanner it was tapped for.
		assertEquals(ScanQRCodeActivity.class.getName(), next().getComponent().getClassName());
		// a customer logging in on the same device does not see the merchant's rows
		my.findViewById(R.id.button_login).performClick();
		// The first click logs the merchant out, and the second starts a new login.
		my.findViewById(R.id.button_login).performClick();
		logInAndReturn("13800000001", "123456");
		// The customer's role replaces the stored one, so both merchant rows hide.
		assertEquals(View.GONE, my.findViewById(R.id.two_ll).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.scan_qr_layout).getVisibility());
	}

	@Test
	public void loginChecksInputAndShowsServerRefusals() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The code is null because the login screen has no code field.
		assertEquals("请输入手机号!", tap(login, R.id.button_login, "", null, "x"));
		// A number starting with 2 is treated here like a missing number.
		assertEquals("请输入手机号!", tap(login, R.id.button_login, "23800000001", null, "x"));
		assertEquals("请输入密码!", tap(login, R.id.button_login, "13800000001", null, ""));
		assertEquals("密码错误", tap(login, R.id.button_login, "13800000001", null, "654321"));
		assertEquals("该手机号未注册", tap(login, R.id.button_login, "13900000009", null, "123456"));
		// No refusal finished the screen or logged anyone in.
		assertFalse(login.isFinishing() || WBUserMan.getInstance().isUserLogined());
	}

	@Test
	public void tabsAndRowsAskForLoginThenGoOn() throws Exception {
		// Logged out, this tab starts a login instead of switching.
		tab(R.id.button2);
		Intent toLogin = next();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		login.findViewById(R.id.back_image).performClick();
		// Backing out of the login passes its result code to MainActivity, which stays on the Home
		// tab.
		shadowOf(main.get()).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertTrue(item() instanceof HomeFragment);

		tab(R.id.button3);
		logInAndReturn("13800000001", "123456");
		// After a successful login, MainActivity switches to the tab that asked for it.
		assertTrue(item() instanceof MessageFragment);

		View my = tab(R.id.button4).getView();
		// Logs out first, so the order row has to ask for a login.
		my.findViewById(R.id.button_login).performClick();
		my.findViewById(R.id.my_order_layout).performClick();
		logInAndReturn("13800000001", "123456");
		// After the login, the row opens the screen it was tapped for.
		assertEquals(OrderListActivity.class.getName(), next().getComponent().getClassName());
		my.findViewById(R.id.button_login).performClick();
		my.findViewById(R.id.my_walle_layout).performClick();
		logInAndReturn("13800000001", "123456");
		assertEquals(MyWalletActivity.class.getName(), next().getComponent().getClassName());
		// The merchant rows stay hidden for a customer account.
		assertEquals(View.GONE, my.findViewById(R.id.two_ll).getVisibility());
		// a login left on another tab, then one from the wallet row: the button tells the login
		my.findViewById(R.id.button_login).performClick();
		// This login is started and then abandoned with back, before the wallet row starts another
		// one.
		tab(R.id.button2);
		toLogin = next();
		login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		login.findViewById(R.id.back_image).performClick();
		shadowOf(main.get()).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		my.findViewById(R.id.my_walle_layout).performClick();
		logInAndReturn("13800000001", "123456");
		// The header shows the phone, so the later login's result was handled correctly.
		shows(my, "13800000001 | 退出登录");
	}

	@Test
	public void newUserRegistersFromLogin() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// right_text opens the register screen.
		login.findViewById(R.id.right_text).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		TextView code = (TextView) register.findViewById(R.id.button_get_code);
		assertEquals("发送成功~", tap(register, R.id.button_get_code, "13900000009", "", ""));
		// The countdown disables the button and shows the seconds left.
		assertFalse(code.isEnabled());
		assertTrue(code.getText().toString().matches("\\d+秒后重新发送"));

		fill(register, "13900000009", server.lastCode("13900000009"), "abc123");
		register.findViewById(R.id.button_login).performClick();
		AppTestSupport.waitFor(register::isFinishing);
		assertEquals("注册成功~", ShadowToast.getTextOfLatestToast());
		// Registration finishes with 20001 and leaves the new user logged in.
		assertEquals(20001, shadowOf(register).getResultCode());
		assertEquals("13900000009", WBUserMan.getInstance().appUserPhone());
		shadowOf(login).receiveResult(toRegister, 20001, null);
		// When the login screen receives 20001 from registration, it finishes with its own success
		// code, 10001.
		assertEquals(10001, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());

		// 61 ticks of 1 s; each drawn frame adds ~15 ms to Robolectric's clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		// Once the countdown has run out, the button is enabled again with the resend text.
		assertEquals("重新发送", code.getText().toString());
		assertTrue(code.isEnabled());
		// the stored password is the MD5 that login sends
		WBUserMan.getInstance().doUserLogOut();
		// A null intent builds a plain LoginActivity; the wait inside logIn returns only if the
		// login succeeds.
		assertEquals(10001, shadowOf(logIn(null, "13900000009", "abc123")).getResultCode());
	}

	@Test
	public void registerChecksInputAndShowsServerRefusals() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals("请输入手机号!", tap(register, R.id.button_get_code, "", "", ""));
		// Ten digits count as a wrong format, unlike an empty field, so the message differs.
		assertEquals("请输入正确手机号", tap(register, R.id.button_get_code, "2390000000", "", ""));
		// The register button checks phone presence, format, code and password in that order, and
		// stops at the first failure.
		assertEquals("请输入手机号!", tap(register, R.id.button_login, "", "1", "1"));
		assertEquals("请输入正确手机号", tap(register, R.id.button_login, "139000000091", "1", "1"));
		assertEquals("请输入验证码!", tap(register, R.id.button_login, "13900000009", "", "1"));
		assertEquals("请输入密码!", tap(register, R.id.button_login, "13900000009", "1", ""));
		assertTrue(server.log().isEmpty());

		tap(register, R.id.button_get_code, "13900000009", "", "");
		assertEquals("验证码错误", tap(register, R.id.button_login, "13900000009", "x", "abc123"));
		assertTrue(register.findViewById(R.id.button_login).isEnabled());
		assertEquals("注册成功~", tap(register, R.id.button_login, "13900000009", server.lastCode("13900000009"), "abc123"));
		// The successful registration finished the previous screen, so a new one is built.
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		tap(register, R.id.button_get_code, "13800000001", "", "");
		assertEquals("该手机号已注册", tap(register, R.id.button_login, "13800000001", server.lastCode("13800000001"), "abc123"));

		register.findViewById(R.id.purchase_web_text).performClick();
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
		assertEquals(server.url() + "/main/app.php/public/protocol", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void forgottenPasswordChecksInputCountsDownAndSetsTheNewPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password_text).performClick();
		ForgetPassWordActivity forget = Robolectric.buildActivity(ForgetPassWordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals("请输入手机号!", tap(forget, R.id.button_get_code, "", "", ""));
		assertEquals("请输入正确手机号", tap(forget, R.id.button_get_code, "1380000000a1", "", ""));
		assertEquals("请输入手机号!", tap(forget, R.id.button_login, "", "1", "abc123"));
		assertEquals("请输入正确手机号", tap(forget, R.id.button_login, "23800000001", "1", "abc123"));
		assertEquals("请输入验证码!", tap(forget, R.id.button_login, "13800000001", "", "abc123"));
		assertEquals("请输入密码!", tap(forget, R.id.button_login, "13800000001", "1", ""));
		// Five characters are too short, and the next case shows that "!" is not accepted either.
		assertEquals("密码为6位数字、字母组成!", tap(forget, R.id.button_login, "13800000001", "1", "abc12"));
		assertEquals("密码为6位数字、字母组成!", tap(forget, R.id.button_login, "13800000001", "1", "abc12!"));
		assertTrue(server.log().isEmpty());
		TextView code = (TextView) forget.findViewById(R.id.button_get_code);
		assertEquals("发送成功~", tap(forget, R.id.button_get_code, "13800000001", "", ""));
		assertFalse(code.isEnabled());
		// Between 110 and 129 seconds are left, because the countdown starts near 120 and the wait
		// has already moved the clock.
		assertTrue(code.getText().toString().matches("1[12]\\d秒后重新发送"));
		// 121 ticks of 1 s; each drawn frame adds ~15 ms to Robolectric's clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
		// After 100 seconds, between 20 and 29 are left.
		assertTrue(code.getText().toString().matches("2\\d秒后重新发送"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertEquals("重新发送", code.getText().toString());
		assertTrue(code.isEnabled());
		// The first log entry is the SMS, and its last six characters are the code.
		String sms = server.log().get(0);
		assertTrue(sms, sms.matches("SMS to 13800000001: code \\d{6}"));

		assertEquals("验证码错误", tap(forget, R.id.button_login, "13800000001", "x", "abc123"));
		assertTrue(forget.findViewById(R.id.button_login).isEnabled());
		assertEquals("该手机号未注册", tap(forget, R.id.button_login, "13900000077", "1", "abc123"));
		// The code from the log is accepted, the password changes, and the screen finishes.
		assertEquals("修改成功~", tap(forget, R.id.button_login, "13800000001", sms.substring(sms.length() - 6), "abc123"));
		assertTrue(forget.isFinishing());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The old password no longer works.
		assertEquals("密码错误", tap(again, R.id.button_login, "13800000001", null, "123456"));
		assertEquals(10001, shadowOf(logIn(null, "13800000001", "abc123")).getResultCode());

		// without the server the code request fails: the countdown stops at once
		server.stop();
		tap(forget, R.id.button_get_code, "13800000001", "", "");
		// The countdown was reset right away, with no need to idle the clock.
		assertEquals("重新发送", code.getText().toString());
		assertTrue(code.isEnabled());
	}

	private static void fill(Activity screen, String phone, String code, String password) {
		((EditText) screen.findViewById(R.id.edit_user)).setText(phone);
		// Passing null skips the code field on screens that have none, such as login.
		if (code != null) {
			((EditText) screen.findViewById(R.id.edit_code)).setText(code);
		}
		((EditText) screen.findViewById(R.id.edit_password)).setText(password);
		// Robolectric's getCurrentFocus() is what a test sets: the field typed in
		shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.edit_password));
	}

	/** Fills the form and taps the view: the dialog's message, else the toast waited for. */
	private static String tap(Activity screen, int id, String phone, String code, String password) throws Exception {
		// Both are reset so that the wait sees only feedback caused by this tap.
		ShadowAlertDialog.reset();
		ShadowToast.reset();
		fill(screen, phone, code, password);
		screen.findViewById(id).performClick();
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getTextOfLatestToast() != null);
		// If there is a toast it wins; otherwise the dialog's message is returned.
		return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
				: shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Returns only after a successful login, because it waits for the screen to finish.
	 */
	private static LoginActivity logIn(Intent toLogin, String phone, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		fill(login, phone, null, password);
		login.findViewById(R.id.button_login).performClick();
		AppTestSupport.waitFor(login::isFinishing);
		return login;
	}

	/** Logs in on the LoginActivity the app started; MainActivity gets the result as on Android. */
	private void logInAndReturn(String phone, String password) throws Exception {
		// The next started screen has to be the login screen; reading it also takes it off the
		// shadow's queue.
		Intent toLogin = next();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// Stops main as Android does when another screen covers it.
		main.pause().stop();
		LoginActivity login = logIn(toLogin, phone, password);
		main.restart();
		// Android delivers a result after restart and before resume, and this follows that order.
		shadowOf(main.get()).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		main.resume();
		// Runs the UI updates that the result posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void shows(View view, String start) {
		String shown = AppTestSupport.describe(view);
		// Only the start is compared, because later texts on the tab can vary.
		assertTrue(shown, shown.startsWith(start));
	}

	private Intent next() {
		// Each call takes the next started intent off the shadow's queue, so a second call sees
		// the one after it.
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** The fragment the main pager shows. */
	private Fragment item() {
		// The fragment is looked up through the adapter at the pager's current position.
		ViewPager pager = (ViewPager) main.get().findViewById(R.id.pager_contain1);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
	}

	/** Taps a tab of MainActivity (started on first use); returns the shown fragment. */
	private Fragment tab(int button) {
		if (main == null) {
			// setup() creates, starts, resumes and shows the activity.
			main = Robolectric.buildActivity(MainActivity.class).setup();
		}
		main.get().findViewById(button).performClick();
		// Runs the work posted by the click, such as the page switch or the start of a login.
		shadowOf(Looper.getMainLooper()).idle();
		return item();
	}
}
