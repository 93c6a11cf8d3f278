/*
 * Checks the supermarket screens against the stub server's goods and categories. It covers the
 * home tab with its category and goods lists, recommendations and banner; the category tab, where
 * a chosen parent swaps the child list; and the goods of a category, sorted by price and filtered
 * by a price grade. The ShopScreens helpers read the text on screen, tap views by text and read
 * the parameters of the last request, so the checks cover both what is shown and what was asked.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.startServer;
import static com.rentetec.cang.TestSupport.waitUntil;
import static com.rentetec.cang.ui.ShopScreens.param;
import static com.rentetec.cang.ui.ShopScreens.shown;
import static com.rentetec.cang.ui.ShopScreens.tap;
import static com.rentetec.cang.ui.ShopScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.rentetec.cang.R;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** J36 supermarket home, J37 category tree, J38 goods of a category sorted and filtered. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowseTest {

	@Before
	public void setUp() throws Exception {
		startServer();
	}

	/**
	 * The home tab lists categories and new goods for the current community. A goods of another
	 * community never shows.
	 */
	@Test
	public void supermarketHomeShowsCategoriesNewArrivalsAndOpensGoods() throws Exception {
		SupermarketMainActivity a = Robolectric.buildActivity(SupermarketMainActivity.class).setup().get();
		View content = a.findViewById(R.id.supermaket_contentLayout);
		waitUntil(() -> shown(content).contains("赣南脐橙"));
		String home = shown(content);
		assertTrue(home, home.contains("粮油副食") && home.contains("新品上架") && home.contains("脆甜多汁"));
		// a goods of another community is not sold here
		assertFalse(home, home.contains("花生油"));
		// the B1 banner and the two B3 recommendation tiles
		AbsListView recommended = (AbsListView) a.findViewById(R.id.gv_recommend);
		// Waits for both recommendation tiles before checking the banner.
		waitUntil(() -> recommended.getChildCount() == 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.auto_banner).getVisibility());

		tap(withText(content, "赣南脐橙"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
		// Tapping a goods opens its detail, passing its id, 5, in flag_good_id.
		assertEquals(5, next.getIntExtra("flag_good_id", 0));
	}

	@Test
	public void categoryTabShowsChildrenOfTheChosenParentAndOpensTheirGoods() throws Exception {
		SupermarketMainActivity a = Robolectric.buildActivity(SupermarketMainActivity.class).setup().get();
		a.findViewById(R.id.supermaket_categoryRb).performClick();
		View content = a.findViewById(R.id.supermaket_contentLayout);
		waitUntil(() -> shown(content).contains("水果"));
		// The first parent is chosen at start, so its children show and those of the parent at
		// position 1 do not.
		assertFalse(shown(content).contains("食用油"));

		AbsListView parents = (AbsListView) a.findViewById(R.id.listView);
		// Choosing the parent at position 1 swaps in its children.
		parents.performItemClick(parents.getChildAt(1), 1, 1);
		waitUntil(() -> shown(content).contains("食用油"));
		assertFalse(shown(content).contains("水果"));

		AbsListView children = (AbsListView) a.findViewById(R.id.gridView);
		children.performItemClick(children.getChildAt(1), 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
		// A child opens its goods list, passing its id as a string.
		assertEquals("22", next.getStringExtra("flag_category_id"));
	}

	/**
	 * Category 1 is opened from the category path. Price sorting sends sort=shop_price with
	 * order=1 and lists four goods in rising price. The 20~50 grade sends min=20 and max=50,
	 * keeping two of the goods and dropping the others.
	 */
	@Test
	public void categoryGoodsAreSortedByPriceAndFilteredByPriceGrade() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListActivity.class)
				.putExtra("flag_from", CategoryListActivity.FROM_CATEGORY).putExtra("flag_category_id", "1");
		CategoryListActivity a = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
		View list = ((PullListView) a.findViewById(R.id.pull_listview)).getRefreshableView();
		waitUntil(() -> shown(list).contains("有机西兰花"));
		// category 1 with its children 11 and 12; goods of category 2 stay out
		assertFalse(shown(list).contains("东北大米"));

		a.findViewById(R.id.rl_sort_price).performClick();
		waitUntil(() -> "shop_price".equals(param("goods.list", "sort"))
				&& shown(list).indexOf("有机西兰花") < shown(list).indexOf("红富士苹果"));
		assertEquals("1", param("goods.list", "order"));
		String ascending = shown(list);
		assertTrue(ascending, ascending.indexOf("有机西兰花") < ascending.indexOf("进口香蕉")
				&& ascending.indexOf("进口香蕉") < ascending.indexOf("红富士苹果")
				&& ascending.indexOf("红富士苹果") < ascending.indexOf("赣南脐橙"));

		// the filter drawer: price grades from the reply, pick 20~50, confirm
		a.findViewById(R.id.rl_sort_out_filter).performClick();
		// the slide runs on drawing frames, which Robolectric does not draw: let it end, then take one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Runs one scroll step of the drawer after the idle, so it ends open.
		a.findViewById(R.id.drawer_layout).computeScroll();
		View drawer = a.findViewById(R.id.right_view);
		tap(withText(drawer, "价格"));
		// Gives the grade popup time to show before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PopupWindow grades = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tap(withText(grades.getContentView(), "20~50"));
		tap(withText(drawer, "确定"));
		// Lets the drawer close and the new request go out before waiting on the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitUntil(() -> shown(list).contains("红富士苹果") && !shown(list).contains("有机西兰花"));
		assertEquals("20", param("goods.list", "min"));
		assertEquals("50", param("goods.list", "max"));
		String filtered = shown(list);
		assertTrue(filtered, filtered.contains("红富士苹果") && filtered.contains("赣南脐橙")
				&& !filtered.contains("进口香蕉"));
	}
}
