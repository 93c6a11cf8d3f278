/*
 * Shows one toast at a time for a chosen span. Each call drops the pending cancel and the toast on
 * screen, shows a long toast and posts mCancel to end it after duration milliseconds.
 */
package com.rentetec.cang.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 自定义显示时长的Toast，新的提示会替换还在显示的旧提示
 */
public class CustomToast {

	private static Toast mToast;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static final Runnable mCancel = new Runnable() {
		@Override
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};

	/**
	 * Shows text for about duration milliseconds (at most Toast.LENGTH_LONG's span).
	 */
	public static void showToast(Context context, String text, int duration) {
		// Without this, an earlier call's timer could cut the new toast short.
		mHandler.removeCallbacks(mCancel);
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context keeps the static toast from holding on to an activity.
		mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
		mToast.show();
		mHandler.postDelayed(mCancel, duration);
	}
}
