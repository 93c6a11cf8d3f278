/*
 * Hosts three bottom tabs (home, property, mine), each backed by a fragment that is created on its
 * first selection and afterwards hidden or shown rather than replaced. mFragments and mCurrent
 * track this, and showTab keeps the fragments, tab icons and colours in step. The third tab needs
 * a login: without one a dialog offers it, dialogRight starts the login screen for a result, and a
 * successful login opens that tab.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.ui.fragment.HomeFragment;
import com.rentetec.cang.ui.fragment.MyFragment;
import com.rentetec.cang.ui.fragment.PropertyManagementFragment;
import com.rentetec.cang.utils.DialogUtils;

/**
 * 主界面：底部的首页、物业、我的标签。“我的”要先登录，登录后再显示。
 */
public class MainActivity extends BaseActivity implements DialogUtils.DialogListener {

	/** 设为 true 后回到主界面时切到首页 */
	public static boolean isBackHome = false;

	/**
	 * Result code of the login screen, answered by opening the third tab.
	 */
	private static final int REQUEST_CODE_LOGIN = 1234;
	private static final int[] TABS = { R.id.main_tab_home, R.id.main_tab_property, R.id.main_tab_my };
	private static final int[] ICONS = { R.drawable.tab_main_home, R.drawable.tab_main_server,
			R.drawable.tab_main_user_center };
	private static final int[] ICONS_SELECTED = { R.drawable.tab_main_home_selected,
			R.drawable.tab_main_server_selected, R.drawable.tab_main_user_center_selected };

	/**
	 * Fragments by tab index, null until first shown.
	 */
	private Fragment[] mFragments = new Fragment[TABS.length];
	/**
	 * -1 so the first showTab(0) runs and hides nothing.
	 */
	private int mCurrent = -1;

	public static void invoke(Activity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_main, false, false);
		for (int id : TABS)
			findViewById(id).setOnClickListener(this);
		// After recreation the manager restores the old fragments; they are found by tag and all
		// hidden, so showTab(0) shows one instead of adding a duplicate.
		if (savedInstanceState != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < TABS.length; i++) {
				mFragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
				if (mFragments[i] != null)
					ft.hide(mFragments[i]);
			}
			ft.commitAllowingStateLoss();
		}
		showTab(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared so it acts once.
		if (isBackHome) {
			isBackHome = false;
			showTab(0);
		}
	}

	@Override
	public void onClick(View v) {
		// Index 2 without login shows the login dialog instead of switching.
		for (int i = 0; i < TABS.length; i++)
			if (v.getId() == TABS[i] && i == 2 && !AppStatic.getInstance().isLogin)
				new DialogUtils(this).showLoginDialog(-1);
			else if (v.getId() == TABS[i])
				showTab(i);
	}

	@Override
	public void dialogRight() {
		UserLoginActivity.invokeForResult(this, REQUEST_CODE_LOGIN);
	}

	private void showTab(int index) {
		// Reselecting the shown tab does nothing.
		if (index == mCurrent)
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrent >= 0)
			ft.hide(mFragments[mCurrent]);
		if (mFragments[index] == null) {
			mFragments[index] = index == 0 ? new HomeFragment()
					: index == 1 ? new PropertyManagementFragment() : new MyFragment();
			// The "tab"+index tag is what onCreate searches for after recreation.
			ft.add(R.id.main_content, mFragments[index], "tab" + index);
		} else {
			ft.show(mFragments[index]);
		}
		// commitAllowingStateLoss lets this run after the state is saved, e.g. from
		// onActivityResult.
		ft.commitAllowingStateLoss();
		for (int i = 0; i < TABS.length; i++) {
			TextView tab = (TextView) findViewById(TABS[i]);
			tab.setCompoundDrawablesWithIntrinsicBounds(0, i == index ? ICONS_SELECTED[i] : ICONS[i], 0, 0);
			tab.setTextColor(getResources().getColor(i == index ? R.color.yellow : R.color.text_grey));
		}
		mCurrent = index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A community switch result is passed on to the home fragment, when it exists.
		if (requestCode == HomeFragment.REQUEST_CODE_SWITCH_COMMUNITY && resultCode == RESULT_OK
				&& mFragments[0] != null)
			((HomeFragment) mFragments[0]).onSwitchCommunity();
		if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK)
			showTab(2);
	}
}
