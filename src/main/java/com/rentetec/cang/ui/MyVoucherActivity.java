/*
 * Runs a three-tab screen that lists vouchers as unused, expired and used, with one fragment per
 * tab in a ViewPager, a row of tab labels and an underline that slides beneath them. Tapping a
 * label and swiping the pager both end in changView, which recolours the labels, animates the
 * underline, loads the chosen list and syncs the pager. curIndex records the tab the underline
 * sits under and is the starting point of the next slide. Whichever fragment reports counts
 * updates all three labels through one of the two listener fields.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.YPCPagerAdapter;
import com.rentetec.cang.base.BaseFragmentActivity;
import com.rentetec.cang.ui.fragment.CommonListFragement;
import com.rentetec.cang.ui.fragment.MyVoucher0Fragment;
import com.rentetec.cang.ui.fragment.MyVoucherFragment;
import com.core.framework.app.devInfo.ScreenUtil;

public class MyVoucherActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Tab 0; it gets its setPram call once, in onCreate, while the other two tabs get theirs on
	 * each selection.
	 */
	private MyVoucher0Fragment mWeiShiyongF;
	private MyVoucherFragment mYishiyongF;
	private MyVoucherFragment mYiguoqiF;
	private ViewPager mPager;
	private YPCPagerAdapter mAdapter;
	private TextView mWeishiyongTv, mYiguoqiTv, mYishiyongTv;
	private View lineView;
	/**
	 * Index of the tab the underline currently sits under, used as the animation's start position.
	 */
	private int curIndex = 0;
	/**
	 * One third of the screen width in pixels, the width of one tab and the underline's step per
	 * tab.
	 */
	private int one = 0;
	/**
	 * Pager order, which must match the indices changView and onClick use: 0 unused, 1 expired, 2
	 * used.
	 */
	private Fragment[] fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvoucher);
		// initView must run first because initData uses mPager and lineView, and setPram must come
		// last because the fragment is created in initData.
		initView();
		initData();
		mWeiShiyongF.setPram(1, true, 0);
	}

	private void initData() {
		mWeiShiyongF = new MyVoucher0Fragment();
		mYiguoqiF = new MyVoucherFragment();
		mYishiyongF = new MyVoucherFragment();

		fragments=new Fragment[]{ mWeiShiyongF,  mYiguoqiF,  mYishiyongF};
		
		mAdapter = new YPCPagerAdapter(getSupportFragmentManager(),fragments
				);
		mPager.setAdapter(mAdapter);

		// On a 1080-pixel-wide screen this gives 360, so tab 2 sits at x = 720.
		one = ScreenUtil.getScreenWH(this)[0] / 3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.getScreenWH(this)[0] / 3,
				getResources().getDimensionPixelSize(R.dimen.line_height));
		// The underline is sized to exactly one tab width so each translation step covers one
		// label.
		lineView.setLayoutParams(params);
		
		mWeiShiyongF.setCommonListener(commonListListener);
		mYiguoqiF.setCommonFragementListener(myVoucherFragementListener);
		mYishiyongF.setCommonFragementListener(myVoucherFragementListener);
	}

	private void initView() {
		mWeishiyongTv = (TextView) findViewById(R.id.myVoucher_weishiyongTv);
		mYiguoqiTv = (TextView) findViewById(R.id.myVoucher_yiguodiTv);
		mYishiyongTv = (TextView) findViewById(R.id.myVoucher_yishiyongTv);
		findViewById(R.id.myVoucher_backTv).setOnClickListener(this);
		lineView = findViewById(R.id.myVoucher_lineView);
		mPager = (ViewPager) findViewById(R.id.myVoucher_viewPager);
		mWeishiyongTv.setOnClickListener(this);
		mYiguoqiTv.setOnClickListener(this);
		mYishiyongTv.setOnClickListener(this);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int page) {
				// Swipes reach changView here, and label taps reach it through onClick, so both
				// paths share the same styling and loading.
				changView(page);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myVoucher_backTv:
			finish();
			break;
		case R.id.myVoucher_weishiyongTv:
			changView(0);
			break;
		case R.id.myVoucher_yiguodiTv:
			changView(1);
			break;
		case R.id.myVoucher_yishiyongTv:
			changView(2);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Results with any code other than RESULT_OK are dropped without reaching any
			// fragment.
			for (int i = 0; i < fragments.length; i++) {
				//此处的fragments为显示的fragment
				fragments[i].onActivityResult(requestCode, resultCode, data);
			}
		} else {
			return;
		}
	}
	
	/**
	 * 滑动view
	 * @param i
	 */
	private void changView(int i) {
		// Built before curIndex is overwritten so the slide starts from the old tab: moving from 0
		// to 2 with one = 360 animates x from 0 to 720.
		TranslateAnimation animation = new TranslateAnimation(one * curIndex,
				one * i, 0, 0);
		showView(i);
		curIndex = i;
		// Keeps the underline at the end position after the animation, since the view's layout
		// position itself never moves.
		animation.setFillAfter(true);
		animation.setDuration(300);
		lineView.startAnimation(animation);

		// The third argument matches the tab index; tab 0 gets no call here.
		if (i == 1) {
			mYiguoqiF.setPram(1, true, 1);
		} else if (i == 2) {
			mYishiyongF.setPram(1, true, 2);
		}

		mPager.setCurrentItem(i);
	}

	private void showView(int i) {
		switch (i) {
		case 0:
			mWeishiyongTv.setTextColor(getResources().getColor(
					R.color.yellow));
			mYiguoqiTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			mYishiyongTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			break;
		case 1:
			mWeishiyongTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			mYiguoqiTv.setTextColor(getResources().getColor(
					R.color.yellow));
			mYishiyongTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			break;
		case 2:
			mWeishiyongTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			mYiguoqiTv.setTextColor(getResources().getColor(
					R.color.text_grey));
			mYishiyongTv.setTextColor(getResources().getColor(
					R.color.yellow));
			break;

		default:
			break;
		}

	}
	
	MyVoucher0Fragment.CommonListListener commonListListener=new MyVoucher0Fragment.CommonListListener() {
		
		@Override
		public void showCount(String weiShiyong, String yiguodi, String yishiyong) {
			// Counts arrive as strings and are shown in brackets, so showCount("3", "1", "0")
			// makes the first label read 未使用(3).
			mWeishiyongTv.setText("未使用(" + weiShiyong + ")");
			mYiguoqiTv.setText("已过期(" + yiguodi + ")");
			mYishiyongTv.setText("已使用(" + yishiyong + ")");
		}
	};
	
	/**
	 * Same label update as commonListListener, but typed for the two MyVoucherFragment tabs.
	 */
	CommonListFragement.CommonListFragementListener myVoucherFragementListener=new CommonListFragement.CommonListFragementListener() {
		
		@Override
		public void showCount(String weiShiyong, String yiguodi, String yishiyong) {
			mWeishiyongTv.setText("未使用(" + weiShiyong + ")");
			mYiguoqiTv.setText("已过期(" + yiguodi + ")");
			mYishiyongTv.setText("已使用(" + yishiyong + ")");
		}
	};

}
