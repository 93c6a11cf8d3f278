package com.rentetec.cang.view.pulltorefreshgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh container of the staggered grid. It works as the list one
 * (view.pulltorefresh.PullToRefreshBase) but its listener is told which view was pulled.
 */
public abstract class PullToRefreshBase<T extends View> extends com.rentetec.cang.view.pulltorefresh.PullToRefreshBase<T> {

	public PullToRefreshBase(Context context) {
		super(context);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		super.setOnRefreshListener(listener == null ? null
				: new com.rentetec.cang.view.pulltorefresh.PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						listener.onRefresh(PullToRefreshBase.this);
					}
				});
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshBase refreshView);
	}
}
