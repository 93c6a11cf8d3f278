/*
 * Shows the user's messages in five tabs over a ViewPager, one list fragment per tab, with an
 * underline that slides under the selected tab. Tab clicks and page swipes both go through
 * changeView. It recolours the tabs, animates the underline, stores the index in lastIndex and
 * curpage, and calls getData. getData asks only the selected tab's fragment to load its first
 * page, using that tab's own fixed arguments. The write button starts WriteLiuyanActivity with the
 * current page as the request code. When that activity returns RESULT_OK, onActivityResult reloads
 * that tab and then all five. initView creates the fragments once, and the pager adapter serves
 * them from mListFragments.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragmentActivity;
import com.rentetec.cang.ui.fragment.CommonListFragement;
import com.rentetec.cang.ui.fragment.LiuyanFragment;
import com.rentetec.cang.ui.fragment.LiuyanFragment1;

import java.util.ArrayList;
import java.util.List;

public class MyLiuyanActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager mPager;
    private View lineView;
    private TextView mTab01, mTab02, mTab03, mTab04, mTab05;
    private CommonListFragement mFragmnet1, mFragmnet2, mFragmnet3, mFragmnet4, mFragmnet5;
    /**
     * -1 means no tab has been highlighted and the underline has not moved yet.
     */
    private int lastIndex = -1;
    /**
     * curpage selects which fragment getData loads; starting at 0 makes the first tab load on
     * create.
     */
    private int curpage = 0;
    private List<Fragment> mListFragments = new ArrayList<Fragment>();
    private TextView[] textViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myliuyan);
        initView();
        getData();
    }

    /**
     * Mirrors the one-argument onCreate; Android uses this variant for activities set to persist
     * across reboots.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.activity_myliuyan);
        initView();
        getData();

    }

    private void getData() {
        // Each case casts to the fragment type that initView created at that position; a curpage
        // outside 0 to 4 matches no case, and nothing loads.
        switch (curpage) {
            case 0:
                ((LiuyanFragment)mFragmnet1).setPram(true, 1);
                break;
            case 1:
                ((LiuyanFragment1) mFragmnet2).setPram(true, 2, 1);
                break;
            case 2:
                ((LiuyanFragment1) mFragmnet3).setPram(true, 4, 1);
                break;
            case 3:
                ((LiuyanFragment1) mFragmnet4).setPram(true, 1, 1);
                break;
            case 4:
                ((LiuyanFragment1) mFragmnet5).setPram(true, 5, 1);
                break;
        }
    }

    private void initView() {
        mPager = (ViewPager) findViewById(R.id.myLiuyan_viewPager);
        lineView = findViewById(R.id.myLiuyan_lineView);
        mTab01 = (TextView) findViewById(R.id.myLiuyan_tv1);
        mTab02 = (TextView) findViewById(R.id.myLiuyan_tv2);
        mTab03 = (TextView) findViewById(R.id.myLiuyan_tv3);
        mTab04 = (TextView) findViewById(R.id.myLiuyan_tv4);
        mTab05 = (TextView) findViewById(R.id.myLiuyan_tv5);
        mTab01.setOnClickListener(this);
        mTab02.setOnClickListener(this);
        mTab03.setOnClickListener(this);
        mTab04.setOnClickListener(this);
        mTab05.setOnClickListener(this);
        // Tab 0 uses LiuyanFragment and tabs 1 to 4 each get their own LiuyanFragment1 instance;
        // the casts in getData and onActivityResult rely on this order.
        mFragmnet1 = new LiuyanFragment();
        mFragmnet2 = new LiuyanFragment1();
        mFragmnet3 = new LiuyanFragment1();
        mFragmnet4 = new LiuyanFragment1();
        mFragmnet5 = new LiuyanFragment1();
        // Insertion order is the pager's page order, and it matches the textViews array below, so
        // page i, tab i and fragment i always line up.
        mListFragments.add(mFragmnet1);
        mListFragments.add(mFragmnet2);
        mListFragments.add(mFragmnet3);
        mListFragments.add(mFragmnet4);
        mListFragments.add(mFragmnet5);
        findViewById(R.id.myLiuyan_backIv).setOnClickListener(this);
        findViewById(R.id.myLiuyan_liuyanBtn).setOnClickListener(this);
        // The adapter reads mListFragments, so the list has to be filled before this line.
        mPager.setAdapter(new DataAdapter(getSupportFragmentManager()));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Swipes reuse the tab-click path, so a swipe also recolours the tabs and starts a
                // load.
                changeView(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Sizes the underline to the first tab's width once layout is known, so changeView can
        // shift it by whole tab widths; the listener stays registered and runs on every layout
        // pass.
        mTab01.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        lineView.getLayoutParams().width = mTab01.getWidth();
                        lineView.requestFocus();
                    }
                });
        textViews = new TextView[] { mTab01, mTab02, mTab03, mTab04, mTab05 };
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.myLiuyan_backIv:
                finish();
                break;
            case R.id.myLiuyan_tv1:
                // changeView runs first and sets lastIndex, so the onPageSelected callback fired
                // by setCurrentItem passes the same index and is ignored.
                changeView(0);
                setCurrentItem(0);
                break;
            case R.id.myLiuyan_tv2:
                changeView(1);
                setCurrentItem(1);
                break;
            case R.id.myLiuyan_tv3:
                changeView(2);
                setCurrentItem(2);
                break;
            case R.id.myLiuyan_tv4:
                changeView(3);
                setCurrentItem(3);
                break;
            case R.id.myLiuyan_tv5:
                changeView(4);
                setCurrentItem(4);
                break;
            // Until a tab has been selected, lastIndex is -1, so the pager's current page is used
            // instead; a negative request code would mean onActivityResult is not called.
            case R.id.myLiuyan_liuyanBtn:
                // the request code carries the current tab index back to onActivityResult
                startActivityForResult(new Intent(this,
                        WriteLiuyanActivity.class), mPager.getCurrentItem());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads; a cancelled write leaves every list as it is.
        if (RESULT_OK == resultCode) {
            // The request code is the page index sent when the writer started, so curpage points
            // back at the tab that was open.
            curpage = requestCode;
            getData();
            // All five fragments then refresh as well, so the current tab is asked to load twice.
            if (mFragmnet1 != null) {
                ((LiuyanFragment)mFragmnet1).setPram(true, 1);
                ((LiuyanFragment1) mFragmnet2).setPram(true, 2, 1);
                ((LiuyanFragment1) mFragmnet3).setPram(true, 4, 1);
                ((LiuyanFragment1) mFragmnet4).setPram(true, 1, 1);
                ((LiuyanFragment1) mFragmnet5).setPram(true, 5, 1);
            }
        }
    }

    /**
     * Serves the prebuilt fragments by position and returns the same instance for a position each
     * time instead of creating a new one.
     */
    private class DataAdapter extends FragmentPagerAdapter {

        public DataAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return mListFragments.get(arg0);
        }

        @Override
        public int getCount() {
            return mListFragments == null ? 0 : mListFragments.size();
        }
    }

    private void setCurrentItem(int index) {
        // Passing false makes the pager jump straight to the page without a smooth scroll.
        mPager.setCurrentItem(index, false);
    }

    private void changeView(int index) {
        // With tab width w, moving from tab 1 to tab 3 animates from w to 3w. On the first call
        // lastIndex is -1, so fromXDelta starts at -w and the branch below raises it to 0.
        int fromXDelta = lineView.getWidth() * lastIndex;
        // Selecting the tab that is already selected does nothing, including no reload.
        if (lastIndex != index) {
            if (lastIndex != -1) {
                textViews[lastIndex].setTextColor(getResources().getColor(
                        R.color.text_grey));
            } else {
                fromXDelta += lineView.getWidth();

            }
            textViews[index].setTextColor(getResources().getColor(
                    R.color.yellow));
            int toXDelta = lineView.getWidth() * index;
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    fromXDelta, toXDelta, 0, 0);
            translateAnimation.setDuration(300);
            // setFillAfter keeps the drawn underline at the end offset while its layout position
            // stays under tab 0, which is why both deltas are measured from tab 0.
            translateAnimation.setFillAfter(true);
            lineView.startAnimation(translateAnimation);
            // Both indexes are updated before getData so the load goes to the newly selected tab.
            lastIndex = index;
            curpage = index;
            getData();
        }
    }

}
