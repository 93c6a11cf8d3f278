/*
 * Robolectric tests for the estate message screen: writing a message with its type, an order,
 * contact details and a photo; the checks that run before anything is sent; and the list of one's
 * own messages by type. writeScreen waits until the type field is shown and the stub has received
 * the feedback.msg_form request, then settles so that answer is applied. The type and order are
 * picked from a popup list, and the photo is supplied by answering the picker the screen starts
 * for a result. The list test builds its screen while holding the stub state's lock.
 */
package com.rentetec.cang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

/** J91, J92: messages and complaints to the estate, written with photos and listed by type. */
@RunWith(RobolectricTestRunner.class)
public class EstateMessagesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		TestSupport.login();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static WriteLiuyanActivity writeScreen() throws Exception {
		WriteLiuyanActivity w = Robolectric.buildActivity(WriteLiuyanActivity.class).setup().get();
		// The wait needs both the shown type field and the form request; settle then lets the
		// answer reach the screen before the test picks anything.
		TestSupport.waitUntil(() -> w.findViewById(R.id.writeLy_whyTv).isShown() && !StubServer.state().calls("feedback.msg_form").isEmpty());
		TestSupport.settle();
		return w;
	}

	/** Opens the drop-down under the view and picks row `row`. */
	static void choose(Activity a, int viewId, int row) {
		a.findViewById(viewId).performClick();
		// The drop-down is a popup window, not a dialog, so it is fetched from the application
		// shadow's latest popup.
		ListView lv = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.dialog_list_lv);
		// The pick goes through a built view for the row, with row used as both the position and
		// the id.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void writesAComplaintAboutAnOrderWithAPhoto() throws Exception {
		WriteLiuyanActivity w = writeScreen();
		// Row 2 is the order-problem type, which is stored as msg_type 3 at the end of the test.
		choose(w, R.id.writeLy_whyTv, 2);
		assertEquals("订单问题", ForumTest.text(w.findViewById(R.id.writeLy_whyTv)));
		choose(w, R.id.writeLy_orderIdTv, 0);
		assertEquals("2024060100001", ForumTest.text(w.findViewById(R.id.writeLy_orderIdTv)));
		type(w, R.id.writeLy_titleEdt, "苹果有坏果");
		type(w, R.id.writeLy_contentEdt, "两个坏了");
		type(w, R.id.writeLy_nameEdt, "张三");
		type(w, R.id.writeLy_phoneEdt, "13800000001");
		android.widget.GridView gv = (android.widget.GridView) w.findViewById(R.id.writeLy_ivGv);
		// Tapping the first grid cell opens the photo dialog; choosing pictures there starts a
		// picker for a result, which the test answers with an image from ForumTest.picture.
		gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_updateIcon_pictureTv).performClick();
		shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(ForumTest.picture(w, "apple.png")));
		// The grid holds two cells once the picture is back.
		assertEquals(2, gv.getAdapter().getCount());
		w.findViewById(R.id.writeLy_okBtn).performClick();
		// Sending is asynchronous; once the stub answers, the screen starts the result screen for
		// a result.
		TestSupport.waitUntil(() -> shadowOf(w).peekNextStartedActivityForResult() != null);
		Intent result = shadowOf(w).getNextStartedActivityForResult().intent;
		LiuyanResultActivity r = Robolectric.buildActivity(LiuyanResultActivity.class, result).setup().get();
		r.findViewById(R.id.liuyanResult_okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		// Returning RESULT_OK from the result screen makes the write screen finish with RESULT_OK
		// as well.
		shadowOf(w).receiveResult(result, Activity.RESULT_OK, null);
		assertTrue(w.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		JsonObject m = StubServer.state().find("estate_msgs", "msg_title", "苹果有坏果");
		assertEquals("3", State.str(m, "msg_type"));
		assertEquals("2024060100001", State.str(m, "order_sn"));
		// The one picked photo is stored as one image on the message.
		assertEquals(1, m.getAsJsonArray("message_img").size());
	}

	@Test
	public void aMessageNeedsATypeAnOrderForOrderTypesATitleAndAContact() throws Exception {
		WriteLiuyanActivity w = writeScreen();
		// The checks run in a fixed order, and each click reports only the first thing missing:
		// type, then order, title, contact name and phone.
		w.findViewById(R.id.writeLy_okBtn).performClick();
		assertEquals("请选择原因类型", ShadowToast.getTextOfLatestToast());
		// Row 4 is a type that needs an order, while row 0 does not, so choosing row 0 moves the
		// check on to the title.
		choose(w, R.id.writeLy_whyTv, 4);
		w.findViewById(R.id.writeLy_okBtn).performClick();
		assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());
		choose(w, R.id.writeLy_whyTv, 0);
		w.findViewById(R.id.writeLy_okBtn).performClick();
		assertEquals("请填写原因标题", ShadowToast.getTextOfLatestToast());
		type(w, R.id.writeLy_titleEdt, "停车位");
		w.findViewById(R.id.writeLy_okBtn).performClick();
		assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
		type(w, R.id.writeLy_nameEdt, "张三");
		w.findViewById(R.id.writeLy_okBtn).performClick();
		assertEquals("请填写联系人电话", ShadowToast.getTextOfLatestToast());
		// No message was sent, because every click failed a check.
		assertEquals(0, StubServer.state().calls("feedback.msg_add").size());
	}

	@Test
	public void listsMyMessagesByType() throws Exception {
		MyLiuyanActivity my;
		// The screen asks before its pages exist; as on a phone, the answer comes after the first layout.
		synchronized (StubServer.state()) {
			// Building the screen while holding the stub state's lock means the first request is
			// answered only after setup has finished.
			my = Robolectric.buildActivity(MyLiuyanActivity.class).setup().get();
		}
		TestSupport.settle();
		// Nothing arrives before the pages exist, so page 0 stays empty.
		assertEquals(0, ForumTest.page(my, R.id.myLiuyan_viewPager, 0).getCount());
		my.findViewById(R.id.myLiuyan_tv3).performClick();
		// Choosing the third tab loads page 2, which ends up holding one message.
		TestSupport.waitUntil(() -> ForumTest.page(my, R.id.myLiuyan_viewPager, 2).getCount() == 1);
		View row = ForumTest.page(my, R.id.myLiuyan_viewPager, 2).getView(0, null, null);
		assertEquals("原因：建议增加快递柜", ForumTest.text(row, R.id.item_liuyan_whyTv));
		// The order number view is gone for this type of message.
		assertEquals(View.GONE, row.findViewById(R.id.item_liuyan_orderCodeTv).getVisibility());
		// The second msg_list call is the one the third tab made, and it asks for msg_type 4.
		assertEquals("4", State.str(StubServer.state().calls("feedback.msg_list").get(1).getAsJsonObject("params"), "msg_type"));
	}
}
