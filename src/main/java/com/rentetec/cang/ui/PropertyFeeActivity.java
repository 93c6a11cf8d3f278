/*
 * Property-fee screen. It shows the current community's contact details and a two-tab pager of
 * bills, one tab for payable bills and one for ignored ones, with a tip line summing the bills on
 * the selected tab. Child fragments report their changes through PMChildListener: onChangeStart
 * shows a loading dialog, and a successful onChangeEnd broadcasts through PMFeeObservable to every
 * fragment that implements Observer. The pager adapter records each fragment in mapFragments under
 * its tab title, so page selection can read that fragment's count and total. Observers are removed
 * in onDestroy.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragmentActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.controller.PMChildListener;
import com.rentetec.cang.model.PropertyInfo;
import com.rentetec.cang.ui.fragment.PFIgnoreFragment;
import com.rentetec.cang.ui.fragment.PFPayableFragment;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.BillboardLayout;
import com.rentetec.cang.view.PageSlidingIndicator;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.util.DialogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class PropertyFeeActivity extends BaseFragmentActivity implements View.OnClickListener, PMChildListener {


    /**
     * Index of the selected tab, updated in onPageSelected.
     */
    private int curPosition;
    // header
    ImageView ivBack;
    private ViewGroup layoutTitleBar;

    private BillboardLayout layoutBillBoard;
    TextView tvHistory;
    private PageSlidingIndicator mPageIndicatorView;
    private ViewPager mIntegralViewPager;
    private IntegralPageAdapter mIntegralPageAdapter;
    private Dialog lodDialog;

    boolean isLoading;

    ImageView ivPmAvatar;

    TextView tvPmAddress;
    TextView tvPmName;
    TextView tvPmPhone;
    ImageView ivPmPhoneBtn;

    TextView tvTip;


    private TextView mScore;
    private ProgressBar mIntegralBar;



    private PropertyInfo propertyInfo;

    /**
     * Tab to jump to, set by onParentNewCheck; it starts at 0, the payable tab.
     */
    private int mCheckFlag = 0;
    private boolean isLoadScore = false;
    /**
     * Tab titles are both the pager titles and the keys in mapFragments and getItem; renaming one
     * means updating the string checks in getItem.
     */
    private String[] titles = {"应缴纳账单","已忽略账单"};
    private Map<String, Fragment> mapFragments;
    /**
     * Fragments that implement Observer subscribe here in getItem or instantiateItem and are
     * notified after each successful change.
     */
    private PMFeeObservable observable = new PMFeeObservable();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because setPMInfo reads propertyInfo.
        setExtra();
        initView();
        setListener();

    }

    private void setExtra() {

        propertyInfo = AppStatic.getInstance().getProperty();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches the fragments so they get no more notifications.
        observable.deleteObservers();
        observable = null;
        super.onDestroy();

    }

    public int getCurrentPosition() {
        return curPosition;
    }

    /**
     * type 0 builds the payable sentence and type 1 the ignored one; any other type leaves the
     * text unchanged. For example, count 3 and money 450 gives "您需要缴纳3个月的物业费用账单，合计450.0元", since a
     * float prints with a decimal.
     */
    public void setTotalTip(int count,float money,int type) {
        if(type == 0 ){
            tvTip.setText("您需要缴纳"+count+"个月的物业费用账单，合计"+money+"元");
        }else if(type == 1){
            tvTip.setText("您已忽略"+count+"个月的物业费用账单，合计"+money+"元");
        }


    }

    public void initView() {

        setContentView(R.layout.activity_property_fee);
        ((TextView) findViewById(R.id.title_middle)).setText("物业缴费");
        layoutTitleBar = (ViewGroup) findViewById(R.id.layout_title_bar);
        ivBack = (ImageView) findViewById(R.id.title_left);
        tvHistory = (TextView) findViewById(R.id.title_right);

        layoutBillBoard = (BillboardLayout) findViewById(R.id.layout_billboard);

        ivPmAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ivPmPhoneBtn = (ImageView) findViewById(R.id.iv_phone_call);
        tvPmAddress = (TextView) findViewById(R.id.tv_pm_address);
        tvPmName = (TextView) findViewById(R.id.tv_pm_name);
        tvPmPhone = (TextView) findViewById(R.id.tv_pm_phone);

        tvTip = (TextView) findViewById(R.id.tv_tip);

        mapFragments = new HashMap<>();

        mScore = (TextView) findViewById(R.id.tv_my_integral);
        mIntegralBar = (ProgressBar) findViewById(R.id.integral_refresh_progress);
        mIntegralViewPager = (ViewPager) findViewById(R.id.integral_viewPager);
        mPageIndicatorView = (PageSlidingIndicator) findViewById(R.id.page_indicator_interal);

        mPageIndicatorView.setShouldExpand(true);
        mIntegralPageAdapter = new IntegralPageAdapter(this);
        mIntegralViewPager.setAdapter(mIntegralPageAdapter);
        // The indicator is bound to the pager, so page-change events are registered on the
        // indicator in setListener, not on the pager.
        mPageIndicatorView.setViewPager(mIntegralViewPager);

        lodDialog = DialogUtil.getCenterDialog(this, LayoutInflater.from(this).inflate(R.layout.load_doag, null));

        setPMInfo();
    }


    private void setListener() {
        ivPmPhoneBtn.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvHistory.setOnClickListener(this);



        mPageIndicatorView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position matches the titles index, so 0 is the payable tab and 1 the ignored
                // tab.
                curPosition = position;
                if (position == 0) {

                    // The fragment comes from mapFragments, which instantiateItem fills; position 0
                    // must hold a PFPayableFragment for this cast to work.
                    PFPayableFragment fragment = (PFPayableFragment) mapFragments.get(titles[position]);
                    setTotalTip(fragment.payableCount,fragment.payableTotal,position);


                } else if (position == 1) {

                    PFIgnoreFragment fragment = (PFIgnoreFragment) mapFragments.get(titles[position]);
                    setTotalTip(fragment.payableCount,fragment.payableTotal,position);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    /**
     * 切换到 mCheckFlag 指定的页面
     */
    private void initData() {
        mIntegralViewPager.setCurrentItem(mCheckFlag);
    }

    /**
     * Lets another component select a tab by position.
     */
    public void onParentNewCheck(int position) {
        mCheckFlag = position;
        initData();
    }


    private void setPMInfo() {



        // The name field shows the community and the address field shows the room.
        tvPmAddress.setText(propertyInfo.getRoom());
        tvPmName.setText(propertyInfo.getCommunity());
        tvPmPhone.setText(propertyInfo.getEstate_phone());

        Image13lLoader.getInstance().loadImageFade(propertyInfo.getCommunity_logo(), ivPmAvatar);

    }

    @Override
    public void onClick(View v) {

        if (v == ivBack) {
            finish();

        } else if (v == ivPmPhoneBtn) {
            // Dials the property office number held in propertyInfo.
            AppUtil.callTo(this, propertyInfo.getEstate_phone());
        } else if (v == layoutBillBoard) {

        } else if (v == tvHistory) {

            PFeeHistoryActivityV2.invoke(this);

        }

    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, PropertyFeeActivity.class);
        context.startActivity(intent);
    }

    /* *********************************************************/
    /*  PMChildListener */
    @Override
    public void onChangeStart() {
        DialogUtil.showDialog(lodDialog);
    }

    @Override
    public void onChangeEnd(boolean isSuccess) {
        // Dismissal is skipped once the activity is finishing.
        if (!isFinishing()) {
            DialogUtil.dismissDialog(lodDialog);
        }
        if (isSuccess) {
            // Observable only notifies after setChanged, and notifyObservers clears the flag
            // again, so each successful change sends exactly one round of notifications.
            observable.setChanged();
            observable.notifyObservers();
        }
    }

    class IntegralPageAdapter extends FragmentPagerAdapter {
        private Context mContext;

        public IntegralPageAdapter(FragmentActivity context) {
            super(context.getSupportFragmentManager());
            this.mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment currentFragment = null;
            if (titles[position].equals("应缴纳账单")) {

                currentFragment = PFPayableFragment.createInstance();
            } else if (titles[position].equals("已忽略账单")) {

                currentFragment = PFIgnoreFragment.createInstance();

            }

            // getItem runs only when the pager has no fragment for that position; instantiateItem
            // also records and subscribes the fragments the pager restores.
            if (currentFragment instanceof Observer) {
                // Observable.addObserver ignores an observer that is already registered. Because
                // super.instantiateItem calls getItem for new pages, the same fragment reaching
                // this line and instantiateItem is still subscribed only once.
                observable.addObserver((Observer) currentFragment);
            }
            mapFragments.put(titles[position], currentFragment);
            return currentFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns either a fragment restored by the FragmentManager or a new one from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof Observer) {
                observable.addObserver((Observer) fragment);
            }
            mapFragments.put(titles[position], fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages, one per title.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Re-declares setChanged as public because Observable's version is protected; this lets the
     * outer activity call it in onChangeEnd.
     */
    public class PMFeeObservable extends Observable {

        @Override
        public void setChanged() {
            super.setChanged();
        }
    }
}
