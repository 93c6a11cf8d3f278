package com.rentetec.cang.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rentetec.cang.ui.BindPropertyActivity;
import com.rentetec.cang.ui.UserLoginActivity;

/**
 * 提示登录、绑定小区的对话框
 */
public class DialogUtils {

	/**
	 * 对话框右边（确定）按钮的回调
	 */
	public interface DialogListener {
		void dialogRight();
	}

	private Context mContext;

	public DialogUtils(Context context) {
		mContext = context;
	}

	/**
	 * type 0: asks to log in and opens UserLoginActivity. type 1: asks to bind a community and
	 * opens BindPropertyActivity. type -1: asks to log in and leaves the next step to the host's
	 * DialogListener.dialogRight(), so the host can start login for a result.
	 */
	public void showLoginDialog(final int type) {
		String message = type == 1 ? "您还没有绑定小区，请先绑定小区" : "您还没有登录，请先登录";
		String right = type == 1 ? "去绑定" : "去登录";
		new AlertDialog.Builder(mContext).setMessage(message)
				.setNegativeButton("取消", null)
				.setPositiveButton(right, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type == 1) {
							BindPropertyActivity.invoke(mContext);
						} else if (type == -1 && mContext instanceof DialogListener) {
							((DialogListener) mContext).dialogRight();
						} else {
							UserLoginActivity.invoke((Activity) mContext);
						}
					}
				}).show();
	}
}
