/*
 * Drives the community forum screens under Robolectric against the stub server: the board lists,
 * likes on posts and comments, writing a post with a gallery photo, and the my-posts pager. Most
 * checks both read what a screen binds and count or find records in the server's shared state, so
 * each action is checked on both sides. Static helpers build a board for a page type and wait for
 * its load, read rows as the list's adapter binds them, and fake a gallery pick with a small PNG
 * in the app's files. Other test classes reuse text() and items() from here.
 */
package com.rentetec.cang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.model.Posts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.State;
import stubserver.StubServer;

/** J85-J88: the two boards, likes, writing a post with photos, a post's comments. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	/**
	 * Login is left to each test, since the posting test starts as a guest.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * The page type extra picks the board; waiting until isLoading() is false means the first page
	 * is in the adapter before anyone reads it.
	 */
	static ActivityController<BBSListActivity> board(int pageType) throws Exception {
		Intent i = new Intent(HApplication.getInstance_2(), BBSListActivity.class).putExtra("flag_page_type", pageType);
		ActivityController<BBSListActivity> c = Robolectric.buildActivity(BBSListActivity.class, i).setup();
		TestSupport.waitUntil(() -> !c.get().isLoading());
		return c;
	}

	static Posts post(BaseListActivity a, int row) {
		return (Posts) a.mAdapter.getItem(row);
	}

	/** Row `row` of the screen's list, bound as the list binds it. */
	static View row(BaseListActivity a, int row) {
		// Null as the convert view makes the adapter inflate and bind a fresh row each call, so a
		// row read after a change shows the new data.
		return a.mAdapter.getView(row, null, a.mListView);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Number of records in the server's list whose key equals the value, for example the likes of
	 * one post.
	 */
	static int count(String list, String key, Object value) {
		return StubServer.state().filter(list, key, value).size();
	}

	/** A small picture in the app's files, as the gallery would hand one over. */
	static Uri picture(Activity a, String name) throws Exception {
		// An 8×8 ARGB bitmap written as PNG is enough for the screen to take it as a picture, and
		// a file Uri is what the gallery result carries.
		File f = new File(a.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(f);
	}

	/** Taps the grid's add tile, picks "从相册选择" and returns the picture as the gallery would. */
	static void pickPicture(Activity a, GridView grid, int addTile, Uri picture) {
		// The add tile's index must be passed in, since it moves as pictures fill the grid; the
		// latest dialog is the source picker the tile opened.
		grid.getAdapter().getView(addTile, null, grid).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_updateIcon_pictureTv).performClick();
		// The pick was started for a result, so the result is fed back on the same intent with the
		// picture's Uri as data.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
	}

	@Test
	public void browsesTheBoardsOfTheCommunity() throws Exception {
		TestSupport.login();
		// Flea market: two approved posts of community 1. Row 0's title is the newest post, and
		// row 1's evaluate count reads 1.
		BBSListActivity flea = board(BBSListActivity.PAGE_TYPE_FLOHMARKT).get();
		// Approved flea-market posts of community 1, newest first; the one under review is not listed.
		assertEquals(2, flea.mAdapter.getCount());
		assertEquals("闲置婴儿车转让", text(row(flea, 0), R.id.tv_bbs_posts_title));
		assertEquals("1", text(row(flea, 1), R.id.tv_evaluate_count));
		// Life around: one post, read from the model rather than the row.
		BBSListActivity around = board(BBSListActivity.PAGE_TYPE_LIFE_AROUND).get();
		assertEquals(1, around.mAdapter.getCount());
		assertEquals("阳光家常菜馆开业八折", post(around, 0).title);
	}

	@Test
	public void aLikeInThePostReachesTheListOnce() throws Exception {
		TestSupport.login();
		ActivityController<BBSListActivity> c = board(BBSListActivity.PAGE_TYPE_FLOHMARKT);
		BBSListActivity list = c.get();
		// Opening row 1 passes its list position, which the detail uses to report changes back to
		// that row.
		row(list, 1).performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(1, open.getIntExtra("posts_position", -1));
		// Pausing the list stands for leaving it; the resume below is when it takes the detail's
		// changes.
		c.pause();
		BBSPostsDetailActivity detail = Robolectric.buildActivity(BBSPostsDetailActivity.class, open).setup().get();
		TestSupport.waitUntil(() -> "小区周末跳蚤市场".equals(text(detail.findViewById(R.id.tv_bbs_posts_title))));
		detail.findViewById(R.id.iv_click_good).performClick();
		// The post already has one like in the server, so a new like raises its count to 2.
		TestSupport.waitUntil(() -> count("post_likes", "bbs_id", 1) == 2);
		TestSupport.waitUntil(() -> "2".equals(text(detail.findViewById(R.id.tv_good_count))));
		// Liked already: the screen says so and asks nothing.
		detail.findViewById(R.id.iv_click_good).performClick();
		assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
		// On resume the list row at the passed position takes the detail's new count and the
		// praised flag.
		c.resume();
		TestSupport.waitUntil(() -> post(list, 1).good_num == 2);
		assertEquals(1, post(list, 1).is_praise);
		// The list's own like goes to the server once too.
		row(list, 0).findViewById(R.id.iv_click_good).performClick();
		// Post 2 starts with no likes, so 1 means the list's own like reached the server.
		TestSupport.waitUntil(() -> post(list, 0).good_num == 1);
		ShadowToast.reset(); // so the wait below sees the list's own reply, not the detail's toast
		row(list, 0).findViewById(R.id.iv_click_good).performClick();
		TestSupport.waitUntil(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
		// The second tap on the list sent nothing: still one like for post 2.
		assertEquals(1, count("post_likes", "bbs_id", 2));
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void writesAPostWithAPhoto() throws Exception {
		TestSupport.login();
		BBSListActivity flea = board(BBSListActivity.PAGE_TYPE_FLOHMARKT).get();
		flea.findViewById(R.id.baseTitle_rightTv).performClick();
		Intent next = shadowOf(flea).getNextStartedActivity();
		BBSSendPostsActivity send = Robolectric.buildActivity(BBSSendPostsActivity.class, next).setup().get();
		((EditText) send.findViewById(R.id.et_bbs_posts_title)).setText("旧沙发送人");
		((EditText) send.findViewById(R.id.et_bbs_posts_content)).setText("三人位，自提。");
		pickPicture(send, (GridView) send.findViewById(R.id.gv_posts), 0, picture(send, "sofa.png"));
		// Two tiles: the picked photo and the add tile after it.
		assertEquals(2, ((GridView) send.findViewById(R.id.gv_posts)).getAdapter().getCount());
		send.findViewById(R.id.btn_publish).performClick();
		TestSupport.waitUntil(send::isFinishing);
		JsonObject p = StubServer.state().find("posts", "title", "旧沙发送人");
		// The board decides the post's types field; a new post is saved with ifcheck 0, and the
		// one picked photo arrives as a single image.
		assertEquals("2", State.str(p, "types"));
		assertEquals("0", State.str(p, "ifcheck"));
		assertEquals(1, p.getAsJsonArray("img_src").size());
	}

	@Test
	public void postingIsForLoggedInUsersOfTheCommunityAndMerchantsOnTheLifeAroundBoard() throws Exception {
		// Community 0 means no community is bound: the post button then opens no screen and shows
		// an alert instead.
		HApplication.getInstance_2().community_id = 0;
		BBSListActivity guest = board(BBSListActivity.PAGE_TYPE_FLOHMARKT).get();
		guest.findViewById(R.id.baseTitle_rightTv).performClick();
		assertEquals(null, shadowOf(guest).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		TestSupport.login();
		View button = board(BBSListActivity.PAGE_TYPE_LIFE_AROUND).get().findViewById(R.id.baseTitle_rightTv);
		// An ordinary resident gets no post button on the life-around board.
		assertEquals(View.GONE, button.getVisibility());
		// After this stub-server ForumApi.check call, a fresh login makes the button visible on
		// the life-around board.
		stubserver.ForumApi.check(StubServer.state(), 1, 3, "");
		TestSupport.login();
		button = board(BBSListActivity.PAGE_TYPE_LIFE_AROUND).get().findViewById(R.id.baseTitle_rightTv);
		assertEquals(View.VISIBLE, button.getVisibility());
		// Looking at another community than the bound one: no posting.
		HApplication.getInstance_2().community_id = 2;
		button = board(BBSListActivity.PAGE_TYPE_FLOHMARKT).get().findViewById(R.id.baseTitle_rightTv);
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void readsAPostCommentsAndLikesAComment() throws Exception {
		TestSupport.login();
		Intent open = new Intent(HApplication.getInstance_2(), BBSPostsDetailActivity.class).putExtra("posts_id", 1);
		BBSPostsDetailActivity detail = Robolectric.buildActivity(BBSPostsDetailActivity.class, open).setup().get();
		// Post 1 starts with one comment.
		TestSupport.waitUntil(() -> detail.mAdapter.getCount() == 1);
		assertEquals("我也想参加", text(row(detail, 0), R.id.tv_bbs_posts_title_comment));
		((EditText) detail.findViewById(R.id.et_bbs_posts_comment)).setText("几点开始？");
		detail.findViewById(R.id.btn_send_comment).performClick();

		TestSupport.waitUntil(() -> detail.mAdapter.getCount() == 2);
		assertEquals("几点开始？", text(row(detail, 1), R.id.tv_bbs_posts_title_comment));
		assertEquals("2", text(detail.findViewById(R.id.tv_evaluate_count)));
		// Sending a comment adds a row and raises the post's comment count both on screen and in
		// the server's record.
		assertEquals("2", State.str(StubServer.state().find("posts", "id", 1), "comment_num"));

		View lisi = row(detail, 0);
		// The row view is kept and checked after the tap, so the screen must update this bound
		// view itself.
		lisi.findViewById(R.id.iv_click_good_comment).performClick();
		TestSupport.waitUntil(() -> "1".equals(text(lisi, R.id.tv_good_count_comment)));
		lisi.findViewById(R.id.iv_click_good_comment).performClick();
		assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());
		// The repeated tap only showed the toast; the server holds one like for comment 1.
		assertEquals(1, count("comment_likes", "comment_id", 1));
	}

	/** The list adapter of page `index` of a screen whose pager is `pagerId`. */
	static android.widget.ListAdapter page(android.support.v4.app.FragmentActivity a, int pagerId, int index) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
		// this finds the page's fragment only after the pager has created it.
		View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + index).getView();
		return items(((com.rentetec.cang.view.pulltorefresh.PullListView) v.findViewById(R.id.myNote_f_pLv)).getRefreshableView());
	}

	/** The list's own adapter, without the pull list's header row. */
	static android.widget.ListAdapter items(android.widget.ListView lv) {
		android.widget.ListAdapter l = lv.getAdapter();
		// A list with a header wraps its adapter; unwrapping keeps positions and counts free of
		// the header row.
		return l instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) l).getWrappedAdapter() : l;
	}

	@Test
	public void showsMyPostsMyCommentsAndCollectedPosts() throws Exception {
		TestSupport.login();
		State s = StubServer.state();
		// Adds a collected post and a comment by user 1 on post 2, copied from comment 1 so every
		// other field is a valid comment.
		JsonObject collect = new JsonObject();
		collect.addProperty("user_id", 1);
		collect.addProperty("bbs_id", 2);
		s.list("post_collects").add(collect);
		JsonObject comment = s.find("post_comments", "id", 1).deepCopy();
		comment.addProperty("id", 2);
		comment.addProperty("pid", 2);
		comment.addProperty("user_id", 1);
		comment.addProperty("content", "还在吗？");
		s.list("post_comments").add(comment);

		MyNoteActivity a;
		// The screen asks before its pages exist; as on a phone, the answer comes after the first layout.
		synchronized (s) {
			a = Robolectric.buildActivity(MyNoteActivity.class).setup().get();
		}
		// Page 0 holds my posts, including one still under review, which shows its review state.
		TestSupport.waitUntil(() -> page(a, R.id.myNote_viewPager, 0).getCount() == 2);
		View underReview = page(a, R.id.myNote_viewPager, 0).getView(0, null, null);
		assertEquals("出售旧书架", text(underReview, R.id.item_myNote_ac_titleTv));
		assertEquals("审核中", text(underReview, R.id.item_myNote_ac_stateTv));
		// Each tab tap brings its page in, and only then does that page load; page 1 shows my
		// comment with the title of the post it is on.
		a.findViewById(R.id.myNote_pinglunTv).performClick();
		TestSupport.waitUntil(() -> page(a, R.id.myNote_viewPager, 1).getCount() == 1);
		View mine = page(a, R.id.myNote_viewPager, 1).getView(0, null, null);
		assertEquals("还在吗？", text(mine, R.id.item_myNote_p_titleTv));
		assertEquals("闲置婴儿车转让", text(mine, R.id.item_myNote_p_tv1));
		a.findViewById(R.id.myNote_collectTv).performClick();
		TestSupport.waitUntil(() -> page(a, R.id.myNote_viewPager, 2).getCount() == 1);
		assertEquals("闲置婴儿车转让", text(page(a, R.id.myNote_viewPager, 2).getView(0, null, null), R.id.item_myNote_ac_titleTv));
	}
}
