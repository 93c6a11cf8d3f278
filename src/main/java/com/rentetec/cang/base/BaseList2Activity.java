/*
 * Base for paged list screens: initBaseView builds a pull list with a no-data layout, and
 * setPramre stores the URL and request and posts them. A JSON reply with status "1" and non-null
 * data goes to the subclass through notifyData. Other replies show the no-data state, and a parse
 * error shows the failure state. Each pull on the list either advances curPage and calls
 * loadNextPage, or resets it and calls refreshData.
 */
package com.rentetec.cang.base;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有列表的,加载失败
 * 
 */
public abstract class BaseList2Activity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener {

	protected PullListView mPullListView;
	protected LinearLayout mNoLayout;
	protected ListView mListView;
	protected ImageView mNoIv;
	protected TextView mNoTv1, mNoTv2;
	/**
	 * True until the first response arrives, so the loading indicator shows only for the first
	 * request.
	 */
	protected boolean isF = true;

	protected String url;
	protected HttpRequester requester;

	protected int curPage = 1;
	protected int totalPage = 1;

	/**
	 * Starts true, so pulls are ignored until the first response clears it. It also stops a pull
	 * from starting a request while one is running.
	 */
	protected boolean isLoading = true;

	/**
	 * Must run before setPramre or showData, since they use the views found here.
	 */
	protected void initBaseView() {

		setActiviyContextView(R.layout.activity_baselist2, true, true);
		mPullListView = (PullListView) findViewById(R.id.baseList2_lv);
		mPullListView.setOnRefreshListener(this);
		mPullListView.setMode(3);

		mListView = mPullListView.getRefreshableView();

		mNoLayout = (LinearLayout) findViewById(R.id.baseList2_noDataLayout);
		mNoIv = (ImageView) findViewById(R.id.baseList2_noIv);
		mNoTv1 = (TextView) findViewById(R.id.baseList2_noTv);
		mNoTv2 = (TextView) findViewById(R.id.baseList2_noTv2);

	}

	/**
	 * isRefesh is only passed on to notifyData together with the response.
	 */
	protected void setPramre(String url, HttpRequester requester,
			boolean isRefesh) {
		this.url = url;
		this.requester = requester;
		postData(isRefesh);

	}

	/**
	 * 是否显示数据
	 * 
	 * @param hasData
	 */
	public void showData(boolean hasData) {
		if (hasData) {
			mPullListView.setVisibility(View.VISIBLE);
			mNoLayout.setVisibility(View.GONE);
		} else {
			mPullListView.setVisibility(View.GONE);
			mNoLayout.setVisibility(View.VISIBLE);
		}

	}

	private void postData(final boolean isRefesh) {
		if (isF) {
			showLoading();
		}
		// 提交数据
		NetworkWorker.getInstance().post(url, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				Log.e("-----------", "----===" + result);
				isLoading = false;
				mPullListView.onRefreshComplete();

				try {
					JSONObject obj = new JSONObject(result);
					// A missing status key throws JSONException and lands in the failure branch,
					// not the no-data branch.
					if (obj != null
							&& obj.getString("status").equals(
									"1")) {
						showSuccess();
						if (obj.has("data")
								&& !obj.isNull("data")) {
							notifyData(obj, isRefesh);

						} else {
							showNodata();
						}
					} else {
						showNodata();
					}
				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
				// Cleared after every parsed or failed response, so later requests skip
				// showLoading.
				isF = false;

			}
		}, requester);
	}

	protected abstract void notifyData(JSONObject obj, boolean isRefesh);

	@Override
	public void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			// 上拉加载
			if (mPullListView.isHeaderShown()) {
				// Example: with curPage 2 and totalPage 3, a pull moves to page 3 and loads it,
				// and a further pull shows the no-more toast. totalPage stays 1 unless a subclass
				// updates it, so by default no next page is requested.
				if (curPage < totalPage) {
					curPage++;
					loadNextPage();
				} else {
					Toast.makeText(getApplicationContext(), "已经没有更多了", 0)
							.show();
					mPullListView.onRefreshComplete();
					isLoading = false;
					mPullListView.setMode(1);
				}

			}
			// 下拉刷新
			else if (mPullListView.isFooterShown()) {
				// Resets paging to the first page and restores the mode set in initBaseView before
				// asking the subclass to reload.
				curPage = 1;
				mPullListView.setMode(3);
				refreshData();

			}

		} else {
			// A pull during a running request only ends the pull state and sends no new request.
			mPullListView.onRefreshComplete();
		}
	}

	/**
	 * 下拉刷新重新请求数据接口
	 */
	protected abstract void refreshData();

	/**
	 * 上拉加载下一页数据
	 */
	protected abstract void loadNextPage();

}
