/*
 * Shows the signed-in user's points history in a list, with the point total above it. onCreate
 * builds the views, attaches the scroll listener and starts the first load. The base list activity
 * fetches the points URL with the access token and calls handlerData with the accumulated rows;
 * the rows go to the adapter and the total is read from the wrapper bean. Every load failure path
 * shows the same failure state, and onAgainRefresh retries only when no load is already running.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.PointsUsedAdapter;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Points;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.net.NetworkWorker;

import java.util.List;

public class MyIntegrationActivity extends BaseListActivity implements LoadStateController.OnLoadErrorListener {

    private TextView mJifenTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData(false);
    }

    @Override
    public void onAgainRefresh() {
        if (!isLoading()) {
            initData(true);
        }
    }

    private void initView() {
        setActiviyContextView(R.layout.activity_integration, true, true);
        setTitleText("", "我的积分", 0, true);
        // mListView and mAdapter are inherited fields the base class uses while paging, so they
        // must be set before setListener and initData run.
        mListView = (ListView) findViewById(R.id.integration_lv);
        mJifenTv = (TextView) findViewById(R.id.integration_tv);
        // 积分记录行沿用 PointsUsedAdapter：获得的积分用获取明细样式（加 "+"），使用的积分用使用样式（自带 "-"）
        mAdapter = new AbstractListAdapter<Points>(this) {
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call builds a new PointsUsedAdapter over the same mList, so the type set on
                // it applies to this one row only.
                PointsUsedAdapter row = new PointsUsedAdapter(mContext, mList);
                // A pay_points value such as "-20" selects type 1, while "20" selects type 0.
                row.setType(mList.get(position).getPay_points().startsWith("-") ? 1 : 0);
                return row.getView(position, convertView, parent);
            }
        };
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
    }

    private void initData(boolean isRefresh) {
        // The loading state shows only on the first load; a retry keeps the current screen while
        // it runs.
        if (!isRefresh) {
            showLoading();
        }
        ParamBuilder params = new ParamBuilder();
        params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        // A retry goes through immediateLoadData and the first load through reLoadData, but both
        // pass the same URL built from the token parameter.
        if (isRefresh) {
            immediateLoadData(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_MY_POINTS), Points.class);
        } else {
            reLoadData(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_MY_POINTS), Points.class);
        }
    }

    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        // An empty result selects the no-data state, yet the list and the total are still updated
        // below.
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }
        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
        // Prepending "" turns the total into display text whatever its field type.
        mJifenTv.setText("" + getBeanWraper().total_points);
    }

    @Override
    protected void loadError(String error, Throwable t, int errorNo) {
        showFailture();
    }

    @Override
    protected void loadTimeOut(String error, Throwable t) {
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
}
