/*
 * Robolectric tests for the user's orders: the list by status, an order's detail, cancelling,
 * confirming receipt, buying again and reviewing, all run against the stub server after
 * CheckoutTest.loggedIn. tab reaches the expandable list inside one ViewPager page. groupTitle and
 * lastRow build views from that list's adapter without a parent. order reads an order row from the
 * server, and detail opens an order and waits until it has loaded. Results are checked both on the
 * screens and in the server's orders, users, cart and comment rows.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.ui.CheckoutTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.utils.ImageUtil;
import com.rentetec.cang.view.pulltorefresh.PullExpanableListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

/** J53 my orders by status, J54 detail, J55 cancel, J56 confirm receipt, J57 buy again, J58 review. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	@Before
	public void setUp() throws Exception {
		CheckoutTest.loggedIn();
	}

	/**
	 * Returns the server's own row, not a copy. A row held across an action therefore shows the
	 * values the action wrote.
	 */
	private static JsonObject order(int id) {
		return StubServer.state().find("orders", "order_id", id);
	}

	/** The orders the tab shows. */
	private static ExpandableListAdapter tab(MyOrderListAvtivity a, int index) {
		// The test's assertions tie the tab indexes to statuses: index 1 holds unpaid orders,
		// index 3 orders waiting for receipt and index 4 orders waiting for review.
		ViewPager pager = (ViewPager) a.findViewById(R.id.myorderList_viewPager);
		View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
		ExpandableListView lv = ((PullExpanableListView) page.findViewById(R.id.f_order_pullLv)).getRefreshableView();
		return lv.getExpandableListAdapter();
	}

	/** The last goods row of order group g, which carries the order's buttons. */
	private static View lastRow(ExpandableListAdapter ad, int g) {
		// Orders keep their buttons on the last goods row, at index children − 1. A group with no
		// goods would ask for index −1.
		int last = ad.getChildrenCount(g) - 1;
		return ad.getChildView(g, last, true, null, null);
	}

	private static String groupTitle(ExpandableListAdapter ad, int g) {
		// Builds a fresh group view with no convertView. The title reads as the order code, a
		// space, then the state.
		View v = ad.getGroupView(g, true, null, null);
		return ((TextView) v.findViewById(R.id.item_ordermanager_title_codeTv)).getText() + " "
				+ ((TextView) v.findViewById(R.id.item_ordermanager_title_stateTv)).getText();
	}

	@Test
	public void listsOrdersByStatusAndConfirmsReceipt() throws Exception {
		final MyOrderListAvtivity a;
		// The stand-in answers the list once the screen is drawn, as a phone's network would.
		synchronized (StubServer.state()) {
			// The "flag" extra of 1 opens the list on tab index 1. The lock is released only after
			// setup() returns, and the waiting begins after that.
			a = Robolectric.buildActivity(MyOrderListAvtivity.class, new Intent().putExtra("flag", 1)).setup().get();
		}
		TestSupport.waitUntil(() -> tab(a, 1).getGroupCount() == 1);
		assertEquals("订单号：2024060100001 待付款", groupTitle(tab(a, 1), 0));
		assertEquals("立即付款", ((TextView) lastRow(tab(a, 1), 0).findViewById(R.id.item_ordermanager_rightTv)).getText());

		// Switching tabs loads that tab's list, so each tab has its own wait.
		a.findViewById(R.id.myorderList_daishouhuoTv).performClick();
		TestSupport.waitUntil(() -> tab(a, 3).getGroupCount() == 1);
		assertEquals("订单号：2024060300003 待收货", groupTitle(tab(a, 3), 0));
		TextView right = (TextView) lastRow(tab(a, 3), 0).findViewById(R.id.item_ordermanager_rightTv);
		assertEquals("确认收货", right.getText());
		right.performClick();
		// Confirming receipt sets shipping_status to 2 and leaves comment_status at 0. This moves
		// the order into the review tab, which then holds two orders.
		TestSupport.waitUntil(() -> State.num(order(3), "shipping_status") == 2);
		assertEquals(0, State.num(order(3), "comment_status"));

		a.findViewById(R.id.myorderList_daipingjiaTv).performClick();
		TestSupport.waitUntil(() -> tab(a, 4).getGroupCount() == 2);
		assertEquals("立即评价", ((TextView) lastRow(tab(a, 4), 0).findViewById(R.id.item_ordermanager_rightTv)).getText());
	}

	private static OrderDetailActivity detail(int orderId, String rightButton) throws Exception {
		final OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_id", String.valueOf(orderId))).setup().get();
		// The right button's text appears only once the detail has loaded, so the wait doubles as
		// a load check.
		TestSupport.waitUntil(() -> rightButton.equals(text(a, R.id.orderDetail_rightTv)));
		return a;
	}

	@Test
	public void showsAnOrdersDetailAndBuysItsGoodsAgain() throws Exception {
		// Order 4 has goods of 35.50 and a total of 45.50, so 10.00 is added on top of the goods.
		// It has three follow-up entries and two goods, and no left button.
		OrderDetailActivity a = detail(4, "立即评价");
		assertEquals("张三", text(a, R.id.orderDetail_nameTv));
		assertEquals("¥35.50", text(a, R.id.orderDetail_goodpriceAllTv));
		assertEquals("¥45.50", text(a, R.id.orderDetail_priceAllTv));
		assertEquals(View.GONE, a.findViewById(R.id.orderDetail_leftTv).getVisibility());
		assertEquals(3, ((ListView) a.findViewById(R.id.orderDetail_followLv)).getAdapter().getCount());
		ExpandableListView goods = (ExpandableListView) a.findViewById(R.id.orderDetail_lv);
		assertEquals(2, goods.getExpandableListAdapter().getChildrenCount(0));

		View banana = goods.getExpandableListAdapter().getChildView(0, 0, false, null, goods);
		assertEquals("进口香蕉", ((TextView) banana.findViewById(R.id.item_ordermanager_titleTv)).getText());
		// Buying again puts the banana, goods 7, into the cart with its ordered number 2. The
		// screen then opens GoodBusActivity.
		banana.findViewById(R.id.item_ordermanager_buyOverTv).performClick();
		TestSupport.waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(GoodBusActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		List<JsonObject> cart = StubServer.state().cartLines(1);
		assertEquals(1, cart.size());
		assertEquals("7", State.str(cart.get(0), "goods_id"));
		assertEquals(2, State.num(cart.get(0), "goods_number"));
	}

	@Test
	public void cancelsAnUnpaidOrderAndGivesBackItsBalance() throws Exception {
		JsonObject o = order(1);
		o.addProperty("surplus", "5.00");
		StubServer.state().user(1).addProperty("surplus", "45.00");
		// The order carries 5.00 of balance and the user has 45.00.
		final OrderDetailActivity a = detail(1, "立即付款");
		assertEquals("取消订单", text(a, R.id.orderDetail_leftTv));
		a.findViewById(R.id.orderDetail_leftTv).performClick();
		TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(OrderCenterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Cancelling sets order_status to 2 and gives back the order's balance: 45.00 + 5.00 =
		// 50.00.
		assertEquals(2, State.num(o, "order_status"));
		assertEquals("50.00", State.str(StubServer.state().user(1), "surplus"));
		ExpandableListView goods = (ExpandableListView) a.findViewById(R.id.orderDetail_lv);
		TestSupport.waitUntil(() -> "已取消".equals(((TextView) goods.getExpandableListAdapter().getGroupView(0, true, null, goods)
				.findViewById(R.id.item_ordermanager_title_stateTv)).getText().toString()));

		// After the order is cancelled, a second click on the left button sends no further cancel
		// request.
		a.findViewById(R.id.orderDetail_leftTv).performClick();
		TestSupport.settle();
		assertEquals(1, StubServer.state().calls("order.cancel").size());
	}

	@Test
	public void reviewsTheGoodsWithStarsTextAndAPhoto() throws Exception {
		OrderDetailActivity d = detail(4, "立即评价");
		d.findViewById(R.id.orderDetail_rightTv).performClick();
		Intent started = shadowOf(d).getNextStartedActivity();
		final GoodEvaluateActivity a = Robolectric.buildActivity(GoodEvaluateActivity.class, started).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.goodEvaluate_lv);
		// getChildAt(0) is the first row on screen, the banana. Its rating of 0 makes the submit
		// refuse with a toast that names the goods.
		View first = lv.getChildAt(0);
		((RatingBar) first.findViewById(R.id.item_goodEvaluate_ratingBar)).setRating(0);
		a.findViewById(R.id.goodEvaluate_okBtn).performClick();
		TestSupport.waitUntil(() -> "请为进口香蕉打分".equals(ShadowToast.getTextOfLatestToast()));

		((RatingBar) first.findViewById(R.id.item_goodEvaluate_ratingBar)).setRating(4);
		((EditText) first.findViewById(R.id.item_goodEvaluate_contentEdt)).setText("很新鲜");
		// The second goods row's photo grid: cell 0 opens the picture dialog, and the photo option
		// starts the camera.
		GridView photos = (GridView) lv.getChildAt(1).findViewById(R.id.view_goodEvaluate_ivGv);
		shadowOf(photos).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_updateIcon_photoTv).performClick();
		Intent camera = shadowOf(a).getNextStartedActivity();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A small JPEG named 123.jpg is written to ImageUtil.filePath before the camera result is
		// delivered.
		File shot = new File(ImageUtil.filePath, "123.jpg");
		FileOutputStream out = new FileOutputStream(shot);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// With the shot added, clicking cell 0 opens PhotoViewerActivity, which shows "1/1".
		shadowOf(photos).performItemClick(0);
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
		Activity v = Robolectric.buildActivity(PhotoViewerActivity.class, viewer).setup().get();
		assertEquals("1/1", text(v, R.id.baseTitle_milddleTv));
		// a scroll hands the first row's view to the second goods; the first keeps its review
		lv.getAdapter().getView(1, first, lv);

		// Submitting stores both reviews and sets comment_status to 1. The banana keeps its text
		// and score 4. The second goods, left without text, is stored with "好评" and one photo, and
		// that photo is found in the server's uploads.
		a.findViewById(R.id.goodEvaluate_okBtn).performClick();
		TestSupport.waitUntil(() -> a.isFinishing());
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, State.num(order(4), "comment_status"));
		State s = StubServer.state();
		JsonObject banana = s.filter("goods_comments", "goods_id", 7).get(0);
		assertEquals("很新鲜", State.str(banana, "content"));
		assertEquals(4, State.num(banana, "score"));
		JsonObject soap = s.filter("goods_comments", "goods_id", 4).get(0);
		assertEquals("好评", State.str(soap, "content"));
		assertEquals(1, soap.getAsJsonArray("img_src").size());
		assertTrue(s.uploads.containsKey(soap.getAsJsonArray("img_src").get(0).getAsString()));
	}
}
