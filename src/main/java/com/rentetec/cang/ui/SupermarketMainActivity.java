/*
 * Hosts three tab fragments in one content area, switched by a bottom RadioGroup. Checking a radio
 * button maps its id to an index, and showTab then hides the other tabs and shows or creates that
 * one, keeping each fragment alive once made. mCurIndex records the tab on screen.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.ui.fragment.CatergoryFragment;
import com.rentetec.cang.ui.fragment.FishionFragment;
import com.rentetec.cang.ui.fragment.SupermaketHomeFragment;

/**
 * 超市：底部三个标签，精选首页、分类、时尚资讯
 */
public class SupermarketMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup mTabGroup;
	private Fragment[] mFragments = new Fragment[3];
	/**
	 * -1 means no tab is shown yet, so the first showTab never returns early.
	 */
	private int mCurIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_supermaket_main, false, false);
		mTabGroup = (RadioGroup) findViewById(R.id.supermaket_tabGroup);
		mTabGroup.setOnCheckedChangeListener(this);
		// The listener is set first, so this check runs showTab(0) and the home tab appears on
		// start.
		mTabGroup.check(R.id.supermaket_homeRb);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.supermaket_homeRb) {
			showTab(0);
		} else if (checkedId == R.id.supermaket_categoryRb) {
			showTab(1);
		} else if (checkedId == R.id.supermaket_fishionRb) {
			showTab(2);
		}
	}

	/**
	 * Each tab's fragment is made on its first show and then only hidden, so a page keeps what it
	 * loaded.
	 */
	private void showTab(int index) {
		if (index == mCurIndex) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.length; i++) {
			if (mFragments[i] == null) {
				// After the activity is recreated, the fragment manager restores the fragments
				// under these tags; looking them up avoids adding a second copy.
				mFragments[i] = getSupportFragmentManager().findFragmentByTag("supermaket_tab" + i);
			}
			if (i != index && mFragments[i] != null) {
				ft.hide(mFragments[i]);
			}
		}
		if (mFragments[index] == null) {
			if (index == 0) {
				mFragments[index] = new SupermaketHomeFragment();
			} else if (index == 1) {
				mFragments[index] = new CatergoryFragment();
			} else {
				mFragments[index] = new FishionFragment();
			}
			ft.add(R.id.supermaket_contentLayout, mFragments[index], "supermaket_tab" + index);
		} else {
			ft.show(mFragments[index]);
		}
		// Commits even if state was already saved, where commit would throw; a switch made then
		// may be lost on restore.
		ft.commitAllowingStateLoss();
		mCurIndex = index;
	}

	public static void invoke(Activity context) {
		Intent intent = new Intent(context, SupermarketMainActivity.class);
		context.startActivity(intent);
	}
}
