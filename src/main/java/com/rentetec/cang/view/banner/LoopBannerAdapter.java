package com.rentetec.cang.view.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter over a list of page views that loops: with two or more views the pager gets a
 * very large count, starts in its middle (getOriginPosition) and virtual position p shows view
 * p % count, so it can be paged either way without end.
 */
public class LoopBannerAdapter extends PagerAdapter {
	private static final int LOOP_COUNT = Integer.MAX_VALUE;

	private List<View> mViews;
	/** The virtual position each attached view shows now. */
	private final Map<View, Integer> mOwners = new HashMap<View, Integer>();

	public LoopBannerAdapter(List<View> views) {
		this.mViews = views == null ? new ArrayList<View>() : views;
	}

	/**
	 * Replaces the page views; the pager rebuilds every page.
	 */
	public void setData(List<View> views) {
		this.mViews = views == null ? new ArrayList<View>() : views;
		notifyDataSetChanged();
	}

	public int getRealCount() {
		return mViews.size();
	}

	/**
	 * The virtual position to start at: near the middle of the count and showing the first view.
	 */
	public int getOriginPosition() {
		int real = getRealCount();
		if (real <= 1) {
			return 0;
		}
		int middle = LOOP_COUNT / 2;
		return middle - middle % real;
	}

	public int convertRealPosition(int position) {
		int real = getRealCount();
		return real == 0 ? 0 : position % real;
	}

	/**
	 * The page view shown at this virtual position.
	 */
	public View getItem(int position) {
		return mViews.get(convertRealPosition(position));
	}

	@Override
	public int getCount() {
		return getRealCount() > 1 ? LOOP_COUNT : getRealCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With few views one view can be wanted at two virtual positions at once; it moves to the
		// latest one, so destroying the older position leaves it in place.
		View view = getItem(position);
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mOwners.put(view, position);
		container.addView(view);
		return new Page(view, position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Page page = (Page) object;
		Integer owner = mOwners.get(page.view);
		if (owner != null && owner == page.position) {
			mOwners.remove(page.view);
			container.removeView(page.view);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		Page page = (Page) object;
		Integer owner = mOwners.get(view);
		return page.view == view && owner != null && owner == page.position;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	private static class Page {
		final View view;
		final int position;

		Page(View view, int position) {
			this.view = view;
			this.position = position;
		}
	}
}
