/*
 * Robolectric tests for the favourite goods list and the followed shops list, run with user 1
 * logged in against the stub server. Favourite goods are added straight to the stub's
 * collect_goods list before the screen opens. Rows are read from the adapter's items past the
 * header. Each deletion is checked on screen, in the stored records, and where relevant in the
 * recorded calls. Two shop tests cover two unfollows sent before the first reply, and an unfollow
 * that the server refuses.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.login;
import static com.rentetec.cang.TestSupport.startServer;
import static com.rentetec.cang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.model.StoreInfo;
import com.rentetec.cang.view.pulltorefresh.PullListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** J59 favourite goods, J60 followed shops. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Before
	public void setUp() throws Exception {
		startServer();
		login();
	}

	private static ListView list(android.app.Activity a) {
		return ((PullListView) a.findViewById(R.id.baseList2_lv)).getRefreshableView();
	}

	/** What the list rows show, the header row left out. */
	private static List<String> rows(ListView lv) {
		// Rows start after the header; an item is either a GoodInfo or a StoreInfo, and anything
		// else fails the cast.
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			Object item = lv.getItemAtPosition(i);
			out.add(item instanceof GoodInfo ? ((GoodInfo) item).getGoods_name() : ((StoreInfo) item).getStore_name());
		}
		return out;
	}

	/**
	 * Writes the favourite directly into the stub's records for user 1, so the screen finds it on
	 * its first load.
	 */
	private static void favourite(int goodsId, long time) {
		JsonObject f = new JsonObject();
		f.addProperty("user_id", 1);
		f.addProperty("goods_id", goodsId);
		f.addProperty("add_time", time);
		StubServer.state().list("collect_goods").add(f);
	}

	private static void confirm() {
		// Confirms with the ok button of the most recent dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.dialog_confirm_okTv).performClick();
	}

	@Test
	public void favouritesListOpenDeleteOneThenAll() throws Exception {
		// Goods 5 is added at time 100 and goods 7 at time 200; the list shows the goods with the
		// later time first.
		favourite(5, 100);
		favourite(7, 200);
		MyGoodCollectActivity a = Robolectric.buildActivity(MyGoodCollectActivity.class).setup().get();
		ListView lv = list(a);
		waitUntil(() -> rows(lv).size() == 2);
		assertEquals("[进口香蕉, 赣南脐橙]", rows(lv).toString());

		// Position 2 counts the header at 0, so this is the second data row, goods 5.
		lv.performItemClick(null, 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(5, detail.getIntExtra("flag_good_id", 0));

		// Position 1 is the first data row, goods 7; once it is deleted, the only stored favourite
		// left is goods 5.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		assertEquals("是否取消收藏该商品？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv)).getText().toString());
		confirm();
		waitUntil(() -> rows(lv).size() == 1);
		assertEquals("删除收藏成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("[赣南脐橙]", rows(lv).toString());
		assertEquals(5, StubServer.state().filter("collect_goods", "user_id", 1).get(0).get("goods_id").getAsInt());

		// The title's right icon asks to delete all favourites, and the confirm dialog that
		// follows carries that out.
		a.findViewById(R.id.baseTitle_rightIv).performClick();
		confirm();
		waitUntil(() -> a.findViewById(R.id.baseList2_noDataLayout).getVisibility() == View.VISIBLE);
		assertTrue(StubServer.state().filter("collect_goods", "user_id", 1).isEmpty());
	}

	@Test
	public void followedShopsEditModeUnfollows() throws Exception {
		LikeShopActivity a = Robolectric.buildActivity(LikeShopActivity.class).setup().get();
		ListView lv = list(a);
		waitUntil(() -> rows(lv).size() == 2);
		assertEquals("[好邻居便利店, 阳光生鲜店]", rows(lv).toString());
		TextView edit = (TextView) a.findViewById(R.id.baseTitle_rightTv);
		assertEquals("编辑", edit.getText().toString());

		// Edit mode switches the title text and shows a delete icon on each row.
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// Position 1 is the first shop row; its unfollow sends fav_id 2.
		View row = lv.getAdapter().getView(1, null, lv);
		View delete = row.findViewById(R.id.item_likeshop_deleteIv);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		waitUntil(() -> rows(lv).size() == 1);
		assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("[阳光生鲜店]", rows(lv).toString());
		assertEquals(1, StubServer.state().filter("collect_stores", "user_id", 1).size());
		List<JsonObject> calls = StubServer.state().calls("collect.delete");
		assertEquals("2", calls.get(0).getAsJsonObject("params").get("fav_id").getAsString());
	}

	@Test
	public void unfollowingBothShopsBeforeTheFirstReplyEmptiesTheList() throws Exception {
		LikeShopActivity a = Robolectric.buildActivity(LikeShopActivity.class).setup().get();
		ListView lv = list(a);
		waitUntil(() -> rows(lv).size() == 2);
		a.findViewById(R.id.baseTitle_rightTv).performClick();
		// Both row views are built before either click, so the second delete comes from a row made
		// before any reply arrived.
		View first = lv.getAdapter().getView(1, null, lv), second = lv.getAdapter().getView(2, null, lv);
		first.findViewById(R.id.item_likeshop_deleteIv).performClick();
		second.findViewById(R.id.item_likeshop_deleteIv).performClick();
		// Waits for both requests, then settles so both replies are applied before the list is
		// checked.
		waitUntil(() -> StubServer.state().calls("collect.delete").size() == 2);
		TestSupport.settle();
		assertEquals(0, rows(lv).size());
		assertEquals(0, StubServer.state().filter("collect_stores", "user_id", 1).size());
	}

	@Test
	public void unfollowRefusedKeepsTheRowAndShowsTheMessage() throws Exception {
		LikeShopActivity a = Robolectric.buildActivity(LikeShopActivity.class).setup().get();
		ListView lv = list(a);
		waitUntil(() -> rows(lv).size() == 2);
		// unfollowed meanwhile on another device
		StubServer.state().list("collect_stores").removeIf(f -> f.get("store_id").getAsString().equals("2"));
		a.findViewById(R.id.baseTitle_rightTv).performClick();
		// The stub no longer has this follow, so the delete is refused with a toast and the list
		// keeps both rows.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_likeshop_deleteIv).performClick();
		waitUntil(() -> "您未关注该店铺".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(lv).size());
	}
}
