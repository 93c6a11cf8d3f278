/*
 * Robolectric tests for the checkout screen opened with lines from the cart, covering the order it
 * places and how a voucher, a shopping card and the account balance come off the total. Helpers
 * add lines to the stub cart and open the screen with them, open a sub-screen from a layout click,
 * and pass that screen's result code and intent back through receiveResult, taking the place of
 * the startActivityForResult round trip. After each step the tests read the total on screen; after
 * submitting, they read the order, user, card and bonus records the stub server stored.
 */
package com.rentetec.cang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.model.GoodInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** J47 place an order from the cart; J49 voucher, J50 shopping cards and the balance in its total. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	@Before
	public void setUp() throws Exception {
		// Kept as a static helper so the same setup can be called by name.
		loggedIn();
	}

	/** Seed state, the application's start-up calls answered (see TestSupport), user 1 logged in. */
	static void loggedIn() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	/** Opens the checkout for cart lines of the goods (two pieces each), as the cart's 结算 does. */
	static CommodityActivity checkout(int... goodsIds) throws Exception {
		// Each addToCart puts two pieces of the goods in user 1's cart and returns the stored
		// line; Gson turns that line into the GoodInfo the screen reads from its extras.
		ArrayList<GoodInfo> chosen = new ArrayList<GoodInfo>();
		for (int id : goodsIds) {
			JsonObject line = StubServer.state().addToCart(1, id, 2, null);
			chosen.add(new Gson().fromJson(line, GoodInfo.class));
		}
		Bundle b = new Bundle();
		// The chosen lines travel as one Serializable extra under "goods"; the list is an
		// ArrayList because that type is serializable.
		b.putSerializable("goods", chosen);
		final CommodityActivity a = Robolectric.buildActivity(CommodityActivity.class,
				new Intent().putExtras(b)).setup().get();
		// setup returns before the prices load; a non-empty goods price means the stub's answer
		// has been applied.
		TestSupport.waitUntil(() -> text(a, R.id.commodity_goodsPriceTv).length() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks the row of the choice dialog (shipping or payment) opened by the layout. */
	static void choose(Activity a, int layoutId, int row) {
		// Clicking the layout opens the choice dialog; the latest dialog is taken to be that one,
		// so no other dialog may open between the click and the pick.
		a.findViewById(layoutId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.dialog_list_lv);
		shadowOf(lv).performItemClick(row);
	}

	@Test
	public void placesTheOrderFromTheChosenCartLines() throws Exception {
		// An extra line for goods 2 that is not passed to checkout; the end of the test checks it
		// stays in the cart.
		StubServer.state().addToCart(1, 2, 1, null); // another line, not chosen
		final CommodityActivity a = checkout(1);
		assertEquals("张三", text(a, R.id.view_c_nameTv));
		// 59.80 is for the two pieces of goods 1; the total of 69.80 is 10.00 more than the goods.
		assertEquals("¥59.80", text(a, R.id.commodity_goodsPriceTv));
		assertEquals("¥69.80", text(a, R.id.commodity_priceAllTv));
		// Row 2 of the payment dialog is the payment way checked on the next line.
		choose(a, R.id.commondity_payWayLayout, 2);
		assertEquals("货到付款", text(a, R.id.commondity_payWayTv));
		((TextView) a.findViewById(R.id.commondity_messageEdt)).setText("请送到门口");

		a.findViewById(R.id.commodity_okTv).performClick();
		// Submitting is asynchronous; the screen finishing marks that the order has been answered.
		TestSupport.waitUntil(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RechargeSuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("state", 0));

		State s = StubServer.state();
		// The stored order is found by the order_sn handed to the next screen, which ties what the
		// user sees to the record.
		JsonObject order = s.find("orders", "order_sn", next.getStringExtra("order_sn"));
		assertEquals("69.80", State.str(order, "order_amount"));
		assertEquals("请送到门口", State.str(order, "postscript"));
		assertEquals(1, order.getAsJsonArray("goods").size());
		// Only the chosen line leaves the cart, so the one line left is goods 2.
		List<JsonObject> cart = s.cartLines(1);
		assertEquals(1, cart.size());
		assertEquals("2", State.str(cart.get(0), "goods_id"));
	}

	/** Runs the screen the layout opens and hands its result back to the checkout. */
	static Activity open(Activity from, int layoutId, Class<? extends Activity> screen) {
		// The started intent is checked for the expected screen, then that screen is built from
		// the same intent so it sees the extras the checkout put in.
		from.findViewById(layoutId).performClick();
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	static void handBack(Activity from, Activity screen) {
		// The request intent names only the screen's class, which is enough for Robolectric to
		// match it with the earlier start and deliver the screen's result code and intent to the
		// checkout.
		Intent started = new Intent(from, screen.getClass());
		shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void voucherCardsAndBalanceComeOffTheTotal() throws Exception {
		final CommodityActivity a = checkout(1);
		assertEquals("1张可用", text(a, R.id.commodity_vouchervaliableTv));

		// a voucher on the 不可用 tab can't be chosen
		Activity u = open(a, R.id.commodity_voucherLayout, Commodity_VoucherActivity.class);
		u.findViewById(R.id.commodityVoucher_disvailableTv).performClick();
		shadowOf((ListView) u.findViewById(R.id.commodityVoucher_lv)).performItemClick(0);
		u.findViewById(R.id.commodityVoucher_okBtn).performClick();
		handBack(a, u);
		// A voucher picked on the unusable tab is not applied, so the voucher shows as unused.
		assertEquals("未使用", text(a, R.id.commodity_voucherusedTv));

		Activity v = open(a, R.id.commodity_voucherLayout, Commodity_VoucherActivity.class);
		shadowOf((ListView) v.findViewById(R.id.commodityVoucher_lv)).performItemClick(0);
		v.findViewById(R.id.commodityVoucher_okBtn).performClick();
		handBack(a, v);
		assertEquals("已抵用10.00元", text(a, R.id.commodity_voucherusedTv));
		// 69.80 less the 10.00 voucher gives 59.80.
		assertEquals("¥59.80", text(a, R.id.commodity_priceAllTv));

		final Activity g = open(a, R.id.commodity_goodCardLayout, Commodity_GWKActivity.class);
		((TextView) g.findViewById(R.id.useGWK_cardCodeEdt)).setText("8800000001");
		((TextView) g.findViewById(R.id.useGWK_cardPWEdt)).setText("123456");
		g.findViewById(R.id.useGWK_caddBtn).performClick();
		// The card dialog appears only after the stub answers the card lookup, so the test waits
		// for its amount field to exist.
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gwkinfo_curUseEdt) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.dialog_gwkinfo_curUseEdt)).setText("40");
		d.findViewById(R.id.dialog_gwkinfo_okBtn).performClick();
		// Asking for 40 is refused with the 30.00 limit the toast states, and the dialog stays
		// open for the next amount.
		assertEquals("您最多可以使用30.00元", ShadowToast.getTextOfLatestToast());
		((TextView) d.findViewById(R.id.dialog_gwkinfo_curUseEdt)).setText("20");
		d.findViewById(R.id.dialog_gwkinfo_okBtn).performClick();
		g.findViewById(R.id.baseTitle_rightTv).performClick();
		handBack(a, g);
		assertEquals("已抵用20.0元", text(a, R.id.commodity_goodCardStateTv));
		// 59.80 less 20.0 from the card gives 39.80; the card amount is shown with one decimal,
		// unlike the voucher.
		assertEquals("¥39.80", text(a, R.id.commodity_priceAllTv));
		// opened again, the card screen hands back the card it was given
		Activity again = open(a, R.id.commodity_goodCardLayout, Commodity_GWKActivity.class);
		again.findViewById(R.id.baseTitle_rightTv).performClick();
		handBack(a, again);
		assertEquals("已抵用20.0元", text(a, R.id.commodity_goodCardStateTv));
		assertEquals("¥39.80", text(a, R.id.commodity_priceAllTv));

		((CheckBox) a.findViewById(R.id.commodity_yueSelectBox)).setChecked(true);
		((TextView) a.findViewById(R.id.commodity_useYueEdt)).setText("60");
		a.findViewById(R.id.commodity_okTv).performClick();
		// 60 is more than the 50.00 the balance allows, so the click is refused with a toast
		// instead of placing the order.
		assertEquals("您最多可用50.00余额", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.commodity_useYueEdt)).setText("5");
		// The total follows the typed amount before any click: 39.80 less 5 is 34.80.
		assertEquals("¥34.80", text(a, R.id.commodity_priceAllTv));
		// unticked, the balance no longer comes off
		((CheckBox) a.findViewById(R.id.commodity_yueSelectBox)).setChecked(false);
		assertEquals("¥39.80", text(a, R.id.commodity_priceAllTv));
		((CheckBox) a.findViewById(R.id.commodity_yueSelectBox)).setChecked(true);
		((TextView) a.findViewById(R.id.commodity_useYueEdt)).setText("5");

		// The box is ticked and 5 typed again first, so the order is placed with the balance
		// applied.
		a.findViewById(R.id.commodity_okTv).performClick();
		TestSupport.waitUntil(() -> a.isFinishing());
		State s = StubServer.state();
		// The newest order is the last one in the stored list.
		JsonObject order = s.list("orders").get(s.list("orders").size() - 1);
		// The stub records match the screen: 34.80 paid, a balance of 50.00 less 5 leaving 45.00,
		// the card's 30.00 less 20 leaving 10.00, and the voucher marked used.
		assertEquals("34.80", State.str(order, "order_amount"));
		assertEquals("45.00", State.str(s.user(1), "surplus"));
		assertEquals("10.00", State.str(s.find("gift_cards", "card_id", 1), "left_money"));
		assertEquals(1, State.num(s.find("user_bonus", "bonus_id", 1), "used"));
	}
}
