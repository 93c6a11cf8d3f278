/*
 * Lists the user's property fee history in a pull-to-refresh list that uses BaseListActivity's
 * loading and paging. onCreate sets the layout, starts the first load with the loading page, and
 * then attaches the scroll listener. Results arrive in handlerData, which stops the refresh
 * indicator and replaces the adapter's list. Every error callback shows the failure page. A pull
 * reloads from the start, unless the footer is showing, in which case the next page is loaded.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.PFHistoryAdapter;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.PropertyFee;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.util.List;

/**
 * @category 物业费历史记录
 * */
public class PFeeHistoryActivity extends BaseListActivity implements
		PullToRefreshBase.OnRefreshListener {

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
		// 公用自定义标题
		setActiviyContextView(R.layout.activity_goods_comment, true, true);
		setTitleText("", "历史记录", 0, true);

		// 设置空白页面样式
		setAppPageType(2);

		mPullListView = (PullListView) findViewById(R.id.pull_listview);
		// 设置上拉加载更多
		mPullListView.setMode(3);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mAdapter = new PFHistoryAdapter(this);
		mAdapter.setFixedViewMode(false);
		mListView.setAdapter(mAdapter);

	}

	private void setListener() {
		mListView.setOnScrollListener(new MyOnScrollListener());
	}

	/**
	 * When renew is true (a pull refresh), no loading page is shown and immediateLoadData is used.
	 * When it is false (the first load), the loading page is shown and reLoadData is used. Both
	 * request the history URL with the token.
	 */
	private void initData(boolean renew) {
		// 只在第一次加载的时候才有loadding效果
		if (!renew) {
			showLoading();
		}
		ParamBuilder param = new ParamBuilder();
		param.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);

		if (renew) {
			immediateLoadData(
					APIUtil.parseGetUrlHasMethod(param.getParamList(),
							AppUrls.getInstance().URL_PROPERTY_FEE_HISTORY),
					PropertyFee.class);
		} else {
			reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(),
					AppUrls.getInstance().URL_PROPERTY_FEE_HISTORY),
					PropertyFee.class);
		}
	}

	// 与服务器端交互后返回数据调用的方法
	@Override
	protected void handlerData(List allData, List currentData, boolean lastPage) {
		// Runs after every load. The refresh indicator is stopped first so it never keeps
		// spinning, whatever the data.
		mPullListView.onRefreshComplete();

		if (AppUtil.isEmpty(allData)) {
			showNodata();
		} else {
			showSuccess();
		}
		LogUtil.d("handlerData---allData=" + allData);
		// The adapter is given allData rather than currentData, so the full list collected across
		// loads is shown.
		mAdapter.setList(allData);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadError(String detail, Throwable tr, int pageIndex) {
		showFailture();
	}

	@Override
	protected void loadTimeOut(String detail, Throwable tr) {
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

	public static void invoke(Context cxt ) {
		Intent intent = new Intent(cxt, PFeeHistoryActivity.class);
		cxt.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Pulls are ignored while a load is running, so requests never overlap.
		if (isLoading()) {
			return;
		}

		if (mPullListView.isFooterShown()) {
			loadNextPageData();
		} else {
			initData(true);
		}
	}

}
