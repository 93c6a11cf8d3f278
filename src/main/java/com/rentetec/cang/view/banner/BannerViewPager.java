package com.rentetec.cang.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Looping pager that turns to the next page by itself every few seconds while started
 * (startCircleView) and keeps a LoopCirclePageIndicator on the real page. A finger on the pager
 * holds the turning until it lifts.
 */
public class BannerViewPager extends BaseViewPager {
	private static final long INTERVAL = 4000;

	/** The virtual page shown now, kept across adapter changes. */
	private int mAutoCurrentIndex;
	private LoopCirclePageIndicator mIndicator;
	private int mRealCount;
	private boolean mCircling;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			if (mCircling && mRealCount > 1 && getAdapter() != null) {
				setCurrentItem(getCurrentItem() + 1, true);
				postDelayed(this, INTERVAL);
			}
		}
	};

	public BannerViewPager(Context context) {
		this(context, null);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mAutoCurrentIndex = position;
				if (mIndicator != null) {
					mIndicator.invalidate();
				}
			}
		});
	}

	/**
	 * In loop mode the pager starts at originPos, the adapter's middle page showing the first view.
	 */
	public void setLoopMode(boolean loop, int originPos) {
		if (loop) {
			mAutoCurrentIndex = originPos;
		}
	}

	public int getAutoCurrentIndex() {
		return mAutoCurrentIndex;
	}

	public void resetAutoCurrentIndex(int index) {
		mAutoCurrentIndex = index;
		setCurrentItem(index, false);
	}

	public void setLoopPageIndicator(LoopCirclePageIndicator indicator, int realCount) {
		this.mIndicator = indicator;
		this.mRealCount = realCount;
		if (indicator != null) {
			indicator.invalidate();
		}
	}

	/** Number of real pages, as the indicator shows them. */
	int getRealCount() {
		return mRealCount;
	}

	/** The real page shown now, 0 to getRealCount() - 1. */
	int getRealCurrentItem() {
		return mRealCount == 0 ? 0 : getCurrentItem() % mRealCount;
	}

	public void startCircleView() {
		removeCallbacks(mTurn);
		mCircling = true;
		postDelayed(mTurn, INTERVAL);
	}

	public void stopCircleView() {
		mCircling = false;
		removeCallbacks(mTurn);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(mTurn);
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mCircling) {
			removeCallbacks(mTurn);
			postDelayed(mTurn, INTERVAL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mCircling) {
			removeCallbacks(mTurn);
			postDelayed(mTurn, INTERVAL);
		}
	}
}
