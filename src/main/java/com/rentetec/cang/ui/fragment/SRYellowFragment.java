/*
 * Shows nearby-shop search results for a keyword passed in through the fragment arguments.
 * createInstance packs the keyword, onCreate unpacks it, onCreateView creates the list once and
 * hands back the same layout later, and onActivityCreated loads only the first time. initData
 * posts token, keywords, types "2" and community id to URL_SEARCH_RESULT with AroundShop as the
 * model. handlerData feeds AroundShopAdapter and sets no-data or success, while each failure path
 * shows the failure view.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.AroundShopAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.AroundShop;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import java.util.List;

/**
 * 搜索 周边 Fragment
 *
 */
public class SRYellowFragment extends BaseListFragment implements LoadStateController.OnLoadErrorListener {

    /**
     * Set false after the first initData, so re-running onActivityCreated for a rebuilt view does
     * not reload.
     */
    private boolean isFirst = true;
    private String keyword;

    /**
     * 创建伴随fragment
     */
    public static Fragment createInstance(String keyword) {
        SRYellowFragment fragment = new SRYellowFragment();
        Bundle data = new Bundle();
        // setExtra reads the same flag_keyword key; arguments outlive re-creation, unlike plain
        // fields.
        data.putString("flag_keyword", keyword);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtra();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the retained baseLayout. It is first removed from any previous parent, since a
        // view can belong to only one parent.
        if(baseLayout != null) {
            ViewGroup parent = (ViewGroup) baseLayout.getParent();
            if (parent != null) {
                parent.removeView(baseLayout);
            }
        } else {
            // Runs on first creation only; initView depends on baseLayout from inflation, and
            // setListener on the mListView from initView.
            setView(inflater, R.layout.activity_goods_comment,true);
            setAppPageType(1);
            initView();
            setListener();
        }

        return baseLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(isFirst) {
            initData(false);
            isFirst = false;
        }
    }

    @Override
    public void heavyBuz() {

    }

    private void setExtra() {
        // getArguments() is not null-checked, so createInstance must have been used.
        keyword = getArguments().getString("flag_keyword");
    }

    private void initView(){
        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_listview);
        mPullListView.setMode(3);
        mListView = mPullListView.getRefreshableView();
        // Rows are drawn without separators.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mAdapter = new AroundShopAdapter(getActivity());
        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
    }

    private void initData(boolean isRefresh) {

        // Loading state is shown for the first load and retries, not for a refresh.
        if (!isRefresh) {
            showLoading();
        }
        HttpRequester requester = new HttpRequester();
        requester.setMethod("post");
        requester.getParams().clear();
        requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        requester.getParams().put("keywords", keyword);
        // Same endpoint as the supermarket search, but a different types value and the AroundShop
        // model.
        requester.getParams().put("types", "2");
        // 0 when viewing headquarters, otherwise the current community id.
        requester.getParams().put("community_id", HApplication.getInstance_2().is_look_headquarters? 0: HApplication.getInstance_2().community_id);
        setHttpRequester(requester);
        // Refresh goes through immediateLoadData, otherwise reLoadData.
        if (isRefresh) {
            immediateLoadData(AppUrls.getInstance().URL_SEARCH_RESULT, AroundShop.class);
        } else {
            reLoadData(AppUrls.getInstance().URL_SEARCH_RESULT, AroundShop.class);
        }
    }


    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        // Finishes the pull indicator regardless of the data.
        mPullListView.onRefreshComplete();
        // No-data when allData is empty, success otherwise; the adapter gets the list either way.
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }
        LogUtil.d("handlerData---allData="+allData);
        // Replaces the adapter contents with allData, then redraws.
        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadError(String message, Throwable throwable, int page) {
        // Error, timeout, no network and server error share one failure view.
        showFailture();
    }

    @Override
    protected void loadTimeOut(String message, Throwable throwable) {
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
    public void onAgainRefresh() {
        // Retrying shows loading and sends the same search again.
        initData(false);
    }
}
