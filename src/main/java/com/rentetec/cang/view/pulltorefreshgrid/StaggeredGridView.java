package com.rentetec.cang.view.pulltorefreshgrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * Waterfall grid: the adapter's items in two columns, each item under the shorter column so
 * items of different heights pack tightly. It scrolls vertically, tells OnLoadmoreListener when
 * the end comes into view and OnFlingListener when the user flings it.
 */
public class StaggeredGridView extends ScrollView {
	private static final int COLUMN_COUNT = 2;

	private final Columns mColumns;
	private ListAdapter mAdapter;
	private OnLoadmoreListener mLoadmoreListener;
	private OnFlingListener mFlingListener;
	/** Content height at the last load-more call, so one end calls it once. */
	private int mLoadmoreHeight = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		mColumns = new Columns(context);
		addView(mColumns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		fillItems();
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		this.mLoadmoreListener = listener;
	}

	public void setOnFlingListener(OnFlingListener listener) {
		this.mFlingListener = listener;
	}

	/**
	 * Rebuilds the items from the adapter, offering each position's old view for reuse.
	 */
	private void fillItems() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < mColumns.getChildCount() ? mColumns.getChildAt(i) : null;
			View view = mAdapter.getView(i, old, mColumns);
			if (view != old) {
				if (old != null) {
					mColumns.removeViewAt(i);
				}
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				mColumns.addView(view, i);
			}
		}
		if (mColumns.getChildCount() > count) {
			mColumns.removeViews(count, mColumns.getChildCount() - count);
		}
		mLoadmoreHeight = -1;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int contentHeight = mColumns.getHeight();
		if (mLoadmoreListener != null && t > oldt && t + getHeight() >= contentHeight
				&& contentHeight != mLoadmoreHeight) {
			mLoadmoreHeight = contentHeight;
			mLoadmoreListener.onLoadmore();
		}
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		if (mFlingListener != null) {
			mFlingListener.onFling(velocityY);
		}
	}

	/** Called when the end of the grid is scrolled into view. */
	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	/** Called when the user flings the grid; velocityY is positive towards later items. */
	public interface OnFlingListener {
		void onFling(int velocityY);
	}

	/** The items in columns of equal width, each placed under the shortest column. */
	private static class Columns extends ViewGroup {
		private final int mSpacing;
		private int[] mLefts = new int[0];
		private int[] mTops = new int[0];

		Columns(Context context) {
			super(context);
			mSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
					context.getResources().getDisplayMetrics());
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int inner = width - getPaddingLeft() - getPaddingRight();
			int columnWidth = Math.max(0, (inner - mSpacing * (COLUMN_COUNT - 1)) / COLUMN_COUNT);
			int[] heights = new int[COLUMN_COUNT];
			int count = getChildCount();
			mLefts = new int[count];
			mTops = new int[count];
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				int childHeightSpec = lp != null && lp.height >= 0
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), childHeightSpec);
				int column = 0;
				for (int c = 1; c < COLUMN_COUNT; c++) {
					if (heights[c] < heights[column]) {
						column = c;
					}
				}
				mLefts[i] = getPaddingLeft() + column * (columnWidth + mSpacing);
				mTops[i] = getPaddingTop() + heights[column];
				heights[column] += child.getMeasuredHeight() + mSpacing;
			}
			int contentHeight = 0;
			for (int h : heights) {
				contentHeight = Math.max(contentHeight, h);
			}
			setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(),
					heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount() && i < mLefts.length; i++) {
				View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}
				child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(),
						mTops[i] + child.getMeasuredHeight());
			}
		}
	}
}
