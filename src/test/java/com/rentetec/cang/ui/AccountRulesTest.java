/*
 * Covers the checks behind the account screens: field rules that stop a request from being sent,
 * and server refusals whose text the screen must show. Each test starts logged out against a
 * freshly seeded StubServer and reuses the helpers from AccountJobsTest. Where the screen checks a
 * rule itself, the toast is read at once. Where the server decides, waitToast waits for the reply.
 */
package com.rentetec.cang.ui;

import static com.rentetec.cang.ui.AccountJobsTest.click;
import static com.rentetec.cang.ui.AccountJobsTest.state;
import static com.rentetec.cang.ui.AccountJobsTest.text;
import static com.rentetec.cang.ui.AccountJobsTest.type;
import static com.rentetec.cang.ui.AccountJobsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.core.framework.net.NetworkWorker;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.common.AppStatic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The rules the account jobs rest on, each with a harmless mistake the code checks for. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void loginButtonNeedsNameAndPasswordAndAWrongPasswordShowsTheServersText() throws Exception {
		final UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		View login = a.findViewById(R.id.btn_login);
		assertFalse(login.isEnabled());
		type(a, R.id.edit_usename, "13800000001");
		// A password of spaces keeps the button disabled, so blank input counts as empty.
		type(a, R.id.edit_passwrod, "   ");
		assertFalse(login.isEnabled());
		type(a, R.id.edit_passwrod, "wrong1");
		assertTrue(login.isEnabled());
		click(a, R.id.btn_login);
		waitToast("用户名或密码错误");
		assertFalse(AppStatic.getInstance().isLogin);
		assertFalse(a.isFinishing());
		// The clear control empties the name field, which disables the button again.
		click(a, R.id.tv_usename_cancel_press);
		assertEquals("", text(a, R.id.edit_usename));
		assertFalse(login.isEnabled());
	}

	@Test
	public void registerChecksItsFieldsBeforeSending() {
		Register3Activity a = Robolectric.setupActivity(Register3Activity.class);
		View submit = a.findViewById(R.id.btn_submit3);
		type(a, R.id.et_user_name, "ab");
		type(a, R.id.et_password, "abcdef");
		assertFalse(submit.isEnabled());
		// A name that is too short still lets the button enable once the phone is filled, because
		// the length rules are checked on click and not through the enabled state.
		type(a, R.id.et_phone, "13900000009");
		assertTrue(submit.isEnabled());
		click(a, R.id.btn_submit3);
		assertEquals("用户名不能少于3位，且不能超过20位", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_user_name, "abc");
		type(a, R.id.et_password, "abcde");
		click(a, R.id.btn_submit3);
		assertEquals("密码不能少于6位，且不能超过24位", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_password, "abcdef");
		click(a, R.id.btn_submit3);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// With a code filled in, the remaining local check is that the confirm field matches the
		// password.
		type(a, R.id.et_captcha, "1234");
		type(a, R.id.et_password_confirm, "abcdeg");
		click(a, R.id.btn_submit3);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// None of the refused submits reached the server's register method.
		assertTrue(state().calls("user.register").isEmpty());

		click(a, R.id.tv_protocol);
		Intent web = shadowOf(a).getNextStartedActivity();
		// The protocol link opens CommonWebActivity on a fixed help page with its own title.
		CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().get();
		assertEquals("壹品倉社区协议", text(page, R.id.baseTitle_milddleTv));
		assertEquals("http://shop.example/help.php?id=23", shadowOf(page.mWebView).getLastLoadedUrl());
	}

	@Test
	public void theCodeRequestRenewsTheTokenEvenWhenThePhoneIsTaken() throws Exception {
		Register3Activity a = Robolectric.setupActivity(Register3Activity.class);
		// A fresh start has an empty token, and asking for a code must leave a new token that the
		// server knows.
		assertEquals("", NetworkWorker.getInstance().ACCESS_TOKEN);
		type(a, R.id.et_phone, "13800000001");
		click(a, R.id.tv_get_captcha);
		waitToast("该手机号已注册");
		String token = NetworkWorker.getInstance().ACCESS_TOKEN;
		// The new token maps to 0 in the server's table, and no code is recorded for a phone that
		// is already registered.
		assertEquals(Integer.valueOf(0), state().tokens.get(token));
		assertNull(state().smsCode("13800000001"));
	}

	@Test
	public void aStaleSessionOpensLoginOnlyWhenLoggedIn() throws Exception {
		final UpdatePWActivity a = Robolectric.setupActivity(UpdatePWActivity.class);
		type(a, R.id.updatePW_oldPWEdt, "123456");
		type(a, R.id.updatePW_newPWEdt, "abcdef");
		type(a, R.id.updatePW_newAgainPWEdt, "abcdef");
		click(a, R.id.updatePW_okBtn);
		waitToast("请登录后操作");
		// Logged out, the server's login-required text is only shown as a toast and no login
		// screen opens, unlike the lost-session case in AccountJobsTest.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void changePasswordChecksTheNewOneAndTheServerTheOldOne() throws Exception {
		TestSupport.login();
		UpdatePWActivity a = Robolectric.setupActivity(UpdatePWActivity.class);
		type(a, R.id.updatePW_oldPWEdt, "123456");
		type(a, R.id.updatePW_newPWEdt, "abcdef");
		type(a, R.id.updatePW_newAgainPWEdt, "abcdeg");
		click(a, R.id.updatePW_okBtn);
		// Mismatched new passwords are caught on the phone, so the toast is read without waiting.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.updatePW_oldPWEdt, "111111");
		type(a, R.id.updatePW_newAgainPWEdt, "abcdef");
		click(a, R.id.updatePW_okBtn);
		// A wrong old password is refused by the server, which keeps the stored password and
		// leaves the screen open.
		waitToast("原密码错误");
		assertEquals("123456", State.str(state().user(1), "password"));
		assertFalse(a.isFinishing());
	}
}
