/*
 * Shows a balance-detail screen with three tabs: all entries, recharges and usage. Each tab is its
 * own MyBalanceDetailFragment page in a ViewPager. Tapping a tab label and swiping a page both go
 * through changeView, which recolours the labels and slides an underline by one third of the
 * screen width per tab. When a page is selected, the matching fragment is told to load with
 * setPram(1, true, tabIndex), and the first tab is loaded the same way at startup. initView must
 * run before initData, and initData before the first setPram, because each step uses views or
 * fragments the one before it created.
 */
package com.rentetec.cang.ui;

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
import com.rentetec.cang.ui.fragment.MyBalanceDetailFragment;
import com.core.framework.app.devInfo.ScreenUtil;

public class MyBalanceDetailActivity extends BaseFragmentActivity implements View.OnClickListener {
	private ViewPager mViewPager;
	private Fragment[] mFragments;
	private YPCPagerAdapter mYpcPagerAdapter;
	
	private MyBalanceDetailFragment allFragment;
	private MyBalanceDetailFragment rechargeFragment;
	private MyBalanceDetailFragment usedFragment;
	
	private TextView mTitleTv,mAllTv,mRechargeTv,mUsedTv;
	private View mLineView;
	
	/**
	 * Static, but reset to 0 in onCreate so each instance starts at the first tab.
	 * changeView reads it as the indicator's start position.
	 */
	public static int curIndex=0;//正在被选中的块
	/**
	 * Pixel width of one tab slot, set in initData; for example, a 1080-pixel-wide screen gives
	 * 360.
	 */
	private int one=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myvoucher);
		curIndex=0;
		initView();
		initData();
		// Only the first page is loaded here, because onPageSelected does not fire for the initial
		// page, so without this call the first tab would open empty.
		allFragment.setPram(1, true,0);
	}
	
	private void initData(){
		allFragment=new MyBalanceDetailFragment();
		rechargeFragment=new MyBalanceDetailFragment();
		usedFragment=new MyBalanceDetailFragment();
		
		// The array order fixes the page index that onPageSelected, onClick and showView all rely
		// on: 0 is all, 1 is recharge and 2 is usage.
		mFragments=new Fragment[]{allFragment,rechargeFragment,usedFragment};
		mYpcPagerAdapter=new YPCPagerAdapter(getSupportFragmentManager(), mFragments);
		mViewPager.setAdapter(mYpcPagerAdapter);
		
		one=ScreenUtil.getScreenWH(this)[0]/3;
		// The underline is made exactly one slot wide, so moving it by one slot per index lines it
		// up under each label.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ScreenUtil.getScreenWH(this)[0]/3,getResources().getDimensionPixelSize(R.dimen.line_height));
		mLineView.setLayoutParams(lp);
		
	}
	
	private void initView(){
		mViewPager=(ViewPager)findViewById(R.id.myVoucher_viewPager);
		mTitleTv=(TextView)findViewById(R.id.myVoucher_titleTv);
		mAllTv=(TextView)findViewById(R.id.myVoucher_weishiyongTv);
		mRechargeTv=(TextView)findViewById(R.id.myVoucher_yiguodiTv);
		mUsedTv=(TextView)findViewById(R.id.myVoucher_yishiyongTv);
		mLineView=(View)findViewById(R.id.myVoucher_lineView);
		
		findViewById(R.id.myVoucher_backTv).setOnClickListener(this);
		mAllTv.setOnClickListener(this);
		mRechargeTv.setOnClickListener(this);
		mUsedTv.setOnClickListener(this);
		
		//设置内容
		mTitleTv.setText("余额明细");
		mAllTv.setText("全部明细");
		mRechargeTv.setText("充值记录");
		mUsedTv.setText("使用记录");
		
		// Swipes reach changeView only through this listener; any index other than 1 or 2 falls
		// back to reloading the all-entries fragment.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				changeView(arg0);
				if(arg0==1){
					rechargeFragment.setPram(1, true,1);
				}else if(arg0==2){
					usedFragment.setPram(1, true,2);
				}else{
					allFragment.setPram(1, true,0);
				}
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
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.myVoucher_backTv:
			finish();
			break;
		case R.id.myVoucher_weishiyongTv:
			changeView(0);
			// setCurrentItem fires onPageSelected when the page actually changes, which calls
			// changeView a second time with curIndex already updated; that second animation starts
			// and ends at the same offset, so it does not move the line.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.myVoucher_yiguodiTv:
			changeView(1);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.myVoucher_yishiyongTv:
			changeView(2);
			mViewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
		
	}
	
	private void changeView(int currentItem){
		// The animation is built before curIndex is updated, so it starts from the old tab's
		// offset; for example, with one = 360, going from tab 0 to tab 2 moves the line from 0 to
		// 720 pixels.
		Animation animation=new TranslateAnimation(one*curIndex, one*currentItem, 0, 0);
		showView(currentItem);
		curIndex=currentItem;
		// Fill-after keeps the line drawn at its end offset, because the view's layout position
		// itself never changes; the next animation starts from one*curIndex to match where the
		// line is drawn.
		animation.setFillAfter(true);
		animation.setDuration(300);
		mLineView.startAnimation(animation);
	}
	
	private void showView(int currentItem){
		// The selected label turns yellow and the other two grey; an index outside 0 to 2 leaves
		// every colour unchanged.
		switch (currentItem) {
		case 0:
			mAllTv.setTextColor(getResources().getColor(R.color.yellow));
			mRechargeTv.setTextColor(getResources().getColor(R.color.text_grey));
			mUsedTv.setTextColor(getResources().getColor(R.color.text_grey));
			break;
		case 1:
			mAllTv.setTextColor(getResources().getColor(R.color.text_grey));
			mRechargeTv.setTextColor(getResources().getColor(R.color.yellow));
			mUsedTv.setTextColor(getResources().getColor(R.color.text_grey));
			break;
		case 2:
			mAllTv.setTextColor(getResources().getColor(R.color.text_grey));
			mRechargeTv.setTextColor(getResources().getColor(R.color.text_grey));
			mUsedTv.setTextColor(getResources().getColor(R.color.yellow));
			break;
		default:
			break;
		}
	}
}
