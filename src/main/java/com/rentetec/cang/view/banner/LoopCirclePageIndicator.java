package com.rentetec.cang.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Row of dots under a looping BannerViewPager, one per real page, the current one filled.
 */
public class LoopCirclePageIndicator extends View {
	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private BannerViewPager mViewPager;
	private boolean mNeedCircle = true;

	public LoopCirclePageIndicator(Context context) {
		this(context, null);
	}

	public LoopCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		mPagePaint.setColor(Color.parseColor("#88ffffff"));
		mFillPaint.setColor(Color.parseColor("#ff6600"));
	}

	public void setViewPager(BannerViewPager viewPager) {
		this.mViewPager = viewPager;
		invalidate();
	}

	/**
	 * With false no dots are drawn (a single page needs none).
	 */
	public void setNeedCircle(boolean needCircle) {
		this.mNeedCircle = needCircle;
		invalidate();
	}

	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = mViewPager == null ? 0 : mViewPager.getRealCount();
		int width = (int) (count * mRadius * 4) + getPaddingLeft() + getPaddingRight();
		int height = (int) (mRadius * 4) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mNeedCircle || mViewPager == null) {
			return;
		}
		int count = mViewPager.getRealCount();
		if (count == 0) {
			return;
		}
		float step = mRadius * 4;
		// The dots are centred in the view.
		float left = (getWidth() - step * count) / 2 + step / 2;
		float cy = getHeight() / 2f;
		int current = mViewPager.getRealCurrentItem();
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + step * i, cy, mRadius, i == current ? mFillPaint : mPagePaint);
		}
	}
}
