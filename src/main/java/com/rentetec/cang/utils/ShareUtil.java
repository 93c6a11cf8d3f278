/*
 * Turns a title, content, link and optional image URL into a plain-text ACTION_SEND intent and
 * opens it through the system chooser. The constructors only store the values, and showShareDialog
 * reads them each time it runs.
 */
package com.rentetec.cang.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 分享：标题、描述和链接交给系统的分享面板（不接入分享服务）。
 */
public class ShareUtil {

	private Context mContext;
	private String mTitle;
	private String mContent;
	private String mUrl;
	private String mImageUrl;

	public ShareUtil(Context context, String title, String content, String url) {
		this(context, title, content, url, null);
	}

	public ShareUtil(Context context, String title, String content, String url, String imageUrl) {
		mContext = context;
		mTitle = title;
		mContent = content;
		mUrl = url;
		mImageUrl = imageUrl;
	}

	/**
	 * The system share sheet needs no keys, so there is nothing to set up at start.
	 */
	public static void initShareData() {
	}

	/**
	 * Non-empty content, link and image URL are joined one per line, in that order. The final trim
	 * drops the trailing newline, so with only a link the text is just the link.
	 */
	public void showShareDialog() {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(mContent))
			text.append(mContent).append('\n');
		if (!TextUtils.isEmpty(mUrl))
			text.append(mUrl).append('\n');
		if (!TextUtils.isEmpty(mImageUrl))
			text.append(mImageUrl);
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		Intent chooser = Intent.createChooser(send, "分享到");
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK. From an Activity, the chooser stays in that Activity's task.
		if (!(mContext instanceof android.app.Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(chooser);
	}
}
