/*
 * Tests the seed customer's rebate tasks against the stub server. It covers the task tab's two
 * lists with pull-to-reload and paging, the rebate video player with its mobile-data prompt,
 * seeking and completion, and the questionnaire's choice marking and submission. setUp adds a
 * finished-request listener to WBConnectNet's Volley queue, so count can match requests by
 * endpoint and decoded body. Time is advanced by hand through idle on the main looper, one second
 * per step, and the player's timer follows it. settle verifies order 2 over plain HTTP as the
 * merchant, which opens that order's tasks. Tests that need those tasks call settle first.
 */
package cn.ralsavik.needit.task;

import static cn.ralsavik.needit.AppTestSupport.describe;
import static cn.ralsavik.needit.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.*;
import cn.ralsavik.needit.model.WBRebateItemBean;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.stubserver.StubServer;
import cn.ralsavik.needit.view.xlistview.XListView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.net.*;
import java.time.Duration;
import java.util.*;

/** Rebate tasks as the seed's customer: task library, rebate video, questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class RebateTasksTest {
	private StubServer server;
	/**
	 * timer and bar are set by video and read by clock.
	 */
	private TextView timer;
	private SeekBar bar;
	/** The requests the app sent, as "endpoint decoded-body". */
	private final List<String> sent = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		AppTestSupport.login("13800000001", "123456");
		// mQueue is private, so it is reached by reflection on the WBConnectNet singleton.
		Field f = WBConnectNet.class.getDeclaredField("mQueue");
		f.setAccessible(true);
		((RequestQueue) f.get(WBConnectNet.getInstance(RuntimeEnvironment.getApplication()))).addRequestFinishedListener(r -> {
			try {
				// The URL keeps only what follows its last slash, so ".../app.php/Public/logIn"
				// becomes "logIn". The decoded body follows after a space, which lets count match
				// strings like "canyu page=1". A request without a body makes new String throw,
				// and the listener turns that into an AssertionError.
				sent.add(r.getUrl().replaceAll(".*/", "") + " " + URLDecoder.decode(new String(r.getBody(), "UTF-8"), "UTF-8"));
			} catch (Exception e) {
				// Wraps the checked encoding exception so the lambda can throw it.
				throw new AssertionError(e);
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void taskLibraryShowsBothTabsAndOpensATask() throws Exception {
		MainActivity main = taskTab();
		XListView unjoined = main.findViewById(R.id.listView_unjoined), rebated = main.findViewById(R.id.listView_rebated);
		TextView toRebate = main.findViewById(R.id.unjoinedLabel), done = main.findViewById(R.id.rebatedLabel);
		done.performClick();
		waitFor(() -> describe(rebated).contains("观看视频 | 观看商家宣传片 | 湘菜双人套餐"));
		assertEquals(0xFFE95200, done.getCurrentTextColor());
		assertEquals(0xFF666666, toRebate.getCurrentTextColor());
		// After the switch the first tab's underline is hidden.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.imageView_line_1).getVisibility());
		assertTrue(rebated.isShown() && !unjoined.isShown());
		// Alpha 255 means the price in a rebated row is drawn fully opaque.
		assertEquals(255, Color.alpha(((TextView) rebated.getChildAt(1).findViewById(R.id.textView_price)).getCurrentTextColor()));
		// Switching tabs back and forth must reuse the lists that are already loaded.
		toRebate.performClick();
		done.performClick();
		toRebate.performClick();
		idle(0);
		// Each list's page 1 was requested exactly once, despite the repeated switching.
		assertEquals(1L, count("videoList page=1"));
		assertEquals(1L, count("canyu page=1"));
		// Position 0 is the pull header, so 1 is the first task. Before settle that task is a
		// questionnaire with id 2 and oid 1.
		shadowOf(unjoined).performItemClick(1);
		WBRebateItemBean bean = started(main, QuestionNaireActivity.class).getParcelableExtra("rebateBean");
		assertEquals("2/1", bean.getId() + "/" + bean.getOid());
	}

	@Test
	public void pullReloadsPageOneTheEndLoadsTheNextAFailureShows() throws Exception {
		MainActivity main = taskTab();
		XListView unjoined = main.findViewById(R.id.listView_unjoined);
		// settle opens order 2's tasks, so a reload of page 1 returns more rows.
		settle();
		// Pulling down from y 10 to y 300 reloads page 1, which makes its request count 2.
		swipe(unjoined, 10, 300);
		waitFor(() -> count("videoList page=1") == 2);
		assertTrue(describe(unjoined).endsWith("观看视频 | 观看商家宣传片 | 拿铁两杯 | 问卷调查 | 消费体验问卷 | 问卷调查 | 消费体验问卷"));
		// The swipe starts 2 px above child 1's bottom and goes 400 px up, reaching the end of the
		// list, which requests page 2.
		int y = unjoined.getChildAt(1).getBottom() - 2;
		swipe(unjoined, y, y - 400);
		waitFor(() -> count("videoList page=2") == 1);
		// Back at the top, position 1 is now order 2's video row.
		unjoined.setSelection(0);
		idle(0);
		shadowOf(unjoined).performItemClick(1);
		WBRebateItemBean bean = started(main, PlayRebateVideoActivity.class).getParcelableExtra("rebateBean");
		// The row's video URL points at the stub server.
		assertEquals(server.url() + "/video/1.mp4", bean.getUrl());

		server.stop();
		// The rebated tab has not loaded yet in this test, so opening it with the server down
		// shows the failure text.
		main.findViewById(R.id.rebatedLabel).performClick();
		waitFor(() -> describe(main.getWindow().getDecorView()).contains("网络连接失败"));
	}

	@Test
	public void videoPlaysToTheEndAndCreditsTheRebate() throws Exception {
		// Order 2 must be settled for its video rebate to be credited at the end.
		settle();
		PlayRebateVideoActivity play = video("2");
		// No network type is set here, and the player still asks the mobile-data question.
		assertEquals("您当前正在使用移动网络，继续播放将消耗流量哦！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Declining leaves the toolbar hidden.
		assertEquals(View.GONE, play.findViewById(R.id.toolbar).getVisibility());
		// Tapping the player asks the question again, and accepting shows the toolbar.
		play.findViewById(R.id.net_player).performClick();
		idle(1);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, play.findViewById(R.id.toolbar).getVisibility());
		idle(10);
		// The clock shows elapsed time, total time and progress. 10 s of 65 s is 10000 of 65000
		// ms, about 15.4, which gives 15. Seconds are not zero-padded, so 65 s shows as 1:5.
		assertEquals("0:10 - 1:5 15", clock());
		assertEquals(R.drawable.tab_bf_zt, icon(play));
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// Seeking to 50 of 100 lands at 32.5 s. One second later that is 33.5 s, shown as 0:33,
		// and 33500 of 65000 is about 51.5, which gives 51.
		seek.onProgressChanged(bar, 50, true);
		seek.onStopTrackingTouch(bar);
		idle(1);
		assertEquals("0:33 - 1:5 51", clock());
		// 40 more seconds pass the 65 s end, so the clock is full and the icon switches back.
		idle(40);
		assertEquals("1:5 - 1:5 100", clock());
		assertEquals(R.drawable.tab_bf_pf, icon(play));
		waitFor(play::isFinishing);
		// The rebate request carries the video id 1 and order 2.
		assertEquals(1L, count("fanliVideo vid=1&oid=2&"));
		FanliSuccessActivity fanli = Robolectric.buildActivity(FanliSuccessActivity.class, started(play, FanliSuccessActivity.class)).setup().get();
		assertTrue(describe(fanli.getWindow().getDecorView()).contains("拿铁两杯 | 2025120110000002 | 2.00元 | 查看钱包"));
		fanli.findViewById(R.id.fanli_btm).performClick();
		started(fanli, MyWalletActivity.class);
	}

	@Test
	public void videoPausesWhenWifiTurnsToMobileAndAFailedRebateShowsTheMessage() throws Exception {
		// On Wi-Fi the player starts without asking.
		network(ConnectivityManager.TYPE_WIFI);
		PlayRebateVideoActivity play = video("1");
		idle(3);
		assertEquals("0:3 - 1:5 4", clock());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Switching to mobile pauses playback, and the clock stays at 0:4 while 3 s pass.
		network(ConnectivityManager.TYPE_MOBILE);
		idle(3);
		assertEquals("0:4 - 1:5 4", clock());
		assertEquals(R.drawable.tab_bf_pf, icon(play));
		// Accepting resumes playback. answer idles one second and idle(1) another, so 0:4 becomes
		// 0:6.
		answer(AlertDialog.BUTTON_POSITIVE);
		idle(1);
		assertEquals(R.drawable.tab_bf_zt, icon(play));
		assertEquals("0:6 - 1:5 9", clock());
		// 6 + 62 = 68 s passes the end. Order 1 is not settled, so the server refuses the rebate
		// with its message and the player stays open.
		idle(62);
		waitFor(() -> "该任务已完成".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(play.isFinishing());
	}

	@Test
	public void leavingTheVideoBeforeItStartsLeavesNothingRunning() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayRebateVideoActivity.class)
				.putExtra("rebateBean", new Gson().fromJson("{id:'1',type:1,oid:'2',url:'" + server.url() + "/video/1.mp4'}", WBRebateItemBean.class));
		// The screen is torn down right after setup, before any surface is created.
		Robolectric.buildActivity(PlayRebateVideoActivity.class, i).setup().pause().stop().destroy();
		idle(2);
		// A zero next task time means nothing is left scheduled on the main looper.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void questionnaireMarksChoicesAndSubmitsThemInOrder() throws Exception {
		ListView list = questionnaire("1");
		// the pinned title for a row of question 2 is question 2's (adapter rows: brief, then 5 a question)
		SectionIndexer sections = (SectionIndexer) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The wrapped adapter has no pull header. It holds the brief at 0, question 1 at 1 to 5
		// and question 2 at 6 to 10, so position 8 maps back to 6.
		assertEquals(6, sections.getPositionForSection(sections.getSectionForPosition(8)));
		String rows = "";
		// List positions run 1 for the brief, 2 to 16 for three questions of five rows each, and
		// 17 for submit.
		for (int i = 1; i <= 17; i++) rows += describe(row(list, i)) + "/";
		assertTrue(rows, rows.matches("湘菜双人套餐 \\| 订单编号:2025120110000001/1.您对本次消费满意吗？/非常满意/满意/一般/不满意/2.*/不会/提交/"));
		// Tapping 5 and then 3 in question 1 must leave only 3 marked. 10 is question 2's third
		// choice.
		tap(list, 5, 3, 10);
		assertTrue(marked(list, 3) && marked(list, 10));
		// Question 3 at rows 12 to 16 has no choice yet.
		assertFalse(marked(list, 4) || marked(list, 5) || marked(list, 13) || marked(list, 14));
		// Submitting with question 3 unanswered sends nothing, and the list stays open.
		tap(list, 17);
		idle(0);
		// 14 picks question 3's second choice, so the answers are row 3 → a, row 10 → c and row 14
		// → b.
		tap(list, 14, 17);
		waitFor(((Activity) list.getContext())::isFinishing);
		assertEquals("提交成功~", ShadowToast.getTextOfLatestToast());
		// Only one submission reached the server, which proves the incomplete tap sent nothing.
		assertEquals(1L, count("answerSubmit"));
		assertEquals(1L, count("answerSubmit data=a,c,b&oid=1&qid=2&"));
	}

	@Test
	public void questionnaireOfAnUnsettledOrderShowsTheServersMessage() throws Exception {
		ListView list = questionnaire("2");
		assertEquals("拿铁两杯 | 订单编号:2025120110000002", describe(row(list, 1)));
		// 6 is question 1's fourth choice and 8 and 13 are the first choices of questions 2 and 3,
		// which gives d,a,a.
		tap(list, 6, 8, 13, 17);
		// Order 2 is not settled in this test, so the server refuses the answers.
		waitFor(() -> "订单尚未消费，不能返现".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1L, count("answerSubmit data=d,a,a&"));
		assertFalse(((Activity) list.getContext()).isFinishing());
	}

	private long count(String request) {
		// Matching is by prefix, so "answerSubmit" alone counts every submission.
		return sent.stream().filter(s -> s.startsWith(request)).count();
	}

	private static Intent started(Activity from, Class<?> to) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	private MainActivity taskTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.button2).performClick();
		// Returns once the unjoined list shows a questionnaire row.
		waitFor(() -> describe(main.findViewById(R.id.listView_unjoined)).contains("问卷调查 | 消费体验问卷"));
		return main;
	}

	/** The screen the app opens for a task row, given the row's JSON. */
	private static <T extends Activity> T open(Class<T> screen, String row) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("rebateBean", new Gson().fromJson(row, WBRebateItemBean.class));
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private ListView questionnaire(String oid) throws Exception {
		// type 2 with id 2 is the questionnaire task, and video uses type 1.
		QuestionNaireActivity q = open(QuestionNaireActivity.class, "{id:'2',type:2,oid:'" + oid + "'}");
		ListView list = ((PullToRefreshPinnedSectionListView) q.findViewById(R.id.question_list)).getRefreshableView();
		// Waits for the questions to load into the list.
		waitFor(() -> list.getCount() > 2);
		return list;
	}

	/** The row at the list position (0 is the pull header), as the adapter draws it now. */
	private static View row(ListView list, int position) {
		// Passing a null convertView draws a fresh row from the adapter's current state, whatever
		// is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void tap(ListView list, int... positions) {
		// Each tap passes the freshly drawn row, its position and id 0.
		for (int p : positions) list.performItemClick(row(list, p), p, 0);
	}

	private static boolean marked(ListView list, int position) {
		ImageView status = row(list, position).findViewById(R.id.imageview_status);
		return shadowOf(status.getDrawable()).getCreatedFromResId() == R.mipmap.fk_main_rb_click;
	}

	/** The player on the video task of the order, a 65 s clip, once its surface exists. */
	private PlayRebateVideoActivity video(String oid) throws Exception {
		String url = server.url() + "/video/1.mp4";
		// Registers a 65000 ms duration with no preparation delay for this URL in the shadow media
		// player.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
		PlayRebateVideoActivity play = open(PlayRebateVideoActivity.class, "{id:'1',type:1,oid:'" + oid + "',url:'" + url + "'}");
		timer = play.findViewById(R.id.timer);
		bar = play.findViewById(R.id.skbProgress);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) play.findViewById(R.id.surfaceView1)).getFakeSurfaceHolder();
		// Iterates over a copy, so a callback that changes the callback list cannot disturb the
		// loop.
		for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
		idle(1);
		return play;
	}

	/** Taps the button of the mobile-data question; a second passes. */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle(1);
	}

	/** The player's timer text and seek bar position (of 100). */
	private String clock() {
		return timer.getText() + " " + bar.getProgress();
	}

	private static int icon(Activity play) {
		return shadowOf(((ImageView) play.findViewById(R.id.play_stop)).getDrawable()).getCreatedFromResId();
	}

	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network with a connected one of the given type.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idle();
		// idle first runs whatever is already due. Each idleFor then moves the clock one second
		// and runs what became due, so the player's timer ticks once per step.
		for (int s = 0; s < seconds; s++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Finger down at from, moved in steps to to, lifted. */
	private static void swipe(View list, int from, int to) {
		// Action 0 is down, 2 is move and 1 is up. From 10 to 300 the moves are at y 68, 126, 184,
		// 242 and 300, and the lift is at 300 because min(6, 5) is 5. x is always 5.
		for (int k = 0; k <= 6; k++) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, k == 0 ? 0 : k == 6 ? 1 : 2, 5, from + (to - from) * Math.min(k, 5) / 5, 0));
	}

	/** The merchant takes the customer's paid order 2 (拿铁两杯) at the shop: its two tasks open. */
	private void settle() throws Exception {
		// Logs in as the merchant and pulls the token out of the JSON reply with a regex.
		String token = post("Public/logIn", "phone=13800000002&pwd=c33367701511b4f6020ec61ded352059").replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
		// Status 1 means the server accepted the verification of order 2.
		assertTrue(post("Order/orderDeal", "token=" + token + "&trade_code=2025120110000002").contains("\"status\":1"));
	}

	private String post(String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/main/app.php/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes("UTF-8"));
		// The \A delimiter makes the whole reply a single token.
		return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
