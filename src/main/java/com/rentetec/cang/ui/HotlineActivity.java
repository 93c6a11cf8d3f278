/*
 * Shows a pull-to-refresh list of Hotline records for the current community, fetched by a GET
 * request built from the community id and access token. onCreate sets up the list and adapter
 * first, then starts the first load, then wires the listeners. The inherited list base reports
 * back through handlerData on success or through one of four failure hooks. Every result path
 * first calls onRefreshComplete to release the pull header, then switches the load-state view to
 * success, no-data or failure. Pull-down and the error view's retry both reload, but only while no
 * load is running.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.HotlineAdapter;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Hotline;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.util.List;

public class HotlineActivity extends BaseListActivity implements LoadStateController.OnLoadErrorListener,
        PullToRefreshBase.OnRefreshListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData(false);
        setListener();
    }

    private void initView() {
        // The layout must contain a view with id pull_listview, which the next lines cast to
        // PullListView and take the inner ListView from.
        setActiviyContextView(R.layout.activity_goods_comment, true, true);
        setTitleText("", "民生热线", 0, true);
        mPullListView = (PullListView) findViewById(R.id.pull_listview);
        mPullListView.setMode(3);
        mListView = mPullListView.getRefreshableView();
        // A null divider plus zero height removes the separators between rows.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mAdapter = new HotlineAdapter(this);
        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
        mPullListView.setOnRefreshListener(this);
        mLoadStateController.setOnLoadErrorListener(this);
    }

    // 请求网络的页面数据
    private void initData(boolean isRenew) {
        // Only the first load and the retry path show the full loading state; a pull refresh keeps
        // the list visible while its header spins.
        if (!isRenew)
            showLoading();
        ParamBuilder param = new ParamBuilder();
        param.append("community_id", HApplication.getInstance_2().community_id);
        param.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
       
        // isRenew true (pull refresh) goes through immediateLoadData, and false (first load or
        // retry) through reLoadData; both target the same URL and parse Hotline objects.
        if (isRenew)
            immediateLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_HOTLINE_LIST), Hotline.class);
        else
            reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_HOTLINE_LIST), Hotline.class);
    }

    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        mPullListView.onRefreshComplete();
        // An empty result shows the no-data state, but the adapter is still handed allData below,
        // so the rows always match the latest response.
        if (AppUtil.isEmpty(allData)){
            showNodata();
        }
        else
            showSuccess();
      

        LogUtil.d("handlerData---allData=" + allData);
        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadError(String url, Throwable error, int loadTag) {
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    protected void loadTimeOut(String url, Throwable error) {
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

    /**
     * Needs no extras, because the request reads the community id from the application instance.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, HotlineActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The isLoading guard drops a pull while a request is in flight; the header is then
        // released when that earlier request reports back through handlerData or a failure hook.
        if (!isLoading())
            initData(true);
    }

    @Override
    public void onAgainRefresh() {
        // Retry from the error view takes the isRenew false path, so the loading state is shown
        // again.
        if (!isLoading())
            initData(false);
    }

}
