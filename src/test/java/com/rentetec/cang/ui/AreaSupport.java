package com.rentetec.cang.ui;

import com.core.framework.net.NetworkWorker;
import com.rentetec.cang.TestSupport;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/** For the forum, estate-message, feedback, merchant and push tests. */
final class AreaSupport {

	private AreaSupport() {
	}

	/**
	 * TestSupport.startServer, then waits until the app's start-up requests are answered and their
	 * replies have reached the main thread: the property request the application sends before
	 * anyone logs in gets "请登录后操作", which would log out a user the test logs in meanwhile.
	 */
	static void startServer() throws Exception {
		TestSupport.startServer();
		Field f = NetworkWorker.class.getDeclaredField("executor");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(NetworkWorker.getInstance());
		TestSupport.waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		TestSupport.waitUntil(() -> true);
	}
}
