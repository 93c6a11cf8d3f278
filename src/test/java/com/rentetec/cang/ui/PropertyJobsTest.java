/*
 * Walks property jobs through their screens against the stub server, which setUp starts before
 * each test. The jobs are home binding, fee bills and fee orders with payment, service requests,
 * nearby shops, life services and a web page. The static helpers chain screens the way the app
 * does: start builds an activity, and next or nextOf take the intent a screen started and build
 * its target. text, type, row and clickItem reach into views. state, orders and call read or
 * arrange server data. Results from child screens are delivered by the test with receiveResult,
 * since Robolectric does not link separately built activities.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.framework.net.NetworkWorker;
import com.google.gson.JsonObject;
import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.ui.fragment.PFIgnoreFragment;
import com.rentetec.cang.ui.fragment.PFPayableFragment;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** The property jobs J22-J35 and J98-J100, each through its screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PropertyJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	// ---- helpers shared with PropertyRulesTest

	/** Logs in, lets the start-up calls land, and stores the bound home as the app does after login. */
	static void login(String user, String password) throws Exception {
		// Fifteen passes, each idling the main looper and then sleeping 20 ms (about 300 ms), let
		// replies from background calls post back and run. It is a fixed count, not a condition.
		TestSupport.login(user, password);
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Loading the property info synchronously ensures that AppStatic's property is set before
		// any screen reads it.
		HApplication.getInstance_2().loadPropertyInfoSync();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup runs the create, start and resume steps, so the returned activity's views are
		// already inflated.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Starts the screen the given one opened last. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		// getNextStartedActivity removes the intent from the queue. A second next on the same
		// screen therefore takes its following start, and a wrong class fails the assertion before
		// building.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	/** Starts the screen of that class the given one opened (on its own or after others), waiting for it. */
	static <T extends Activity> T nextOf(final Activity from, final Class<T> c) throws Exception {
		// A one-element array holds the match because the lambda cannot assign a local.
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Drains started intents until one names the class. Non-matching intents are consumed
			// and lost, while those after the match stay queued.
			for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;)
				if (c.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
			return found[0] != null;
		});
		return start(c, found[0]);
	}

	static String text(Activity a, int id) {
		// Fails with a ClassCastException if the id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void waitToast(final String s) throws Exception {
		waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void waitCount(final AdapterView<?> list, final int n) throws Exception {
		// The count includes pull-list header rows. For example, waitCount(lv, 4) on the fee list
		// means one header plus three bills.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
	}

	/** The row view of the list at the adapter position (a pull list counts its header first). */
	static View row(AdapterView<?> list, int position) {
		// With a null convertView the adapter builds a fresh row rather than returning the one on
		// screen. Clicks on it still reach the listeners the adapter attaches.
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	static void clickItem(AdapterView<?> list, int position) {
		// Passes the position as both the position and the row id.
		list.performItemClick(row(list, position), position, position);
	}

	/** Clicks the row of the latest dialog's list (identity and service-type pickers). */
	static void pickInDialog(int position) {
		// Expects the latest dialog to contain a list; findList returning null makes row throw.
		row(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), position).performClick();
	}

	/**
	 * Searches depth first and returns the first ListView met, or null when the tree has none.
	 */
	private static ListView findList(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView l = findList(((ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	static State state() {
		return StubServer.state();
	}

	/** A call to the stand-in as the logged-in app makes it (to arrange orders). */
	static JsonObject call(String method, String body) throws Exception {
		// Posts the form body to the cang.base_api address, with the method and the app's current
		// ACCESS_TOKEN in the query. The body must already be form-encoded, for example
		// "id[0]=1&integral=0&pay_id=1".
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cang.base_api") + "?method=" + method
				+ "&token=" + NetworkWorker.getInstance().ACCESS_TOKEN).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the response until read reports the end of the stream, then parses it as one JSON
		// object.
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		return com.google.gson.JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
	}

	static List<JsonObject> orders() {
		return state().list("pfee_orders");
	}

	static PFPayableFragment payable(PropertyFeeActivity a) {
		// Fragment 0 of the fee screen is the payable page; the ignored page is at index 1.
		return (PFPayableFragment) a.getSupportFragmentManager().getFragments().get(0);
	}

	static ListView listOf(android.support.v4.app.Fragment f) {
		return (ListView) ((com.rentetec.cang.view.pulltorefresh.PullListView) f.getView().findViewById(R.id.pull_listview))
				.getRefreshableView();
	}

	// ---- J22-J24 binding

	@Test
	public void j22_bindMyHome_communityBuildingRoomIdentityPhone() throws Exception {
		// User 2 binds a home here, and the test then finds its property record by user_id 2.
		login("13800000002", "654321");
		BindPropertyActivity bind = start(BindPropertyActivity.class, new Intent());
		bind.findViewById(R.id.tv_community).performClick();
		CommunityListActivity communities = next(bind, CommunityListActivity.class);
		ListView lv = (ListView) communities.findViewById(R.id.international_lv);
		waitCount(lv, 3);
		// The community is found by title because the test does not rely on list order. If the
		// title is absent, the loop runs past the end and throws.
		int sun = 0;
		while (!"阳光小区".equals(((com.rentetec.cang.model.Community) lv.getAdapter().getItem(sun)).title))
			sun++;
		clickItem(lv, sun);
		// The building list opens after the community's buildings load asynchronously, hence the
		// wait.
		waitUntil(() -> shadowOf(communities).peekNextStartedActivity() != null);
		SelectHouseListActivity buildings = next(communities, SelectHouseListActivity.class);
		ListView blv = (ListView) buildings.findViewById(R.id.international_lv);
		assertEquals(2, blv.getAdapter().getCount());
		clickItem(blv, 0);
		SelectHouseListActivity rooms = next(buildings, SelectHouseListActivity.class);
		ListView rlv = (ListView) rooms.findViewById(R.id.international_lv);
		waitCount(rlv, 2);
		// The second room is 102, which the binding form later shows as "1栋 1单元 102".
		clickItem(rlv, 1);
		// the room's result goes back through the building and community screens
		assertTrue(rooms.isFinishing());
		// Results go back in reverse order (rooms to buildings to communities to bind), each keyed
		// by the intent that started the child.
		shadowOf(buildings).receiveResult(rooms.getIntent(), Activity.RESULT_OK, shadowOf(rooms).getResultIntent());
		shadowOf(communities).receiveResult(buildings.getIntent(), Activity.RESULT_OK, shadowOf(buildings).getResultIntent());
		shadowOf(bind).receiveResult(communities.getIntent(), Activity.RESULT_OK, shadowOf(communities).getResultIntent());
		assertEquals("阳光小区", text(bind, R.id.tv_community));
		assertEquals("1栋 1单元 102", text(bind, R.id.tv_house));
		bind.findViewById(R.id.tv_identity).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
		// Row 2 is 租客, which the server stores as types_id "3".
		pickInDialog(2);
		assertEquals("租客", text(bind, R.id.tv_identity));
		type(bind, R.id.et_phone, "13800000002");
		bind.findViewById(R.id.btn_submit).performClick();
		waitToast("绑定成功");
		assertTrue(bind.isFinishing());
		// The server record holds room 2 and identity "3", and user 2 gets bind_community_id 1.
		// The app keeps the room as "1栋102".
		JsonObject p = state().find("properties", "user_id", 2);
		assertEquals(2, State.num(p, "community_room_id"));
		assertEquals("3", State.str(p, "types_id"));
		assertEquals(1, State.num(state().user(2), "bind_community_id"));
		assertEquals("1栋102", AppStatic.getInstance().getProperty().getRoom());
	}

	@Test
	public void j23_j24_seeAndChangeMyBinding() throws Exception {
		login("13800000001", "123456");
		MyPropertyActivity my = start(MyPropertyActivity.class, new Intent());
		waitUntil(() -> text(my, R.id.myProperty_placeTv).length() > 0);
		assertEquals("阳光小区", text(my, R.id.myProperty_placeTv));
		assertEquals("1栋101", text(my, R.id.myProperty_doorCodeTv));
		assertEquals("13800000001", text(my, R.id.myProperty_phoneTv));
		my.findViewById(R.id.myProperty_updateBingdingTv).performClick();
		BindingPropertyInfoActivity change = next(my, BindingPropertyInfoActivity.class);
		assertEquals("阳光小区", text(change, R.id.tv_community));
		assertEquals("业主", text(change, R.id.tv_identity));
		type(change, R.id.et_phone, "13900009999");
		change.findViewById(R.id.btn_submit).performClick();
		waitToast("绑定成功");
		assertEquals("13900009999", State.str(state().find("properties", "user_id", 1), "room_mobile"));
		// The change rewrites user 1's one property record instead of adding a second.
		assertEquals(1, state().filter("properties", "user_id", 1).size());
	}

	// ---- J25-J31 fees

	@Test
	public void j25_j26_payableBills_ignoreAndRestore() throws Exception {
		login("13800000001", "123456");
		final PropertyFeeActivity fee = start(PropertyFeeActivity.class, new Intent());
		assertEquals("1栋101", text(fee, R.id.tv_pm_address));
		// Three unpaid months total 660.0, that is 220 each; the list holds a header plus the
		// three bills.
		waitUntil(() -> text(fee, R.id.tv_tip).equals("您需要缴纳3个月的物业费用账单，合计660.0元"));
		ListView lv = listOf(payable(fee));
		waitCount(lv, 4);
		assertEquals("2023年09月 物业账单", text(row(lv, 1), R.id.tv_title));
		// Ignoring bill 1 (2023年09月) sets is_ignore to 1 and leaves a header plus two bills.
		row(lv, 1).findViewById(R.id.btn_ignore).performClick();
		waitCount(lv, 3);
		assertEquals(1, State.num(state().find("pfee_bills", "id", 1), "is_ignore"));
		((ViewPager) fee.findViewById(R.id.integral_viewPager)).setCurrentItem(1);
		// Idling after the page switch lets the ignored page create its view before listOf reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		PFIgnoreFragment ignored = (PFIgnoreFragment) fee.getSupportFragmentManager().getFragments().get(1);
		ListView ilv = listOf(ignored);
		waitCount(ilv, 2);
		// One ignored month of 220.0; the ignored list holds a header plus that bill.
		waitUntil(() -> text(fee, R.id.tv_tip).equals("您已忽略1个月的物业费用账单，合计220.0元"));
		// The same button id restores the bill. The ignored list drops to its header, and the
		// payable list returns to four rows with is_ignore back at 0.
		row(ilv, 1).findViewById(R.id.btn_ignore).performClick();
		waitCount(ilv, 1);
		waitCount(lv, 4);
		assertEquals(0, State.num(state().find("pfee_bills", "id", 1), "is_ignore"));
	}

	@Test
	public void j27_payPropertyFees_gatewayAnswersUnpaid() throws Exception {
		// in the hand, as on a phone: lists then show their empty top row, from which a pull starts
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		login("13800000001", "123456");
		PropertyFeeActivity fee = start(PropertyFeeActivity.class, new Intent());
		ListView lv = listOf(payable(fee));
		waitCount(lv, 4);
		clickItem(lv, 1);
		clickItem(lv, 2);
		// Two bills of 220 each give ￥440.00.
		assertEquals("￥440.00", text(payable(fee).getView(), R.id.tv_price_total));
		payable(fee).getView().findViewById(R.id.btn_pay).performClick();
		final PFeeOrderActivity order = next(fee, PFeeOrderActivity.class);
		// The order screen formats the same sum as ￥440.0.
		waitUntil(() -> text(order, R.id.tv_price_total).equals("￥440.0"));
		// a pull on this list, which nothing refreshes, puts its indicator away again
		PullListView pull = (PullListView) order.findViewById(R.id.pull_listview);
		AfterSalesTest.pullDown(pull);
		// The pull must leave no footer indicator behind.
		assertFalse(pull.isFooterShown());
		order.findViewById(R.id.checkbox).performClick();
		// 100 points take 1 off, so 440.0 becomes 439.0. The balance stays 100 because the payment
		// is not completed.
		type(order, R.id.et_score, "100");
		order.findViewById(R.id.btn_use).performClick();
		assertEquals("￥439.0", text(order, R.id.tv_price_total));
		// Ticking the invoice box is what makes the saved order carry invoice "1".
		order.findViewById(R.id.porderDetail_fapiaoBox).performClick();
		order.findViewById(R.id.btn_submit).performClick();
		final WayPayActivity pay = next(order, WayPayActivity.class);
		assertEquals("¥439.0", text(pay, R.id.watPay_moneyTv));
		pay.findViewById(R.id.watPay_payBtn).performClick();
		// nextOf skips any other screens the pay screen started before the result page.
		RechargeSuccessActivity result = nextOf(pay, RechargeSuccessActivity.class);
		assertEquals("支付已取消", text(result, R.id.rechargeS_detailTv));
		JsonObject o = orders().get(0);
		assertEquals("订单号：" + State.str(o, "order_sn"), text(result, R.id.rechargeS_rechargeMoneyTv));
		assertEquals(0, State.num(o, "pay_status"));
		assertEquals("439.00", State.str(o, "order_amount"));
		assertEquals("1", State.str(o, "invoice"));
		assertEquals(100, State.num(state().user(1), "integral"));
	}

	/** An unpaid order and a paid one, as the fee screens leave them. */
	static void arrangeOrders() throws Exception {
		// Pays bills 1 and 2 without points on pay ways 1 and 2, making orders PF10001 and
		// PF10002. It then marks only PF10002 paid, so PF10001 stays unpaid.
		call("pfee.pay", "id[0]=1&integral=0&pay_id=1");
		call("pfee.pay", "id[0]=2&integral=0&pay_id=2");
		stubserver.PropertyApi.notifyPaid(state(), "PF10002");
	}

	@Test
	public void j28_feeHistoryAndOrderDetail() throws Exception {
		login("13800000001", "123456");
		arrangeOrders();
		PFeeHistoryActivityV2 history = start(PFeeHistoryActivityV2.class, new Intent());
		// Idling lets the pager's first page attach before its list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = listOf(history.getSupportFragmentManager().getFragments().get(0));
		// A header plus two orders: row 1 is the paid PF10002 and row 2 the unpaid PF10001 with
		// its pay button.
		waitCount(lv, 3);
		assertEquals("已完成>", text(row(lv, 1), R.id.tv_status));
		assertEquals("缴费单号：PF10001", text(row(lv, 2), R.id.tv_order));
		assertEquals("去支付", text(row(lv, 2), R.id.btn_pay_or_look));
		row(lv, 1).performClick();
		final PfeeOrderDetailActivity detail = next(history, PfeeOrderDetailActivity.class);
		waitUntil(() -> text(detail, R.id.tv_order_status).length() > 0);
		assertEquals("已支付", text(detail, R.id.tv_order_status));
		assertEquals("缴费单号：PF10002", text(detail, R.id.tv_order));
		assertEquals("220.00元", text(detail, R.id.tv_should_pay));
		// A paid order's detail hides the bottom pay and cancel bar.
		assertEquals(View.GONE, detail.findViewById(R.id.layout_bottom).getVisibility());
	}

	@Test
	public void j29_payOrCancelAnUnpaidOrder() throws Exception {
		login("13800000001", "123456");
		arrangeOrders();
		// Order id "1" is PF10001, the unpaid one, due 220.00.
		final PfeeOrderDetailActivity detail = start(PfeeOrderDetailActivity.class, new Intent().putExtra("order_id", "1"));
		waitUntil(() -> "待支付".equals(text(detail, R.id.tv_order_status)));
		detail.findViewById(R.id.btn_pay).performClick();
		final WayPayActivity pay = next(detail, WayPayActivity.class);
		waitUntil(() -> text(pay, R.id.watPay_moneyTv).equals("¥220.00"));
		pay.findViewById(R.id.watPay_payBtn).performClick();
		assertEquals("支付已取消", text(nextOf(pay, RechargeSuccessActivity.class), R.id.rechargeS_detailTv));
		assertEquals(0, State.num(orders().get(0), "pay_status"));
		// Cancelling sets the order's status to "2" and resets bill 1's order_id to 0.
		detail.findViewById(R.id.btn_cancel).performClick();
		waitToast("订单已取消");
		assertTrue(detail.isFinishing());
		assertEquals("2", State.str(orders().get(0), "status"));
		assertEquals(0, State.num(state().find("pfee_bills", "id", 1), "order_id"));
	}

	@Test
	public void j30_olderHistoryListsPaidBills() throws Exception {
		login("13800000001", "123456");
		arrangeOrders();
		PFeeHistoryActivity history = start(PFeeHistoryActivity.class, new Intent());
		ListView lv = (ListView) ((com.rentetec.cang.view.pulltorefresh.PullListView) history.findViewById(R.id.pull_listview))
				.getRefreshableView();
		// A header plus the one paid bill, bill 2 of 2023年10月 at 220.0.
		waitCount(lv, 2);
		assertEquals("2023年10月 物业账单", text(row(lv, 1), R.id.tv_title));
		assertEquals("220.0元", text(row(lv, 1), R.id.tv_total_fee));
	}

	@Test
	public void j31_callThePropertyOffice() throws Exception {
		login("13800000001", "123456");
		PropertyFeeActivity fee = start(PropertyFeeActivity.class, new Intent());
		fee.findViewById(R.id.iv_phone_call).performClick();
		Intent dial = shadowOf(fee).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The call button only opens the dialer with the office number; nothing dials by itself.
		assertEquals("tel:0755-26000001", dial.getDataString());
	}

	// ---- J32 services

	@Test
	public void j32_submitAServiceRequest() throws Exception {
		login("13800000001", "123456");
		final PropertyServiceActivity service = start(PropertyServiceActivity.class, new Intent());
		waitUntil(() -> text(service, R.id.tv_address).length() > 0);
		assertEquals("阳光小区1栋101", text(service, R.id.tv_address));
		service.findViewById(R.id.layout_server_type).performClick();
		// The first service type, 报修, is saved as service_id 1.
		pickInDialog(0);
		assertEquals("报修", text(service, R.id.tv_server_type));
		type(service, R.id.et_input, "厨房水管漏水");
		service.findViewById(R.id.btn_submit).performClick();
		waitToast("提交成功，物业将尽快与您联系");
		assertTrue(service.isFinishing());
		JsonObject q = state().list("prop_service_requests").get(0);
		assertEquals("厨房水管漏水", State.str(q, "content"));
		assertEquals(1, State.num(q, "service_id"));
		assertEquals("13800000001", State.str(q, "phone"));
	}

	// ---- J33-J35 nearby shops

	@Test
	public void j33_j34_nearbyShopsByCategoryAndSearch() throws Exception {
		login("13800000001", "123456");
		// flag_from 0 with an empty keyword lists every shop: a header plus four.
		AroundShopActivity shops = start(AroundShopActivity.class, new Intent().putExtra("flag_from", 0).putExtra("flag_keyword", ""));
		final ListView lv = (ListView) ((com.rentetec.cang.view.pulltorefresh.PullListView) shops.findViewById(R.id.pull_listview))
				.getRefreshableView();
		waitCount(lv, 5);
		EditText search = (EditText) shops.findViewById(R.id.et_search_prompt_text);
		search.setText("洗衣");
		// The editor's done action runs the search. Each yellowpage.search call is recorded with
		// its params, in order, and the first carries community 1 and keyword 洗衣.
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> lv.getAdapter().getCount() == 2 && "洁净洗衣店".equals(text(row(lv, 1), R.id.tv_title)));
		JsonObject sent = state().calls("yellowpage.search").get(0).getAsJsonObject("params");
		assertEquals("1", State.str(sent, "community"));
		assertEquals("洗衣", State.str(sent, "keyword"));
		shops.findViewById(R.id.iv_category_filter).performClick();
		// the drawer slides open while it is drawn, which Robolectric does not do: end the slide
		((android.support.v4.widget.DrawerLayout) shops.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.RIGHT, false);
		ListView cats = (ListView) shops.findViewById(R.id.exlv_category_filter);
		waitCount(cats, 3);
		// 餐饮美食 opens its sub-categories; picking 中餐 closes them
		row(cats, 0).performClick();
		android.widget.PopupWindow subs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		row((ListView) subs.getContentView().findViewById(R.id.lv_attrs_filter), 0).performClick();
		assertFalse(subs.isShowing());
		// Idling the looper 400 ms runs the delayed work that sends the search before its count is
		// awaited.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		waitUntil(() -> state().calls("yellowpage.search").size() == 2);
		((android.support.v4.widget.DrawerLayout) shops.findViewById(R.id.drawer_layout)).openDrawer(android.view.Gravity.RIGHT, false);
		// The third category sends cid 3 and keeps keyword 洗衣.
		row(cats, 2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		// the search in the box stands: the category, not the earlier 中餐, narrows it
		waitUntil(() -> state().calls("yellowpage.search").size() == 3);
		assertEquals("11", State.str(state().calls("yellowpage.search").get(1).getAsJsonObject("params"), "cid"));
		sent = state().calls("yellowpage.search").get(2).getAsJsonObject("params");
		assertEquals("3", State.str(sent, "cid"));
		assertEquals("洗衣", State.str(sent, "keyword"));
		// With the keyword cleared, the app asks yellowpage.list instead, still with cid 3, and
		// shows 阳光便民超市.
		search.setText("");
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
		waitUntil(() -> lv.getAdapter().getCount() == 2 && "阳光便民超市".equals(text(row(lv, 1), R.id.tv_title)));
		assertEquals("3", State.str(state().calls("yellowpage.list").get(1).getAsJsonObject("params"), "cid"));
	}

	@Test
	public void j35_shopDetail_routeWithoutAFix() throws Exception {
		login("13800000001", "123456");
		// Shop 3 is 洁净洗衣店 with two food entries laid out as child views.
		final AroundShopDetailActivity detail = start(AroundShopDetailActivity.class, new Intent().putExtra("flag_shop_id", 3));
		waitUntil(() -> text(detail, R.id.tv_good_title).length() > 0);
		assertEquals("洁净洗衣店", text(detail, R.id.tv_good_title));
		assertEquals("科技园路5号", text(detail, R.id.tv_shop_address));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.layout_shop_foods)).getChildCount());
		detail.findViewById(R.id.layout_address).performClick();
		// No map app resolves under Robolectric, so the screen toasts and opens the web map
		// address instead.
		assertEquals("没有安装百度地图客户端或者百度地图版本过低，即将为您打开百度地图", ShadowToast.getTextOfLatestToast());
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://map.baidu.com/", map.getDataString());
		detail.findViewById(R.id.layout_phone).performClick();
		assertEquals("tel:0755-26100003", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	// ---- J98-J100 life services

	@Test
	public void j98_lifeServices_browseAndCall() throws Exception {
		login("13800000001", "123456");
		final LivingServerActivity home = start(LivingServerActivity.class, new Intent());
		GridView grid = (GridView) home.findViewById(R.id.livingServer_gridView);
		// The grid has no header rows, so 2 means two categories; the first has id "1".
		waitCount(grid, 2);
		assertEquals("家政保洁", text(home, R.id.livingServer_catergoryTv));
		grid.performItemClick(row(grid, 0), 0, 0);
		final LivingServerListActivity list = next(home, LivingServerListActivity.class);
		assertEquals("1", list.getIntent().getStringExtra("id"));
		ListView lv = (ListView) ((com.rentetec.cang.view.pulltorefresh.PullListView) list.findViewById(R.id.baseList2_lv))
				.getRefreshableView();
		// A header plus one service, which clickItem(lv, 1) opens.
		waitCount(lv, 2);
		clickItem(lv, 1);
		final LivingServerDetailActivity detail = next(list, LivingServerDetailActivity.class);
		waitUntil(() -> text(detail, R.id.livingServerDetail_titleTv).length() > 0);
		assertEquals("金牌保洁", text(detail, R.id.livingServerDetail_titleTv));
		assertEquals("洁家家政服务公司", text(detail, R.id.livingServerDetail_companyNameTv));
		detail.findViewById(R.id.livingServerDetail_callIv).performClick();
		assertEquals("tel:13700000001", shadowOf(detail).getNextStartedActivity().getDataString());
	}

	@Test
	public void j99_utilities_detailOfTheChosenType() throws Exception {
		login("13800000001", "123456");
		LivingPaymentActivity types = start(LivingPaymentActivity.class, new Intent());
		GridView grid = (GridView) types.findViewById(R.id.livingPayment_gridview);
		waitCount(grid, 3);
		// Grid position 1 is 电费.
		grid.performItemClick(row(grid, 1), 1, 1);
		final LivingPaymentDetailActivity detail = next(types, LivingPaymentDetailActivity.class);
		waitUntil(() -> text(detail, R.id.livingPaymentDetail_titleTv).length() > 0);
		assertEquals("电费", text(detail, R.id.livingPaymentDetail_titleTv));
		detail.findViewById(R.id.livingPaymentDetail_ShortcutChanneTv).performClick();
		// With no payment app installed, the shortcut ends in this toast.
		assertEquals("您还未安装支付宝！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j100_openAPageByUrl() {
		// The phone_url extra is loaded into the web view, and the shadow records it as the last
		// loaded URL.
		PhoneActivity page = start(PhoneActivity.class, new Intent().putExtra("phone_url", "http://127.0.0.1/help.html"));
		assertEquals("http://127.0.0.1/help.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.phone_webview)).getLastLoadedUrl());
	}
}
