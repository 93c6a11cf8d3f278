// Stands in for com.core.framework.util.DialogUtil of the maker's missing framework library:
// safe show/dismiss of a dialog, and title-less dialogs around a given view (centred, or a
// full-width menu at the bottom).
package com.core.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class DialogUtil {

	public static void showDialog(Dialog dialog) {
		if (dialog != null && !dialog.isShowing()) {
			try {
				dialog.show();
			} catch (RuntimeException e) {
				// the activity's window is gone
			}
		}
	}

	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the activity's window is gone
			}
		}
	}

	/** A title-less dialog showing the view in the middle of the screen. */
	public static Dialog getCenterDialog(Activity activity, View content) {
		return build(activity, content, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** A title-less dialog showing the view across the bottom of the screen. */
	public static Dialog getMenuDialog(Activity activity, View content) {
		return build(activity, content, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Like getMenuDialog, with the given height in px. */
	public static Dialog getMenuDialog2(Activity activity, View content, int height) {
		return build(activity, content, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, height);
	}

	private static Dialog build(Activity activity, View content, int gravity, int width, int height) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(content);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.gravity = gravity;
			lp.width = width;
			lp.height = height;
			window.setAttributes(lp);
		}
		return dialog;
	}
}
