/*
 * Drives the pay screen for seeded order 1 under Robolectric and checks where each pay way leads.
 * Each test opens WayPayActivity with the extras the order list sends, picks a row in the pay-way
 * list and presses pay. It then builds the RechargeSuccessActivity that the finishing screen
 * started. Payment SDK calls answer unpaid unless TestSupport.answerNextPaid queued a paid answer.
 * unpaid() reads order 1 back from the stub server to confirm that nothing was marked paid.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.ui.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** J51 pay an order with the chosen way; J52 the result page. Billing stand-ins answer unpaid unless told. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@Before
	public void setUp() throws Exception {
		CheckoutTest.loggedIn();
	}

	/** The pay screen of seed order 1 (unpaid, 69.80), as the order list's 立即付款 opens it. */
	private static WayPayActivity payOrder1() throws Exception {
		// pay_log_id 101, a goods order and order id "1" are the extras the order list passes for
		// seed order 1.
		Intent i = new Intent().putExtra("pay_log_id", "101").putExtra("isGoodOrder", true).putExtra("order_id", "1");
		final WayPayActivity a = Robolectric.buildActivity(WayPayActivity.class, i).setup().get();
		// The amount is filled in only after an asynchronous load. Waiting for "¥69.80" ensures
		// that no test presses pay before the order has been loaded.
		TestSupport.waitUntil(() -> "¥69.80".equals(text(a, R.id.watPay_moneyTv)));
		return a;
	}

	/**
	 * Selects the row, presses pay, waits for the screen to finish, and requires its next started
	 * screen to be the result page. Row 0 goes through PayTask, row 1 through WeChat, and row 2
	 * only toasts.
	 */
	private static Intent payWith(final WayPayActivity a, int row) throws Exception {
		shadowOf((ListView) a.findViewById(R.id.watPay_lv)).performItemClick(row);
		a.findViewById(R.id.watPay_payBtn).performClick();
		TestSupport.waitUntil(() -> a.isFinishing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RechargeSuccessActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static boolean unpaid() {
		// pay_status 0 on order 1 in the stub server state means unpaid; any other value makes
		// this false.
		return State.num(StubServer.state().find("orders", "order_id", 1), "pay_status") == 0;
	}

	@Test
	public void alipayAnswersUnpaidAndTheResultPageSaysSo() throws Exception {
		final WayPayActivity a = payOrder1();
		// Row 2 is refused with a toast and the screen stays open, so the same activity can then
		// be paid with row 0.
		shadowOf((ListView) a.findViewById(R.id.watPay_lv)).performItemClick(2);
		a.findViewById(R.id.watPay_payBtn).performClick();
		TestSupport.waitUntil(() -> "暂未开通该功能".equals(ShadowToast.getTextOfLatestToast()));

		Intent next = payWith(a, 0);
		// The default is 1, so a missing "state" extra fails the check instead of passing as 0.
		assertEquals(0, next.getIntExtra("state", 1));
		Activity r = Robolectric.buildActivity(RechargeSuccessActivity.class, next).setup().get();
		assertEquals("支付已取消", text(r, R.id.rechargeS_detailTv));
		assertEquals("订单号：2024060100001", text(r, R.id.rechargeS_rechargeMoneyTv));
		assertTrue(unpaid());
	}

	@Test
	public void withNoOnlineWayThePayButtonAsksForOne() throws Exception {
		// Setting every payment's online flag to 0 before the screen opens leaves no selectable
		// way, so pay only asks for one.
		for (JsonObject p : StubServer.state().list("payments"))
			p.addProperty("online", 0);
		final WayPayActivity a = payOrder1();
		a.findViewById(R.id.watPay_payBtn).performClick();
		// Checked without waiting because the toast comes straight from the click.
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertTrue(unpaid());
	}

	@Test
	public void aPaidAnswerShowsTheAmountAndLeadsToTheOrder() throws Exception {
		// Queues a paid answer for the next PayTask call, so row 0 now reports success.
		TestSupport.answerNextPaid(PayTask.class);
		Intent next = payWith(payOrder1(), 0);
		// The default is 0 here, so only an explicit state of 1 passes.
		assertEquals(1, next.getIntExtra("state", 0));
		Activity r = Robolectric.buildActivity(RechargeSuccessActivity.class, next).setup().get();
		assertEquals("支付成功", text(r, R.id.rechargeS_detailTv));
		assertEquals("本次支付：69.80元", text(r, R.id.rechargeS_curMoneyTv));
		// The back button leads to the order's detail with order_id "1" and isPayWay true.
		r.findViewById(R.id.rechargeS_backInfoBtn).performClick();
		Intent detail = shadowOf(r).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("order_id"));
		assertTrue(detail.getBooleanExtra("isPayWay", false));
	}

	/** WeChat answers through its entry screen, which broadcasts "colsePay" to the waiting screen. */
	private static Intent weChatPay(WayPayActivity a) throws Exception {
		shadowOf((ListView) a.findViewById(R.id.watPay_lv)).performItemClick(1);
		a.findViewById(R.id.watPay_payBtn).performClick();
		// Waits for any started screen, since the WeChat request is sent asynchronously.
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent wx = shadowOf(a).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Building the entry activity from the launched intent is what delivers the result. The
		// pay screen then finishes on its broadcast and starts the result page.
		Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
		TestSupport.waitUntil(() -> a.isFinishing());
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void weChatPayResultReachesThePayScreen() throws Exception {
		// The first round has no queued answer and is cancelled. The second queues a paid answer
		// on WXAPIFactory and uses a freshly opened pay screen.
		Intent next = weChatPay(payOrder1());
		assertEquals(0, next.getIntExtra("state", 1));
		assertEquals("支付已取消", next.getStringExtra("detail"));

		TestSupport.answerNextPaid(WXAPIFactory.class);
		next = weChatPay(payOrder1());
		assertEquals(1, next.getIntExtra("state", 0));
		assertEquals("支付成功", next.getStringExtra("detail"));
	}
}
