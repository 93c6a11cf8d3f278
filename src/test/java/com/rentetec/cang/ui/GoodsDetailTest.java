/*
 * Robolectric tests that drive the goods detail screen and its comment list against the stub
 * server. They cover the title, the price for each spec pick, a running promotion, the reviews,
 * the favourite toggle, adding to the cart and sharing. Each test opens GoodsDetailActivity with
 * the goods id in the "flag_good_id" extra and waits until the title is filled. Only then are
 * views read, because the screen fills itself from server replies that arrive later. Assertions
 * check both what the views show and what the server recorded, either in its state
 * (StubServer.state()) or in the parameters of the calls it received (param).
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.login;
import static com.rentetec.cang.TestSupport.startServer;
import static com.rentetec.cang.TestSupport.waitUntil;
import static com.rentetec.cang.ui.ShopScreens.param;
import static com.rentetec.cang.ui.ShopScreens.shown;
import static com.rentetec.cang.ui.ShopScreens.tap;
import static com.rentetec.cang.ui.ShopScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentetec.cang.R;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** J41 detail and spec price, J42 reviews, J43 favourite, J44 add to cart, J45 share. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test. The tests below rely on the server's goods 5, 6, 7 and 9, its
		// user 1 and their comments, cart lines and favourites.
		startServer();
	}

	/**
	 * setup() takes the activity through create, start and resume. waitUntil then blocks until
	 * tv_good_title has text. A caller can read prices and specs as soon as this returns, without
	 * waiting again for the first load.
	 */
	private static GoodsDetailActivity open(int goodsId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
				.putExtra("flag_good_id", goodsId);
		GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
		waitUntil(() -> ((TextView) a.findViewById(R.id.tv_good_title)).getText().length() > 0);
		return a;
	}

	/**
	 * Returns the text exactly as shown, currency sign included, so callers compare against
	 * strings such as "￥29.90".
	 */
	private static String price(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_price)).getText().toString();
	}

	@Test
	public void detailShowsGoodsAndThePriceOfTheChosenSpecs() throws Exception {
		// Goods 9 has two spec groups: one holds "柠檬" and the other holds "3kg" and "5kg". It
		// opens at the base price of 29.90.
		GoodsDetailActivity a = open(9);
		View specs = a.findViewById(R.id.lv_specs_filter);
		assertEquals("洗衣液3kg", ((TextView) a.findViewById(R.id.tv_good_title)).getText().toString());
		assertEquals("￥29.90", price(a));
		assertTrue(shown(specs), shown(specs).contains("柠檬") && shown(specs).contains("5kg"));
		assertTrue(shown(a.findViewById(R.id.gv_attrs)).contains("净含量"));

		// 5kg adds 18.00; each pick asks for the price of the picks of both groups
		tap(withText(specs, "5kg"));
		// The price is polled because each pick sends a goods.spec_price request first. Picking
		// 5kg gives 29.90 + 18.00 = 47.90.
		waitUntil(() -> "￥47.90".equals(price(a)));
		// spec_str carries the picked spec id of each group, joined by a comma. The regex accepts
		// either order of the two ids.
		assertTrue(param("goods.spec_price", "spec_str").matches("901,912|912,901"));
		tap(withText(specs, "3kg"));
		// Going back to 3kg drops the 18.00 and restores 29.90.
		waitUntil(() -> "￥29.90".equals(price(a)));
		tap(withText(specs, "柠檬"));
		// Here the test waits on the request parameters rather than the price. After "柠檬" is
		// picked, the pair sent is 902 with 911.
		waitUntil(() -> param("goods.spec_price", "spec_str").matches("902,911|911,902"));
	}

	@Test
	public void runningPromotionShowsItsPriceAndCountdown() throws Exception {
		// Goods 7 has a running promotion. tv_price shows the promotional 9.90, the countdown
		// layout is visible, and tv_price_before holds the regular 15.80.
		GoodsDetailActivity a = open(7);
		assertEquals("￥9.90", price(a));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_promotion_time).getVisibility());
		assertTrue(((TextView) a.findViewById(R.id.tv_price_before)).getText().toString().contains("15.80"));
	}

	@Test
	public void reviewsListTheGoodsCommentsOrSayThereAreNone() throws Exception {
		// Goods 5 has three comments. Tapping layout_comments starts the comment screen, and the
		// test reads that start instead of launching the screen itself. The started intent carries
		// the same goods id.
		GoodsDetailActivity d = open(5);
		assertEquals("共3条评价", ((TextView) d.findViewById(R.id.tv_comments_count)).getText().toString());
		d.findViewById(R.id.layout_comments).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(5, intent.getIntExtra("flag_good_id", 0));

		// in the hand, as on a phone: the list then shows its empty top row, from which a pull starts
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		// Built from the captured intent, so the comment screen gets the same "flag_good_id" extra
		// that the detail screen passed.
		GoodsCommentActivity a = Robolectric.buildActivity(GoodsCommentActivity.class, intent).setup().get();
		View list = a.findViewById(R.id.pull_listview);
		waitUntil(() -> shown(list).contains("很甜，下次还买"));
		// The list shows "物流很快" above "很甜，下次还买".
		assertTrue(shown(list).indexOf("物流很快") < shown(list).indexOf("很甜，下次还买"));
		// pulling the list down shows a comment changed since
		StubServer.state().find("goods_comments", "content", "物流很快").addProperty("content", "物流很快，包装完好");
		// Editing the stored row directly means only a fresh fetch by the pull can bring the new
		// text onto the list.
		AfterSalesTest.pullDown((PullListView) list);
		waitUntil(() -> shown(list).contains("物流很快，包装完好"));

		// Goods 6 has no comments, so the screen shows its empty message instead of rows.
		intent = new Intent(RuntimeEnvironment.getApplication(), GoodsCommentActivity.class).putExtra("flag_good_id", 6);
		GoodsCommentActivity none = Robolectric.buildActivity(GoodsCommentActivity.class, intent).setup().get();
		waitUntil(() -> shown(none.getWindow().getDecorView()).contains("暂无评论！"));
	}

	@Test
	public void favouriteAsksForLoginFirstThenTogglesOnTheStandIn() throws Exception {
		// No user is logged in at this point, so clicking the star shows a dialog instead of
		// saving.
		GoodsDetailActivity a = open(5);
		View star = a.findViewById(R.id.tv_collection);
		star.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posted. After that the login
		// screen's start can be read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent loginIntent = shadowOf(a).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), loginIntent.getComponent().getClassName());

		login();
		// The login intent's RESULT_OK is fed back after logging in. The screen then carries out
		// the favourite it was asked for, selecting the star and saving one collect_goods row for
		// user 1 and goods 5.
		shadowOf(a).receiveResult(loginIntent, Activity.RESULT_OK, null);
		waitUntil(star::isSelected);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		List<JsonObject> favourites = StubServer.state().filter("collect_goods", "user_id", 1);
		assertEquals(1, favourites.size());
		assertEquals(5, favourites.get(0).get("goods_id").getAsInt());

		// A second click on the selected star removes the row again.
		star.performClick();
		waitUntil(() -> !star.isSelected());
		assertTrue(StubServer.state().filter("collect_goods", "user_id", 1).isEmpty());
	}

	@Test
	public void addToCartSendsCountAndSpecsAndUpdatesTheBadge() throws Exception {
		login();
		// Seeds one cart line before the screen opens, so the badge starts at "1".
		StubServer.state().addToCart(1, 1, 1, null);
		GoodsDetailActivity a = open(5);
		TextView badge = (TextView) a.findViewById(R.id.tv_shopcart_count);
		waitUntil(() -> "1".contentEquals(badge.getText()));
		// Picks the "10斤" spec. The two btn_add clicks then raise the count from 1 to 3.
		tap(withText(a.findViewById(R.id.lv_specs_filter), "10斤"));
		a.findViewById(R.id.btn_add).performClick();
		a.findViewById(R.id.btn_add).performClick();
		assertEquals("3", ((TextView) a.findViewById(R.id.tv_count)).getText().toString());
		a.findViewById(R.id.btn_add_to_shopcart).performClick();
		// The badge becomes the old count plus the added count: 1 + 3 = 4.
		waitUntil(() -> "4".contentEquals(badge.getText()));

		// The new line comes second, after the seeded one. It holds the picked spec id 502, a
		// number of 3 and the unit price 74.90 for that spec.
		List<JsonObject> lines = StubServer.state().cartLines(1);
		assertEquals(2, lines.size());
		assertEquals("502", lines.get(1).get("spec").getAsString());
		assertEquals(3, lines.get(1).get("goods_number").getAsInt());
		assertEquals("74.90", lines.get(1).get("goods_price").getAsString());
		assertTrue(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("去购物车"));

		// more than the stock: refused with the stand-in's reason, the cart unchanged
		GoodsDetailActivity b = open(6);
		for (int i = 0; i < 5; i++)
			b.findViewById(R.id.btn_add).performClick();
		b.findViewById(R.id.btn_add_to_shopcart).performClick();
		waitUntil(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, StubServer.state().cartLines(1).size());
	}

	@Test
	public void shareHandsTitleTextAndLinkToTheSystemShareSheet() throws Exception {
		// No goods has id 999, so the detail never loads. settle lets the failed load finish
		// before the share icon is clicked.
		GoodsDetailActivity gone = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("flag_good_id", 999)).setup().get();
		com.rentetec.cang.TestSupport.settle();
		gone.findViewById(R.id.baseTitle_rightIv).performClick(); // no details, nothing to share
		assertEquals(null, shadowOf(gone).getNextStartedActivity());
		// With goods 5 loaded, sharing starts an ACTION_CHOOSER intent. Its EXTRA_INTENT carries
		// the goods title as subject, and a text holding part of the description and the link
		// "/goods.php?id=5".
		GoodsDetailActivity a = open(5);
		a.findViewById(R.id.baseTitle_rightIv).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("赣南脐橙", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("果肉细嫩") && text.contains("/goods.php?id=5"));
	}
}
