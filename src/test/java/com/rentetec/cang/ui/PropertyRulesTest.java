/*
 * Drives the property screens under Robolectric against the stub server and checks the results in
 * its recorded state. The checks cover which screen the fee tile opens, the bind-form checks, the
 * fee and points totals, a recreated fee screen, and two payment paths. Each test logs in through
 * the PropertyJobsTest helpers, then clicks views and waits for text. Server effects are then read
 * back as calls and rows: orders, bills and the user's points. setUp starts the server before
 * every test, so each test begins from the seeded state.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.waitUntil;
import static com.rentetec.cang.ui.PropertyJobsTest.listOf;
import static com.rentetec.cang.ui.PropertyJobsTest.login;
import static com.rentetec.cang.ui.PropertyJobsTest.next;
import static com.rentetec.cang.ui.PropertyJobsTest.orders;
import static com.rentetec.cang.ui.PropertyJobsTest.payable;
import static com.rentetec.cang.ui.PropertyJobsTest.start;
import static com.rentetec.cang.ui.PropertyJobsTest.state;
import static com.rentetec.cang.ui.PropertyJobsTest.text;
import static com.rentetec.cang.ui.PropertyJobsTest.type;
import static com.rentetec.cang.ui.PropertyJobsTest.waitCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.model.PropertyInfo;
import com.rentetec.cang.ui.fragment.PropertyManagementFragment;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PropertyApi;
import stubserver.State;

/** The rules the property jobs rest on: the binding gate, the form checks, fee totals, the payment paths. */
@RunWith(RobolectricTestRunner.class)
public class PropertyRulesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Clicks the first navigation tile of the property fragment and returns the class name of the
	 * activity it starts. commitNow runs the transaction at once, so getView is already set when
	 * the tile is looked up; a plain commit would leave it null at that point.
	 */
	private static String tileTarget() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PropertyManagementFragment f = new PropertyManagementFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		f.getView().findViewById(R.id.iv_pm_navigation1).performClick();
		return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The same tile leads to binding for a user with no home and to the fee screen for one who has
	 * a home.
	 */
	@Test
	public void feeTile_sendsALoggedInUserWithoutAHomeToBinding() throws Exception {
		login("13800000002", "654321");
		assertEquals(BindPropertyActivity.class.getName(), tileTarget());
		// Drops the property AppStatic kept from the first login, so the second check starts with
		// none cached.
		AppStatic.getInstance().clearProperty();
		login("13800000001", "123456");
		assertEquals(PropertyFeeActivity.class.getName(), tileTarget());
	}

	@Test
	public void bindForm_checksCommunityFirstAndThePhoneLength() throws Exception {
		login("13800000002", "654321");
		BindPropertyActivity bind = start(BindPropertyActivity.class, new Intent());
		// With no community picked, both the house picker and submit stop at a toast.
		bind.findViewById(R.id.tv_house).performClick();
		assertEquals("请先选择小区", ShadowToast.getTextOfLatestToast());
		bind.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择需要绑定的社区", ShadowToast.getTextOfLatestToast());
		login("13800000001", "123456");
		// Builds the bound property from the user-1 row of the properties table, as the change
		// screen expects it in the extras.
		PropertyInfo mine = new Gson().fromJson(state().find("properties", "user_id", 1), PropertyInfo.class);
		BindingPropertyInfoActivity change = start(BindingPropertyInfoActivity.class, new Intent().putExtra("property", mine));
		// A seven-digit phone is refused locally, and the zero count of property.bind_update calls
		// proves the request never left the app.
		type(change, R.id.et_phone, "1380000");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的手机号码格式", ShadowToast.getTextOfLatestToast());
		assertEquals(0, state().calls("property.bind_update").size());
	}

	/**
	 * Traces the totals through the code. Ticking the select-all box picks three bills for 660.00,
	 * and clicking row 2 unticks one, leaving 440.00. On the order screen, 50 points take 0.5 off,
	 * so 440.0 becomes 439.5. The order screen formats with one decimal, the fee list with two.
	 */
	@Test
	public void feeTotals_followTheSelectionAndThePoints() throws Exception {
		login("13800000001", "123456");
		PropertyFeeActivity fee = start(PropertyFeeActivity.class, new Intent());
		ListView lv = listOf(payable(fee));
		waitCount(lv, 4);
		View page = payable(fee).getView();
		// Ticking the page checkbox selects the bills in one step.
		page.findViewById(R.id.checkbox).performClick();
		assertEquals("选中3条 总计：", text(page, R.id.tv_selected_tip));
		assertEquals("￥660.00", text(page, R.id.tv_price_total));
		PropertyJobsTest.clickItem(lv, 2);
		assertEquals("￥440.00", text(page, R.id.tv_price_total));
		page.findViewById(R.id.btn_pay).performClick();
		final PFeeOrderActivity order = next(fee, PFeeOrderActivity.class);
		waitUntil(() -> text(order, R.id.tv_price_total).equals("￥440.0"));
		// The points only apply while this box is ticked.
		order.findViewById(R.id.checkbox).performClick();
		// An amount over the cap is refused with a toast, and the total stays 440.0.
		type(order, R.id.et_score, "200");
		order.findViewById(R.id.btn_use).performClick();
		assertEquals("您最多能使用100积分", ShadowToast.getTextOfLatestToast());
		assertEquals("￥440.0", text(order, R.id.tv_price_total));
		type(order, R.id.et_score, "50");
		order.findViewById(R.id.btn_use).performClick();
		assertEquals("￥439.5", text(order, R.id.tv_price_total));
		assertEquals("使用积分：50", text(order, R.id.tv_used_score));
		order.findViewById(R.id.checkbox).performClick(); // unticked, the points are given up
		assertEquals("￥440.0", text(order, R.id.tv_price_total));
	}

	/**
	 * After the activity is recreated, the ViewPager still changes pages. Moving to page 1 brings
	 * up the ignored-bills tip, which reads zero months and 0.0 here.
	 */
	@Test
	public void feeScreen_recreatedStillSwitchesItsPages() throws Exception {
		login("13800000001", "123456");
		org.robolectric.android.controller.ActivityController<PropertyFeeActivity> c =
				Robolectric.buildActivity(PropertyFeeActivity.class).setup();
		// Lets the first load finish before recreating, so the recreate does not race the pending
		// replies.
		TestSupport.settle();
		final PropertyFeeActivity fee = c.recreate().get();
		TestSupport.settle();
		((android.support.v4.view.ViewPager) fee.findViewById(R.id.integral_viewPager)).setCurrentItem(1);
		waitUntil(() -> text(fee, R.id.tv_tip).equals("您已忽略0个月的物业费用账单，合计0.0元"));
	}

	/**
	 * Enough points pay the whole bill without a payment screen. Bill 3 totals 220.0; 22000 points
	 * cover it at 100 points per unit, and the user keeps 30000 − 22000 = 8000.
	 */
	@Test
	public void pointsCoveringTheBill_payAtOnce() throws Exception {
		state().user(1).addProperty("integral", "30000");
		login("13800000001", "123456");
		final PFeeOrderActivity order = start(PFeeOrderActivity.class, new Intent().putExtra("ids", "3"));
		waitUntil(() -> text(order, R.id.tv_price_total).equals("￥220.0"));
		type(order, R.id.et_score, "22000");
		order.findViewById(R.id.btn_use).performClick();
		// Ticks the invoice box, which the order row records as invoice "1".
		order.findViewById(R.id.porderDetail_fapiaoBox).performClick();
		order.findViewById(R.id.btn_submit).performClick();
		RechargeSuccessActivity result = PropertyJobsTest.nextOf(order, RechargeSuccessActivity.class);
		assertEquals("支付成功", text(result, R.id.rechargeS_detailTv));
		// The order is marked paid at once, and so is bill 3.
		JsonObject o = orders().get(0);
		assertEquals(1, State.num(o, "pay_status"));
		assertEquals("1", State.str(o, "invoice"));
		assertEquals(8000, State.num(state().user(1), "integral"));
		assertEquals(1, State.num(state().find("pfee_bills", "id", 3), "is_pay"));
	}

	/** WeChat pay answers through the "colsePay" broadcast; paid only when test code says so. */
	@Test
	public void wechatPay_paidOnlyWhenTheStandInSaysSo_thenTheGatewayNoticeSettles() throws Exception {
		login("13800000001", "123456");
		// Bill 1 totals 220.0. Since no points are used, submit goes on to the pay-way screen.
		final PFeeOrderActivity order = start(PFeeOrderActivity.class, new Intent().putExtra("ids", "1"));
		waitUntil(() -> text(order, R.id.tv_price_total).equals("￥220.0"));
		order.findViewById(R.id.btn_submit).performClick();
		final WayPayActivity pay = next(order, WayPayActivity.class);
		ListView ways = (ListView) pay.findViewById(R.id.watPay_lv);
		// Picks the way at position 1 of the list.
		ways.performItemClick(ways.getAdapter().getView(1, null, ways), 1, 1);
		// Makes the next WXAPIFactory payment report success.
		TestSupport.answerNextPaid(WXAPIFactory.class);
		pay.findViewById(R.id.watPay_payBtn).performClick();
		// WeChat comes back to the app's pay-result screen, which tells the waiting screen
		PropertyJobsTest.nextOf(pay, com.rentetec.cang.wxapi.WXPayEntryActivity.class);
		RechargeSuccessActivity result = PropertyJobsTest.nextOf(pay, RechargeSuccessActivity.class);
		assertEquals("支付成功", text(result, R.id.rechargeS_detailTv));
		JsonObject o = orders().get(0);
		// The app shows success, but the order stays unpaid until the gateway notice for its
		// order_sn comes in. That notice then settles both the order and bill 1.
		assertEquals(0, State.num(o, "pay_status"));
		PropertyApi.notifyPaid(state(), State.str(o, "order_sn"));
		assertEquals(1, State.num(o, "pay_status"));
		assertEquals(1, State.num(state().find("pfee_bills", "id", 1), "is_pay"));
	}
}
