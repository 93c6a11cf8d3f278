/*
 * Shows one category of the user's vouchers, chosen by curF, in the shared paged list. setPram
 * stores the category and posts to the voucher URL, adding a list_type query parameter for any
 * category other than 0. notifyData forwards the three bonus counts to mListener, records
 * page_count and gives the adapter the rows together with the category. The empty-state text and
 * the reload after the voucher center both depend on the stored category.
 */
package com.rentetec.cang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentetec.cang.adapter.MyVoucherAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.Voucher;
import com.rentetec.cang.ui.VoucherCenterActivity;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVoucherFragment extends CommonListFragement {

	private MyVoucherAdapter 				mAdapter;
	private List<Voucher> 					mList;
	/**
	 * Category code taken from setPram's third argument; showTextView maps 0 and 1 to their own
	 * messages and every other value, including the initial -1, to the used-voucher text.
	 */
	private int 							curF = -1;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mAdapter == null) {
			mAdapter = new MyVoucherAdapter(getActivity(), 0);
			mListView.setAdapter(mAdapter);
			mList = new ArrayList<Voucher>();
			mNoBtn.setText("想要吗？去找找");
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}


	/**
	 * 获取数据
	 * @param page 页码
	 * @param isRefesh 是否刷新
	 * @param curPage 状态
	 */
	public void setPram (int page, boolean isRefesh, int curPage) {
		this.curF = curPage;
		if (isResult) {
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
			requester.mParams.put("page", String.valueOf(page));
			// Category 0 uses the plain URL; any other value is appended, so category 2 requests
			// URL_voucher_my followed by &list_type=2.
			if (curPage == 0) {
				setPramre(AppUrls.getInstance().URL_voucher_my, requester, isRefesh);
			} else {
				setPramre(AppUrls.getInstance().URL_voucher_my + "&list_type=" + curPage, requester, isRefesh);
			}
		}
	}

	@Override
	protected void notifyData (JSONObject content, boolean isRefesh) {
		try {
			// A missing or null data object shows the category's empty text and sets isResult
			// again.
			if (content.has("data") && !content.isNull("data")) {
				JSONObject object = content.getJSONObject("data");
				if (mListener != null) {
					// A missing bonus_count, or any of its three keys, throws; the list is then
					// not updated and the catch shows the empty state.
					mListener.showCount(object.getJSONObject("bonus_count").getString("waitingused"), object.getJSONObject("bonus_count").getString("overused"), object.getJSONObject("bonus_count").getString("alreadyused"));
				}
				totalPage = object.getInt("page_count");
				List<Voucher> list = new Gson().fromJson(object.getJSONArray("list").toString(), new TypeToken<List<Voucher>>() {
				}.getType());
				if (list != null && list.size() > 0) {
					if (isRefesh) {
						mList.clear();
					}
					mList.addAll(list);
					mAdapter.setmList(mList);
					// The adapter is given curF together with the rows.
					mAdapter.setVoucherState(curF);
					mAdapter.notifyDataSetChanged();
					showData(true);
				} else {
					mPullListView.setVisibility(View.GONE);
					mNoLayout.setVisibility(View.VISIBLE);
					showTextView();
				}
			} else {
				showTextView();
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

	@Override
	protected void doNoData() {
		super.doNoData();
		showTextView();
	}

	@Override
	protected void refreshData() {
		setPram(1, true, curF);
	}

	@Override
	protected void loadNextData() {
		setPram(curPage, false, curF);
	}

	@Override
	protected void onNoDataClick() {
		startActivityForResult(new Intent(getActivity(), VoucherCenterActivity.class), 2);
	}

	@Override
	protected void onDataBtnClick() {
		startActivityForResult(new Intent(getActivity(), VoucherCenterActivity.class), 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == getActivity().RESULT_OK) {
			// Code 2 matches the voucher-center launches in onNoDataClick and onDataBtnClick; on
			// an OK result the same category reloads from page 1.
			if (requestCode == 2) {
				isResult = true;
				setPram(1, true, curF);
			}
		}
	}
	private void showTextView () {
		if (curF == 0) {
			mNoTv.setText("您还没有未使用的抵扣券");
		} else if (curF == 1) {
			mNoTv.setText("您还没已过期的抵扣券");
		} else {
			mNoTv.setText("您还没有已使用的抵扣券");
		}
	}

}
