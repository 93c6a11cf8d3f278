/*
 * Robolectric tests for the bargains list, the fashion tab and its article page, and the brand
 * index with its letter side bar, all run against the stub server without logging in. The shown
 * helper flattens a view tree into the texts of its visible TextViews, so a whole row can be
 * compared as one string. A promotion is ended by editing a goods record in the stub state, either
 * before the screen first loads or before a pull-down refresh that reuses AfterSalesTest.pullDown.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.startServer;
import static com.rentetec.cang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.TestSupport;
import com.rentetec.cang.R;
import com.rentetec.cang.view.SideBar;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefreshgrid.PullToRefreshStaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** J61 bargains, J62 fashion news, J63 international brands. */
@RunWith(RobolectricTestRunner.class)
public class BrowseMoreTest {

	@Before
	public void setUp() throws Exception {
		// Only the server is started here; unlike the other screen tests, no user is logged in.
		startServer();
	}

	/** The texts of the shown TextViews under v, joined by "|". */
	private static String shown(View v) {
		StringBuilder b = new StringBuilder();
		// The visibility check comes first and returns at once, so nothing under an invisible or
		// gone view is collected, even when the view itself is a TextView.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// A TextView is not a ViewGroup, so at most one branch adds text; children are visited
		// depth first in order, so a visible row holding a name view then a price view yields
		// "name|price|".
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(shown(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void bargainsListTheRunningPromotionsUnderTheBanner() throws Exception {
		BargainActivity a = Robolectric.buildActivity(BargainActivity.class).setup().get();
		PullListView pull = (PullListView) a.findViewById(R.id.pull_listview);
		ListView lv = pull.getRefreshableView();
		// Waits for exactly one promotion row after the headers, which also proves the list holds
		// no other running promotion.
		waitUntil(() -> lv.getCount() == lv.getHeaderViewsCount() + 1);
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("进口香蕉|限时特价|¥9.90|¥15.80|截止 2100-01-01|", shown(row));
		// The adapter's view at position 1 is the banner header; its first child is the ViewPager,
		// which gets an adapter with pages only once the banner answer arrives.
		AutoScollBanner banner = (AutoScollBanner) lv.getAdapter().getView(1, null, lv);
		ViewPager pages = (ViewPager) banner.getChildAt(0);
		waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
		// The banner request is checked for the mark C1, the placement this screen asks for.
		assertEquals("C1", StubServer.state().calls("ad.banner").get(0).getAsJsonObject("params").get("mark").getAsString());

		row.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The goods id travels in the flag_good_id extra; the default 0 would show up if it were
		// missing.
		assertEquals(7, detail.getIntExtra("flag_good_id", 0));

		// Once the promotion ends, pulling the list down shows it gone.
		StubServer.state().find("goods", "goods_id", 7).addProperty("promote_end", "1600000000");
		AfterSalesTest.pullDown(pull);
		// Searching the whole decor view finds the empty-list message wherever the screen places
		// it.
		waitUntil(() -> shown(a.getWindow().getDecorView()).contains("暂无活动信息，敬请期待！"));
	}

	@Test
	public void endedPromotionsAreNoBargains() throws Exception {
		// The change is made before the activity is built, so the very first load already sees the
		// promotion as ended.
		StubServer.state().find("goods", "goods_id", 7).addProperty("promote_end", "1600000000");
		BargainActivity a = Robolectric.buildActivity(BargainActivity.class).setup().get();
		waitUntil(() -> shown(a.getWindow().getDecorView()).contains("暂无活动信息，敬请期待！"));
	}

	@Test
	public void fashionTabShowsArticlesAndOpensOne() throws Exception {
		SupermarketMainActivity a = Robolectric.buildActivity(SupermarketMainActivity.class).setup().get();
		// list_stag may not exist until the fashion tab has been chosen, so the wait checks for
		// null before reading its texts.
		a.findViewById(R.id.supermaket_fishionRb).performClick();
		waitUntil(() -> a.findViewById(R.id.list_stag) != null
				&& shown(a.findViewById(R.id.list_stag)).contains("轻奢包袋推荐"));
		// The staggered grid's first child holds the article items; its second child view is the
		// second article.
		ViewGroup items = (ViewGroup) ((PullToRefreshStaggeredGridView) a.findViewById(R.id.list_stag)).getRefreshableView().getChildAt(0);
		assertEquals("今夏流行色|轻奢包袋推荐|", shown(items));
		View second = items.getChildAt(1);
		second.performClick();
		Intent read = shadowOf(a).getNextStartedActivity();
		assertEquals(FishionDetailActivity.class.getName(), read.getComponent().getClassName());
		FishionDetailActivity d = Robolectric.buildActivity(FishionDetailActivity.class, read).setup().get();
		WebView web = (WebView) d.findViewById(R.id.web_fishion);
		// The expected URL is derived from the cang.base_api property by replacing api.php with
		// article.php?id=2, so the second article has id 2.
		assertEquals(System.getProperty("cang.base_api").replace("api.php", "article.php?id=2"),
				shadowOf(web).getLastLoadedUrl());
		assertEquals("时尚资讯", ((TextView) d.findViewById(R.id.baseTitle_milddleTv)).getText().toString());
	}

	@Test
	public void brandsSortedByLetterAndTheSideBarJumps() throws Exception {
		InternationalActivity a = Robolectric.buildActivity(InternationalActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.international_lv);
		waitUntil(() -> lv.getCount() == 5);
		StringBuilder order = new StringBuilder();
		for (int i = 0; i < 5; i++)
			order.append(shown(lv.getAdapter().getView(i, null, lv)));
		// Each row shows its section letter, then the name; the names are sorted by letter,
		// Chinese names included, and a name starting with a digit goes last under '#'.
		assertEquals("A|阿迪达斯|C|Chanel|N|Nike|Y|雅诗兰黛|#|3M|", order.toString());
		// The second row's section letter is not the first row's A, so each row carries its own
		// letter.
		assertFalse(shown(lv.getAdapter().getView(1, null, lv)).startsWith("A"));

		SideBar bar = (SideBar) a.findViewById(R.id.international_sidrbar);
		// 13.5/27 puts the touch in the middle of the fourteenth of 27 equal bands (A to Z, then
		// '#'), which is N.
		float y = bar.getHeight() * (13.5f / 27); // "N"
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("N", ((TextView) a.findViewById(R.id.international_dialogTv)).getText().toString());
		// The list jumps to the first row under N, position 2.
		assertEquals(2, lv.getSelectedItemPosition());

		// Clicking the row at position 3 shows that brand's name in a toast.
		lv.performItemClick(null, 3, 3);
		assertEquals("雅诗兰黛", ShadowToast.getTextOfLatestToast());
	}
}
