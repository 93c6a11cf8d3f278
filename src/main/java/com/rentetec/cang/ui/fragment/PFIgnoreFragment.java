/*
 * Shows the ignored property-fee list. The list is loaded through BaseListFragment from the ignore
 * URL with the user's token, and handlerData passes the rows to PFIgnoreAdapter and the returned
 * totals to the host PropertyFeeActivity. As an Observer, an update notification reloads at once
 * when the fragment is resumed, or is deferred to the next onResume through delayFresh. Every load
 * failure shows the failure view, and onAgainRefresh retries.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.PFIgnoreAdapter;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.PropertyFee;
import com.rentetec.cang.ui.PropertyFeeActivity;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PFIgnoreFragment extends BaseListFragment implements Observer,
		LoadStateController.OnLoadErrorListener {

	private String shopId;
	private String categoryId;

	private String keyword = "";

	/**
	 * Limits the automatic load to the first onActivityCreated, because the view and its data are
	 * reused when the fragment's view is recreated.
	 */
	private boolean isFirst = true;

	/**
	 * Set when an update notification arrives while the fragment is not resumed; onResume performs
	 * the deferred reload once and clears it.
	 */
	private boolean delayFresh = false;

	public static Fragment createInstance() {
		PFIgnoreFragment fragment = new PFIgnoreFragment();
		return fragment;
	}

	@Override
	public void heavyBuz() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached layout is detached from its old parent and returned, so views and listeners
		// are built only once.
		if (baseLayout != null) {
			ViewGroup parent = (ViewGroup) baseLayout.getParent();
			if (null != parent) {
				parent.removeView(baseLayout);
			}
		} else {
			this.setView(inflater, R.layout.activity_goods_comment, true);
			setAppPageType(2);
			initView();
			setListener();
		}
		return baseLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (isFirst) {
			initData(false);
			isFirst = false;
		}
	}

	private void setExtra() {
		getArguments();
	}

	private void initView() {
		mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_listview);
		mPullListView.setMode(3);
		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		mAdapter = new PFIgnoreAdapter(getActivity());
		mAdapter.setFixedViewMode(false);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		mListView.setOnScrollListener(new MyOnScrollListener());
	}

	@Override
	public void update(Observable observable, Object data) {
		// 刷新
		if (isResumed()) {
			initData(false);
		} else {
			delayFresh = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (delayFresh) {
			delayFresh = false;
			initData(false);
		}
	}

	/**
	 * isRenew true loads without the loading view through immediateLoadData; every call in this
	 * class passes false, which shows the loading view and goes through reLoadData.
	 */
	private void initData(boolean isRenew) {
		if (!isRenew) {
			showLoading();
		}
		ParamBuilder param = new ParamBuilder();
		param.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		if (isRenew) {
			immediateLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_PROPERTY_FEE_IGNORE),
					PropertyFee.class);
		}else {
			reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_PROPERTY_FEE_IGNORE),
					PropertyFee.class);
		}
	}

	@Override
	protected void handlerData(List allData, List currentData, boolean isLastPage) {
		mPullListView.onRefreshComplete();
		// The no-data view depends on allData, the accumulated rows, not on the page just
		// received; the adapter is likewise given allData.
		if (AppUtil.isEmpty(allData)) {
			showNodata();
		} else {
			showSuccess();
		}
		//处理totalInfo
		initTotalInfo();
		
		LogUtil.d("handlerData---allData="+allData);
		mAdapter.setList(allData);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 设置底部总和
	 */
	public float payableTotal = 0;
	public int payableCount;
	public void initTotalInfo() {
		// Totals come from the base class's wrapped response and are skipped until one exists; the
		// host must be a PropertyFeeActivity or the cast fails.
		if(getBeanWraper() != null ) {
			payableTotal = getBeanWraper().count_money;
			payableCount = getBeanWraper().count_month;
			PropertyFeeActivity parent = (PropertyFeeActivity) getActivity();
			// The bottom total is pushed only while the host's current position is 1, with 1 as
			// the last argument; otherwise the values are only stored in the public fields.
			if(parent.getCurrentPosition() == 1) {
				parent.setTotalTip(payableCount, payableTotal,1);
			}
		}
	}

	@Override
	protected void loadError(String message, Throwable throwable, int page) {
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
		initData(false);
	}

}
