/*
 * Runs each account job through its real screen against the StubServer that setUp starts and
 * re-seeds before every test. Each test then checks both what the screen shows and what the server
 * stored. The static helpers type, click, text, waitToast, state and user1 are also used by
 * AccountRulesTest. Jobs that need a session call TestSupport.login first, and the others start
 * logged out. Replies arrive on network threads, so each step that sends a request is followed by
 * a waitUntil on a finishing screen, a toast or a label before anything is asserted.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.JsonObject;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.model.ThirdUser;
import com.rentetec.cang.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** The account jobs J09-J21, each through its screen against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits instead of reading once, since the toast follows a network reply; only the latest
	 * toast is compared.
	 */
	static void waitToast(final String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static State state() {
		return StubServer.state();
	}

	/**
	 * User 1 is the seeded account that the login 13800000001 with password 123456 reaches
	 * throughout these tests.
	 */
	static JsonObject user1() {
		return state().user(1);
	}

	@Test
	public void j09_logInWithNameAndPassword() throws Exception {
		final UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		type(a, R.id.edit_usename, "13800000001");
		type(a, R.id.edit_passwrod, "123456");
		click(a, R.id.btn_login);
		// The login screen finishes only after a successful reply, so the session is stored once
		// this wait ends.
		waitUntil(a::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppStatic.getInstance().isLogin);
		assertEquals("测试用户", AppStatic.getInstance().getmUserInfo().getNickname());
		String token = NetworkWorker.getInstance().ACCESS_TOKEN;
		// The server maps each issued token to a user id; the app's token must belong to user 1
		// and must also be saved in the preferences.
		assertEquals(Integer.valueOf(1), state().tokens.get(token));
		assertEquals(token, PreferencesUtils.getString("token"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void j10_thirdPartySignInIsCancelled() throws Exception {
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		// QQ and Weibo answer at once with a cancel toast; reset clears that toast so the next
		// check cannot pass on an old one.
		click(a, R.id.login_qqTv);
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(a, R.id.login_weiboTv);
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(a, R.id.login_chatTv);
		// WeChat instead starts WXEntryActivity; building it with that intent passes WeChat's
		// answer to the WeChat login, which must end in the same cancel toast with its dialog
		// closed and nobody logged in.
		Intent answer = shadowOf(a).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		assertEquals("取消", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(AppStatic.getInstance().isLogin);
	}

	@Test
	public void j11_linkQQToAnExistingAccount() throws Exception {
		// A QQ identity not yet linked, put as the "third_user" serializable inside a "data"
		// bundle, which is where BindAccountActivity reads it.
		ThirdUser qq = new ThirdUser();
		qq.partnerType = 1;
		qq.openId = "qq-open-1";
		qq.nickName = "QQ昵称";
		Bundle bundle = new Bundle();
		bundle.putSerializable("third_user", qq);
		Intent start = new Intent().putExtra("data", bundle);
		BindAccountActivity bind = Robolectric.buildActivity(BindAccountActivity.class, start).setup().get();
		assertEquals("QQ昵称", text(bind, R.id.tv_nike));
		click(bind, R.id.btn_bind);
		Intent toLogin = shadowOf(bind).getNextStartedActivityForResult().intent;
		final UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin).setup().get();
		assertEquals("登录绑定", text(login, R.id.baseTitle_milddleTv));
		// In bind mode the login screen hides login_loginLayout and shows its own title.
		assertEquals(android.view.View.GONE, login.findViewById(R.id.login_loginLayout).getVisibility());
		// The name testuser logs in as user 1, so the bind writes the QQ open id onto that user.
		type(login, R.id.edit_usename, "testuser");
		type(login, R.id.edit_passwrod, "123456");
		click(login, R.id.btn_login);
		waitUntil(login::isFinishing);
		assertEquals("qq-open-1", State.str(user1(), "member_qqopenid"));
		Intent result = shadowOf(login).getResultIntent();
		// The login hands back bind_operate 0; once that result is given to the bind screen, the
		// bind screen finishes with RESULT_OK.
		assertEquals(0, result.getIntExtra("bind_operate", -1));
		shadowOf(bind).receiveResult(toLogin, Activity.RESULT_OK, result);
		assertTrue(bind.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
	}

	@Test
	public void j12_registerWithSmsCode() throws Exception {
		final Register3Activity a = Robolectric.setupActivity(Register3Activity.class);
		type(a, R.id.et_phone, "13900000009");
		// The server records a code for a phone only after this request, and smsCode reads that
		// code back.
		click(a, R.id.tv_get_captcha);
		waitToast("验证码已发送");
		type(a, R.id.et_user_name, "newuser");
		type(a, R.id.et_password, "abcdef");
		type(a, R.id.et_password_confirm, "abcdef");
		type(a, R.id.et_captcha, state().smsCode("13900000009"));
		// The submit button is enabled once the required fields are filled.
		assertTrue(a.findViewById(R.id.btn_submit3).isEnabled());
		click(a, R.id.btn_submit3);
		waitUntil(a::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JsonObject u = state().userByLogin("newuser");
		assertEquals("13900000009", State.str(u, "mobile_phone"));
		// The new token maps to the new user's id, so registering also logs the user in.
		assertEquals(Integer.valueOf(State.num(u, "user_id")),
				state().tokens.get(NetworkWorker.getInstance().ACCESS_TOKEN));
		assertTrue(AppStatic.getInstance().isLogin);
	}

	@Test
	public void j13_resetForgottenPassword() throws Exception {
		final UserRePwdActivity a = Robolectric.setupActivity(UserRePwdActivity.class);
		type(a, R.id.et_one, "13800000001");
		click(a, R.id.tv_get_captcha);
		waitToast("验证码已发送");
		type(a, R.id.et_two, state().smsCode("13800000001"));
		click(a, R.id.btn_submit);
		// The title's right label changing to 2/2 marks the second step, where the same two fields
		// take the new password twice.
		waitUntil(() -> "2/2".equals(text(a, R.id.baseTitle_rightTv)));
		type(a, R.id.et_one, "newpass1");
		type(a, R.id.et_two, "newpass1");
		click(a, R.id.btn_submit);
		waitUntil(a::isFinishing);
		assertEquals("找回密码成功，请牢记新密码", ShadowToast.getTextOfLatestToast());
		assertEquals("newpass1", State.str(user1(), "password"));
		a.onDestroy();
	}

	@Test
	public void j15_forcedToLogInAgainWhenTheSessionIsTaken() throws Exception {
		TestSupport.login();
		// Emptying the server's token table makes the next request fail as a lost session while
		// the phone still counts as logged in.
		state().tokens.clear();
		final MyNameActivity a = Robolectric.setupActivity(MyNameActivity.class);
		type(a, R.id.myName_edt, "新昵称");
		click(a, R.id.baseTitle_rightTv);
		// The app reacts by starting the login screen and clearing the session, and the nickname
		// stays unchanged on the server.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("您的账号在其他地方登录，您已被迫下线,请重新登录"));
		assertFalse(AppStatic.getInstance().isLogin);
		assertNull(AppStatic.getInstance().getmUserInfo());
		assertEquals("测试用户", State.str(user1(), "nickname"));
	}

	@Test
	public void j18_changeNickname() throws Exception {
		TestSupport.login();
		final MyNameActivity name = Robolectric.setupActivity(MyNameActivity.class);
		assertEquals("测试用户", text(name, R.id.myName_edt));
		type(name, R.id.myName_edt, "新昵称");
		click(name, R.id.baseTitle_rightTv);
		waitUntil(name::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("新昵称", State.str(user1(), "nickname"));
		assertEquals("新昵称", AppStatic.getInstance().getmUserInfo().getNickname());
	}

	@Test
	public void j19_verifyEmailAddress() throws Exception {
		TestSupport.login();
		// The same screen verifies either an email address or a phone number, chosen by the "type"
		// extra.
		final EmailValidateActivity a = Robolectric.buildActivity(EmailValidateActivity.class,
				new Intent().putExtra("type", "email")).setup().get();
		assertEquals("您还未绑定邮箱", text(a, R.id.emailV_showTv));
		type(a, R.id.emailV_emailEdt, "me@example.com");
		click(a, R.id.emailV_codeTv);
		waitToast("验证码发送成功!");
		// mailCode returns the code the server recorded for this address after the send request.
		type(a, R.id.emailV_codeEdt, state().mailCode("me@example.com"));
		click(a, R.id.emailValidate_okBtn);
		waitUntil(a::isFinishing);
		assertEquals("认证成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("me@example.com", State.str(user1(), "email"));
		assertEquals("me@example.com", AppStatic.getInstance().getmUserInfo().getEmail());
	}

	@Test
	public void j19_verifyPhoneNumber() throws Exception {
		TestSupport.login();
		final EmailValidateActivity a = Robolectric.buildActivity(EmailValidateActivity.class,
				new Intent().putExtra("type", "phone")).setup().get();
		assertEquals("13800000001", text(a, R.id.emailV_email1Tv));
		type(a, R.id.emailV_emailEdt, "13900000008");
		click(a, R.id.emailV_codeTv);
		waitToast("验证码已发送");
		type(a, R.id.emailV_codeEdt, state().smsCode("13900000008"));
		click(a, R.id.emailValidate_okBtn);
		waitUntil(a::isFinishing);
		assertEquals("认证成功!", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000008", State.str(user1(), "mobile_phone"));
		// Changing the bound phone keeps the user logged in.
		assertTrue(AppStatic.getInstance().isLogin);
	}

	@Test
	public void j20_changePassword() throws Exception {
		TestSupport.login();
		final UpdatePWActivity a = Robolectric.setupActivity(UpdatePWActivity.class);
		type(a, R.id.updatePW_oldPWEdt, "123456");
		type(a, R.id.updatePW_newPWEdt, "654321a");
		type(a, R.id.updatePW_newAgainPWEdt, "654321a");
		click(a, R.id.updatePW_okBtn);
		waitUntil(a::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("654321a", State.str(user1(), "password"));
	}

	@Test
	public void j21_seeAccountBindings() {
		// Runs logged out; the screen shows its title and the binding row's label and state.
		AccountBindingActivity a = Robolectric.setupActivity(AccountBindingActivity.class);
		assertEquals("账号绑定", text(a, R.id.baseTitle_milddleTv));
		assertEquals("QQ", text(a, R.id.accountBinding_sateTv));
		assertEquals("未绑定", text(a, R.id.accountBinding_bindingTv));
	}
}
