package com.rentetec.cang.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * ViewPager that tells a single tap (finger down and up again without dragging) to the nearest
 * enclosing view that implements OnSingleTouchListener.
 */
public class BaseViewPager extends ViewPager {
	private float mDownX, mDownY;
	private final int mTouchSlop;

	public BaseViewPager(Context context) {
		this(context, null);
	}

	public BaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
				OnSingleTouchListener listener = findListener();
				if (listener != null) {
					listener.onSingleTouch();
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private OnSingleTouchListener findListener() {
		ViewParent parent = getParent();
		while (parent != null) {
			if (parent instanceof OnSingleTouchListener) {
				return (OnSingleTouchListener) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	public interface OnSingleTouchListener {
		void onSingleTouch();
	}
}
