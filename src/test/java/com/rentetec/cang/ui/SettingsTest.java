package com.rentetec.cang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.core.framework.store.DB.beans.Preferences;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.utils.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/** J101-J105: settings, cache, update check, about us, update notice. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	private static MySettingActivity open() {
		return Robolectric.buildActivity(MySettingActivity.class).setup().get();
	}

	private static CheckBox box(MySettingActivity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	@Test
	public void notificationSettingsAreReadBackOnTheNextStart() {
		MySettingActivity a = open();
		assertFalse(box(a, R.id.mysetting_messageNoticeBox).isChecked());
		box(a, R.id.mysetting_messageNoticeBox).performClick();
		box(a, R.id.mysetting_voiceBox).performClick();
		box(a, R.id.mysetting_yejianBox).performClick();
		assertFalse(JPushInterface.isPushStopped(a));

		MySettingActivity b = open();
		assertTrue(box(b, R.id.mysetting_messageNoticeBox).isChecked());
		assertTrue(box(b, R.id.mysetting_voiceBox).isChecked());
		assertFalse(box(b, R.id.mysetting_zhendongBox).isChecked());
		assertTrue(box(b, R.id.mysetting_yejianBox).isChecked());
		box(b, R.id.mysetting_messageNoticeBox).performClick();
		assertTrue(JPushInterface.isPushStopped(b));
	}

	@Test
	public void clearingTheCacheEmptiesItAndShowsZero() throws Exception {
		Preferences.getInstance().save("settings_test", "x");
		File cached = ImageLoader.getInstance().getDiscCache().get("http://127.0.0.1/img/cached.png");
		write(cached, 100);
		final ActivityController<MySettingActivity> c = Robolectric.buildActivity(MySettingActivity.class).setup();
		final MySettingActivity a = c.get();
		final TextView size = (TextView) a.findViewById(R.id.tv_cache_size);
		final File db = a.getDatabasePath("ypc.db");
		assertTrue(db.length() > 0);
		// the start-up work may still write to the database: the size shown on a resume matches it
		TestSupport.waitUntil(() -> {
			c.pause().resume();
			return AppUtil.formatFileSize(db.length()).equals(size.getText().toString());
		});

		a.findViewById(R.id.layout_cache).performClick();
		TestSupport.waitUntil(() -> "0K".equals(size.getText().toString()));
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
	}

	private static void write(File f, int bytes) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[bytes]);
		out.close();
	}

	private static Dialog checkUpdate(MySettingActivity a) throws Exception {
		a.findViewById(R.id.mysetting_updateLayout).performClick();
		TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_ok) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void sameVersionIsNewestNewerOneOffersTheDownload() throws Exception {
		MySettingActivity a = open();
		a.findViewById(R.id.mysetting_updateLayout).performClick();
		TestSupport.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		JsonObject v = StubServer.state().seed("home").getAsJsonObject("app_version");
		v.addProperty("version_sort", 2);
		v.addProperty("description", "修复了已知问题");
		Dialog d = checkUpdate(a);
		assertEquals("修复了已知问题", ((TextView) d.findViewById(R.id.tv_update_content)).getText().toString());
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_update_cancel).getVisibility());
		d.findViewById(R.id.tv_update_ok).performClick();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(v.get("file_src").getAsString(), download.getDataString());
		assertFalse(d.isShowing());
	}

	@Test
	public void updateBelowTheMinimumVersionCannotBeDismissed() throws Exception {
		JsonObject v = StubServer.state().seed("home").getAsJsonObject("app_version");
		v.addProperty("version_sort", 3);
		v.addProperty("mix_version", 2);
		Dialog d = checkUpdate(open());
		assertEquals(View.GONE, d.findViewById(R.id.tv_update_cancel).getVisibility());
		assertFalse(shadowOf(d).isCancelable());
	}

	@Test
	public void aboutUsShowsItsPage() {
		MySettingActivity a = open();
		a.findViewById(R.id.mysetting_aboutTv).performClick();
		CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		assertEquals("关于我们", ((TextView) web.findViewById(R.id.baseTitle_milddleTv)).getText().toString());
		assertEquals("http://www.baidu.com", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void updateNoticeContinuesToTheMainScreen() {
		UpdateNoticeActivity a = Robolectric.buildActivity(UpdateNoticeActivity.class).setup().get();
		a.findViewById(R.id.updateNotice_okBtn).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
