/*
 * Exercises the wallet screens (balance, online and card recharge, balance details, vouchers)
 * under Robolectric for a logged-in user against the StubServer. After each action a test reads
 * the server's stored rows, such as user 1's surplus, recharges, gift_cards, balance_log and
 * user_bonus. Screens are opened and followed with start, next and text from PropertyJobsTest, and
 * server replies are awaited with waitUntil. Screens with a pager are opened through openLaidOut.
 * Their lists are read through page, rows and row, which count past the pull-to-refresh header.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.login;
import static com.rentetec.cang.TestSupport.waitUntil;
import static com.rentetec.cang.ui.PropertyJobsTest.next;
import static com.rentetec.cang.ui.PropertyJobsTest.start;
import static com.rentetec.cang.ui.PropertyJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.R;
import com.rentetec.cang.model.PayInfo;
import com.rentetec.cang.model.Voucher;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** J72-J78: balance, recharge online and with a card, balance details, vouchers. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		login();
	}

	/**
	 * Opens a screen that asks for its pages' lists in onCreate, holding the stand-in's replies
	 * until the pager has made the pages (on a phone the first layout comes long before a reply).
	 */
	private static <T extends Activity> T openLaidOut(Class<T> c) {
		// This holds replies back only while the stub server takes the same monitor before
		// answering; the monitor is released as soon as start returns.
		synchronized (StubServer.state()) {
			return start(c, null);
		}
	}

	/**
	 * The stored row of user id 1; the tests read its surplus to see whether a recharge moved the
	 * balance.
	 */
	private static JsonObject user() {
		return StubServer.state().user(1);
	}

	/** The list of the pager's page, its rows without the pull header. */
	private static ListView page(FragmentActivity a, int index, int listId) {
		// index is the fragment's position in getFragments(), so a tab's page can only be read
		// once the manager holds that fragment.
		View v = a.getSupportFragmentManager().getFragments().get(index).getView();
		return ((PullListView) v.findViewById(listId)).getRefreshableView();
	}

	private static int rows(ListView lv) {
		// Example: one pull header and two data rows give getCount 3 and rows 2.
		return lv.getCount() - lv.getHeaderViewsCount();
	}

	private static View row(ListView lv, int i) {
		// Builds a fresh, unattached view from the adapter, offset past the headers; clicks on its
		// children reach whatever listeners the adapter set on them.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	@Test
	public void balanceShowsTheUsersMoneyAndOpensItsDetails() {
		MyBalanceActivity a = start(MyBalanceActivity.class, null);
		// 50.00 is the user's surplus in the server's starting data, which the recharge tests
		// compare against.
		assertEquals("50.00", text(a, R.id.myBalance_balanceTv));
		a.findViewById(R.id.myBalance_balanceDetailTv).performClick();
		assertEquals(MyBalanceDetailActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Balance -> recharge -> Alipay -> 200 yuan: the payment answers unpaid, the balance stays. */
	@Test
	public void onlineRechargeLeavesTheBalanceUntilPaid() throws Exception {
		MyBalanceActivity b = start(MyBalanceActivity.class, null);
		b.findViewById(R.id.myBalance_rechargeTv).performClick();
		// The dialog with the ways list appears some time after the click, so the test waits for
		// it before reading it.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recharge_wayList) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		ListView ways = (ListView) d.findViewById(R.id.dialog_recharge_wayList);
		assertEquals(3, ways.getCount());
		// Position 0 is the way the next screen must show as Alipay.
		ways.performItemClick(null, 0, 0);
		RechargeByOnLineActivity a = next(b, RechargeByOnLineActivity.class);
		assertEquals("支付宝支付", text(a, R.id.rcBOnLine_wayTv));

		GridView gv = (GridView) a.findViewById(R.id.rcBOnLine_gv);
		// Grid position 2 is the amount that the checks below expect to be 200.00.
		gv.performItemClick(null, 2, 0);
		a.findViewById(R.id.rcBOnLine_okBtn).performClick();
		// The PayTask stub answers 6001 (left the cashier) unless told otherwise, which the screen
		// reports as cancelled.
		waitUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
		// The recharge row is stored before paying, so it exists with paid 0 while the surplus
		// stays 50.00.
		JsonObject rc = StubServer.state().list("recharges").get(0);
		assertEquals("200.00", rc.get("money").getAsString());
		assertEquals(0, rc.get("paid").getAsInt());
		assertEquals("50.00", user().get("surplus").getAsString());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Makes only the next pay answer paid (9000); later ones answer unpaid again.
		TestSupport.answerNextPaid(PayTask.class);
		a.findViewById(R.id.rcBOnLine_okBtn).performClick();
		// peek leaves the intent queued, so next can still take it.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		RechargeSuccessActivity s = next(a, RechargeSuccessActivity.class);
		assertTrue(text(s, R.id.rechargeS_rechargeMoneyTv).contains("200元"));
	}

	@Test
	public void otherAmountNeedsAnAmountAndUnopenedWaysSaySo() throws Exception {
		JsonObject upop = StubServer.state().find("payments", "pay_code", "upop");
		// Opens the screen straight on the upop way, its stored payments row turned into the
		// PayInfo extra by Gson.
		RechargeByOnLineActivity a = start(RechargeByOnLineActivity.class,
				new Intent().putExtra("PayInfo", new Gson().fromJson(upop, PayInfo.class)));
		GridView gv = (GridView) a.findViewById(R.id.rcBOnLine_gv);
		// The last grid item is the other-amount choice, which shows the money field.
		gv.performItemClick(null, gv.getCount() - 1, 0);
		EditText money = (EditText) a.findViewById(R.id.rcBOnLine_moneyEdt);
		assertEquals(View.VISIBLE, money.getVisibility());
		a.findViewById(R.id.rcBOnLine_okBtn).performClick();
		// No wait here: the empty amount is refused on the screen at once, before any request.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		money.setText("30");
		a.findViewById(R.id.rcBOnLine_okBtn).performClick();
		// Even for a way that is not open, a recharge row of 30.00 is stored first, as the next
		// line checks.
		waitUntil(() -> "暂未开通该功能".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("30.00", StubServer.state().list("recharges").get(0).get("money").getAsString());
	}

	/** Card number and password checked, the card's money moved to the balance: 50 + 100. */
	@Test
	public void cardRechargeMovesTheCardMoneyToTheBalance() throws Exception {
		RechargeByGWKActivity a = start(RechargeByGWKActivity.class, null);
		View ok = a.findViewById(R.id.reGWK_okBtn);
		((EditText) a.findViewById(R.id.reGWK_cardCodeEdt)).setText("8800000012");
		// With the card number alone the button stays disabled; the password enables it.
		assertTrue(!ok.isEnabled());
		((EditText) a.findViewById(R.id.reGWK_cardPWEdt)).setText("121212");
		ok.performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		RechargeByGWK2Activity confirm = next(a, RechargeByGWK2Activity.class);
		assertEquals("8800000012", text(confirm, R.id.reGWK_cardCode1Edt));
		// Card 8800000012 holds 100.00 in the starting data; the surplus becomes 50 + 100 =
		// 150.00.
		assertEquals("¥100.00", text(confirm, R.id.reGWK_moneyEdt));

		confirm.findViewById(R.id.reGWK_okBtn).performClick();
		waitUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		Intent done = shadowOf(confirm).getNextStartedActivity();
		assertEquals("150.00", done.getStringExtra("user_money"));
		assertEquals("100.00", done.getStringExtra("card_money"));
		assertEquals("150.00", user().get("surplus").getAsString());
		// The card is emptied to 0.00 and a types 1 balance_log entry of +100.00 is added as the
		// last of its kind.
		assertEquals("0.00", StubServer.state().find("gift_cards", "card_id", "12").get("left_money").getAsString());
		List<JsonObject> log = StubServer.state().filter("balance_log", "types", 1);
		assertEquals("+100.00", log.get(log.size() - 1).get("user_money_s").getAsString());
	}

	/** A wrong password, an expired card and an emptied card are refused; the balance stays. */
	@Test
	public void cardsThatCannotRechargeAreRefused() throws Exception {
		RechargeByGWKActivity a = start(RechargeByGWKActivity.class, null);
		// Each case: card number, password, and the toast that must follow.
		String[][] cases = { { "8800000012", "000000", "卡号或密码错误" }, { "8800000013", "131313", "该购物卡已过期" },
				{ "8800000002", "654321", "该购物卡余额为0" } };
		for (String[] c : cases) {
			((EditText) a.findViewById(R.id.reGWK_cardCodeEdt)).setText(c[0]);
			((EditText) a.findViewById(R.id.reGWK_cardPWEdt)).setText(c[1]);
			a.findViewById(R.id.reGWK_okBtn).performClick();
			// Waiting per case keeps one refusal's toast from being mistaken for the next.
			waitUntil(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("50.00", user().get("surplus").getAsString());
	}

	@Test
	public void balanceDetailsByTab() throws Exception {
		MyBalanceDetailActivity a = openLaidOut(MyBalanceDetailActivity.class);
		assertEquals("余额明细", text(a, R.id.myVoucher_titleTv));
		ListView all = page(a, 0, R.id.myNote_f_pLv);
		// The all tab's list holds two rows, the first a spending of -50.00.
		waitUntil(() -> rows(all) == 2);
		assertEquals("-50.00", text(row(all, 0), R.id.item_mybalancedetail_moneyTv));

		a.findViewById(R.id.myVoucher_yiguodiTv).performClick();
		// Waits for three fragments so that index 1 exists, and re-reads the page on each poll
		// because that fragment's list fills after the tab click.
		waitUntil(() -> a.getSupportFragmentManager().getFragments().size() == 3 && rows(page(a, 1, R.id.myNote_f_pLv)) == 1);
		assertEquals("+100.00", text(row(page(a, 1, R.id.myNote_f_pLv), 0), R.id.item_mybalancedetail_moneyTv));
	}

	/** Unused, expired (past its last day) and used vouchers, counted on the tabs. */
	@Test
	public void myVouchersByState() throws Exception {
		MyVoucherActivity a = openLaidOut(MyVoucherActivity.class);
		// This page's list has its own id, myNote_f_pLv0, unlike the other pages' myNote_f_pLv.
		ListView unused = page(a, 0, R.id.myNote_f_pLv0);
		waitUntil(() -> rows(unused) == 2);
		// The tab titles carry the counts: two unused, one expired, one used.
		assertEquals("未使用(2)", text(a, R.id.myVoucher_weishiyongTv));
		assertEquals("已过期(1)", text(a, R.id.myVoucher_yiguodiTv));
		assertEquals("已使用(1)", text(a, R.id.myVoucher_yishiyongTv));

		a.findViewById(R.id.myVoucher_yiguodiTv).performClick();
		ListView expired = page(a, 1, R.id.myNote_f_pLv);
		waitUntil(() -> rows(expired) == 1);
		assertEquals("已过期", text(row(expired, 0), R.id.item_myvoucher_stateTv));
		assertEquals("有效日期：2020-01-01~2020-12-31", text(row(expired, 0), R.id.item_myvoucher_timeTv));
	}

	/** Type 1 may be claimed twice and the user holds one: one more, then the limit. */
	@Test
	public void claimVouchersUpToTheLimit() throws Exception {
		VoucherCenterActivity a = start(VoucherCenterActivity.class, null);
		ListView lv = ((PullListView) a.findViewById(R.id.voucherCenter__lv)).getRefreshableView();
		waitUntil(() -> rows(lv) == 3);
		row(lv, 0).findViewById(R.id.item_myvoucher_stateTv).performClick();
		waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// The user held one type 1 voucher, so a successful claim makes two.
		assertEquals(2, StubServer.state().filter("user_bonus", "type_id", 1).size());

		// Waits for the list to reload with no claims left for the first row, so the next tap is
		// refused by the screen itself.
		waitUntil(() -> ((Voucher) lv.getItemAtPosition(lv.getHeaderViewsCount())).getMax_single_user_use() == 0);
		row(lv, 0).findViewById(R.id.item_myvoucher_stateTv).performClick();
		assertEquals("该券已领取到最大次数", ShadowToast.getTextOfLatestToast());
		// Only the first claim reached the server; the refused tap sent no bonus.receive.
		assertEquals(1, StubServer.state().calls("bonus.receive").size());
		a.onLeftClick();
		// Leaving after a claim reports RESULT_OK to the opener.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void addVoucherByCode() throws Exception {
		AddVoucherActivity a = start(AddVoucherActivity.class, null);
		// A code another user holds is refused, and the screen stays.
		((EditText) a.findViewById(R.id.addVoucher_idEdt)).setText("VC20240002");
		// A code held by another user gives the failure toast and the screen stays open.
		a.findViewById(R.id.addVoucher_okTv).performClick();
		waitUntil(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		((EditText) a.findViewById(R.id.addVoucher_idEdt)).setText("VC20240001");
		a.findViewById(R.id.addVoucher_okTv).performClick();
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		JsonObject added = StubServer.state().find("user_bonus", "bonus_sn", "VC20240001");
		// The accepted code is stored for user 1 with its type name.
		assertEquals(1, added.get("user_id").getAsInt());
		assertEquals("满100减20", added.get("type_name").getAsString());
	}
}
