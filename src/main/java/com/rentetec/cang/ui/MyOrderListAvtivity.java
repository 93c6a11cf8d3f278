/*
 * Shows the user's orders in five pager tabs, each an order list fragment asked to load orders of
 * one status, with a sliding underline marking the selected tab. Tab clicks and page swipes both
 * go through changView, which slides the underline, recolors the labels, records curIndex and
 * calls getData. getData starts the fragment's load and moves the pager. The starting tab comes
 * from the launching intent's "flag" extra, which defaults to the first tab. Successful results
 * returned to this activity go to the fragment whose tab index equals the request code.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.YPCPagerAdapter;
import com.rentetec.cang.base.BaseFragmentActivity;
import com.rentetec.cang.ui.fragment.OrderFragment;
import com.core.framework.app.devInfo.ScreenUtil;

public class MyOrderListAvtivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView mAllTv;

	private TextView mDaifukuanTv;

	private TextView mDaifahuoTv;

	private TextView mDaishouhuoTv;

	private TextView mDaispingjiaTv;

	private ViewPager mViewPager;

	private YPCPagerAdapter mPagerAdapter;

	/**
	 * Underline below the tabs, one fifth of the screen wide. It is only ever moved by animation,
	 * never by changing its layout.
	 */
	private View mLineView;

	/**
	 * Index of the tab the underline currently sits under, used as the start point of the next
	 * slide.
	 */
	private int curIndex = 0;
	/**
	 * Width in pixels of one tab slot, used as the animation step.
	 */
	private int tabWidth = 0;

	/**
	 * The array order is the tab index used throughout: 0 all orders, 1 "await_pay", 2
	 * "await_ship", 3 "shipped", 4 "finished". The same index picks the status string in getData
	 * and the request code in onActivityResult.
	 */
	private Fragment[] mFragments;

	private OrderFragment mAllFragment;
	private OrderFragment mDaifukuanFragment;
	private OrderFragment mDaiFahuoFragment;
	private OrderFragment mDaiShouhuoFragment;
	private OrderFragment mDaipingjiaFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorderlist);
		initView();
		initData();
		// A missing extra gives 0. For a non-zero flag, moving the pager fires onPageSelected,
		// which runs changView to slide the underline and highlight the label.
		int flag = getIntent().getIntExtra("flag", 0);
		getData(flag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorderList_backIv:
			finish();
			break;
		case R.id.myorderList_allTv:
			changView(0);
			break;
		case R.id.myorderList_daifukuanTv:
			changView(1);
			break;
		case R.id.myorderList_daifahuoTv:
			changView(2);
			break;
		case R.id.myorderList_daishouhuoTv:
			changView(3);
			break;
		case R.id.myorderList_daipingjiaTv:
			changView(4);
			break;

		default:
			break;
		}
	}

	private void initData() {

		mAllFragment = new OrderFragment();
		mDaifukuanFragment = new OrderFragment();
		mDaiFahuoFragment = new OrderFragment();
		mDaiShouhuoFragment = new OrderFragment();
		mDaipingjiaFragment = new OrderFragment();

		mFragments = new Fragment[] { mAllFragment, mDaifukuanFragment,
				mDaiFahuoFragment, mDaiShouhuoFragment, mDaipingjiaFragment };

		// Each tab gets an equal fifth of the screen width. On a 1080-pixel-wide screen the
		// underline is 216 pixels wide and tab 3 starts at 648.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ScreenUtil.getScreenWH(MyOrderListAvtivity.this)[0] / 5,
				getResources().getDimensionPixelSize(R.dimen.line_height));
		mLineView.setLayoutParams(params);
		tabWidth = ScreenUtil.getScreenWH(MyOrderListAvtivity.this)[0] / 5;
		mPagerAdapter = new YPCPagerAdapter(getSupportFragmentManager(),
				mFragments);
		mViewPager.setAdapter(mPagerAdapter);
	}

	private void initView() {
		mAllTv = (TextView) findViewById(R.id.myorderList_allTv);
		mDaifukuanTv = (TextView) findViewById(R.id.myorderList_daifukuanTv);
		mDaifahuoTv = (TextView) findViewById(R.id.myorderList_daifahuoTv);
		mDaishouhuoTv = (TextView) findViewById(R.id.myorderList_daishouhuoTv);
		mDaispingjiaTv = (TextView) findViewById(R.id.myorderList_daipingjiaTv);
		mViewPager = (ViewPager) findViewById(R.id.myorderList_viewPager);
		mLineView = findViewById(R.id.myorderList_lineView);

		// mChangeListener is a field initializer, so it is already set by the time onCreate
		// reaches this line.
		mViewPager.setOnPageChangeListener(mChangeListener);

		findViewById(R.id.myorderList_backIv).setOnClickListener(this);
		mAllTv.setOnClickListener(this);
		mDaifukuanTv.setOnClickListener(this);
		mDaifahuoTv.setOnClickListener(this);
		mDaispingjiaTv.setOnClickListener(this);
		mDaishouhuoTv.setOnClickListener(this);
	}

	ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			changView(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private void changView(int index) {

		// The animation only shifts where the line is drawn, not its layout position, so both ends
		// are measured from tab 0. Going from tab 1 to tab 3 with 216-pixel tabs slides the line
		// from 216 to 648.
		Animation animation = new TranslateAnimation(
				curIndex * tabWidth, index * tabWidth, 0, 0);
		showView(index);
		// curIndex is updated only after the animation is built, because the animation needs the
		// old value as its start.
		curIndex = index;
		// Keeps the line drawn at the end offset after the 300 ms slide instead of letting it snap
		// back to tab 0.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mLineView.startAnimation(animation);
		// getData moves the pager, so a tab click can lead to onPageSelected calling changView
		// again with the same index.
		getData(index);
	}

	/**
	 * Each tab's fragment is asked to load orders by a status string, with an empty string meaning
	 * all orders, along with the flag true and the tab index. An index outside 0..4 loads nothing
	 * but is still passed to the pager.
	 */
	private void getData(int index) {
		if (index == 0) {
			// 全部
			mAllFragment.getData("", true, index);
		} else if (index == 1) {
			// 待付款
			mDaifukuanFragment.getData("await_pay", true, index);
		} else if (index == 2) {
			// 待发货
			mDaiFahuoFragment.getData("await_ship", true, index);
		} else if (index == 3) {
			// 待收货
			mDaiShouhuoFragment.getData("shipped", true, index);
		} else if (index == 4) {
			// 待评价
			mDaipingjiaFragment.getData("finished", true, index);
		}
		mViewPager.setCurrentItem(index);
	}

	/**
	 * Turns the selected label yellow and the other four grey. Any other index leaves the colors
	 * unchanged.
	 */
	private void showView(int index) {
		switch (index) {
		case 0:
			mAllTv.setTextColor(getResources().getColor(R.color.yellow));
			mDaifukuanTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaifahuoTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaispingjiaTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			mDaishouhuoTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			break;
		case 1:
			mAllTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaifukuanTv.setTextColor(getResources().getColor(R.color.yellow));
			mDaifahuoTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaispingjiaTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			mDaishouhuoTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			break;
		case 2:
			mAllTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaifukuanTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaifahuoTv.setTextColor(getResources().getColor(R.color.yellow));
			mDaispingjiaTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			mDaishouhuoTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			break;
		case 3:
			mAllTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaifukuanTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaifahuoTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaispingjiaTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			mDaishouhuoTv.setTextColor(getResources().getColor(R.color.yellow));
			break;
		case 4:
			mAllTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaifukuanTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaifahuoTv.setTextColor(getResources().getColor(R.color.text_grey));
			mDaispingjiaTv.setTextColor(getResources()
					.getColor(R.color.yellow));
			mDaishouhuoTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded. The request code is read as the tab index, so code
		// 2 reaches the "await_ship" fragment; codes outside 0..4 stop here after the base class
		// has handled them.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				mAllFragment.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == 1) {
				mDaifukuanFragment
						.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == 2) {
				mDaiFahuoFragment
						.onActivityResult(requestCode, resultCode, data);
			} else if (requestCode == 3) {
				mDaiShouhuoFragment.onActivityResult(requestCode, resultCode,
						data);
			} else if (requestCode == 4) {
				mDaipingjiaFragment.onActivityResult(requestCode, resultCode,
						data);
			}
		}
	}
}
