/*
 * Tests the search screen against the local test server. setUp opens the screen and points the
 * shadow's current focus at the focused view. It then waits until the hot-word cloud holds its
 * four tags, so each test starts with tags loaded and an empty box; tearDown stops the server. One
 * test taps a hot word, and the other types words and sends them with an editor action. That test
 * then clears the box with the right-hand title button.
 */
package cn.ralsavik.needit.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.ralsavik.needit.AppTestSupport;
import cn.ralsavik.needit.R;
import cn.ralsavik.needit.activity.SaleDetailActivity;
import cn.ralsavik.needit.activity.SearchActivity;
import cn.ralsavik.needit.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private StubServer server;
	private SearchActivity search;
	private EditText box;
	private ListView results;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The title bar's text view serves as the search input on this screen.
		box = (EditText) search.findViewById(R.id.title_text);
		// Robolectric's activity answers getCurrentFocus() from a field: tell it the window's focus.
		shadowOf(search).setCurrentFocus(search.getWindow().getDecorView().findFocus());
		results = (ListView) search.findViewById(R.id.search_list);
		final ViewGroup tags = (ViewGroup) search.findViewById(R.id.tag_cloud_view);
		// Tags arrive from the server; polling for exactly four children keeps the describe check
		// below from seeing a half-filled cloud.
		AppTestSupport.waitFor(() -> tags.getChildCount() == 4);
		assertEquals("火锅 | 湘菜 | 咖啡 | 电影", AppTestSupport.describe(tags));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void hotWordTapSearchesItsProductAndResultOpensDetail() throws Exception {
		((ViewGroup) search.findViewById(R.id.tag_cloud_view)).getChildAt(2).performClick();
		assertEquals("咖啡", box.getText().toString());
		AppTestSupport.waitFor(() -> AppTestSupport.describe(results).contains("拿铁两杯 | 36.00 | 购买"));
		// Position 2 of the results opens product 103, and the search screen closes behind it.
		results.performItemClick(null, 2, results.getItemIdAtPosition(2));
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(SaleDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("activitybean_id"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void typedWordWithoutMatchShowsMessageRowAndCancelClears() throws Exception {
		box.setText("火锅");
		// IME_ACTION_SEND is the editor action that starts the search for the typed word.
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		AppTestSupport.waitFor(() -> AppTestSupport.describe(results).contains("火锅双人餐"));
		box.setText("披萨");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// A word with no match still fills the list: a message row naming the word, followed by
		// recommended products.
		AppTestSupport.waitFor(() -> AppTestSupport.describe(results).contains("没有找到"));
		String shown = AppTestSupport.describe(results);
		assertTrue(shown, shown.contains("没有找到与“披萨”相关的商品，为您推荐： | 湘菜双人套餐"));
		assertFalse(shown, shown.contains("火锅双人餐")); // the answer replaces the earlier search's rows
		// The right-hand title text acts as cancel and empties the box.
		search.findViewById(R.id.right_text).performClick();
		assertEquals("", box.getText().toString());
	}
}
