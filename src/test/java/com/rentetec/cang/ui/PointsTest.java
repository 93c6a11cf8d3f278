/*
 * Exercises the points mall, gift detail, points exchange, rebate and voucher lists and the two
 * points histories against the stub server, which setUp starts and logs into before each test.
 * Screens are built with PropertyJobsTest.start and next. Tests wait until the asynchronous loads
 * fill the adapters, then compare the shown text with the seeded data. The exchange tests read the
 * server state back to see what an exchange changed: user 1's integral, the score_orders list and
 * a gift's goods_num. orderForm chains the gift detail and order form so both exchange tests begin
 * at a filled form.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.login;
import static com.rentetec.cang.TestSupport.waitUntil;
import static com.rentetec.cang.ui.PropertyJobsTest.next;
import static com.rentetec.cang.ui.PropertyJobsTest.start;
import static com.rentetec.cang.ui.PropertyJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.R;
import com.rentetec.cang.model.Voucher;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** J65-J71: points mall, a gift, exchanging points, rebate tickets and coupons, my points. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		login();
	}

	/**
	 * User 1 is the logged-in user, and its integral field holds the points balance the screens
	 * show.
	 */
	private static JsonObject user() {
		return StubServer.state().user(1);
	}

	@Test
	public void mallShowsMyPointsAndTheGiftsTwoARow() throws Exception {
		// in the hand, as on a phone: the list then shows its empty top row, from which a pull starts
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		ScoreMallActivity a = start(ScoreMallActivity.class, null);
		// getList holds the three gifts while getCount counts rows of two, so three gifts make two
		// rows.
		waitUntil(() -> a.mAdapter.getList().size() == 3);
		assertEquals(2, a.mAdapter.getCount());
		assertEquals("100", text(a, R.id.tv_score_jifen));
		assertTrue(text(a, R.id.tv_title).startsWith("测试用户"));
		ListView lv = a.mListView;
		// Position headers + 1 is the second row, and its left cell holds the third gift, id 3.
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.view_left).performClick();
		assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("flag_good_id", 0));
		// pulling the list down drops a gift taken off sale since
		StubServer.state().find("score_goods", "id", 3).addProperty("status", 0);
		AfterSalesTest.pullDown(a.mPullListView);
		waitUntil(() -> a.mAdapter.getList().size() == 2);
	}

	@Test
	public void giftShowsItsPointsAndTheTotalOfTheQuantity() throws Exception {
		ScoreGoodsDetailActivity a = start(ScoreGoodsDetailActivity.class,
				new Intent().putExtra("flag_good_id", 1));
		waitUntil(() -> text(a, R.id.tv_good_title).equals("保温杯"));
		// One unit costs 50. Each btn_add adds one, so two clicks make 3 and the total becomes 3 ×
		// 50 = 150.
		assertEquals("50", text(a, R.id.tv_price_total));
		a.findViewById(R.id.btn_add).performClick();
		a.findViewById(R.id.btn_add).performClick();
		assertEquals("3", text(a, R.id.tv_count));
		assertEquals("150", text(a, R.id.tv_price_total));
	}

	/** Detail -> order form -> another address -> status page; the stand-in takes the points. */
	@Test
	public void exchangeTakesThePointsAndShowsTheOrder() throws Exception {
		// Two of gift 2 total 40 points, 20 each. After the exchange the user has 100 − 40 = 60
		// and the gift's stock reads 98.
		ScoreOrderActivity order = orderForm(2, 2);
		assertEquals("共2件", text(order, R.id.tv_count));
		assertEquals("40", text(order, R.id.tv_price_total));
		assertEquals("张三", text(order, R.id.orderDetail_nameTv));

		// The address picker is started for a result. The test builds it itself, picks its second
		// address (headers + 1), and hands the result back with receiveResult, because separately
		// built activities do not pass results to each other.
		order.findViewById(R.id.layout_address).performClick();
		Intent pick = shadowOf(order).getNextStartedActivity();
		AddressListOrderActivity list = start(AddressListOrderActivity.class, pick);
		ListView lv = ((PullListView) list.findViewById(R.id.myRA_pLv)).getRefreshableView();
		// Two addresses after the header rows; the second is the one saved with address_id 2.
		waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() == 2);
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		waitUntil(list::isFinishing);
		shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("李四", text(order, R.id.orderDetail_nameTv));

		order.findViewById(R.id.btn_pay).performClick();
		waitUntil(order::isFinishing);
		// The toast is checked only once the form has finished, since it comes with the server's
		// answer.
		assertEquals("结算成功", ShadowToast.getTextOfLatestToast());
		ScoreExchangeStatusActivity status = next(order, ScoreExchangeStatusActivity.class);
		assertEquals("兑换成功！", text(status, R.id.tv_status_tip));
		assertEquals("40", text(status, R.id.tv_score));
		JsonObject saved = StubServer.state().list("score_orders").get(0);
		// The order number shown on the status page must equal the order_sn that the server saved.
		assertEquals(text(status, R.id.tv_order), saved.get("order_sn").getAsString());
		assertEquals("2", saved.get("address_id").getAsString());
		assertEquals("60", user().get("integral").getAsString());
		assertEquals(98, StubServer.state().find("score_goods", "id", 2).get("goods_num").getAsInt());
	}

	/** Gift 3 costs 500 points and the user has 100: refused, points kept, failure page. */
	@Test
	public void pointsThatDoNotSufficeAreRefused() throws Exception {
		// One of gift 3 costs 500 against a balance of 100, so the server refuses.
		ScoreOrderActivity order = orderForm(3, 1);
		order.findViewById(R.id.btn_pay).performClick();
		waitUntil(order::isFinishing);
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		ScoreExchangeStatusActivity status = next(order, ScoreExchangeStatusActivity.class);
		assertEquals("兑换失败！", text(status, R.id.tv_status_tip));
		assertEquals("100", user().get("integral").getAsString());
		// Besides keeping the balance, a refusal must store no order at all.
		assertTrue(StubServer.state().list("score_orders").isEmpty());
	}

	/**
	 * Opens the gift's detail, waits for its title to load and presses add count − 1 times; a
	 * count of 1 or less presses none. Pay then opens ScoreOrderActivity, which is built and
	 * returned.
	 */
	private ScoreOrderActivity orderForm(int goodsId, int count) throws Exception {
		ScoreGoodsDetailActivity d = start(ScoreGoodsDetailActivity.class, new Intent().putExtra("flag_good_id", goodsId));
		waitUntil(() -> text(d, R.id.tv_good_title).length() > 0);
		for (int i = 1; i < count; i++)
			d.findViewById(R.id.btn_add).performClick();
		d.findViewById(R.id.btn_pay).performClick();
		waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		return next(d, ScoreOrderActivity.class);
	}

	@Test
	public void rebateTicketsOpenTheirDetail() throws Exception {
		RebateActivity a = start(RebateActivity.class, null);
		waitUntil(() -> a.mAdapter.getList().size() == 2);
		ListView lv = a.mListView;
		// The first ticket row (right after the headers) has a get-now button that opens gift
		// detail 5.
		lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.btn_get_now).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ScoreGoodsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(5, i.getIntExtra("flag_good_id", 0));
	}

	/** Usable coupons are the unused vouchers, unusable ones the expired. */
	@Test
	public void rebateCouponsListUsableAndUnusableVouchers() throws Exception {
		RebateSelectActivity a = start(RebateSelectActivity.class, null);
		// The two pages are the usable and unusable voucher lists, in that order.
		List<Fragment> pages = a.getSupportFragmentManager().getFragments();
		assertEquals(2, pages.size());
		ListView usable = rows(pages.get(0)), unusable = rows(pages.get(1));
		// Waits for 2 usable rows and 1 unusable row, each beyond its own header rows.
		waitUntil(() -> usable.getCount() == usable.getHeaderViewsCount() + 2
				&& unusable.getCount() == unusable.getHeaderViewsCount() + 1);
		// The one unusable voucher is the expired one, bonus_id 101.
		Voucher expired = (Voucher) unusable.getItemAtPosition(unusable.getHeaderViewsCount());
		assertEquals("101", expired.bonus_id);
	}

	/**
	 * Returns the refreshable ListView inside the page's pull list; its positions count header
	 * rows first.
	 */
	private static ListView rows(Fragment f) {
		return ((PullListView) f.getView().findViewById(R.id.pull_listview)).getRefreshableView();
	}

	@Test
	public void myPointsListEarnedAndUsedPoints() throws Exception {
		MyPointsActivity a = start(MyPointsActivity.class, null);
		ListView lv = ((PullListView) a.findViewById(R.id.mypoint_pointLv)).getRefreshableView();
		// The earned tab loads 2 rows, and the first shows +40.
		waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() == 2);
		assertEquals("100", text(a, R.id.mypoint_pointTv));
		TextView first = (TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
				.findViewById(R.id.item_points_detail_moneyTv);
		assertEquals("+40", first.getText().toString());

		// The used tab reloads the same list with 1 row, drawn with the used-row layout and
		// showing −20.
		a.findViewById(R.id.mypoint_shiyongTv).performClick();
		waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() == 1);
		TextView used = (TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
				.findViewById(R.id.item_points_used_moneyTv);
		assertEquals("-20", used.getText().toString());
	}

	@Test
	public void olderPointsListShowsTheTotal() throws Exception {
		MyIntegrationActivity a = start(MyIntegrationActivity.class, null);
		waitUntil(() -> text(a, R.id.integration_tv).equals("100"));
		// This older screen's adapter has no header rows, so it is indexed from 0: −20 at 0 and
		// +40 at 1.
		assertEquals(3, a.mAdapter.getCount());
		ListView lv = (ListView) a.findViewById(R.id.integration_lv);
		assertEquals("-20", ((TextView) a.mAdapter.getView(0, null, lv).findViewById(R.id.item_points_used_moneyTv)).getText().toString());
		assertEquals("+40", ((TextView) a.mAdapter.getView(1, null, lv).findViewById(R.id.item_points_detail_moneyTv)).getText().toString());
	}
}
