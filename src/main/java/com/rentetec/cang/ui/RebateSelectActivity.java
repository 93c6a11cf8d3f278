/*
 * Hosts a two-page pager of deduction vouchers. Each page is a RebateSeletedFragment: the first
 * page is created with 0 and the second with 1. The sliding indicator is attached to the pager so
 * the tabs follow paging. onParentNewCheck lets other code switch the page: it stores the index in
 * mCheckFlag, and initData moves the pager to it. The back button closes the screen.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragmentActivity;
import com.rentetec.cang.ui.fragment.RebateSeletedFragment;
import com.rentetec.cang.view.BillboardLayout;
import com.rentetec.cang.view.PageSlidingIndicator;

import java.util.HashMap;
import java.util.Map;

public class RebateSelectActivity extends BaseFragmentActivity implements View.OnClickListener {
    ImageView ivPmAvatar, ivPmPhoneBtn;
    TextView tvPmName, tvPmAddress, tvPmPhone;
    ImageView ivBack;
    boolean isLoading;

    private ViewGroup layoutTitleBar;
    private BillboardLayout layoutBillBoard;

    private PageSlidingIndicator mPageIndicatorView;
    private ViewPager mIntegralViewPager;
    private IntegralPageAdapter mIntegralPageAdapter;
    /**
     * Keyed by tab title and filled in getItem as the pager creates each fragment, so a page
     * appears here only once it has been created.
     */
    private Map<String, Fragment> mapFragments;
    /**
     * Page index applied by initData; only 0 and 1 exist.
     */
    private int mCheckFlag = 0;//默认选中
    private TextView mScore;  // 积分
    private ProgressBar mIntegralBar;  //进度条
    private boolean isLoadScore = false;

    /**
     * Defines both the page order and the mapping in getItem. getItem compares these exact
     * strings, so a title changed here must also be changed there.
     */
    private String[] titles = {"可用抵扣券", "不可用抵扣券"};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化view
     */
    public void initView() {
        setContentView(R.layout.activity_rebate_select);
        layoutTitleBar = (ViewGroup) findViewById(R.id.layout_title_bar);
        ivBack = (ImageView) findViewById(R.id.title_left);
        layoutBillBoard = (BillboardLayout) findViewById(R.id.layout_billboard);
        ivPmAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ivPmPhoneBtn = (ImageView) findViewById(R.id.iv_phone_call);
        tvPmAddress = (TextView) findViewById(R.id.tv_pm_address);
        tvPmName = (TextView) findViewById(R.id.tv_pm_name);
        tvPmPhone = (TextView) findViewById(R.id.tv_pm_phone);
        mapFragments = new HashMap<String, Fragment>();
        mScore = (TextView) findViewById(R.id.tv_my_integral);
        mIntegralBar = (ProgressBar) findViewById(R.id.integral_refresh_progress);
        mIntegralViewPager = (ViewPager) findViewById(R.id.integral_viewPager);
        mPageIndicatorView = (PageSlidingIndicator) findViewById(R.id.page_indicator_interal);
        mPageIndicatorView.setShouldExpand(true);
        mIntegralPageAdapter = new IntegralPageAdapter(this);
        // The pager gets its adapter before the indicator is attached to it.
        mIntegralViewPager.setAdapter(mIntegralPageAdapter);
        mPageIndicatorView.setViewPager(mIntegralViewPager);
    }

    /***
     * 设置监听
     */
    private void setListener() {
        ivPmPhoneBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    /***
     * 加载数据
     */
    private void initData() {
        // 默认当前选中
        mIntegralViewPager.setCurrentItem(mCheckFlag);

    }

    /**
     * 选中刷新的
     *
     * @param position
     */
    public void onParentNewCheck(int position) {
        // The index is stored and then applied through initData. A value outside 0 to 1 is passed
        // straight on to the pager.
        mCheckFlag = position;
        initData();
    }

    /**
     * 抵扣券分页
     */
    class IntegralPageAdapter extends FragmentPagerAdapter {
        private Context mContext;

        public IntegralPageAdapter(FragmentActivity context) {
            // Pages live in the activity's support fragment manager.
            super(context.getSupportFragmentManager());
            mContext = context;

        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // The page title decides which fragment is created: index 0 gets createInstance(0),
            // index 1 gets createInstance(1).
            if (titles[position].equals("可用抵扣券")) {
                fragment = RebateSeletedFragment.createInstance(0);

            } else if (titles[position].equals("不可用抵扣券")) {
                fragment = RebateSeletedFragment.createInstance(1);
            }
            // FragmentPagerAdapter calls getItem only when the manager has no fragment for that
            // page, so each entry holds the instance that was created.
            mapFragments.put(titles[position], fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 2, the length of titles.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity; the phone button has no action.
        if (v == ivBack) {
            finish();
        } else if (v == ivPmPhoneBtn) {
        }
    }

    // ========================= invokes =======================
    public static void invoke(Context context) {
        // Started with no extras.
        Intent intent = new Intent(context, RebateSelectActivity.class);
        context.startActivity(intent);
    }

}
