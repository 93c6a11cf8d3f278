/*
 * Shows a paged list of balance records of one kind picked by a flag (0 all records, 1 recharges,
 * 2 usage) and lets the user start a recharge from the empty view. setPram sends the page number
 * and token, and notifyData parses "data.list" into BalanceInfo rows for the shared adapter list.
 * The flag stored by setPram is reused by refresh, load-next and the empty-view text. Tapping the
 * empty view fetches the payment methods once and builds a recharge dialog offering
 * RechargeByGWKActivity or one of the online methods. A successful result from
 * RechargeByGWKActivity finishes the host activity with RESULT_OK.
 */
package com.rentetec.cang.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.MyBalanceDetailAdapter;
import com.rentetec.cang.adapter.PayWayAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.BalanceInfo;
import com.rentetec.cang.model.PayInfo;
import com.rentetec.cang.ui.RechargeByGWKActivity;
import com.rentetec.cang.ui.RechargeByOnLineActivity;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额：余额明细
 */
public class MyBalanceDetailFragment extends CommonListFragement {
	private MyBalanceDetailAdapter mAdapter;
	private List<BalanceInfo> mList;
	// 加载动画
	private Dialog mloadDialog;
	// 充值dialog
	private Dialog mRechargeDialog;
	// 在线支付列表
	private ListView mPayListView;
	// 支付方式集合
	private List<PayInfo> wayList;
	
	public MyBalanceDetailFragment() {}

