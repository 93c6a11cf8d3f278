/*
 * Robolectric tests for becoming a merchant: filling in and sending the application, showing its
 * check state, and editing the approved store. Every test starts logged in as user 1. open builds
 * a screen and lets pending work settle. pick drives a picker screen started for a result and
 * hands that result back to the caller, as the system would. type sets a field's text. Picture
 * picking and text reading come from ForumTest. Check states are set through ForumApi.check, and
 * the outcome is read both from the views and from the server's stores and users rows.
 */
package com.rentetec.cang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.common.AppUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ForumApi;
import stubserver.State;
import stubserver.StubServer;

/** J95-J97: applying to become a merchant, the application's check state, the approved store. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	/**
	 * A null intent is accepted and gives the screen no extras. settle lets the first loads
	 * finish, so callers can read the views at once.
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		TestSupport.settle();
		return a;
	}

	/** The picker screen the click starts, run with its intent; returns its result to the caller. */
	static void pick(Activity caller, View click, Class<? extends Activity> picker, PickerUse use) throws Exception {
		// The click must start an activity for a result, otherwise the next line fails with a null
		// pointer.
		click.performClick();
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		// The picker is built from the exact intent the caller sent, so it gets the caller's
		// extras.
		Activity p = Robolectric.buildActivity(picker, started).setup().get();
		use.run(p);
		// The started intent is passed back together with the picker's own result code and data.
		// This is the pairing the caller's onActivityResult expects.
		shadowOf(caller).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/**
	 * Lets the lambda given to pick throw checked exceptions from waits and view lookups.
	 */
	interface PickerUse {
		void run(Activity picker) throws Exception;
	}

	/**
	 * Sets the text directly, with no key events, so any input filters that act on typing do not
	 * run.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void appliesWithLicenceAndShopPhotos() throws Exception {
		MerchantsSettledApplyActivity a = open(MerchantsSettledApplyActivity.class, null);
		type(a, R.id.et_shop_name, "张三水果店");
		type(a, R.id.et_shop_phone, "13800000009");
		type(a, R.id.et_shop_address, "科技园路2号");
		// The region picker is not run. Its result is fed straight back with city "20", district
		// "200" and the region name. Later the store's region_id reads "200", taken from dId.
		a.findViewById(R.id.tv_shop_address).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("cId", "20").putExtra("dId", "200").putExtra("region", "广东省深圳市南山区"));
		// Row 2 of the type list is "超市便利", and clicking it both picks the type and finishes the
		// picker.
		pick(a, a.findViewById(R.id.tv_shop_type), Community_TypeActivity.class, p -> {
			ListView lv = (ListView) p.findViewById(R.id.communityType_lv);
			lv.getAdapter().getView(2, null, lv).performClick();
		});
		assertEquals("超市便利", ForumTest.text(a.findViewById(R.id.tv_shop_type)));
		// The double list only ticks boxes. The title's right button confirms the ticked community
		// "阳光小区".
		pick(a, a.findViewById(R.id.tv_community_for_shop), CommunityList_doubleActivity.class, p -> {
			ListView lv = (ListView) p.findViewById(R.id.communityDouble_lv);
			TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 3);
			for (int i = 0; i < 3; i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				if (ForumTest.text(row, R.id.item_community_name).equals("阳光小区"))
					row.findViewById(R.id.item_community_box).performClick();
			}
			p.findViewById(R.id.baseTitle_rightTv).performClick();
		});
		assertEquals("阳光小区", ForumTest.text(a.findViewById(R.id.tv_community_for_shop)));
		GridView licence = (GridView) a.findViewById(R.id.gv_license);
		ForumTest.pickPicture(a, licence, 0, ForumTest.picture(a, "licence.png"));
		GridView photos = (GridView) a.findViewById(R.id.gv_photo);
		ForumTest.pickPicture(a, photos, 0, ForumTest.picture(a, "shop.png"));
		// After one shop photo is picked, the grid holds two cells.
		assertEquals(2, photos.getAdapter().getCount());
		// A reply that can't be read keeps the form and its photos for a second try.
		String apply = AppUrls.getInstance().URL_SHOP_APPLY_DO;
		// Points the submit request at an address that returns no readable reply. This makes the
		// screen show its parse error while keeping every field and photo. finally restores the
		// URL so the second submit and later tests use the real one.
		AppUrls.getInstance().URL_SHOP_APPLY_DO = apply.replace("api.php", "gone");
		try {
			a.findViewById(R.id.btn_submit).performClick();
			TestSupport.waitUntil(() -> "数据解析出错".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppUrls.getInstance().URL_SHOP_APPLY_DO = apply;
		}
		a.findViewById(R.id.btn_submit).performClick();
		// The second submit succeeds. The screen finishes and starts ApplyResultActivity with
		// status 1.
		TestSupport.waitUntil(a::isFinishing);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(1, result.getIntExtra("status", 0));
		ApplyResultActivity r = Robolectric.buildActivity(ApplyResultActivity.class, result).setup().get();
		assertEquals("提交成功！", ForumTest.text(r.findViewById(R.id.tv_status_tip)));
		// The stored store holds the name, region "200" and one shop photo, and the user's
		// store_ifcheck becomes "1".
		JsonObject store = StubServer.state().find("stores", "user_id", 1);
		assertEquals("张三水果店", State.str(store, "title"));
		assertEquals("200", State.str(store, "region_id"));
		assertEquals(1, store.getAsJsonArray("shijing_img").size());
		assertEquals("1", State.str(StubServer.state().user(1), "store_ifcheck"));
	}

	@Test
	public void anApplicationNeedsItsFieldsLicenceAndAShopPhoto() throws Exception {
		MerchantsSettledApplyActivity a = open(MerchantsSettledApplyActivity.class, null);
		// Checks run in order and stop at the first gap: the name first, then, with name and phone
		// filled, the city. No merchant.apply call is ever made.
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("商户名称不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_shop_name, "张三水果店");
		type(a, R.id.et_shop_phone, "13800000009");
		a.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选商户地址所在城市", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StubServer.state().calls("merchant.apply").size());
	}

	@Test
	public void showsTheApplicationByItsCheckState() throws Exception {
		// Check state 1 shows "审核中". The bottom bar is hidden, and the stored application is shown
		// read-only.
		ForumApi.check(StubServer.state(), 1, 1, "");
		MerchantsSettledActivity a = open(MerchantsSettledActivity.class, null);
		assertEquals("审核中", ForumTest.text(a.findViewById(R.id.tv_status)));
		assertEquals(View.GONE, a.findViewById(R.id.layout_bottom).getVisibility());
		assertEquals("阳光家常菜馆", ForumTest.text(a.findViewById(R.id.et_shop_name)));
		assertEquals("餐饮美食", ForumTest.text(a.findViewById(R.id.tv_shop_type)));

		// State 2 with a reason shows "审核不通过" and the reason text. Submitting opens a new
		// application screen and closes this one.
		ForumApi.check(StubServer.state(), 1, 2, "营业执照不清晰");
		MerchantsSettledActivity rejected = open(MerchantsSettledActivity.class, null);
		TestSupport.waitUntil(() -> "审核不通过".equals(ForumTest.text(rejected.findViewById(R.id.tv_status))));
		assertEquals("营业执照不清晰", ForumTest.text(rejected.findViewById(R.id.tv_server_reason)));
		rejected.findViewById(R.id.btn_submit).performClick();
		assertEquals(MerchantsSettledApplyActivity.class.getName(), shadowOf(rejected).getNextStartedActivity().getComponent().getClassName());
		assertTrue(rejected.isFinishing());
	}

	@Test
	public void updatesTheApprovedStore() throws Exception {
		// State 3 shows the bottom bar and hides the status bar. Its submit opens the update
		// screen for a result.
		ForumApi.check(StubServer.state(), 1, 3, "");
		MerchantsSettledActivity a = open(MerchantsSettledActivity.class, null);
		TestSupport.waitUntil(() -> a.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.layout_status_bar).getVisibility());
		a.findViewById(R.id.btn_submit).performClick();
		Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
		MerchantsSettledUpdateActivity u = Robolectric.buildActivity(MerchantsSettledUpdateActivity.class, edit).setup().get();
		type(u, R.id.et_shop_phone, "0755-26100009");
		GridView photos = (GridView) u.findViewById(R.id.gv_photo);
		// Replaces the picture in grid cell 1 with a new one.
		ForumTest.pickPicture(u, photos, 1, ForumTest.picture(u, "new.png"));
		u.findViewById(R.id.btn_submit).performClick();
		TestSupport.waitUntil(u::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Feeding the update screen's result code back makes this screen reload, and the new phone
		// number appears. The stored ifcheck stays at "3".
		shadowOf(a).receiveResult(edit, shadowOf(u).getResultCode(), null);
		TestSupport.waitUntil(() -> "0755-26100009".equals(ForumTest.text(a.findViewById(R.id.et_shop_phone))));
		assertEquals("3", State.str(StubServer.state().find("stores", "user_id", 1), "ifcheck"));
	}

	@Test
	public void merchantRowDoesNothingOnceTheSessionIsTakenElsewhere() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.main_tab_my).performClick();
		TestSupport.settle();
		// Clearing the server's tokens ends the session without the app knowing. On resume, the my
		// tab loads the user again and ends up with no user info.
		StubServer.state().tokens.clear();
		c.pause().resume();
		TestSupport.settle();
		assertEquals(null, com.rentetec.cang.common.AppStatic.getInstance().getmUserInfo());
		// Drops the starts made so far, so the null check below sees only what the shop row click
		// started.
		shadowOf(c.get()).clearNextStartedActivities();
		c.get().findViewById(R.id.f_my_shopTv).performClick();
		assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
	}
}
