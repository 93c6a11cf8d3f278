/*
 * Checks the app's first screens under Robolectric against the server that TestSupport starts
 * before each test. launch builds LaunchActivity, idles two seconds and returns the class name of
 * the activity it started, so each test can ask where start-up leads. Whether the guide is shown
 * depends on the "last_version_code" preference. The home-page test logs in and rebuilds the
 * start-up state before waiting for banners and notices. The My-tab test goes through the login
 * dialog and screen, then hands the login result back to MainActivity.
 */
package com.rentetec.cang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentetec.cang.ui.GuideActivity;
import com.rentetec.cang.ui.LaunchActivity;
import com.rentetec.cang.ui.MainActivity;
import com.rentetec.cang.ui.UserLoginActivity;
import com.rentetec.cang.view.BillboardLayout;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.rentetec.cang.view.banner.LoopBannerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The start: launcher, guide, main screen with its home and My pages (J01, J02, J16). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	private String launch() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// Two seconds of looper time cover LaunchActivity's delayed hand-off, after which the
		// launcher must be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(launch.isFinishing());
		return shadowOf(launch).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageOpensTheMainScreen() {
		assertEquals(GuideActivity.class.getName(), launch());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		// Index 4 is taken as the last guide page; a different page count would need this number
		// changed.
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++)
			pager.getChildAt(i).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Back out of the main screen and tap the launcher again: the guide is not shown twice.
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void laterStartOpensTheMainScreen() {
		// Storing the current version code marks the guide as seen, so launch goes straight to the
		// main screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("framework_app", 0).edit()
				.putInt("last_version_code", HApplication.getInstance_2().getVersionCode()).commit();
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void homePageShowsTheCommunityBannersAndNotices() throws Exception {
		TestSupport.login();
		// A restart: the process starts with no community, and start-up restores the stored user's.
		HApplication.getInstance_2().community_id = 0;
		HApplication.getInstance_2().doBusyTransaction();
		// Waits until the start-up requests have answered and reached the main thread, so
		// MainActivity is built with the restored community.
		TestSupport.settle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final BillboardLayout notices = (BillboardLayout) main.findViewById(R.id.layout_billboard);
		final AutoScollBanner top = (AutoScollBanner) main.findViewById(R.id.layout_banner_top);
		final AutoScollBanner activity = (AutoScollBanner) main.findViewById(R.id.layout_banner_activity);
		// All three counts are waited for together, so every home request has drawn before the
		// texts are read.
		TestSupport.waitUntil(() -> notices.getChildCount() == 2 && bannerCount(top) == 1
				&& bannerCount(activity) == 1);
		assertEquals("阳光小区", ((TextView) main.findViewById(R.id.tv_middle)).getText().toString());
		assertEquals("阳光小区周六停水通知", ((TextView) notices.getChildAt(0)).getText().toString());
		assertEquals("社区商城上线啦", ((TextView) notices.getChildAt(1)).getText().toString());
	}

	private static int bannerCount(AutoScollBanner banner) {
		LoopBannerAdapter adapter = (LoopBannerAdapter) ((ViewPager) banner.getChildAt(0)).getAdapter();
		// A hidden banner, or one with no adapter yet, counts as zero, so the wait keeps going
		// until its data arrives.
		return banner.getVisibility() == View.VISIBLE && adapter != null ? adapter.getRealCount() : 0;
	}

	/** The My tab asks a logged-out user to log in, and shows the My page once the login screen succeeds. */
	@Test
	public void myTabAsksForLoginThenShowsTheUsersDataAndCounts() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tab_my).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，请先登录", shadowOf(ask).getMessage().toString());
		// Before login the My page's name view is not in the layout at all.
		assertNull(main.findViewById(R.id.f_my_nameTv));

		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog's positive button starts UserLoginActivity for a result; the same intent is
		// used again when the result is handed back.
		Intent toLogin = shadowOf(main).getNextStartedActivityForResult().intent;
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.edit_usename)).setText("13800000001");
		((EditText) login.findViewById(R.id.edit_passwrod)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitUntil(login::isFinishing);
		// Results are not routed between separately built activities, so the login's result code
		// and intent are fed to MainActivity by hand.
		shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// Waiting on the unpaid-count label gives the My page's requests time to answer before the
		// other labels are read.
		TestSupport.waitUntil(() -> "待付款(1)".equals(text(main, R.id.f_my_daifukuanTv)));
		assertEquals("测试用户|50.00|100|2", text(main, R.id.f_my_nameTv) + "|" + text(main, R.id.f_my_yueTv) + "|"
				+ text(main, R.id.f_my_pointTv) + "|" + text(main, R.id.f_my_voucherTv));
	}

	private static String text(MainActivity main, int id) {
		TextView v = (TextView) main.findViewById(id);
		// Null when the view is not in the current layout, as before login.
		return v == null ? null : v.getText().toString();
	}
}
