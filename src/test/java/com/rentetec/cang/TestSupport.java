package com.rentetec.cang;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.Gson;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.model.UserInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Shared by the tests: the back-end stand-in, waiting for network results, and a logged-in user. */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Starts the stand-in (once per JVM), re-seeds it and clears what a former test left in the app's statics.
	 * Then waits until the app's start-up requests are answered and their replies have reached the main
	 * thread: the property request sent before anyone logs in gets "请登录后操作", which would log out a user
	 * the test logs in meanwhile.
	 */
	public static String startServer() throws Exception {
		String api = StubServer.start();
		StubServer.reset();
		settle();
		AppStatic.getInstance().isLogin = false;
		AppStatic.getInstance().setmUserInfo(null);
		NetworkWorker.getInstance().ACCESS_TOKEN = "";
		return api;
	}

	/** Waits until every network request has been answered and its reply has reached the main thread. */
	public static void settle() throws Exception {
		Field f = NetworkWorker.class.getDeclaredField("executor");
		f.setAccessible(true);
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(NetworkWorker.getInstance());
		waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		waitUntil(() -> true);
	}

	/** Runs the main looper until the condition holds, while network threads finish; fails after 10 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call()))
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not met in 10 s");
			Thread.sleep(20);
		}
	}

	/** Logs in through the stand-in and stores the user as UserLoginActivity does. */
	public static UserInfo login(String username, String password) throws Exception {
		String body = "username=" + URLEncoder.encode(username, "UTF-8") + "&password="
				+ URLEncoder.encode(password, "UTF-8") + "&mobile_key=";
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("cang.base_api")
				+ "?method=user.login").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bytes.write(buf, 0, n);
		JSONObject reply = new JSONObject(bytes.toString("UTF-8"));
		UserInfo user = new Gson().fromJson(reply.getJSONObject("data").toString(), UserInfo.class);
		PreferencesUtils.putString("token", reply.getString("token"));
		NetworkWorker.getInstance().ACCESS_TOKEN = reply.getString("token");
		AppStatic.getInstance().isLogin = true;
		PreferencesUtils.putBoolean("isLogin", true);
		AppStatic.getInstance().setmUserInfo(user);
		AppStatic.getInstance().saveUser(user);
		HApplication.getInstance_2().community_id = user.bind_community_id;
		HApplication.getInstance_2().community_name = user.bind_community_name;
		return user;
	}

	/** Makes the next answer of a billing stand-in (PayTask, WXAPIFactory) paid; only tests may. */
	public static void answerNextPaid(Class<?> billing) throws Exception {
		Field f = billing.getDeclaredField("nextPaid");
		f.setAccessible(true);
		f.setBoolean(null, true);
	}

	public static UserInfo login() throws Exception {
		return login("13800000001", "123456");
	}
}
