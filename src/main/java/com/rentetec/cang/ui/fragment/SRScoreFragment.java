/*
 * Shows score-goods search results for a keyword passed in through the fragment arguments.
 * createInstance stores the keyword and onCreate reads it back. onCreateView builds the list once
 * and reuses it, and onActivityCreated starts the first request only once per instance. initData
 * builds a POST request with token, keyword, types and community id and hands it to the base list
 * loader. handlerData fills ScoreMallAdapter and picks the empty or success state, each load
 * failure shows the failure state, and onAgainRefresh retries.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.ScoreMallAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.ScoreGoods;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import java.util.List;

/**
 * 搜索 积分商品 Fragment
 *
 */
public class SRScoreFragment extends BaseListFragment implements LoadStateController.OnLoadErrorListener {

    /**
     * Cleared after the first load, so a later onActivityCreated after the view is rebuilt does
     * not request again.
     */
    private boolean isFirst = true;
    private String keyword;

    /**
     * 创建伴随fragment
     */
    public static Fragment createInstance(String keyword) {
        SRScoreFragment fragment = new SRScoreFragment();
        Bundle data = new Bundle();
        // The key flag_keyword must match the one setExtra reads. Fragment arguments are restored
        // when Android re-creates the fragment, so the keyword survives that.
        data.putString("flag_keyword", keyword);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so keyword is set before initData uses it.
        setExtra();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // baseLayout is kept across view destruction. A view that still has a parent cannot be
        // attached elsewhere, so the old parent must drop it before it is returned again.
        if(baseLayout != null) {
            ViewGroup parent = (ViewGroup) baseLayout.getParent();
            if (parent != null) {
                parent.removeView(baseLayout);
            }
        } else {
            // First creation only, in this order: inflate sets baseLayout, initView needs it, and
            // setListener needs the mListView that initView assigns.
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
        // Relies on createInstance having set arguments, because getArguments() is used without a
        // null check.
        keyword = getArguments().getString("flag_keyword");
    }

    private void initView(){

        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_listview);
        mPullListView.setMode(3);

        mListView = mPullListView.getRefreshableView();
        // Removes separator lines between score-goods rows.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mAdapter = new ScoreMallAdapter(getActivity());
        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
    }

    private void initData(boolean isRefresh) {

        // A pull refresh (isRefresh true) keeps the list on screen and skips the loading state.
        // The first load and retries show it.
        if (!isRefresh) {
            showLoading();
        }
        HttpRequester requester = new HttpRequester();
        requester.setMethod("post");
        requester.getParams().clear();
        requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        requester.getParams().put("keyword", keyword);
        requester.getParams().put("types", "0");
        // Sends 0 when the app is in headquarters view, otherwise the current community id.
        requester.getParams().put("community_id", HApplication.getInstance_2().is_look_headquarters? 0: HApplication.getInstance_2().community_id);
        setHttpRequester(requester);
        if (isRefresh) {
            // The refresh path loads through immediateLoadData; the other path goes through
            // reLoadData, both parsing into ScoreGoods.
            immediateLoadData(AppUrls.getInstance().URL_SCORE_GOODS_SEARCH, ScoreGoods.class);
        } else {
            reLoadData(AppUrls.getInstance().URL_SCORE_GOODS_SEARCH, ScoreGoods.class);
        }
    }


    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        // Stops the pull-to-refresh indicator whatever the result.
        mPullListView.onRefreshComplete();
        // Chooses the page state from allData. An empty result shows the no-data view, and the
        // adapter still receives that empty list below.
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }

        LogUtil.d("handlerData---allData="+allData);
        // Replaces the adapter list with allData rather than currentData.
        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadError(String message, Throwable throwable, int page) {
        // Error, timeout, no network and server error all end on the same failure view, from which
        // onAgainRefresh can retry.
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
        // Retrying shows the loading state again and rebuilds the request with the same keyword.
        initData(false);
    }
}
