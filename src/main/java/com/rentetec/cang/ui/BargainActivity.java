/*
 * Shows a bargain-activity list under an auto-scrolling banner header, with pull-to-refresh.
 * onCreate builds the list and banner and then calls initData, which starts a background banner
 * request and, through the inherited list-loading calls, requests the bargain list. Loaded data
 * comes back through handlerData, which fills the adapter and switches the load-state view. The
 * four failure callbacks all show the same failure state. mBanner is created in initView, so
 * onDestroy depends on initView having run.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.BargainAdapter;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Banner;
import com.rentetec.cang.model.Bargain;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.util.List;

public class BargainActivity extends BaseListActivity implements PullToRefreshBase.OnRefreshListener {

	AutoScollBanner mBanner;// 广告栏

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		initData(false);
		setListener();
		// The tip is set after initData has already started, so it is in place before any empty
		// result is shown.
		mLoadStateController.setTipText(null, "暂无活动信息，敬请期待！");
	}

	@Override
	protected void onDestroy() {
		// Stops the banner's automatic scrolling before the activity is torn down.
		mBanner.stopSroll();
		super.onDestroy();
	}

	private void setExtra() {
		Intent intent = getIntent();
	}

	private void initView() {
		// The screen reuses the goods-comment layout, which supplies the pull_listview used below.
		setActiviyContextView(R.layout.activity_goods_comment, true, true);
		setTitleText("", "\u6361\u8019\u6d3b", 0, true);
		mPullListView = (PullListView) findViewById(R.id.pull_listview);
		mPullListView.setMode(3);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		// The banner header is added before setAdapter; on older Android versions addHeaderView
		// must come before the adapter is set.
		setHeader();
		mAdapter = new BargainAdapter(this);
		mAdapter.setFixedViewMode(false);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mListView.setOnScrollListener(new MyOnScrollListener());
		mPullListView.setOnRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		// A pull reloads the banner and page 1; it is ignored while a load is running.
		if (!isLoading())
			initData(true);
	}

	private void setHeader() {
		float h_bili = 0.36f;
		mBanner = new AutoScollBanner(this);
		// The header is as tall as 36% of the screen width. For a 1080 px wide screen this is 1080
		// * 0.36 = 388.8, which the int cast truncates to 388 px.
		mBanner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.WIDTH * h_bili)));
		mListView.addHeaderView(mBanner);
	}

	private void loadBannerData() {
		// The result reaches the UI thread through publishProgress and onProgressUpdate, not
		// through onPostExecute, so doInBackground always returns null.
		new AsyncTask<Void, List<Banner>, String>() {
			int index = 0;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				index = 0;
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					ParamBuilder param = new ParamBuilder();
					param.append("mark", "C1");
					// 发起请求
					String c1 = NetworkWorker.getInstance().getSync(
							APIUtil.parseGetUrl(param.getParamList(), AppUrls.getInstance().URL_BANNER));
					BaseObjectList<Banner> obj = GsonParser.getInstance().parseToObj4List(c1, Banner.class);
					// Only a parsed response with status 1 counts as success; any other response
					// publishes null.
					if (obj != null && obj.status == 1) {
						publishProgress(obj.data);
					} else {
						// A null array is published on purpose, so onProgressUpdate sees values ==
						// null and takes its empty branch.
						publishProgress((List<Banner>[]) null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network and parse exceptions are logged and end the same way as a failed
					// status.
					publishProgress((List<Banner>[]) null);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onProgressUpdate(List<Banner>... values) {
				super.onProgressUpdate(values);
				// Both a null array and an empty list reach the else branch. The banner is only
				// made visible on success and is never hidden here.
				if (values != null && !AppUtil.isEmpty(values[0])) {
					mBanner.setVisibility(View.VISIBLE);
					mBanner.showBannerViews(values[0]);
				} else {
					mBanner.showBannerViews(null);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The banner is reloaded on both paths. The first load (isRenew false) shows the loading state
	 * and uses reLoadData; a pull refresh skips the loading state and uses immediateLoadData. No
	 * query parameters are added, so only the list URL varies.
	 */
	private void initData(boolean isRenew) {
		loadBannerData();
		if (!isRenew) {
			showLoading();
		}
		ParamBuilder param = new ParamBuilder();
		if (isRenew) {
			immediateLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_BARGAIN_LIST), Bargain.class);
		} else {
			reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_BARGAIN_LIST), Bargain.class);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void handlerData(List allData, @SuppressWarnings("unused") List currentData, @SuppressWarnings("unused") boolean isLastPage) {
		// Ends the pull-to-refresh animation before the result is applied.
		mPullListView.onRefreshComplete();
		if (AppUtil.isEmpty(allData)) {
			showNodata();
		} else {
			showSuccess();
		}
		LogUtil.d("handlerData---allData=" + allData);
		// The adapter receives allData; currentData and isLastPage are ignored.
		mAdapter.setList(allData);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadError(@SuppressWarnings("unused") String data, @SuppressWarnings("unused") Throwable error, @SuppressWarnings("unused") int accord) {
		showFailture();
	}

	@Override
	protected void loadTimeOut(@SuppressWarnings("unused") String tag, @SuppressWarnings("unused") Throwable e) {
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

	public static void invoke(Context context) {
		Intent intent = new Intent(context, BargainActivity.class);
		context.startActivity(intent);
	}
}
