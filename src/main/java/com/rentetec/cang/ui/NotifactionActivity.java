/*
 * Shows a pull-to-refresh list of community notices fetched by a POST request carrying the
 * community id and access token. The list plumbing (mPullListView, mListView, mAdapter,
 * mLoadStateController and the load methods) comes from BaseListActivity, and this class supplies
 * the request and the handling of its outcomes. handlerData receives a successful load and feeds
 * the whole accumulated list to NotificationAdapter, while every error callback shows the failure
 * state. A pull refresh reloads without the full-screen loading view, and a retry from the error
 * state reloads with it.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.NotificationAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.NotifyMsg;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import java.util.List;

public class NotifactionActivity extends BaseListActivity implements
		LoadStateController.OnLoadErrorListener, PullToRefreshBase.OnRefreshListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		initData(false);
		setListener();

	}

	private void setExtra() {
		getIntent();

	}

	private void initView() {
		// Must run before the lookups below because it installs the layout holding pull_listview.
		setActiviyContextView(R.layout.activity_goods_comment, true, true);
		setTitleText("", "通知公告", 0, true);
		mPullListView = (PullListView) findViewById(R.id.pull_listview);
		mPullListView.setMode(-1);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mAdapter = new NotificationAdapter(this);
		mAdapter.setFixedViewMode(false);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mListView.setOnScrollListener(new MyOnScrollListener());
		this.mPullListView.setOnRefreshListener(this);
		mLoadStateController.setOnLoadErrorListener(this);
	}

	/**
	 * isRenew is true for a pull refresh, which skips the loading view and calls
	 * immediateLoadData, and false for the first load or a retry, which calls reLoadData.
	 */
	private void initData(boolean isRenew) {
		if(isRenew==false){ 
			showLoading();
		}
		
		HttpRequester requester = new HttpRequester();
		requester.setMethod("post");
		// The params are rebuilt from scratch on each call so a reload never carries values from
		// an earlier request.
		requester.getParams().clear();
		requester.getParams().put("community_id", HApplication.getInstance_2().community_id+"");
		requester.getParams().put("token",NetworkWorker.getInstance().ACCESS_TOKEN);
		setHttpRequester(requester);
		if (isRenew) {
			immediateLoadData(AppUrls.getInstance().URL_NOTIFICATION_LIST, NotifyMsg.class);
		} else {
			reLoadData(AppUrls.getInstance().URL_NOTIFICATION_LIST, NotifyMsg.class);
		}
	}

	@Override
	protected void handlerData(List allData, List currentData, boolean isLastPage) {
		// Stops the pull indicator on every successful load, including ones that did not start
		// from a pull.
		mPullListView.onRefreshComplete();
		if(AppUtil.isEmpty(allData)){ 
			showNodata();
		}else{
			showSuccess();
		}
		LogUtil.d("handlerData---allData="+allData);
		// The adapter gets allData, the full accumulated list, rather than only the latest page in
		// currentData.
		mAdapter.setList(allData);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadError(String method, Throwable error, int page) {
		showFailture();
	}

	@Override
	protected void loadTimeOut(String method, Throwable error) {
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

	public static void invoke(Context mContext) {
		Intent intent = new Intent(mContext, NotifactionActivity.class);
		mContext.startActivity(intent);
	}
	@Override
	public void onRefresh() {
		// The isLoading guard keeps a second request from starting while one is still in flight;
		// the same guard applies to retries below.
		if (!isLoading()) {
			initData(true);
		}
	}
	@Override
	public void onAgainRefresh() {
		if (!isLoading()) {
			initData(false);
		}
	}

}
