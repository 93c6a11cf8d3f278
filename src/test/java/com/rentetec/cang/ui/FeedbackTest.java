/*
 * Drives the feedback screens under Robolectric against the stub server, with a user logged in
 * before each test. Two tests fill a form, tap send, wait for the success toast and then look the
 * new record up in the server's state by a field they typed. The validation test instead checks
 * that the type, title and length rules each block the send in that order, and that none of the
 * taps reached the server.
 */
package com.rentetec.cang.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** J93, J94: feedback with a type, my feedback, and feedback from the settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/**
	 * Each test gets a fresh stub server and a logged-in user; the member_id checks below expect
	 * that user to have id 1.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
	}

	/** Picks type `row` in the type dialog of the feedback form and confirms it. */
	static void chooseType(LeavingActivity l, int row) {
		// Tapping the type field opens the choice dialog; the row's view is built from the adapter
		// so the item click carries a real view, and only the dialog's ok button applies the
		// choice.
		l.findViewById(R.id.leaving_leixingTv).performClick();
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_leaving_lv);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_leaving_okBtn).performClick();
	}

	@Test
	public void sendsFeedbackWithATypeAndListsMine() throws Exception {
		// My-feedback list opens on one seeded entry, shown with its title and the reply to it.
		MyLeavesActivity mine = Robolectric.buildActivity(MyLeavesActivity.class).setup().get();
		ListView lv = ((com.rentetec.cang.view.pulltorefresh.PullListView) mine.findViewById(R.id.baseList2_lv)).getRefreshableView();
		// items() unwraps the pull list's header adapter, so the count is of entries only.
		TestSupport.waitUntil(() -> ForumTest.items(lv).getCount() == 1);
		android.view.View row = ForumTest.items(lv).getView(0, null, null);
		assertEquals("希望增加夜间配送", ForumTest.text(row, R.id.item_myLeaves_titleTv));
		assertEquals("已记录，我们会评估。", ForumTest.text(row, R.id.item_myLeaves_replayTv));

		// The title bar's right button starts the form; the recorded intent is built into a new
		// activity by hand.
		mine.findViewById(R.id.baseTitle_rightTv).performClick();
		Intent next = shadowOf(mine).getNextStartedActivity();
		LeavingActivity l = Robolectric.buildActivity(LeavingActivity.class, next).setup().get();
		// Row 2 is the complaint type: the field shows its label, and the server stores the same
		// label as ly_type_label.
		chooseType(l, 2);
		assertEquals("投诉", ForumTest.text(l.findViewById(R.id.leaving_leixingTv)));
		((EditText) l.findViewById(R.id.leaving_titleEdt)).setText("快递柜坏了");
		((EditText) l.findViewById(R.id.leaving_contentEdt)).setText("北门快递柜打不开");
		l.findViewById(R.id.leaving_okBtn).performClick();
		TestSupport.waitUntil(() -> "留言成功！".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject f = StubServer.state().find("feedback", "ly_title", "快递柜坏了");
		assertEquals("投诉", State.str(f, "ly_type_label"));
		assertEquals("1", State.str(f, "member_id"));
	}

	@Test
	public void feedbackNeedsATypeATitleAndAtMostAHundredCharacters() throws Exception {
		LeavingActivity l = Robolectric.buildActivity(LeavingActivity.class).setup().get();
		((EditText) l.findViewById(R.id.leaving_contentEdt)).setText("有问题");
		l.findViewById(R.id.leaving_okBtn).performClick();
		assertEquals("请选择反馈类型！", ShadowToast.getTextOfLatestToast());
		chooseType(l, 0);
		l.findViewById(R.id.leaving_okBtn).performClick();
		assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
		((EditText) l.findViewById(R.id.leaving_titleEdt)).setText("配送");
		// 101 characters, one over the limit: the counter shows 101/100 while typing is still
		// allowed, and only the send is refused.
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 101; i++)
			longText.append('字');
		((EditText) l.findViewById(R.id.leaving_contentEdt)).setText(longText);
		assertEquals("101/100", ForumTest.text(l.findViewById(R.id.leaving_numTv)));
		l.findViewById(R.id.leaving_okBtn).performClick();
		assertEquals("反馈内容不能超过100字", ShadowToast.getTextOfLatestToast());
		// None of the refused taps reached the server's feedback.add.
		assertEquals(0, StubServer.state().calls("feedback.add").size());
	}

	@Test
	public void sendsFeedbackFromTheSettings() throws Exception {
		// The settings screen has only a body field; the server stores its feedback under a fixed
		// title.
		MyFeedBackActivity a = Robolectric.buildActivity(MyFeedBackActivity.class).setup().get();
		((EditText) a.findViewById(R.id.myfeedback_edt)).setText("希望能夜间送货");
		a.findViewById(R.id.myfeedback_btn).performClick();
		TestSupport.waitUntil(() -> "留言成功！".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject f = StubServer.state().find("feedback", "ly_body", "希望能夜间送货");
		assertEquals("意见反馈", State.str(f, "ly_title"));
		assertEquals("1", State.str(f, "member_id"));
	}
}
