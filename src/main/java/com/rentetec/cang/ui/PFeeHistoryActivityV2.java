/*
 * Shows a three-tab pager of fee-history lists, each tab a PFeeHistoryFragment built from its
 * title. initView inflates the layout, creates the fragment map, and binds the adapter to the
 * pager and the pager to the indicator. The adapter records every fragment it creates or
 * reattaches in mapFragments, keyed by title. onActivityResult forwards each result to every
 * recorded fragment. onParentNewCheck moves the pager to a tab index.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragmentActivity;
import com.rentetec.cang.ui.fragment.PFeeHistoryFragment;
import com.rentetec.cang.view.PageSlidingIndicator;
import com.core.framework.develop.LogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class PFeeHistoryActivityV2 extends BaseFragmentActivity implements Observer {

	private PageSlidingIndicator mPageIndicatorView;
	private ViewPager mIntegralViewPager;
	private IntegralPageAdapter mIntegralPageAdapter;
	private ProgressBar mIntegralBar;

	/**
	 * Keyed by tab title, so each tab has at most one entry, and a later put for the same title
	 * replaces the earlier fragment.
	 */
	private Map<String, Fragment> mapFragments;

	/**
	 * Tab index chosen through onParentNewCheck; the default 0 is the first title.
	 */
	private int mCheckFlag = 0;
	
	/**
	 * The order of titles fixes the tab indexes, e.g. position 1 is the second title, and the same
	 * string serves as page title, fragment argument and map key.
	 */
	private String[] titles = new String[] {"全部", "待付款", "已完成"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initExtra();
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initExtra() {
		getIntent();
	}

	/**
	 * The position is an index into titles and is applied at once by initData.
	 */
	public void onParentNewCheck(int position) {
		this.mCheckFlag = position;
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_pfee_history);

		// This must exist before the adapter is set, because the adapter stores each fragment here.
		mapFragments = new HashMap<String, Fragment>();

		mIntegralBar = (ProgressBar) findViewById(R.id.integral_refresh_progress);

		mIntegralViewPager = (ViewPager) findViewById(R.id.integral_viewPager);
		mPageIndicatorView = (PageSlidingIndicator) findViewById(R.id.page_indicator_interal);
		mPageIndicatorView.setShouldExpand(true);
		mIntegralPageAdapter = new IntegralPageAdapter(this);
		mIntegralViewPager.setAdapter(mIntegralPageAdapter);
		mPageIndicatorView.setViewPager(mIntegralViewPager);

		this.findViewById(R.id.iv_back_in_title).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void setListener() {
	}

	private void initData() {
		mIntegralViewPager.setCurrentItem(mCheckFlag);
	}

	public static void invoke(Activity context) {
		Intent intent = new Intent(context, PFeeHistoryActivityV2.class);
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for a
	 * position, so getItem alone would miss fragments restored by the manager.
	 */
	class IntegralPageAdapter extends FragmentPagerAdapter {
		private Context mContext;
		public IntegralPageAdapter(FragmentActivity context) {
			super(context.getSupportFragmentManager());
			this.mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			// Each fragment is created with its own tab title as its argument.
			Fragment currentFragment = PFeeHistoryFragment.createInstance(titles[position]);
			mapFragments.put(titles[position], currentFragment);
			return currentFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns either the fragment already attached for this position or the new one
			// from getItem, and the map is updated to whichever is live.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mapFragments.put(titles[position], fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

	/**
	 * Every recorded fragment receives the same request code, result code and data, whichever
	 * fragment started the request.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		LogUtil.d("onActivityResult---int ac");
		// The double cast is needed because the generic types differ. Every value is a
		// PFeeHistoryFragment since the adapter stores nothing else. An empty map forwards nothing.
		Collection<PFeeHistoryFragment> fgValues = (Collection<PFeeHistoryFragment>) (Collection) mapFragments
				.values();
		Iterator<PFeeHistoryFragment> iterator = fgValues.iterator();
		while (iterator.hasNext()) {
			iterator.next().onActivityResult(arg0, arg1, arg2);
		}
	}

}
