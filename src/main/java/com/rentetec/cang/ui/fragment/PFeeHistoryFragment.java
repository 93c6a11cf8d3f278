/*
 * Lists the user's property-fee history, filtered by a tab label passed in at creation, with
 * pull-to-refresh and retry after load errors. createInstance stores the label in the arguments,
 * onCreate reads it back into tag, and initData turns it into the is_pay request parameter. The
 * first load runs once from onActivityCreated. Later loads come from pull-to-refresh, the error
 * view's retry, or a RESULT_OK activity result, and each load ends in handlerData or one of the
 * failure hooks.
 */
package com.rentetec.cang.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.PFHistoryAdapterV2;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.PropertyFee;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.util.List;

public class PFeeHistoryFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener,
        LoadStateController.OnLoadErrorListener {

    private String shopId, categoryId;

    /**
     * Tab label that selects the is_pay filter; onCreate replaces it with the argument stored
     * under flag_page_type.
     */
    private String tag = "全部";

    /**
     * Makes the initial load run only once per fragment instance, even when onActivityCreated runs
     * again for the retained layout.
     */
    private boolean isFirst = true;

    public static Fragment createInstance(String tag) {
        PFeeHistoryFragment fragment = new PFeeHistoryFragment();

        Bundle data = new Bundle();

        data.putString("flag_page_type", tag);
        fragment.setArguments(data);

        return fragment;
    }

    @Override
    public void heavyBuz() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtra();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // Reuses the retained layout, detaching it from its old parent, so the list survives view
        // recreation.
        if (baseLayout != null) {

            ViewGroup parent = (ViewGroup) baseLayout.getParent();
            if (parent != null) {
                parent.removeView(baseLayout);
                view = baseLayout;
            } else {
                view = baseLayout;
            }
        } else {
            setView(inflater, R.layout.fragment_pfee_history, true);
            initView();
            setListener();
            view = baseLayout;
        }

        return view;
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
        tag = getArguments().getString("flag_page_type");
    }

    private void initView() {
        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_listview);

        mPullListView.setMode(1);
        mListView = mPullListView.getRefreshableView();

        mAdapter = new PFHistoryAdapterV2(getActivity());
        ((PFHistoryAdapterV2) mAdapter).setFragment(this);
        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);

    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
        // Registers this fragment both for retry from the load-error view and for pull-to-refresh.
        mLoadStateController.setOnLoadErrorListener(this);
        mPullListView.setOnRefreshListener(this);

    }

    /**
     * true is the pull-to-refresh path, which skips the full-screen loading state and uses
     * immediateLoadData; false shows the loading state and uses reLoadData.
     */
    private void initData(boolean isRenew) {
        if (!isRenew)
            showLoading();
        ParamBuilder params = new ParamBuilder();
        params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);

        if (tag.equals("待付款")) {
            params.append("is_pay", "2");// 全部：0 已完成:1 未完成:2
        } else if (tag.equals("已完成")) {
            params.append("is_pay", "1");// 全部：0 已完成:1 未完成:2
        } else {
            params.append("is_pay", "0");// 全部：0 已完成:1 未完成:2
        }
        if (isRenew)
            immediateLoadData(
                    APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_PROPERTY_FEE_HISTORY_V2),
                    PropertyFee.class);
        else
            reLoadData(
                    APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_PROPERTY_FEE_HISTORY_V2),
                    PropertyFee.class);

    }

    /**
     * Stops the pull-to-refresh indicator, picks the empty or success state, then replaces the
     * adapter's rows with the full list received so far.
     */
    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        mPullListView.onRefreshComplete();
        if (AppUtil.isEmpty(allData))
            showNodata();
        else
            showSuccess();

        LogUtil.d("handlerData---allData=" + allData);
        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each failure hook also ends the refresh indicator so that a failed pull does not leave it
     * spinning.
     */
    @Override
    protected void loadError(String message, Throwable throwable, int page) {
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    protected void loadTimeOut(String message, Throwable throwable) {
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    protected void loadNoNet() {
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    protected void loadServerError() {
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    public void onAgainRefresh() {
        // Skipped while a request is in flight, so repeated taps or pulls don't start overlapping
        // loads.
        if (!isLoading())
            initData(false);
    }

    @Override
    public void onRefresh() {
        if (!isLoading())
            initData(true);

    }

    /**
     * Reloads the list with the loading state whenever a returning activity reports RESULT_OK;
     * other result codes only pass through to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult---in fragmehnt-" + tag);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
            initData(false);
    }
}
