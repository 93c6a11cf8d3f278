/*
 * Tests the shopping card screens against the stub server with a user logged in: the card list
 * with binding and card detail, buying cards, the card order list with its pay, cancel, view and
 * delete actions, and picking one card from a passed list. Rows are read through a helper that
 * skips header views, and the server's gift_cards and card_orders lists are checked after each
 * action. The start and text helpers come from PropertyJobsTest.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.login;
import static com.rentetec.cang.TestSupport.waitUntil;
import static com.rentetec.cang.ui.PropertyJobsTest.start;
import static com.rentetec.cang.ui.PropertyJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodCardOrderInfo;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

/** J79-J82: my shopping cards, buying cards, card orders, picking a card. */
@RunWith(RobolectricTestRunner.class)
public class GoodCardTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		login();
	}

	private static View row(ListView lv, int i) {
		// Skips header views, so row 0 is the first data row even in a pull list.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static JsonObject card(String id) {
		// Looks up by card_id; the order lookup below does the same in card_orders.
		return StubServer.state().find("gift_cards", "card_id", id);
	}

	private static JsonObject cardOrder(String id) {
		return StubServer.state().find("card_orders", "card_id", id);
	}

	/** The card list, binding a card (a wrong password refused first) and a card's detail. */
	@Test
	public void myCardsBindACardAndShowItsDetail() throws Exception {
		MyGoodCardListActivity a = start(MyGoodCardListActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.myGoodCardList_lv);
		waitUntil(() -> lv.getCount() == 1);
		// The user starts with one bound card.
		assertEquals("卡号：8800000011", text(row(lv, 0), R.id.item_goodCOD_cardIDTv));

		a.findViewById(R.id.myGoodCardList_okBtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_goodcard_idEdt)).setText("8800000012");
		((EditText) d.findViewById(R.id.dialog_goodcard_pwEdt)).setText("000000");
		d.findViewById(R.id.dialog_goodcard_okBtn).performClick();
		// The refused password leaves the card unbound: no user_id on it.
		waitUntil(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(card("12").get("user_id"));

		((EditText) d.findViewById(R.id.dialog_goodcard_pwEdt)).setText("121212");
		d.findViewById(R.id.dialog_goodcard_lookBtn).performClick();
		// Looking up the balance keeps the dialog open so the user can still bind.
		waitUntil(() -> "卡内余额：¥100.00".equals(text(d.getWindow().getDecorView(), R.id.dialog_goodcard_lookTv)));
		assertTrue(d.isShowing());
		d.findViewById(R.id.dialog_goodcard_okBtn).performClick();
		// A successful bind closes the card dialog and opens a second dialog, found by its own ok
		// button.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_binding_okBtn) != null);
		assertTrue(!d.isShowing());
		assertEquals(1, card("12").get("user_id").getAsInt());

		lv.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		// Item position 0 opens the card's detail with its record id.
		assertEquals("11", i.getStringExtra("rec_id"));
		MyGoodCardDetailActivity detail = start(MyGoodCardDetailActivity.class, i);
		waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.mygcdetail_price1Tv).length() > 0);
		View w = detail.getWindow().getDecorView();
		assertEquals("卡号：8800000011", text(w, R.id.mygcdetail_idTv));
		// The balance is split into the whole part with the currency sign and the cents.
		assertEquals(" ¥120", text(w, R.id.mygcdetail_price1Tv));
		assertEquals(".00", text(w, R.id.mygcdetail_price2Tv));
		ListView logs = (ListView) detail.findViewById(R.id.mygcdetail_lv);
		// Row 0 of the card's log is a spend, shown negative.
		assertEquals("¥-80.00", text(row(logs, 0), R.id.item_mygcdetail_moneyTv));
	}

	@Test
	public void buyCardsOfTheChosenCount() throws Exception {
		GoodCardSpecialActivity a = start(GoodCardSpecialActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.gcSpecial_lv);
		waitUntil(() -> lv.getCount() == 2);
		row(lv, 0).findViewById(R.id.item_gcspecial_jiaTv).performClick();
		// One tap on plus takes the count to 2, so the row total is 200.0.
		assertEquals("¥200.0", text(row(lv, 0), R.id.item_gcspecial_moneyAllTv));
		row(lv, 0).findViewById(R.id.item_gcspecial_buyTv).performClick();
		waitUntil(() -> "下单成功，请到购物卡订单中支付".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject o = StubServer.state().find("card_orders", "card_id", "3");
		assertEquals(2, o.get("count").getAsInt());
		assertEquals("200.00", o.get("card_amount").getAsString());
		// The order is saved unpaid with the chosen count and the matching amount.
		assertEquals("0", o.get("card_payment_state").getAsString());
	}

	/** Cancel the unpaid order from the list; look at the paid one and delete it there. */
	@Test
	public void cardOrdersCancelViewAndDelete() throws Exception {
		GoodCardOrderActivity a = start(GoodCardOrderActivity.class, null);
		ListView lv = ((PullListView) a.findViewById(R.id.baseList2_lv)).getRefreshableView();
		// Two orders, the unpaid one first.
		waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() == 2);
		assertEquals("未支付", text(row(lv, 0), R.id.item_shopping_stateTv));
		row(lv, 0).findViewById(R.id.item_shopping_payTv).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals("GC2024060200002", pay.getStringExtra("pay_log_id"));
		WayPayActivity p = start(WayPayActivity.class, pay);
		waitUntil(() -> "¥500.00".equals(text(p.getWindow().getDecorView(), R.id.watPay_moneyTv)));
		p.findViewById(R.id.watPay_payBtn).performClick();
		waitUntil(p::isFinishing);
		// Paying finishes the pay screen with a state of 0 in the next screen's intent, and the
		// server still has the order unpaid.
		assertEquals(0, shadowOf(p).getNextStartedActivity().getIntExtra("state", 1));
		assertEquals("0", cardOrder("2").get("card_payment_state").getAsString());

		row(lv, 0).findViewById(R.id.item_shopping_cancelTv).performClick();
		// Cancel removes the unpaid order from both the list and the server.
		waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() == 1);
		assertEquals("删除订单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(null, StubServer.state().find("card_orders", "card_id", "2"));

		// A paid order shows a view action in the pay button's place.
		assertEquals("查看", text(row(lv, 0), R.id.item_shopping_payTv));
		row(lv, 0).findViewById(R.id.item_shopping_payTv).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		GoodCardOrderDetailActivity detail = start(GoodCardOrderDetailActivity.class, i);
		View w = detail.getWindow().getDecorView();
		waitUntil(() -> text(w, R.id.goodCO_idTv).length() > 0);
		assertEquals("订单号：GC2024060100001|¥100.00|支付方式：支付宝|已支付|交易号：2024060122001400001",
				text(w, R.id.goodCO_idTv) + "|" + text(w, R.id.goodCO_moneyTv) + "|" + text(w, R.id.goodCO_wayPayTv)
						+ "|" + text(w, R.id.goodCO_stateTv) + "|" + text(w, R.id.goodCO_wayPayIDTv));
		assertTrue(text(w, R.id.goodCO_payTimeTv).startsWith("支付时间：2024-06-01"));
		ListView cards = (ListView) detail.findViewById(R.id.goodCO_lv);
		assertEquals(1, cards.getCount());
		assertEquals("卡号：8800000014", text(row(cards, 0), R.id.item_goodCOD_cardIDTv));
		detail.findViewById(R.id.goodCO_deleteTv).performClick();
		waitUntil(detail::isFinishing);
		// Deleting from the detail returns RESULT_OK and empties the server's card orders.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(StubServer.state().list("card_orders").isEmpty());
	}

	@Test
	public void pickOneCardFromTheList() throws Exception {
		ArrayList<GoodCardOrderInfo> cards = new ArrayList<GoodCardOrderInfo>();
		for (String name : new String[] { "100元购物卡", "200元购物卡" })
			cards.add(new Gson().fromJson("{card_name:'" + name + "',card_amount:'200.00',card_blance:'50.00'}", GoodCardOrderInfo.class));
		GoodCardListActivity a = start(GoodCardListActivity.class, new Intent().putExtra("MyGoodCardList", cards));
		ListView lv = (ListView) a.findViewById(R.id.goodCardListMy_lv);
		View r = row(lv, 1);
		assertEquals("200元购物卡|¥200.00|卡内余额：¥50.00", text(r, R.id.item_goodCardList_cardNameTv) + "|"
				+ text(r, R.id.item_goodCardList_cardMoneyTv) + "|" + text(r, R.id.item_goodCardList_balanceTv));
		// A second tap on the same row clears the choice, so ok is refused until a third tap picks
		// it again.
		lv.performItemClick(null, 1, 0);
		lv.performItemClick(null, 1, 0);
		a.findViewById(R.id.goodCardListMy_okBtn).performClick();
		assertEquals("请选择购物卡", ShadowToast.getTextOfLatestToast());
		lv.performItemClick(null, 1, 0);
		a.findViewById(R.id.goodCardListMy_okBtn).performClick();
		// The result carries the chosen card's position in the passed list.
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("goodCard", -1));
	}
}
