/*
 * Robolectric tests for the profile jobs on MyInfoActivity, each run with user 1 logged in against
 * the stub server. They cover logging out, picking and cropping a new avatar, changing sex and
 * opening the password change screen. The helpers click, text, state, user1 and waitToast come
 * from AccountJobsTest. The results are checked on the screen, in AppStatic and NetworkWorker, and
 * in the server's user row, tokens and uploads.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.waitUntil;
import static com.rentetec.cang.ui.AccountJobsTest.click;
import static com.rentetec.cang.ui.AccountJobsTest.state;
import static com.rentetec.cang.ui.AccountJobsTest.text;
import static com.rentetec.cang.ui.AccountJobsTest.user1;
import static com.rentetec.cang.ui.AccountJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.core.framework.net.NetworkWorker;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.common.AppStatic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The profile jobs of MyInfoActivity: log out (J14), avatar (J17), sex (J18), to password change (J20). */
@RunWith(RobolectricTestRunner.class)
public class MyInfoJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	@Test
	public void j14_logOut() throws Exception {
		// The token is read before logging out, so the test can later check that the server no
		// longer holds it.
		String token = NetworkWorker.getInstance().ACCESS_TOKEN;
		final MyInfoActivity a = Robolectric.setupActivity(MyInfoActivity.class);
		assertEquals("测试用户", text(a, R.id.myInfo_realNameTv));
		click(a, R.id.myInfo_logoutBtn);
		// The logout button only opens a dialog, and the dialog's OK button does the work.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_logout_okBtn).performClick();
		waitUntil(a::isFinishing);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertFalse(AppStatic.getInstance().isLogin);
		assertNull(AppStatic.getInstance().getmUserInfo());
		// Logout empties the client token to "", clears the login flag and user info, and removes
		// the token on the server.
		assertEquals("", NetworkWorker.getInstance().ACCESS_TOKEN);
		assertFalse(state().tokens.containsKey(token));
	}

	@Test
	public void j17_changeAvatarFromGallery() throws Exception {
		// Mounted storage is set before the screen opens, so the picture flow sees storage it can
		// use.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyInfoActivity a = Robolectric.setupActivity(MyInfoActivity.class);
		click(a, R.id.myInfo_iconLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_updateIcon_pictureTv).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// After the gallery pick, the screen starts a crop of the picked image for a result.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picked = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back in the "data" extra. The screen uploads it, and the new
		// avatar path ends in ".jpg". That same path is stored both on the server and in the local
		// user info.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picked));
		waitToast("修改头像成功");
		String avatar = State.str(user1(), "avatar");
		assertTrue(avatar.endsWith(".jpg"));
		assertEquals(1, state().uploads.size());
		assertEquals(avatar, AppStatic.getInstance().getmUserInfo().getAvatar());
	}

	@Test
	public void j18_changeSex() throws Exception {
		AppStatic.getInstance().getmUserInfo().setSex(""); // stored so when the login reply has no sex
		final MyInfoActivity info = Robolectric.setupActivity(MyInfoActivity.class);
		// An empty sex shows as "保密".
		assertEquals("保密", text(info, R.id.myInfo_sexTv));
		click(info, R.id.myInfo_sexLayout);
		Dialog sex = ShadowDialog.getLatestDialog();
		// Picking "girl" saves "2" on the server, shows "女" and closes the dialog.
		sex.findViewById(R.id.dialog_sex_girlLayout).performClick();
		waitUntil(() -> "女".equals(text(info, R.id.myInfo_sexTv)));
		assertEquals("2", State.str(user1(), "sex"));
		assertFalse(sex.isShowing());
	}

	@Test
	public void j20_passwordRowOpensTheChangeScreen() {
		MyInfoActivity info = Robolectric.setupActivity(MyInfoActivity.class);
		// The password row only starts UpdatePWActivity. The change itself happens on that screen.
		click(info, R.id.myInfo_pwTv);
		assertEquals(UpdatePWActivity.class.getName(),
				shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}
}
