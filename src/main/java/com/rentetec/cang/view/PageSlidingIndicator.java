/*
 * Tab strip for a ViewPager. setViewPager installs the inner PageListener on the pager and builds
 * one TextView per adapter page in mTabsContainer. PageListener keeps mCurrentPosition and
 * mCurrentOffset in step with the pager's scrolling. onDraw reads those two fields to slide the
 * indicator between tabs, and scrollToChild keeps the current tab centred. Tab colours follow the
 * pager's current item and are redone on each page selection. Every pager callback is passed on to
 * mDelegateListener after the strip's own handling.
 */
package com.rentetec.cang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip for a ViewPager: one tab per page titled by the adapter's getPageTitle, the current
 * tab underlined and coloured, a tap on a tab turns to its page. setViewPager must follow the
 * pager's setAdapter.
 */
public class PageSlidingIndicator extends HorizontalScrollView {
	private static final int COLOR_SELECTED = Color.parseColor("#ff6600");
	private static final int COLOR_NORMAL = Color.parseColor("#333333");

	private final LinearLayout mTabsContainer;
	private final Paint mPaint = new Paint();
	private ViewPager mPager;
	/**
	 * The pager holds only the strip's own listener, so any other listener has to be reached
	 * through this field.
	 */
	private ViewPager.OnPageChangeListener mDelegateListener;
	private boolean mShouldExpand;
	/**
	 * Page at the left of the pager while it scrolls, or the selected page once it settles.
	 */
	private int mCurrentPosition;
	/**
	 * Fraction from 0 to 1 of the way towards the page after mCurrentPosition.
	 */
	private float mCurrentOffset;
	private final int mIndicatorHeight;
	private final int mUnderlineHeight;
	private final int mTabPadding;

	public PageSlidingIndicator(Context context) {
		this(context, null);
	}

	public PageSlidingIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PageSlidingIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport makes the tab container at least as wide as the strip, which expanded tabs
		// need in order to share the width. willNotDraw is cleared because a ViewGroup otherwise
		// skips onDraw, where the lines are drawn.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicatorHeight = dp(3);
		mUnderlineHeight = dp(1);
		mTabPadding = dp(16);
	}

	/**
	 * The cast truncates: 3dp is 6px at density 2.0, but 4.5 becomes 4px at density 1.5.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * With true the tabs share the whole width equally instead of taking their text's width.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.mShouldExpand = shouldExpand;
		// Before setViewPager there are no tabs yet, and the flag takes effect when setViewPager
		// builds them.
		if (mPager != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * The pager's own page listener is this strip; page changes are passed on to this one.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.mDelegateListener = listener;
	}

	public void setViewPager(ViewPager pager) {
		this.mPager = pager;
		// This replaces any listener set on the pager directly, so other listeners must be added
		// through setOnPageChangeListener on the strip.
		pager.setOnPageChangeListener(new PageListener());
		mCurrentPosition = pager.getCurrentItem();
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		int count = mPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			CharSequence title = mPager.getAdapter().getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			// Expanded tabs get width 0 and weight 1, so they split the width equally; otherwise
			// each tab is as wide as its text.
			LinearLayout.LayoutParams lp = mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			mTabsContainer.addView(tab, lp);
		}
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			// The colour follows the pager's current item rather than mCurrentPosition, which is
			// the left page during a drag.
			tab.setTextColor(i == mPager.getCurrentItem() ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	/**
	 * Scrolls the strip so that the tab at this position, moved on by offset pixels, stays in view.
	 */
	private void scrollToChild(int position, int offset) {
		if (mTabsContainer.getChildCount() == 0) {
			return;
		}
		View tab = mTabsContainer.getChildAt(position);
		// Centres the tab: its left edge plus offset, minus half the strip's free space. Example:
		// strip 400, tab left 500 and width 100, offset 0 gives 500 - 150 = 350, so the tab shows
		// at 150 to 250. The value is clamped at 0 here, and HorizontalScrollView.scrollTo clamps
		// the right end.
		int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		scrollTo(Math.max(0, newScrollX), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || mTabsContainer.getChildCount() == 0) {
			return;
		}
		final int height = getHeight();

		// Thin line across the whole strip.
		mPaint.setColor(Color.parseColor("#1a000000"));
		// The container's width is used, so the line spans every tab, including those scrolled out
		// of view.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

		// Indicator under the current tab, sliding towards the next one while the page scrolls.
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Linear blend towards the next tab. Example: offset 0.25, current tab 0 to 100, next tab
		// 100 to 250 gives a line from 25 to 137.5.
		if (mCurrentOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			lineLeft = mCurrentOffset * nextTab.getLeft() + (1f - mCurrentOffset) * lineLeft;
			lineRight = mCurrentOffset * nextTab.getRight() + (1f - mCurrentOffset) * lineRight;
		}
		mPaint.setColor(COLOR_SELECTED);
		canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentOffset = positionOffset;
			if (position < mTabsContainer.getChildCount()) {
				// The scroll offset is the page fraction times the tab's width, so the strip moves
				// in step with the page.
				scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// On settling, the strip snaps to centre the current item, undoing the remainder
				// left by the last drag.
				scrollToChild(mPager.getCurrentItem(), 0);
			}
			if (mDelegateListener != null) {
				mDelegateListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mCurrentPosition = position;
			// The offset is reset so the indicator sits fully under the selected tab before the
			// next onPageScrolled call.
			mCurrentOffset = 0f;
			updateTabStyles();
			invalidate();
			if (mDelegateListener != null) {
				mDelegateListener.onPageSelected(position);
			}
		}
	}
}
