/*
 * Shows the comment list for one goods item, whose id comes from the "flag_good_id" extra set by
 * invoke. initData builds the GET URL from that id and passes it to the inherited loaders. Those
 * loaders report back through handlerData or one of the load* failure hooks. A pull and the
 * load-error retry callback both reload through initData(true), and only when no load is running.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodsCommentAdapter;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.GoodsComment;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.develop.LogUtil;

import java.util.List;

/**
 * 商品评价列表
 * 
 */
public class GoodsCommentActivity extends BaseListActivity implements
        LoadStateController.OnLoadErrorListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Stays 0 when the extra is missing; initData then shows the failure state without sending a
     * request.
     */
    private int goodsId;
    private GoodsCommentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtra();
        initView();
        // The first load uses the full loading screen (isRenew false) and starts before the pull
        // and scroll listeners are attached.
        initData(false);
        setListener();
        mLoadStateController.setTipText(null, "暂无评论！");
    }

    private void setExtra() {
        goodsId = getIntent().getIntExtra("flag_good_id", 0);
    }

    private void initView() {
        setActiviyContextView(R.layout.activity_goods_comment, true, true);
        setTitleText("", "评价", 0, true);
        mPullListView = (PullListView) findViewById(R.id.pull_listview);
        mPullListView.setMode(3);
        mListView = mPullListView.getRefreshableView();
        mAdapter = new GoodsCommentAdapter(this);
        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);

    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
        mPullListView.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A pull reloads page 1; it is ignored while a load is running.
        if (!isLoading())
            initData(true);
    }

    /**
     * isRenew true (pull or retry) skips the loading screen and calls immediateLoadData. false
     * shows the loading screen and calls reLoadData. Both use the same URL built from "id".
     */
    private void initData(boolean isRenew) {
        if (goodsId <= 0) {
            showFailture();
            return;
        }

        if (!isRenew) {
            showLoading();
        }
        ParamBuilder param = new ParamBuilder();
        param.append("id", goodsId);


        if (isRenew) {
            immediateLoadData(
                            APIUtil.parseGetUrlHasMethod(param.getParamList(),
                                    AppUrls.getInstance().URL_GOODS_COMMENT_LIST),
                    GoodsComment.class);
        } else {
            reLoadData(
                            APIUtil.parseGetUrlHasMethod(param.getParamList(),
                                    AppUrls.getInstance().URL_GOODS_COMMENT_LIST),
                    GoodsComment.class);
        }
    }


    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        // The pull indicator is reset on every result, including results of the first, non-pull
        // load.
        mPullListView.onRefreshComplete();

        // allData, not currentData, decides between the "no comments" tip set in onCreate and the
        // list.
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }

        LogUtil.d("handlerData---allData=" + allData);

        // The adapter is given allData on every call, not just currentData.
        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadError(String url, Throwable e, int errorType) {
        showFailture();
    }

    @Override
    protected void loadTimeOut(String url, Throwable e) {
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
        // Ignored while a load is in progress, just like onRefresh.
        if (!isLoading()) {
            initData(true);
        }
    }

    /**
     * Launch helper: the id goes into the "flag_good_id" extra that setExtra reads.
     */
    public static void invoke(Context context, int goodsId) {
        Intent intent = new Intent(context, GoodsCommentActivity.class);
        intent.putExtra("flag_good_id", goodsId);
        context.startActivity(intent);
    }


}
