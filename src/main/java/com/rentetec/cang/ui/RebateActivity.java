/*
 * Shows the list of rebate tickets under a fixed banner header, with pull-to-refresh. Fetching is
 * inherited from BaseListActivity. initData picks reLoadData for a first or retry load, which
 * shows the loading state. It picks immediateLoadData for a pull refresh. Results come back
 * through handlerData, or through one of the four load-failure hooks. Each of these ends the
 * pull-refresh animation before setting the page state.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.RebateTicketAdapter;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.RebateTicket;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;

import java.util.List;

public class RebateActivity extends BaseListActivity implements PullToRefreshBase.OnRefreshListener,
        LoadStateController.OnLoadErrorListener {

    private ImageView ivBack;
    private ImageView mBanner;
    private TextView tvSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtra();
        initView();
        initData(false);
        setListener();
    }

    /***
     * 设置intent数据
     */
    private void setExtra() {
        getIntent();
    }

    /***
     * 初始化View
     */
    private void initView() {
        setActiviyContextView(R.layout.activity_rebate_ticket, true, false);
        mPullListView = (PullListView) findViewById(R.id.pull_listview);
        ivBack = (ImageView) findViewById(R.id.iv_back_in_title);
        tvSearch=(TextView)findViewById(R.id.et_search_prompt_text);
        mPullListView.setMode(1);
        mListView = mPullListView.getRefreshableView();
        // No dividers are drawn between ticket rows.
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        setHeader();
        mAdapter = new RebateTicketAdapter(this);
        mAdapter.setFixedViewMode(false);
        mListView.setAdapter(mAdapter);
    }

    /***
     * 添加顶部横幅
     */
    private void setHeader() {
        // The banner height is a fixed fraction of the screen width. For example, a width of 1080
        // px gives (int)(1080 × 0.212) = 228 px.
        float ratio=0.212f;
        mBanner = new ImageView(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.WIDTH * ratio));
        mBanner.setLayoutParams(params);
        mBanner.setScaleType(ImageView.ScaleType.FIT_XY);
        // The header is added before setAdapter runs in initView, an order that older ListView
        // versions require for header views.
        mListView.addHeaderView(mBanner);
        mBanner.setImageResource(R.drawable.img_coupon_banner);
    }

    /***
     * 设置监听
     */
    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
        mPullListView.setOnRefreshListener(this);
        // Lets the load-error view call onAgainRefresh for a retry.
        mLoadStateController.setOnLoadErrorListener(this);
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
    }

    /***
     * 加载数据
     */
    private void initData(boolean isRenew) {
        // Only non-pull loads show the full-screen loading state; a pull refresh relies on the
        // pull header's own indicator.
        if (!isRenew) {
            showLoading();
        }
        // No parameters are appended, so the URL carries only what parseGetUrlHasMethod adds.
        ParamBuilder param = new ParamBuilder();
        if (isRenew) {
            immediateLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(),
                    AppUrls.getInstance().URL_REBATE_TICKET_LIST), RebateTicket.class);
        } else {
            reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(),
                    AppUrls.getInstance().URL_REBATE_TICKET_LIST), RebateTicket.class);
        }
    }

    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        // Called on every result path so the pull header never stays in its refreshing state.
        mPullListView.onRefreshComplete();
        // With an empty result the no-data state is shown, yet the adapter still receives the list
        // so that older rows are cleared.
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
    public void onClick(View v) {
        if (v == ivBack) {
            finish();
        } else if (v == tvSearch) {
            // Opens search with zero ids and empty strings.
            SearchActivity.invoke(this, 0, 0, "", "");
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void loadError(String error_info, Throwable throwable, int type) {
        // All four failure hooks act the same: stop the refresh and show the failure state.
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    protected void loadTimeOut(String error_info, Throwable throwable) {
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

    public static void invoke(Context context) {
        Intent intent = new Intent(context, RebateActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The isLoading guard keeps a pull from starting a second request while one is in flight.
        if (!isLoading()) {
            initData(true);
        }
    }

    @Override
    public void onAgainRefresh() {
        // A retry from the error view does a full reload and shows the loading state again.
        if (!isLoading()) {
            initData(false);
        }
    }

}
