/*
 * Shows the user's vouchers in a pull list, doing its own view inflation, paging and request
 * handling. setPram records the voucher state in curF, builds the page and token parameters and
 * calls setPramre, which posts to the voucher URL. The callback in postData sends a status-1
 * response to notifyData and anything else to doNoData or showFailture. notifyData forwards three
 * bonus counts to an optional CommonListListener, stores page_count and fills the adapter. The
 * flags isResult, isLoading and isF gate new requests, ignore pulls while a load is open and show
 * the loading view only once.
 */
package com.rentetec.cang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.MyVoucherAdapter;
import com.rentetec.cang.base.BaseFragment;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.Voucher;
import com.rentetec.cang.ui.VoucherCenterActivity;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的代金券
 * 
 */
public class MyVoucher0Fragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener {

	protected View 								view;
	protected RelativeLayout 				mNoLayout;
	protected Button 							mNoBtn, mButton;
	protected TextView 						mNoTv;
	protected PullListView 					mPullListView;
	protected ListView 						mListView;
	private MyVoucherAdapter 				mAdapter;
	private List<Voucher> 					mList;
	protected int 							curPage = 1;
	protected int 							totalPage = 1;
	protected CommonListListener 			mListener;
	/**
	 * Starts true, so pulls made before the first response only close the refresh indicator; every
	 * response sets it false, and onRefresh sets it true when it starts a load.
	 */
	protected boolean 						isLoading = true;
	protected HttpRequester 					requester;
	protected String 						url;
	/**
	 * Gate for setPram: setPramre clears it after posting, and it is set again by a failed or
	 * empty response, by onRefresh and by a voucher-center result.
	 */
	protected boolean 						isResult = true;
	/**
	 * Voucher state taken from setPram's third argument and handed to the adapter; it stays -1
	 * until setPram is first called.
	 */
	private int 								curF = -1;
	/**
	 * True only until the first response arrives, so showLoading runs for the first request alone.
	 */
	protected boolean 						isF = true;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mAdapter == null) {
			mAdapter = new MyVoucherAdapter(getActivity(), 0);
			mListView.setAdapter(mAdapter);
			mList = new ArrayList<Voucher>();
			// The action button and the empty-state button both lead to the voucher center through
			// onClick.
			mButton.setVisibility(View.VISIBLE);
			mNoBtn.setText("想要吗？去找找");
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The inflated view is cached in the field and reused; a cached view that still has a
		// parent is removed from container first, because Android will not add a view that already
		// has a parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_mynote0, null);
			mPullListView = (PullListView) view.findViewById(R.id.myNote_f_pLv0);
			mPullListView.setMode(3);
			mPullListView.setOnRefreshListener(this);
			mListView = mPullListView.getRefreshableView();
			mButton = (Button) view.findViewById(R.id.myNote_btn0);
			mNoLayout = (RelativeLayout) view.findViewById(R.id.myNote_noLayout0);
			mNoBtn = (Button) view.findViewById(R.id.view_no_btn);
			mNoTv = (TextView) view.findViewById(R.id.view_no_tv);
			mButton.setOnClickListener(this);
			mNoBtn.setOnClickListener(this);
		} else {
			ViewParent vp = view.getParent();
			if (vp != null) {
				container.removeView(view);
			}
		}
		return view;
	}

	/**
	 * 获取数据
	 * @param page 页码
	 * @param isRefesh 是否刷新
	 * @param curPage 状态
	 */
	public void setPram (int page, boolean isRefesh, int curPage) {
		// The third parameter shadows the curPage field: it is the voucher state kept in curF,
		// while the page number travels in the page parameter.
		this.curF = curPage;
		if (isResult) {
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
			requester.mParams.put("page", String.valueOf(page));
			setPramre(AppUrls.getInstance().URL_voucher_my, requester, isRefesh);
		}
	}
	
	protected void notifyData (JSONObject content, boolean isRefesh) {
		try {
			// A missing or null data object counts as an empty result and sets isResult again so
			// the next request can go out.
			if (content.has("data") && !content.isNull("data")) {
				JSONObject object = content.getJSONObject("data");
					if (mListener != null) {
						// The counts are passed in the order waitingused, overused, alreadyused; a
						// missing bonus_count throws, which leads to the catch below.
						mListener.showCount(object.getJSONObject("bonus_count").getString("waitingused"), object.getJSONObject("bonus_count").getString("overused"), object.getJSONObject("bonus_count").getString("alreadyused"));
					}
					totalPage = object.getInt("page_count");
				List<Voucher> list = new Gson().fromJson(object.getJSONArray("list").toString(), new TypeToken<List<Voucher>>() {
				}.getType());
				// An empty page hides both the list and the action button and shows the no-data
				// text instead.
				if (list != null && list.size() > 0) {
					if (isRefesh) {
						mList.clear();
					}
					mList.addAll(list);
					mAdapter.setmList(mList);
					mAdapter.setVoucherState(curF);
					mAdapter.notifyDataSetChanged();
					showData(true);
					mButton.setVisibility(View.VISIBLE);
				} else {
					mPullListView.setVisibility(View.GONE);
					mNoLayout.setVisibility(View.VISIBLE);
					mButton.setVisibility(View.GONE);
					showTextView();
				}
			} else {
				showTextView();
				mButton.setVisibility(View.GONE);
				mPullListView.setVisibility(View.GONE);
				mNoLayout.setVisibility(View.VISIBLE);
				isResult = true;
			}
		} catch (JSONException e) {
			showData(false);
			showTextView();
			isResult = true;
			e.printStackTrace();
		}
	}
	
	protected void doNoData () {
		showTextView();
	}
	
	protected void refreshData () {
		// Both reloads keep the current voucher state curF; a refresh asks for page 1 and replaces
		// the rows.
		setPram(1, true, curF);
	}
	
	protected void loadNextData () {
		setPram(curPage, false , curF);
	}
	
	protected void onNoDataClick () {
		startActivityForResult(new Intent(getActivity(), VoucherCenterActivity.class), 2);

	}
	protected void onDataBtnClick () {
		startActivityForResult(new Intent(getActivity(), VoucherCenterActivity.class), 2);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the voucher-center launch in onNoDataClick and onDataBtnClick; only an
		// OK result from it reloads page 1.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == 2) {
				isResult = true;
				setPram(1, true, curF);
			}
		}
	}
	private void showTextView () {
		mNoTv.setText("您还没有未使用的抵扣券");
	}
	
	public interface CommonListListener {
		public void showCount (String c1, String c2, String c3);
	}
	
	public void setCommonListener (CommonListListener listener) {
		mListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (v == mButton) {
			onDataBtnClick();
		} else if (v == mNoBtn) {
			onNoDataClick();
		}
	}
	
	protected void setPramre (String url, HttpRequester requester,
			boolean isRefesh) {
		this.url = url;
		this.requester = requester;
		postData (isRefesh);
		// Cleared after postData, so further setPram calls are skipped until a response, onRefresh
		// or an activity result sets it again.
		isResult = false;
	}
	
	private void postData (final boolean isRefesh) {
		if (isF)
			showLoading();
		NetworkWorker.getInstance().post(url, new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int error, String response) {
						// Every response, whatever its status, frees onRefresh for the next pull
						// and closes the pull indicator.
						isLoading = false;
						mPullListView.onRefreshComplete();
						try {
							JSONObject object = new JSONObject(response);
							if (object != null
									&& object.getString("status").equals("1")) {
								notifyData(object, isRefesh);
							} else {
								// A status other than 1, or a body that cannot be parsed, sets
								// isResult again and shows the empty or failure state.
								isResult = true;
								doNoData();
							}
						} catch (JSONException e) {
							isResult = true;
							showFailture();
							e.printStackTrace();
						}
						isF = false;
					}
				}, new Object[] { requester });
	}
	
	protected void showData (boolean isData) {
		if (isData) {
			mNoLayout.setVisibility(View.GONE);
			mPullListView.setVisibility(View.VISIBLE);
		} else {
			mPullListView.setVisibility(View.GONE);
			mNoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onRefresh() {
		// Each pull sets isResult again, but isLoading still blocks a second load while one is
		// open.
		isResult = true;
		if (!isLoading) {
			isLoading = true;
			// A header pull moves forward one page: with curPage 1 and totalPage 3 it moves to
			// page 2 and calls loadNextData, which posts page=2 and appends the rows; at curPage 3
			// it only shows the no-more toast and changes the list mode.
			if (mPullListView.isHeaderShown()) {
				if (curPage < totalPage) {
					curPage++;
					loadNextData();
				} else {
					Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
					mPullListView.onRefreshComplete();
					isLoading = false;
					mPullListView.setMode(1);
				}
			} else if (mPullListView.isFooterShown()) {
				// A footer pull resets curPage to 1 and reloads, replacing the rows.
				mPullListView.setMode(3);
				curPage = 1;
				refreshData();
			}
		} else {
			mPullListView.onRefreshComplete();
		}
	}
}
