/*
 * Shows supermarket goods search results for a keyword passed in through the fragment arguments.
 * createInstance stores the keyword and onCreate reads it. onCreateView inflates the list once and
 * reuses it afterwards, and onActivityCreated triggers the first load once per instance. initData
 * posts the token, keywords, types "0" and community id to URL_SEARCH_RESULT, parsing into Goods.
 * handlerData moves the result into GoodsListAdapter and sets the empty or success state, while
 * every failure callback shows the failure view.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodsListAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import java.util.List;

/**
 * 搜索 超市 fragment
 *
 */
public class SRSupermarketFragment extends BaseListFragment implements LoadStateController.OnLoadErrorListener {

    /**
     * The empty default is overwritten in onCreate; getString yields null if the argument is
     * absent.
     */
    private String keyword = "";
    private String shopId;
    private String categoryId;
    /**
     * Guards onActivityCreated so the first request is made once, not again after the view is
     * rebuilt.
     */
    private boolean isFirst = true;

    /**
     * 创建伴随fragment
     */
    public static Fragment createInstance(String keyword) {
        SRSupermarketFragment fragment = new SRSupermarketFragment();
        Bundle data = new Bundle();
        // Stored under flag_keyword, the key setExtra reads back; arguments are restored with the
        // fragment on re-creation.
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
        // The saved baseLayout may still be attached to its previous container, and Android
        // refuses to add a view that has a parent, so it is detached before reuse.
        if(baseLayout != null) {
            ViewGroup parent = (ViewGroup) baseLayout.getParent();
            if (parent != null) {
                parent.removeView(baseLayout);
            }
        } else {
            // Only on first creation: inflation supplies baseLayout for initView, whose mListView
            // setListener then uses.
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
        // No null check on getArguments(), so the fragment must be built through createInstance.
        keyword = getArguments().getString("flag_keyword");
    }

    private void initView(){

        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_listview);
        mPullListView.setMode(3);

        mListView = mPullListView.getRefreshableView();
        // Unlike the score and nearby search lists, this one keeps the layout's default dividers.
        mAdapter = new GoodsListAdapter(getActivity());
        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
    }

    private void initData(boolean isRenew) {

        // Only the non-renew path (first load or retry) switches to the loading state; a renew
        // keeps current content visible.
        if (!isRenew) {
            showLoading();
        }
        HttpRequester requester = new HttpRequester();
        requester.setMethod("post");
        requester.getParams().clear();
        requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        // This request names the search text keywords, plural; the server parameter name matters
        // here.
        requester.getParams().put("keywords", keyword);
        requester.getParams().put("types", "0");
        // 0 in headquarters view, else the application's community id.
        requester.getParams().put("community_id", HApplication.getInstance_2().is_look_headquarters ? 0 : HApplication.getInstance_2().community_id);
        setHttpRequester(requester);

        // Renew uses immediateLoadData, the normal path reLoadData, both on the same URL and
        // model.
        if (isRenew) {
            immediateLoadData(AppUrls.getInstance().URL_SEARCH_RESULT, Goods.class);
        } else {
            reLoadData(AppUrls.getInstance().URL_SEARCH_RESULT, Goods.class);
        }
    }



    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        // Ends the pull-refresh animation before the page state changes.
        mPullListView.onRefreshComplete();
        // An empty allData gives the no-data view; the adapter is still set to it below, so old
        // rows are cleared.
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }

        LogUtil.d("handlerData---allData=" + allData);

        // The adapter takes allData as a whole each time, not currentData.
        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadError(String message, Throwable throwable, int page) {
        // All four failure callbacks collapse to one failure view with a retry action.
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
        // Retrying reruns the full request with loading shown.
        initData(false);
    }
}
