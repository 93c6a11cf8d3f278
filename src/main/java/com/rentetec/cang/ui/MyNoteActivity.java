/*
 * Shows the user's notes as three swipeable tabs. The outer two pages use the same list fragment
 * type, each told which server list to load, and the middle page uses a separate fragment type.
 * Tab clicks and page swipes both go through changeView, which recolors the tab labels and calls
 * changeData to move the pager and give the chosen fragment its load parameters. initView must run
 * before initDatat, because the adapter is attached to the pager that initView looks up.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.YPCPagerAdapter;
import com.rentetec.cang.base.BaseFragmentActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.ui.fragment.MyNoteACFragment;
import com.rentetec.cang.ui.fragment.MyNotePFragment;

/**
 * 我的笔记
 * 
 * 
 */
public class MyNoteActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private ViewPager mPager;

	private TextView mApplyTv;

	private TextView mPinglunTv;

	private TextView mCollectTv;

	private YPCPagerAdapter mPagerAdapter;

	/**
	 * The array order fixes the tab index: 0 is the first note list, 1 the middle fragment and 2
	 * the collected list. onClick, changeView and changeData all use the same indexes.
	 */
	private Fragment[] mFragments;

	private MyNoteACFragment mApplyFragment;

	private MyNotePFragment mPinglunFragment;

	private MyNoteACFragment mCollectFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mynote);
		initView();
		initDatat();
		// Calls changeData rather than changeView, so the first page gets its parameters but the
		// labels keep the colors set in the layout.
		changeData(0);
	}

	private void initDatat() {
		mApplyFragment = new MyNoteACFragment();
		mPinglunFragment = new MyNotePFragment();
		mCollectFragment = new MyNoteACFragment();
		mFragments = new Fragment[] { mApplyFragment, mPinglunFragment,
				mCollectFragment };
		mPagerAdapter = new YPCPagerAdapter(getSupportFragmentManager(),
				mFragments);
		mPager.setAdapter(mPagerAdapter);
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.myNote_viewPager);
		mApplyTv = (TextView) findViewById(R.id.myNote_applyTv);
		mPinglunTv = (TextView) findViewById(R.id.myNote_pinglunTv);
		mCollectTv = (TextView) findViewById(R.id.myNote_collectTv);
		findViewById(R.id.myNote_backIv).setOnClickListener(this);
		mApplyTv.setOnClickListener(this);
		mPinglunTv.setOnClickListener(this);
		mCollectTv.setOnClickListener(this);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the label highlight and fragment parameters in step with swipes. Because
				// changeData also moves the pager, a tab click can come through here again after
				// its direct call.
				changeView(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myNote_backIv:
			finish();
			break;
		case R.id.myNote_applyTv:
			changeView(0);
			break;
		case R.id.myNote_pinglunTv:
			changeView(1);
			break;
		case R.id.myNote_collectTv:
			changeView(2);
			break;

		default:
			break;
		}

	}

	/**
	 * Index 0, 1 or 2 turns that label yellow and the other two grey. Any other index still
	 * reaches changeData but changes no colors.
	 */
	private void changeView(int index) {
		changeData(index);
		switch (index) {
		case 0:
			mApplyTv.setTextColor(getResources().getColor(R.color.yellow));
			mPinglunTv.setTextColor(getResources().getColor(R.color.text_grey));
			mCollectTv.setTextColor(getResources().getColor(R.color.text_grey));
			break;
		case 1:
			mApplyTv.setTextColor(getResources().getColor(R.color.text_grey));
			mPinglunTv.setTextColor(getResources().getColor(R.color.yellow));
			mCollectTv.setTextColor(getResources().getColor(R.color.text_grey));
			break;
		case 2:
			mApplyTv.setTextColor(getResources().getColor(R.color.text_grey));
			mPinglunTv.setTextColor(getResources().getColor(R.color.text_grey));
			mCollectTv.setTextColor(getResources().getColor(R.color.yellow));
			break;

		default:
			break;
		}
	}

	private void changeData(int index) {
		// The pager is moved before any parameters are set, so even an index outside 0..2 moves
		// it, though no fragment is given parameters for that index.
		mPager.setCurrentItem(index);
		if (index == 0) {
			mApplyFragment.setPram(AppUrls.getInstance().URL_Posts_my, true, 1);
		} else if (index == 1) {
			mPinglunFragment.setPram(1, true);
		} else if (index == 2) {
			mCollectFragment.setPram(AppUrls.getInstance().URL_Posts_collect,
					true, 1);
		}
	}

}
