/*
 * Robolectric tests for the home tabs of MainActivity and for the community, notice, message,
 * campaign and hotline screens, all run against the stub server. Tests change the user's state
 * part way through, through TestSupport.login, HApplication.loadPropertyInfo or the community_id
 * field. They then call pause().resume() on the controller so the screen reads that state again.
 * Starts made by a screen are checked by reading the next started intent from its shadow, and the
 * target screen is then built from that same intent where its content matters. Three small helpers
 * read a TextView's text, take the class name of the next start, and return a view's visibility
 * constant.
 */
package com.rentetec.cang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.adapter.CommunityListAdapter;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.listener.BannerOnClickListener;
import com.rentetec.cang.model.Banner;
import com.rentetec.cang.ui.fragment.HomeFragment;
import com.rentetec.cang.view.SideBar;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** J03-J08: property home, switching the community, notices, messages, campaign pages, hotlines. */
@RunWith(RobolectricTestRunner.class)
public class HomeInfoTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Consumes the recorded start, so each call sees a later one. It throws if nothing was started
	 * since the last read.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Returns the visibility value (VISIBLE, GONE and so on), not a boolean, so callers compare
	 * against View constants.
	 */
	private static int shown(View root, int id) {
		return root.findViewById(id).getVisibility();
	}

	@Test
	public void propertyHomeShowsTheStateOfTheUserAndGatesItsTiles() throws Exception {
		// The controller is kept so that pause().resume() can be called after login and property
		// state change.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity host = c.get();
		host.findViewById(R.id.main_tab_property).performClick();
		// The tab click only queues the fragment change. Executing it now makes the property
		// fragment, at index 1 of the fragment list, have a view.
		host.getSupportFragmentManager().executePendingTransactions();
		final View v = host.getSupportFragmentManager().getFragments().get(1).getView();
		assertEquals(View.VISIBLE, shown(v, R.id.layout_pm_status_not_login));
		final ViewGroup board = (ViewGroup) v.findViewById(R.id.layout_billboard);
		// The billboard is filled from the server after the view exists. The wait ends once its
		// first child shows the notice title "社区商城上线啦".
		TestSupport.waitUntil(() -> board.getChildCount() > 0
				&& "社区商城上线啦".equals(((TextView) board.getChildAt(0)).getText().toString()));
		// Logged out, the first tile only shows an alert asking for login, while the third tile,
		// hotlines, opens even without a user.
		v.findViewById(R.id.iv_pm_navigation1).performClick();
		assertEquals("您还没有登录，请先登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		v.findViewById(R.id.iv_pm_navigation3).performClick();
		assertEquals(HotlineActivity.class.getName(), started(host));

		TestSupport.login();
		// After login, the user has no bound property yet. The status switches to the not-bound
		// layout, and the first tile now opens BindPropertyActivity.
		c.pause().resume();
		assertEquals(View.VISIBLE, shown(v, R.id.layout_pm_status_not_bind));
		assertEquals(View.GONE, shown(v, R.id.layout_pm_status_not_login));
		v.findViewById(R.id.iv_pm_navigation1).performClick();
		assertEquals(BindPropertyActivity.class.getName(), started(host));

		HApplication.getInstance_2().loadPropertyInfo();
		// Once property id "1" is loaded and the screen resumed, the status shows the bound
		// community "阳光小区". The first tile then opens the fee screen, and the phone icon dials its
		// number.
		TestSupport.waitUntil(() -> "1".equals(AppStatic.getInstance().getProperty().getId()));
		c.pause().resume();
		assertEquals(View.VISIBLE, shown(v, R.id.layout_pm_status_ok));
		assertEquals(View.GONE, shown(v, R.id.layout_pm_status_not_bind));
		assertEquals("阳光小区", text(v, R.id.tv_pm_name));
		v.findViewById(R.id.iv_pm_navigation1).performClick();
		assertEquals(PropertyFeeActivity.class.getName(), started(host));
		v.findViewById(R.id.iv_phone_call).performClick();
		assertEquals("tel:0755-26000001", shadowOf(host).getNextStartedActivity().getDataString());
	}

	@Test
	public void switchedCommunityReachesTheHomeTitle() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView title = (TextView) main.findViewById(R.id.tv_middle);
		// Tapping the title starts the community list for a result, using HomeFragment's switch
		// request code.
		title.performClick();
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(HomeFragment.REQUEST_CODE_SWITCH_COMMUNITY, open.requestCode);
		CommunityListActivity2 a = Robolectric.buildActivity(CommunityListActivity2.class, open.intent).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.international_lv);
		// The three communities are listed with their initial letter, sorted by it: B, C, Y.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 3);
		CommunityListAdapter adapter = (CommunityListAdapter) lv.getAdapter();
		assertEquals("B碧水花园 C翠竹苑 Y阳光小区", adapter.getItem(0).letter + adapter.getItem(0).title + " "
				+ adapter.getItem(1).letter + adapter.getItem(1).title + " " + adapter.getItem(2).letter + adapter.getItem(2).title);
		SideBar bar = (SideBar) a.findViewById(R.id.international_sidrbar);
		// The touch falls at height × 24.5 / 27. That is the middle of slot 24 (counted from 0)
		// when the bar is split into 27 equal slots. The bar answers with "Y": it shows the letter
		// in the dialog and selects list position 2, "阳光小区".
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 24.5f / 27, 0));
		assertEquals("Y", text(a.getWindow().getDecorView(), R.id.international_dialogTv));
		assertEquals(2, lv.getSelectedItemPosition());

		EditText search = (EditText) a.findViewById(R.id.et_search_prompt_text);
		search.setText("花园");
		// The search runs on the IME done action, not on each typed character. "花园" leaves only
		// "碧水花园".
		search.onEditorAction(EditorInfo.IME_ACTION_DONE);
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 1);
		// Choosing that row stores community 2 in HApplication and finishes with RESULT_OK. Once
		// that result is fed back to MainActivity, the home title shows the community name.
		lv.performItemClick(null, 0, 0);
		assertEquals(2, HApplication.getInstance_2().community_id);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		shadowOf(main).receiveResult(open.intent, Activity.RESULT_OK, null);
		assertEquals("碧水花园", title.getText().toString());

		// Opened without an intent. Clicking the header row resets community_id to 0 with the name
		// "示例总店".
		CommunityListActivity2 b = Robolectric.buildActivity(CommunityListActivity2.class).setup().get();
		b.findViewById(R.id.layout_header_community).performClick();
		assertEquals(0, HApplication.getInstance_2().community_id);
		assertEquals("示例总店", HApplication.getInstance_2().community_name);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	@Test
	public void noticesOfTheCommunityOpenTheirDetail() throws Exception {
		// The notice list reads the community from HApplication when it opens, so the id is set
		// first.
		HApplication.getInstance_2().community_id = 1;
		NotifactionActivity a = Robolectric.buildActivity(NotifactionActivity.class).setup().get();
		TestSupport.waitUntil(() -> a.mAdapter.getCount() == 2);
		// getView builds a row outside any list, so the row's own click handler can be triggered
		// directly.
		View row = a.mAdapter.getView(0, null, a.mListView);
		assertEquals("阳光小区周六停水通知", text(row, R.id.tv_title));
		assertEquals("社区商城上线啦", ((com.rentetec.cang.model.NotifyMsg) a.mAdapter.getItem(1)).title);
		row.performClick();
		NotificationDetailActivity d = Robolectric.buildActivity(NotificationDetailActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// The detail screen shows the notice type in brackets and the full content.
		assertEquals("[政府公告]", text(d.getWindow().getDecorView(), R.id.tv_type));
		assertEquals("周六9:00-17:00停水检修。", text(d.getWindow().getDecorView(), R.id.tv_content));
	}

	@Test
	public void myMessagesListAndOpen() throws Exception {
		TestSupport.login();
		MyMessageActivity a = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		final ListView lv = ((PullListView) a.findViewById(R.id.baseList2_lv)).getRefreshableView();
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() >= 2);
		// The adapter returned by getAdapter counts header rows too. Asking for the position equal
		// to getHeaderViewsCount gives the first message.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("在《小区周末跳蚤市场》中评论", text(row, R.id.item_mymessage_who));
		// The time is checked only by its format and the day range 10 to 19 of that month.
		assertTrue(text(row, R.id.item_mymessage_timeTv).matches("2023-11-1\\d \\d\\d:\\d\\d"));
		row.performClick();
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(BBSPostsDetailActivity.class.getName(), post.getComponent().getClassName());
		// Clicking a comment message opens the post it belongs to, with posts_id 1.
		assertEquals(1, post.getIntExtra("posts_id", 0));

		MyMessageDetailActivity d = Robolectric.buildActivity(MyMessageDetailActivity.class,
				new Intent().putExtra("msg_id", "1")).setup().get();
		// Opening message "1" shows its content and makes the server mark it read (is_read 1).
		TestSupport.waitUntil(() -> text(d.getWindow().getDecorView(), R.id.myMD_contentTv).equals("我也想参加"));
		assertEquals(1, stubserver.State.num(StubServer.state().find("messages", "id", 1), "is_read"));
	}

	/**
	 * Searches depth first for the first ImageView that has a click listener, returning null when
	 * none exists yet. Banner images are usable only once they have been loaded and given
	 * listeners.
	 */
	private static View clickable(View v) {
		if (v instanceof ImageView && v.hasOnClickListeners())
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = clickable(((ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void homeActivityBannerOpensTheCampaignPage() throws Exception {
		// Community 3 is the one whose home carries the campaign banner.
		HApplication.getInstance_2().community_id = 3;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View banner = main.findViewById(R.id.layout_banner_activity);
		TestSupport.waitUntil(() -> clickable(banner) != null);
		clickable(banner).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("1", open.getStringExtra("id"));
		ActiveActivity a = Robolectric.buildActivity(ActiveActivity.class, open).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.active_lv);
		// The campaign page lists four goods and puts the campaign title in the title bar.
		// Clicking position 1 opens GoodsDetailActivity for goods 1.
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		assertEquals("生鲜狂欢周", text(a.getWindow().getDecorView(), R.id.baseTitle_milddleTv));
		lv.performItemClick(null, 1, 0);
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(1, goods.getIntExtra("flag_good_id", 0));
	}

	@Test
	public void bannerTypesOpenTheirScreens() {
		// A bare Activity is enough as host, because the listener only needs a Context to start
		// from. onClick is called with a null view.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Class<?>[] targets = { CommonWebActivity.class, GoodsDetailActivity.class, CategoryListActivity.class,
				ActiveActivity.class };
		for (int type = 1; type <= 4; type++) {
			Banner b = new Banner();
			b.types = type;
			// Type 1 needs a web address as its link, while the other types take the id "7". Types
			// 1 to 4 open the web, goods, category and campaign screens in that order.
			b.link = type == 1 ? "http://127.0.0.1/page.html" : "7";
			b.ad_name = "活动";
			new BannerOnClickListener(a, b).onClick(null);
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(targets[type - 1].getName(), i.getComponent().getClassName());
			if (type == 4)
				assertEquals("7", i.getStringExtra("id"));
		}
	}

	@Test
	public void hotlinesOfTheCommunityDialTheirNumber() throws Exception {
		HApplication.getInstance_2().community_id = 1;
		HotlineActivity a = Robolectric.buildActivity(HotlineActivity.class).setup().get();
		// Community 1 has three hotlines. Clicking a row starts ACTION_DIAL with its number, which
		// only opens the dialer and does not place a call.
		TestSupport.waitUntil(() -> a.mAdapter.getCount() == 3);
		View row = a.mAdapter.getView(0, null, a.mListView);
		assertEquals("0755-26000001", text(row, R.id.item_hotline_phoneTv));
		row.performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-26000001", dial.getDataString());
	}
}
