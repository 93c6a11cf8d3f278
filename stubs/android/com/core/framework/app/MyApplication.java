// Stands in for com.core.framework.app.MyApplication of the maker's missing framework library:
// the base Application. It keeps the instance, tracks the running activities (the resumed one is
// asked for NetworkWorker.NetStatusListener), starts the image loader, runs the subclass's
// start-up work (doBusyTransaction on the main thread, doBackTransaction on a background thread),
// and knows the version code and whether this version starts for the first time.
package com.core.framework.app;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.core.framework.image.image13.Image13lLoader;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static final String PREFS = "framework_app";
	private static final String KEY_VERSION = "last_version_code";

	private static MyApplication instance;

	private final List<Activity> activities = new ArrayList<Activity>();
	private Activity currentActivity;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new Tracker());
		Image13lLoader.getInstance().init(this);
		doBusyTransaction();
		Thread back = new Thread(new Runnable() {
			@Override
			public void run() {
				doBackTransaction();
			}
		}, "doBackTransaction");
		back.setDaemon(true);
		back.start();
		checkService();
	}

	/** Start-up work that must be done before the first screen; runs on the main thread. */
	public void doBusyTransaction() {
	}

	/** Start-up work that may finish later; runs on a background thread. */
	public void doBackTransaction() {
	}

	public void checkService() {
	}

	/** The activity in the resumed state, or null. */
	public synchronized Activity getCurrentActivity() {
		return currentActivity;
	}

	/** Finishes every running activity. */
	public void exit() {
		List<Activity> running;
		synchronized (this) {
			running = new ArrayList<Activity>(activities);
		}
		for (Activity activity : running) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** True when this version code was not stored yet: only the first ask of a version says so. */
	public synchronized boolean isNewVison() {
		SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
		int code = getVersionCode();
		boolean newVersion = prefs.getInt(KEY_VERSION, -1) != code;
		prefs.edit().putInt(KEY_VERSION, code).apply();
		return newVersion;
	}

	@SuppressWarnings("deprecation")
	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private class Tracker implements ActivityLifecycleCallbacks {
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			synchronized (MyApplication.this) {
				activities.add(activity);
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {
			synchronized (MyApplication.this) {
				currentActivity = activity;
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			synchronized (MyApplication.this) {
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			synchronized (MyApplication.this) {
				activities.remove(activity);
				if (currentActivity == activity) {
					currentActivity = null;
				}
			}
		}
	}
}
