// Stands in for com.core.framework.app.devInfo.ScreenUtil of the maker's missing framework library:
// screen size in px (WIDTH/HEIGHT, 0 until set), dp to px, status bar height.
package com.core.framework.app.devInfo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class ScreenUtil {

	public static int WIDTH;
	public static int HEIGHT;

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** {width, height} of the screen in px. */
	public static int[] getScreenWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		if (frame.top > 0) {
			return frame.top;
		}
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void setContextDisplay(Context context) {
		int[] wh = getScreenWH(context);
		WIDTH = wh[0];
		HEIGHT = wh[1];
	}

	public static void setDisplay(Activity activity) {
		setContextDisplay(activity);
	}
}
