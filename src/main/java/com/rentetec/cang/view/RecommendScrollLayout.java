/*
 * A horizontal scroller whose first child holds the item views. On each measure pass it makes
 * every item square, a third of the width inside the padding minus its side margins. It also gives
 * each item a click listener that reports the item and its index. It then measures itself at the
 * tallest item height plus vertical margins.
 */
package com.rentetec.cang.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.rentetec.cang.model.GoodInfo;

import java.util.List;

public class RecommendScrollLayout extends HorizontalScrollView {

	private Activity mContext;
	private ViewGroup mContentView;

	public RecommendScrollLayout(Context context) {
		super(context);
		this.mContext = (Activity) context;
		init();
	}

	public RecommendScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = (Activity) context;
		init();
	}

	private void init() {
		// Children from XML are usually added after the constructor runs, so this can be null;
		// onMeasure looks the child up again.
		mContentView = (ViewGroup) getChildAt(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mContentView == null) {
			mContentView = (ViewGroup) getChildAt(0);
		}
		if (mContentView != null) {
			int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
			int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
			int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
			int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

			int width;
			int height;
			int columns = 3;
			
			int maxHeight = 0;
			for (int i = 0, len = mContentView.getChildCount(); i < len; i++) {
				final View child = mContentView.getChildAt(i);
				final int position = i;
				// Listeners are replaced on every measure pass; mOnItemListener is read at click
				// time, so a listener set later still receives clicks.
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnItemListener != null) {
							mOnItemListener.onItemClick(child, position);
						}
					}
				});
				
				maxHeight = child.getHeight();
				MarginLayoutParams mp = (MarginLayoutParams) child.getLayoutParams();

				// For example, width 960, no padding and 10 px side margins: 960 / 3 - 20 = 300,
				// and the height is set to match.
				width = ((sizeWidth-getPaddingLeft()-getPaddingRight()) / columns) - mp.leftMargin - mp.rightMargin;
				height = width * 1 ;
				mp.height = height;
				mp.width = width;
				child.setLayoutParams(mp);
				
				if (maxHeight < height+mp.topMargin+mp.bottomMargin) 
					maxHeight = height+mp.topMargin+mp.bottomMargin;
				
			}

			// Keeps the incoming height mode but swaps in the computed tallest-item height.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, modeHeight ));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	List<GoodInfo> mGoodss;
	
	OnItemListener mOnItemListener;
	public interface OnItemListener{
		void onItemClick(View v, int position);
	}

	public void setOnItemListener(OnItemListener onItemListener) {
		this.mOnItemListener = onItemListener;
	}
}
