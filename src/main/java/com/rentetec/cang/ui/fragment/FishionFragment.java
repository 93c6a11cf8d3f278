/*
 * Shows items from the fashion list endpoint in a staggered grid, building on BaseListFragment's
 * paging. onCreateView wires the pull-to-refresh wrapper, the inner grid's load-more and fling
 * listeners, and the adapter. onActivityCreated then starts the first load with the loading state
 * shown. A pull calls initData(true) unless a load is already running. Results arrive in
 * handlerData, and every error callback shows the failure state.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.FishionAdapter;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Fishion;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefreshgrid.PullToRefreshBase;
import com.rentetec.cang.view.pulltorefreshgrid.PullToRefreshStaggeredGridView;
import com.core.framework.develop.LogUtil;

import java.util.List;

public class FishionFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener {
    protected FishionAdapter mAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        setView(inflater, R.layout.fragment_fishion, true);
        mPullStaggerGridView = (PullToRefreshStaggeredGridView) baseLayout.findViewById(R.id.list_stag);
        mPullStaggerGridView.setOnRefreshListener(this);
        mWaterGridView = mPullStaggerGridView.getRefreshableView();
        // Load-more and fling handling come from the base class's listener types, so paging on
        // scroll happens there and not in this fragment.
        mWaterGridView.setOnLoadmoreListener(new BaseListFragment.LoadMoreListener());
        mWaterGridView.setOnFlingListener(new BaseListFragment.OnFlingListener());
        mAdapter = new FishionAdapter(getActivity());
        mWaterGridView.setAdapter(mAdapter);
        return baseLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(false);
    }

    @Override
    public void heavyBuz() {
    }

    /**
     * isRenew is true for a pull refresh, which skips showLoading and calls immediateLoadData; the
     * first load calls reLoadData.
     */
    private void initData(boolean isRenew) {
        if (!isRenew) {
            showLoading();
        }

        // No parameters are added to the builder, so both branches build the same URL.
        ParamBuilder builder = new ParamBuilder();
        String url;
        if (isRenew) {
            url = APIUtil.parseGetUrlHasMethod(builder.getParamList(), AppUrls.getInstance().URL_FISHION_LIST);
            immediateLoadData(url, Fishion.class);
        } else {
            url = APIUtil.parseGetUrlHasMethod(builder.getParamList(), AppUrls.getInstance().URL_FISHION_LIST);
            reLoadData(url, Fishion.class);
        }

    }

    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }
        // Runs in both cases so the pull animation always stops once data has been handled.
        mPullStaggerGridView.onRefreshComplete();
        if (!AppUtil.isEmpty(allData)) {
            mAdapter.setList(allData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadError(String code, Throwable throwable, int index) {
        LogUtil.d("fishion---loadError= " + code);
        showFailture();
    }

    @Override
    protected void loadTimeOut(String type, Throwable throwable) {
        LogUtil.d("fishion---loadTimeOut= " + type);
        showFailture();
    }

    @Override
    protected void loadNoNet() {
        LogUtil.d("fishion---loadNoNet ");
        showFailture();
    }

    @Override
    protected void loadServerError() {
        LogUtil.d("fishion---loadServerError ");
        showFailture();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // isLoading() comes from the base class; a pull during a running load starts nothing here.
        if (!isLoading()) {
            initData(true);
        }
    }
}
