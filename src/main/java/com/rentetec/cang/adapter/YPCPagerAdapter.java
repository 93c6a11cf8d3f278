/*
 * Pages a fixed Fragment array in a ViewPager, page i being fragments[i]; a null array gives no
 * pages.
 */
package com.rentetec.cang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * ViewPager 上的一组固定页面
 */
public class YPCPagerAdapter extends FragmentPagerAdapter {

	private Fragment[] mFragments;

	public YPCPagerAdapter(FragmentManager fm, Fragment[] fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments[position];
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.length;
	}
}