	@Override
	public void onActivityCreated(Bundle savedInstanchState) {
		super.onActivityCreated(savedInstanchState);
		// The adapter null check makes the setup run once per instance; on later calls the kept
		// list is only redrawn.
		if(mAdapter == null) {
			mList = new ArrayList<BalanceInfo>();
			mAdapter = new MyBalanceDetailAdapter(getActivity(), mList);
			mListView.setAdapter(mAdapter);
			// Starts with the empty layout shown and the pull list hidden, until notifyData calls
			// showData(true).
			mNoLayout.setVisibility(View.VISIBLE);
			mPullListView.setVisibility(View.GONE);
			mloadDialog = DialogUtil.getCenterDialog(getActivity(),
					LayoutInflater.from(getActivity()).inflate(R.layout.load_doag, null));
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Holds the last flag given to setPram and is -1 before the first call; showText treats -1
	 * like 2, since it matches neither 0 nor 1.
	 */
	private int curF = -1;
	/**
	 * 设置请求参数
	 * @param page		请求页码
	 * @param isRefresh	是否刷新
	 * @param flag		flag=0:为余额明细，1：余额充值, 2:余额使用
	 */
	public void setPram(int page, boolean isRefresh, int flag) {
		curF = flag;
		// isResult is an inherited gate, and while it is false no request is sent; notifyData sets
		// it to true on its empty and failure paths.
		if(isResult) {
			HttpRequester request = new HttpRequester();
			request.mParams.clear();
			request.mParams.put("page", String.valueOf(page));
			request.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
			// Flag 0 uses the bare URL; any other flag is appended, so flag 2 gives
			// URL_banlance_detail + "&list_type=2".
			if(curF == 0) {
				setPramre(AppUrls.getInstance().URL_banlance_detail, request, isRefresh);
			} else {
				setPramre(AppUrls.getInstance().URL_banlance_detail
						+"&list_type="+curF, request, isRefresh);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the one getPayWay uses for RechargeByGWKActivity, so only an OK from
		// that screen closes the host activity.
		if(Activity.RESULT_OK == resultCode
				&& requestCode == 2) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	@Override
	protected void notifyData(JSONObject data, boolean isRefesh) {
		// A missing or JSON-null "data" is handled like an empty page.
		if(!data.has("data") || data.isNull("data")) {
			this.showData(false);
			showText();
			isResult = true;
			return;
		}
		try {
			Gson gson = new Gson();
			List<BalanceInfo> tlist = gson.fromJson(data.getJSONObject("data").getJSONArray("list").toString(),
					new TypeToken<List<BalanceInfo>>() {
					}.getType());
			// totalPage is read before the empty check, so it is updated even when the page has no
			// rows.
			totalPage = data.getJSONObject("data").getInt("page_count");
			if (tlist == null || tlist.size() <= 0) {
				this.showData(false);
				showText();
				isResult = true;
				return;
			}
			// A refresh replaces the rows and a next-page load appends to them.
			if (isRefesh) {
				mList.clear();
			}
			mList.addAll(tlist);
			mAdapter.notifyDataSetChanged();
			this.showData(true);
		} catch (JsonSyntaxException e) {
			this.showData(false);
			showText();
			isResult = true;
			e.printStackTrace();
		} catch (JSONException e) {
			this.showData(false);
			showText();
			isResult = true;
			e.printStackTrace();
		}
	}
	
	private void showText() {
		if(curF == 0) {
			mNoTv.setText("您还没有余额明细");
		} else if(curF == 1) {
			mNoTv.setText("您还没有余额充值记录");
		} else {
			mNoTv.setText("您还没有余额使用记录");
		}
	}

	@Override
	protected void doNoData() {
		super.doNoData();
		showText();
	}
	
	@Override
	protected void refreshData() {
		setPram(1, true, curF);
	}
	@Override
	protected void loadNextData() {
		// Uses the inherited curPage counter as it stands; this class never changes it.
		setPram(curPage, false, curF);
	}
	@Override
	protected void onDataBtnClick() {
	}

	@Override
	protected void onNoDataClick() {
		getPayWay();
	}
	
	/**
	 * 获取支持充值方式
	 */
	private void getPayWay() {
		// Once the dialog exists, later taps only show it again, so the payment list always comes
		// from the first response.
		if (mRechargeDialog == null) {
			DialogUtil.showDialog(mloadDialog);
			HttpRequester request = new HttpRequester();
			request.mParams.clear();
			request.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
			NetworkWorker.getInstance().post(AppUrls.getInstance().URL_payway_get,
					new NetworkWorker.ICallback() {
						@Override
						public void onResponse(int status, String result) {
							DialogUtil.dismissDialog(mloadDialog);
							// The fragment may be detached by the time the response arrives, and
							// then nothing is built.
							if (getActivity() == null) {
								return;
							}
							View rView = LayoutInflater.from(getActivity()).inflate(
									R.layout.dialog_recharge, null);
							rView.findViewById(R.id.dialog_recharge_gwkTv)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											mRechargeDialog.dismiss();
											startActivityForResult(
													new Intent(getActivity(),
															RechargeByGWKActivity.class), 2);
										}
									});
							mPayListView = (ListView) rView
									.findViewById(R.id.dialog_recharge_wayList);
							mPayListView
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											// wayList is filled further down in this same
											// callback, before the dialog is shown, so positions
											// index the current list.
											if (wayList.get(position) != null) {
												// 充值方式
												startActivity(new Intent(getActivity(), RechargeByOnLineActivity.class).putExtra("PayInfo", (Serializable)wayList.get(position)));
											}
											mRechargeDialog.dismiss();
										}
									});
							try {
								JSONObject payJson = new JSONObject(result);
								// Only status "1" fills the online list; any other status or a
								// parse error hides it and leaves the RechargeByGWKActivity option
								// alone.
								if (payJson != null
										&& "1".equals(payJson.getString("status"))) {
									Gson gson = new Gson();
									wayList = gson.fromJson(payJson
											.getJSONObject("data")
											.getJSONArray("payment_list")
											.toString(),
											new TypeToken<List<PayInfo>>() {
											}.getType());
									PayWayAdapter pAdapter = new PayWayAdapter(
											getActivity(), wayList, 1);
									mPayListView.setAdapter(pAdapter);
								} else {
									mPayListView.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								mPayListView.setVisibility(View.GONE);
								e.printStackTrace();
							}
							// 显示对话框
							mRechargeDialog = DialogUtil.getCenterDialog(getActivity(), rView);
							mRechargeDialog.show();
						}
					}, request);
		} else {
			mRechargeDialog.show();
		}
	}
}
