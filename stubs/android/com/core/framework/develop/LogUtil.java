// Stands in for com.core.framework.develop.LogUtil of the maker's missing framework library:
// debug log lines and logged exceptions, through android.util.Log.
package com.core.framework.develop;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "framework";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void w(Throwable t) {
		Log.w(TAG, t);
	}
}
