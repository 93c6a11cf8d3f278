/*
 * Drives the search screen and its result screen under Robolectric against the StubServer. A test
 * opens SearchActivity or SearchResultActivity by intent and waits until the expected texts appear
 * among the visible TextViews that shown collects. It then checks the started intent, the history
 * stored under search_string, and the search.all calls the server recorded, whose types and
 * keywords params say which tab asked for what.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.login;
import static com.rentetec.cang.TestSupport.startServer;
import static com.rentetec.cang.TestSupport.waitUntil;
import static com.rentetec.cang.ui.ShopScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.core.framework.store.DB.beans.Preferences;
import com.google.gson.JsonObject;
import com.rentetec.cang.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J39 search goods (and the posts and shops tabs), J40 clear the history, an empty search. */
@RunWith(RobolectricTestRunner.class)
public class ShopSearchTest {

	@Before
	public void setUp() throws Exception {
		startServer();
		// Without this, keywords saved by an earlier test would show in the history list and break
		// the checks on the stored value.
		Preferences.getInstance().save("search_string", "");
	}

	private static SearchActivity search(int pageType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("flag_page_type", pageType);
		// setup() takes the activity through create, start and resume, so its views can be found
		// at once.
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Whether the stand-in was asked to search for keywords in types. */
	private static boolean searched(String types, String keywords) {
		// Looks at every recorded call, not only the last, because one result screen can send
		// several search.all calls (types 0 and 2 below); both params must equal the given strings
		// exactly.
		for (JsonObject c : StubServer.state().calls("search.all")) {
			JsonObject p = c.getAsJsonObject("params");
			if (p.get("types").getAsString().equals(types) && p.get("keywords").getAsString().equals(keywords))
				return true;
		}
		return false;
	}

	@Test
	public void searchingGoodsShowsHotKeywordsKeepsHistoryAndListsFoundGoods() throws Exception {
		SearchActivity a = search(SearchActivity.PAGE_TYPE_GOODS);
		View hot = a.findViewById(R.id.layout_hot_search);
		// The hot keywords arrive from the server after setup, hence the wait before typing.
		waitUntil(() -> shown(hot).contains("洗衣液"));

		EditText box = (EditText) a.findViewById(R.id.et_search_prompt_text);
		box.setText("脐橙");
		a.findViewById(R.id.tv_search_button).performClick();
		// getNextStartedActivity takes the intent off the queue, so a second call would see only a
		// later start.
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("脐橙", result.getStringExtra("flag_keyword"));
		assertEquals("脐橙", Preferences.getInstance().get("search_string"));

		// Built from the captured intent, so the result screen gets the flag_keyword the search
		// screen put there.
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
		View pager = r.findViewById(R.id.integral_viewPager);
		waitUntil(() -> shown(pager).contains("赣南脐橙"));
		assertFalse(shown(pager).contains("进口香蕉"));
		assertTrue(searched("0", "脐橙"));
	}

	@Test
	public void postsAndShopsTabsShowWhatTheKeywordFindsInTheUsersCommunity() throws Exception {
		login();
		Intent result = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra("flag_keyword", "家常菜");
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
		ViewPager pager = (ViewPager) r.findViewById(R.id.integral_viewPager);
		// shown walks every visible child of the pager, so texts of each page it has made are
		// found, not only the current one's.
		waitUntil(() -> shown(pager).contains("阳光家常菜馆开业八折") && shown(pager).contains("没有找到相关内容"));
		// Showing the third page makes the pager build it, and the check below expects its search
		// to ask with types 2.
		pager.setCurrentItem(2);
		waitUntil(() -> shown(pager).contains("科技园路1号底商"));
		assertTrue(searched("2", "家常菜"));
		assertEquals("1", StubServer.state().calls("search.all").get(0).getAsJsonObject("params").get("community_id").getAsString());
	}

	@Test
	public void historyListsNewestFirstAndTheDeleteIconClearsIt() throws Exception {
		// History is one string split by ';' with the latest keyword last, so the screen must list
		// it reversed.
		Preferences.getInstance().save("search_string", "大米;香蕉");
		SearchActivity a = search(SearchActivity.PAGE_TYPE_DEFAULT);
		View history = a.findViewById(R.id.layout_history);
		waitUntil(() -> shown(history).contains("香蕉"));
		assertTrue(shown(history).indexOf("香蕉") < shown(history).indexOf("大米"));

		a.findViewById(R.id.iv_delete_history).performClick();
		assertEquals(View.GONE, history.getVisibility());
		// Clearing also empties the stored string, which is why a freshly opened screen hides the
		// history too.
		assertEquals("", Preferences.getInstance().get("search_string"));
		// a new screen shows no history either
		assertEquals(View.GONE, search(SearchActivity.PAGE_TYPE_DEFAULT).findViewById(R.id.layout_history).getVisibility());
	}

	@Test
	public void blankSearchOpensNothingAndTheStandInFindsNothingForIt() throws Exception {
		SearchActivity a = search(SearchActivity.PAGE_TYPE_DEFAULT);
		EditText box = (EditText) a.findViewById(R.id.et_search_prompt_text);
		box.setText("   ");
		// Sends the keyboard's done action, the other way a search starts; text of spaces alone
		// must start nothing and save nothing.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("", Preferences.getInstance().get("search_string"));

		Intent result = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra("flag_keyword", "");
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, result).setup().get();
		// The result screen does not refuse an empty keyword: it still asks with keywords "" and
		// shows the nothing-found text.
		waitUntil(() -> searched("0", "") && shown(r.findViewById(R.id.integral_viewPager)).contains("没有找到相关内容"));
	}
}
