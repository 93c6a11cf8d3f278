/*
 * Sends push SDK broadcasts to the app and checks what follows. The tests cover opening a post
 * from a tapped notification, uploading a new registration id only after login, and refreshing the
 * unread-message badge. The stub server records the calls and holds the user and message rows the
 * assertions read. The registration id and the receiver listeners are static, so tearDown resets
 * both after every test.
 */
package com.rentetec.cang.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentetec.cang.R;
import com.rentetec.cang.TestSupport;
import com.rentetec.cang.receiver.YpcReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import stubserver.State;
import stubserver.StubServer;

/** J90: the intents the push SDK sends reach YpcReceiver (registered in the manifest). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * The application that receives the broadcasts and whose shadow records the started
	 * activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Clears static push state so one test's registration id and listeners cannot leak into
		// the next.
		JPushInterface.registrationId = "";
		YpcReceiver.clearListeners();
	}

	@Test
	public void aTappedNotificationOpensItsPost() throws Exception {
		TestSupport.login();
		// A push with ptype 1 links to the post whose id is link_id, 2 here.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"ptype\":1,\"link_id\":2}"));
		// The condition is already true; the call just passes through waitUntil once before the
		// started activity is read.
		TestSupport.waitUntil(() -> true);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(BBSPostsDetailActivity.class.getName(), open.getComponent().getClassName());
		BBSPostsDetailActivity detail = Robolectric.buildActivity(BBSPostsDetailActivity.class, open).setup().get();
		// Proves the detail screen loaded post 2 from the server and is not just opened.
		TestSupport.waitUntil(() -> "闲置婴儿车转让".equals(
				((TextView) detail.findViewById(R.id.tv_bbs_posts_title)).getText().toString()));
		// Other kinds of push open nothing.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"ptype\":2,\"link_id\":2}"));
		TestSupport.waitUntil(() -> true);
		// No activity is started for ptype 2.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aNewRegistrationIdIsUploadedOnlyWhenLoggedIn() throws Exception {
		// Before login the id is received but no user.bind_push call is made. After login the same
		// broadcast stores it as user 1's mobile_key.
		JPushInterface.registrationId = "1a0018970a8b0c1d2e3";
		app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, JPushInterface.registrationId));
		TestSupport.settle();
		assertEquals(0, StubServer.state().calls("user.bind_push").size());
		TestSupport.login();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID)
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, JPushInterface.registrationId));
		TestSupport.waitUntil(() -> "1a0018970a8b0c1d2e3".equals(State.str(StubServer.state().user(1), "mobile_key")));
	}

	@Test
	public void aReceivedNotificationRefreshesTheUnreadCountOfTheHomePage() throws Exception {
		TestSupport.login();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		// The badge starts at 1 unread. Adding a copy of the first message with id 3, set unread,
		// makes it 2 once a received notification triggers a recount.
		TextView badge = (TextView) main.findViewById(R.id.tv_msg_count);
		TestSupport.waitUntil(() -> "1".equals(badge.getText().toString()));
		JsonObject m = StubServer.state().list("messages").get(0).deepCopy();
		m.addProperty("id", 3);
		m.addProperty("is_read", 0);
		StubServer.state().list("messages").add(m);
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		TestSupport.waitUntil(() -> "2".equals(badge.getText().toString()));
		// After the screen is made again, only the three new tab pages ask for the count.
		main.findViewById(R.id.main_tab_property).performClick();
		main.findViewById(R.id.main_tab_my).performClick();
		screen.recreate();
		TestSupport.settle();
		// Counts the calls made so far, so that only those caused by the next notification are
		// measured.
		int asked = StubServer.state().calls("message.unread_count").size();
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		TestSupport.waitUntil(() -> StubServer.state().calls("message.unread_count").size() >= asked + 3);
		// After reaching at least asked + 3, this lets any further calls land. The exact assertion
		// then catches extra askers, such as pages left over from the screen before the recreate.
		TestSupport.settle();
		assertEquals(asked + 3, StubServer.state().calls("message.unread_count").size());
	}
}
