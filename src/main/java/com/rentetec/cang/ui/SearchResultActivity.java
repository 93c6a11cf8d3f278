/*
 * Shows the results for one keyword as swipeable tabs, one fragment per entry in titles, with
 * PageSlidingIndicator drawing the tab strip over the ViewPager. The keyword and page type come
 * from invoke; the keyword goes to each fragment and is shown as the search box hint. Tapping the
 * search box reopens SearchActivity with the same page type and closes this screen.
 * onParentNewCheck lets a caller switch tabs by index.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragmentActivity;
import com.rentetec.cang.ui.fragment.SRPostsFragment;
import com.rentetec.cang.ui.fragment.SRScoreFragment;
import com.rentetec.cang.ui.fragment.SRSupermarketFragment;
import com.rentetec.cang.ui.fragment.SRYellowFragment;
import com.rentetec.cang.view.PageSlidingIndicator;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class SearchResultActivity extends BaseFragmentActivity implements
		Observer, View.OnClickListener {
	private ProgressBar mIntegralBar;
	private TextView mScore;
	private TextView tvSearch;
	private int mCheckFlag = 0;
	private ViewPager mIntegralViewPager;
	private PageSlidingIndicator mPageIndicatorView;
	private boolean isLoadScore = false;
	private IntegralPageAdapter mIntegralPageAdapter;
	private Map<String, Fragment> mapFragments;
	/**
	 * Tab order and labels; getItem picks the fragment by matching these exact strings, so a label
	 * changed here must be changed there too.
	 */
	private String titles[] = { "超市", "帖子", "黄页" };
	private String keyword = "";
	private int pageType=0;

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
		Intent intent = getIntent();
		keyword = intent.getStringExtra("flag_keyword");
		pageType = intent.getIntExtra("flag_page_type", 0);
	}

	/**
	 * position is an index into titles, from 0 to titles.length - 1.
	 */
	public void onParentNewCheck(int position) {
		mCheckFlag = position;
		initData();
	}

	private void initView() {
		setContentView(R.layout.activity_search_result);
		mapFragments = new HashMap<String, Fragment>();
		mScore = (TextView) findViewById(R.id.tv_my_integral);
		mIntegralBar = (ProgressBar) findViewById(R.id.integral_refresh_progress);
		tvSearch = (TextView) findViewById(R.id.et_search_prompt_text);
		tvSearch.setHint(keyword);
		mIntegralViewPager = (ViewPager) findViewById(R.id.integral_viewPager);
		mPageIndicatorView = (PageSlidingIndicator) findViewById(R.id.page_indicator_interal);
		mPageIndicatorView.setShouldExpand(true);
		mIntegralPageAdapter = new IntegralPageAdapter(this);
		mIntegralViewPager.setAdapter(mIntegralPageAdapter);
		mPageIndicatorView.setViewPager(mIntegralViewPager);
		findViewById(R.id.iv_back_in_title).setOnClickListener(this);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		tvSearch.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mIntegralViewPager.setCurrentItem(mCheckFlag);
	}

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back_in_title) {
			finish();
		} else if (v == tvSearch) {
			// Category and shop ids go as empty strings, and finishing here means leaving the new
			// search does not return to this screen.
			SearchActivity.invoke(this, pageType, 0, "", "");
			finish();
		}

	}

	class IntegralPageAdapter extends FragmentPagerAdapter {
		private Context mContext;

		public IntegralPageAdapter(FragmentActivity activity) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
		}

		// 设置主界面显示Fragment
		@Override
		public Fragment getItem(int position) {
			Fragment currentFragment = null;
			if (titles[position].equals("超市")) {
				currentFragment = SRSupermarketFragment.createInstance(keyword);
			} else if (titles[position].equals("积分")) {
				currentFragment=SRScoreFragment.createInstance(keyword);
			} else if (titles[position].equals("帖子")) {
				currentFragment=SRPostsFragment.createInstance(keyword);
			} else if (titles[position].equals("黄页")) {
				currentFragment=SRYellowFragment.createInstance(keyword);
			}
			// Each created fragment is recorded under its title; a later call for the same
			// position replaces the entry.
			mapFragments.put(titles[position], currentFragment);
			return currentFragment;
		}

		// 选项卡数量
		@Override
		public int getCount() {
			return titles.length;
		}

		// 设置选项卡显示信息
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}

	/**
	 * Extra keys must match initExtra; the keyword becomes both the hint and every fragment's
	 * query.
	 */
	public static void invoke(Activity context,int pageType, String keyword) {
		Intent value = new Intent(context, SearchResultActivity.class);
		value.putExtra("flag_keyword", keyword);
		value.putExtra("flag_page_type", pageType);
		context.startActivity(value);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
