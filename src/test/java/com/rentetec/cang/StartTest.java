package com.rentetec.cang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rentetec.cang.ui.GuideActivity;
import com.rentetec.cang.ui.LaunchActivity;
import com.rentetec.cang.ui.MainActivity;
import com.rentetec.cang.view.BillboardLayout;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.rentetec.cang.view.banner.LoopBannerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(launch.isFinishing());
		return shadowOf(launch).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstStartShowsTheGuideWhoseLastPageOpensTheMainScreen() {
		assertEquals(GuideActivity.class.getName(), launch());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		pager.setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++)
			pager.getChildAt(i).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterStartOpensTheMainScreen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("framework_app", 0).edit()
				.putInt("last_version_code", HApplication.getInstance_2().getVersionCode()).commit();
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void homePageShowsTheCommunityBannersAndNotices() throws Exception {
		TestSupport.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final BillboardLayout notices = (BillboardLayout) main.findViewById(R.id.layout_billboard);
		final AutoScollBanner top = (AutoScollBanner) main.findViewById(R.id.layout_banner_top);
		final AutoScollBanner activity = (AutoScollBanner) main.findViewById(R.id.layout_banner_activity);
		TestSupport.waitUntil(() -> notices.getChildCount() == 2 && bannerCount(top) == 1
				&& bannerCount(activity) == 1);
		assertEquals("阳光小区", ((TextView) main.findViewById(R.id.tv_middle)).getText().toString());
		assertEquals("阳光小区周六停水通知", ((TextView) notices.getChildAt(0)).getText().toString());
		assertEquals("社区商城上线啦", ((TextView) notices.getChildAt(1)).getText().toString());
	}

	private static int bannerCount(AutoScollBanner banner) {
		LoopBannerAdapter adapter = (LoopBannerAdapter) ((ViewPager) banner.getChildAt(0)).getAdapter();
		return banner.getVisibility() == View.VISIBLE && adapter != null ? adapter.getRealCount() : 0;
	}

	@Test
	public void myPageShowsTheLoggedOutStateThenTheUsersDataAndCounts() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.main_tab_my).performClick();
		TestSupport.waitUntil(() -> true);
		final TextView name = (TextView) main.findViewById(R.id.f_my_nameTv);
		assertEquals("", name.getText().toString());
		assertEquals("待付款", ((TextView) main.findViewById(R.id.f_my_daifukuanTv)).getText().toString());

		TestSupport.login();
		controller.pause().resume();
		TestSupport.waitUntil(() -> "测试用户".equals(name.getText().toString()));
		assertEquals("50.00", ((TextView) main.findViewById(R.id.f_my_yueTv)).getText().toString());
		assertEquals("100", ((TextView) main.findViewById(R.id.f_my_pointTv)).getText().toString());
		TestSupport.waitUntil(() -> "待付款(1)".equals(
				((TextView) main.findViewById(R.id.f_my_daifukuanTv)).getText().toString()));
	}
}
