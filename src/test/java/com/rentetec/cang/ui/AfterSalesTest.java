/*
 * Robolectric tests that drive the evaluation list, refund progress and after-sales screens
 * against the stub server, checking what the screens show and which requests reach the server.
 * Every test starts with the server started and user 1 logged in. Lists are read from past their
 * header rows, because the pull-to-refresh ListView counts its headers in getCount. The refund
 * test changes the stored refund after the first load, then pulls the list down with real touch
 * events, so the new state can only appear through a second request.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.login;
import static com.rentetec.cang.TestSupport.startServer;
import static com.rentetec.cang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.utils.DateUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** J64 evaluation centre and after-sales screens. */
@RunWith(RobolectricTestRunner.class)
public class AfterSalesTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so each test starts from the state startServer sets up rather
		// than from changes an earlier test left behind.
		startServer();
		login();
	}

	/**
	 * Reads the shared centred title TextView; on a screen whose layout lacks that id,
	 * findViewById returns null and this throws.
	 */
	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.baseTitle_milddleTv)).getText().toString();
	}

	@Test
	public void evaluationCentreListsTheGoodsOfOrdersAwaitingReview() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateListActivity.class)
				.putExtra("order_state", "finished");
		EvaluateListActivity a = Robolectric.buildActivity(EvaluateListActivity.class, intent).setup().get();
		ListView lv = ((PullListView) a.findViewById(R.id.baseList2_lv)).getRefreshableView();
		// The list loads asynchronously, so the test waits until at least one row follows the
		// headers before reading items.
		waitUntil(() -> lv.getCount() > lv.getHeaderViewsCount());
		StringBuilder names = new StringBuilder();
		// Starting at getHeaderViewsCount skips the header rows, which are not GoodInfo items;
		// each name is followed by '|', which is why the expected string ends with one.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++)
			names.append(((GoodInfo) lv.getItemAtPosition(i)).getGoods_name()).append('|');
		assertEquals("进口香蕉|洗洁精1kg|", names.toString());
		assertEquals("评价中心", title(a));
		// The first recorded order.list call holds what the screen sent: page length 10, page 1,
		// and the state taken from the intent's order_state extra.
		JsonObject sent = StubServer.state().calls("order.list").get(0).getAsJsonObject("params");
		assertEquals("10|1|finished", sent.get("length").getAsString() + "|" + sent.get("curpage").getAsString() + "|"
				+ sent.get("state").getAsString());
	}

	@Test
	public void refundProgressListsTheUsersRefunds() throws Exception {
		RefoundSelectActivity a = Robolectric.buildActivity(RefoundSelectActivity.class).setup().get();
		PullListView pull = (PullListView) a.findViewById(R.id.baseList2_lv);
		ListView lv = pull.getRefreshableView();
		List<JsonObject> mine = StubServer.state().filter("refunds", "user_id", 1);
		// mine is read from the stub before the wait, so the wait ends only when exactly that many
		// rows follow the headers.
		waitUntil(() -> lv.getCount() - lv.getHeaderViewsCount() == mine.size());
		// Builds a fresh view for the first data row through the adapter, so the check does not
		// depend on the row being laid out on screen.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		StringBuilder texts = new StringBuilder();
		for (int id : new int[] { R.id.item_refound_titleTv, R.id.item_refound_idTv, R.id.item_refound_stateTv,
				R.id.item_refound_typeTv, R.id.item_refound_timeTv })
			texts.append(((TextView) row.findViewById(id)).getText()).append('|');
		// The time column is compared with DateUtil.stringToDate of the stored add_time, so the
		// test follows that helper's output instead of fixing a format.
		assertEquals("阳光生鲜店|订单号：2024060200002|处理中|仅退款|"
				+ DateUtil.stringToDate(mine.get(0).get("add_time").getAsString()) + "|", texts.toString());
		// The seller moves it on; pulling the list down asks again and shows the new state.
		mine.get(0).addProperty("refund_state", "2");
		pullDown(pull);
		// The row view is rebuilt on every check; a view built before the refresh would keep
		// showing the old state.
		waitUntil(() -> "待管理员处理".equals(((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv)
				.findViewById(R.id.item_refound_stateTv)).getText().toString()));
	}

	/** Pulls the list down from its top with real touch events (down, move, up). */
	static void pullDown(PullListView pull) {
		// All four events share the one down time t, which makes them a single gesture.
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y position at x 50: down at 10, a short move to 40, a long
		// move to 400, and up at 400, a drag starting near the top of the list.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
	}

	@Test
	public void afterSalesScreensOpen() {
		// Each screen is built and its title checked in turn; SaledQueryActivity has no title
		// check, so that line only shows the screen sets up without throwing.
		assertEquals("售后进度查询", title(Robolectric.buildActivity(RefoundSelectActivity.class).setup().get()));
		assertEquals("申请售后服务", title(Robolectric.buildActivity(ApplySaledServiceActivity.class).setup().get()));
		Robolectric.buildActivity(SaledQueryActivity.class).setup().get();
	}
}
