/*
 * Shows the posts part of a search result for one keyword passed in through createInstance. The
 * view is inflated once and reused; the first fetch runs in onActivityCreated. The request is a
 * POST with the token, keyword, result type "1" and a community id, and its pages come back
 * through handlerData into a BBSListAdapter. The retry callback from the load-state controller
 * repeats the first load.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.BBSListAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.Posts;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import java.util.List;

/**
 * 搜索结果----帖子
 */
public class SRPostsFragment extends BaseListFragment implements LoadStateController.OnLoadErrorListener{


    String           keyword;
    /**
     * Keeps onActivityCreated from fetching again when the view is rebuilt.
     */
    private boolean  isFirst              = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtra();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated view after detaching it from any old parent, so the list and its
        // adapter survive view recreation.
        if (baseLayout != null) {
            ViewGroup p = (ViewGroup) baseLayout.getParent();
            if (p != null) {
                p.removeView(baseLayout);
            }
        } else {
            setView(inflater, R.layout.activity_goods_comment, true);
            setAppPageType(1);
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
        // Reads the keyword stored by createInstance under "flag_keyword"; the fragment needs
        // these arguments to exist.
        keyword = getArguments().getString("flag_keyword");
    }
    private void initView() {
        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_listview);
        mPullListView.setMode(3);
        mListView = mPullListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mAdapter = new BBSListAdapter(getActivity());
        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
    }

    private void initData(boolean ifRefresh) {
        // A refresh keeps the current list visible; only a first load or a retry shows the loading
        // view.
        if (!ifRefresh) {
            showLoading();
        }
        HttpRequester httpRequester      = new HttpRequester();
        httpRequester.setMethod("post");
        // The parameters are cleared and rebuilt on each call, so a retry sends the same keyword
        // and community again.
        httpRequester.getParams().clear();
        httpRequester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        httpRequester.getParams().put("keywords", keyword);
        httpRequester.getParams().put("types", "1");
        // When the application is set to browse headquarters, community id 0 is sent; otherwise
        // the current community's id is used.
        httpRequester.getParams().put("community_id", HApplication.getInstance_2().is_look_headquarters==true?0:HApplication.getInstance_2().community_id);
        setHttpRequester(httpRequester);
        // A refresh goes through immediateLoadData and any other load through reLoadData, both
        // with the same URL and Posts model.
        if (ifRefresh) {
            immediateLoadData(AppUrls.getInstance().URL_SEARCH_RESULT, Posts.class);
        } else {
            reLoadData(AppUrls.getInstance().URL_SEARCH_RESULT, Posts.class);
        }
    }

    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        mPullListView.onRefreshComplete();
        // With no results the no-data view is shown, yet the adapter still receives the empty
        // list, so earlier rows do not remain.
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
        // Every failure path shows the failure view, which the retry callback can then reload
        // from.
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
    public void heavyBuz() {
    }

    @Override
    public void onAgainRefresh() {
        // Retry runs a full first load again, with the loading view, not a silent refresh.
        initData(false);
    }
    /** 创建实例 */
    public static Fragment createInstance(String keyword) {
        SRPostsFragment fragment = new SRPostsFragment();
        Bundle b = new Bundle();
        b.putString("flag_keyword", keyword);
        fragment.setArguments(b);
        return fragment;
    }
}
