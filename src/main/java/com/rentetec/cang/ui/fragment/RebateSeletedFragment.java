/*
 * Lists the user's vouchers for one tab of a voucher picker, either usable or unusable, chosen by
 * the page type passed to createInstance. The inflated view is kept across view recreation and the
 * data is fetched only the first time; results arrive through handlerData and fill a
 * RebateSelectAdapter. On the usable tab the submit button is enabled only while the adapter
 * reports a non-empty selection; on the unusable tab the button is hidden.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.RebateSelectAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.Voucher;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.util.List;

/**
 * 代金券选择的时候显示   可用代金券 和不可用代金券
 */
public class RebateSeletedFragment extends BaseListFragment implements View.OnClickListener {

    TextView          btnSubmit;
    public static final int PAGE_TYPE_USABLE = 0;
    public static final int PAGE_TYPE_UNUSABLE= 1;
    
    private int     pageType;
    private String  categoryId;
    private String shopId;
    private String  keyword = "";

    /**
     * Guards the first fetch so that re-creating the view does not reload the list.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtra();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A kept view is detached from its old parent before being returned, because a view can
        // have only one parent.
        if (baseLayout != null) {
            ViewGroup p = (ViewGroup) baseLayout.getParent();
            if (p != null) {
                p.removeView(baseLayout);
            }
        } else {
            setView(inflater, R.layout.fragment_rebate_select, true);
            initView();
            setListener();
        }
        return baseLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirst) {
            initData(false);
            isFirst = false;
        }
    }

    private void setExtra() {
        // Requires the arguments bundle set by createInstance; the value must be read in onCreate
        // because initView passes it to the adapter.
        pageType = getArguments().getInt("flag_page_type");
    }

    private void initView() {
        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_listview);
        btnSubmit = (TextView) baseLayout.findViewById(R.id.btn_submit);
        mPullListView.setMode(3);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mAdapter = new RebateSelectAdapter(getActivity());
        ((RebateSelectAdapter) mAdapter).setPageType(pageType);
        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);

        // Unusable vouchers cannot be submitted, so the button is removed rather than disabled.
        if (pageType == PAGE_TYPE_UNUSABLE) {
            btnSubmit.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        btnSubmit.setOnClickListener(this);

        ((RebateSelectAdapter) mAdapter).setOnSelectedListener(new RebateSelectAdapter.OnSelectedListener() {
            @Override
            public void onItemSelected(List<Object> selectedList) {
                // An empty selection disables submit; for example selecting one voucher enables
                // it, and clearing it disables it again.
                if (selectedList.size() == 0) {
                    btnSubmit.setEnabled(false);
                } else {
                    btnSubmit.setEnabled(true);
                }
            }
        });
    }

    /**
     * The unusable tab adds list_type=1 to the same endpoint; the usable tab sends no list type.
     * The token is appended in both cases.
     */
    private void initData(boolean ifRefresh) {
        // 可用：未使用的抵扣券；不可用：已过期的
        reLoadData(AppUrls.getInstance().URL_voucher_my + (pageType == PAGE_TYPE_UNUSABLE ? "&list_type=1" : "")
                + "&token=" + NetworkWorker.getInstance().ACCESS_TOKEN, Voucher.class);
    }

    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        mPullListView.onRefreshComplete();
        // An empty result shows the no-data view, but the list is still passed to the adapter,
        // which clears any rows shown before.
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }
        LogUtil.d("handlerData---allData=" + allData);
        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadError(String errorCause, Throwable errorDetail, int errorCode) {
        // Every kind of load failure leads to the same failure view.
        showFailture();
    }

    @Override
    protected void loadTimeOut(String errorCause, Throwable errorDetail) {
        showFailture();
    }

    @Override
    protected void loadNoNet() {
        showFailture();
    }

    @Override
    protected void loadServerError() {
        showFailture();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void heavyBuz() {

    }

    /**
     * 创建实例
     */
    public static Fragment createInstance(int type) {
        // The page type is stored under "flag_page_type", the key that setExtra reads back in
        // onCreate.
        RebateSeletedFragment fragment = new RebateSeletedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag_page_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
