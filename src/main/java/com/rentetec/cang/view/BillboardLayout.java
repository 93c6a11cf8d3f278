package com.rentetec.cang.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

/**
 * Notice board (公告): shows one title at a time and, with more than one, scrolls the next one
 * up from below every few seconds.
 */
public class BillboardLayout extends ViewFlipper {
	private static final int FLIP_INTERVAL = 3000;

	public BillboardLayout(Context context) {
		super(context);
		init();
	}

	public BillboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setFlipInterval(FLIP_INTERVAL);
		Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		in.setDuration(500);
		Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		out.setDuration(500);
		setInAnimation(in);
		setOutAnimation(out);
	}

	/**
	 * Replaces the shown titles with these, one line each, starting at the first.
	 */
	public void showView(ArrayList<String> titles) {
		stopFlipping();
		removeAllViews();
		if (titles == null) {
			return;
		}
		for (String title : titles) {
			TextView tv = new TextView(getContext());
			tv.setText(title);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.parseColor("#333333"));
			addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		if (titles.size() > 1) {
			startFlipping();
		}
	}
}
