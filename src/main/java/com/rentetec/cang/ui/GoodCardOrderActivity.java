/*
 * Shows the user's shopping card orders in pages through BaseList2Activity. setParam posts the
 * page number through setPramre, and notifyData turns each response into rows, replacing them on
 * refresh and appending them otherwise. The listener methods cancelOrder, payOrder and lookOrder
 * each act on one row. Cancel deletes the order on the server and drops it locally, and pay opens
 * the payment screen for unpaid orders. Look opens the detail screen and removes the row if that
 * screen returns RESULT_OK.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rentetec.cang.adapter.ShoppingCardAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.GoodCardOrderInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物卡订单
 */
public class GoodCardOrderActivity extends BaseList2Activity implements
		ShoppingCardAdapter.GoodCardOrderListener {

	private List<GoodCardOrderInfo> mList;
	private ShoppingCardAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
		setTitleText("", "购物卡订单", 0, true);
		mList = new ArrayList<GoodCardOrderInfo>();
		mAdapter = new ShoppingCardAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		// The first load is page 1 as a refresh.
		setParam(1, true);
	}

	/**
	 * curpage is the only parameter set here; isRefesh is passed on to setPramre with the list
	 * URL.
	 */
	private void setParam(int curpage, boolean isRefesh) {
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("curpage", String.valueOf(curpage));
		setPramre(AppUrls.getInstance().URL_order_good_list, requester,
				isRefesh);
	}

	private void deleteOrder(String cardId,final int po){
		
		HttpRequester requester=new HttpRequester();
		// The order object is captured now, so the callback removes that object even if positions
		// shift while the request is in flight.
		final GoodCardOrderInfo order = mList.get(po);
		requester.mParams.put("card_id", cardId);
		
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_order_good_delete, new NetworkWorker.ICallback() {
					
					@Override
					public void onResponse(int status, final String result) {
						
						Log.e("----删除购物卡订单---","----删除购物卡订单 ---"+result);
						
						try {
							JSONObject object=new JSONObject(result);
							
							if (object!=null){
								
								// For this request, success is status "0", and a failure's text is
								// in "message".
								if ("0".equals(object.getString("status"))) {
									// Removes the order captured when the delete was requested.
									mList.remove(order);
									mAdapter.notifyDataSetChanged();
									
									Toast.makeText(GoodCardOrderActivity.this, "删除订单成功！", 0).show();
									
								}else{
									
									Toast.makeText(GoodCardOrderActivity.this, object.getString("message"), 0).show();
									
								}
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Object[] {requester });
		
	}
	
	@Override
	public void cancelOrder(int position) {
		deleteOrder(mList.get(position).getCard_id(), position);
	}

	@Override
	public void payOrder(int position) {
		GoodCardOrderInfo gInfo = mList.get(position);
		if (gInfo == null) {
			return;
		}
		// Only payment state "0" opens payment; other states do nothing.
		if ("0".equals(gInfo.getCard_payment_state())) {
			WayPayActivity.invoke(this, gInfo.getPay_sn(), true, gInfo.getCard_id());
		}

	}

	@Override
	protected void notifyData(JSONObject content, boolean isRefesh) {
		try {
			JSONObject object2 = content.getJSONObject("content");
			if (object2 != null) {
				// totalPages is stored in the base class's totalPage.
				totalPage = Integer.valueOf(object2.getString("totalPages"));
				List<GoodCardOrderInfo> list = new Gson().fromJson(object2
						.getJSONArray("items").toString(),
						new TypeToken<List<GoodCardOrderInfo>>() {
						}.getType());
				// An empty items array shows the no-data state and leaves mList unchanged; a
				// missing one throws and shows the failure state.
				if (list != null && list.size() > 0) {
					showSuccess();
					if (isRefesh) {
						mList.clear();
					}
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
				} else {
					showNodata();
				}
			} else {
				showFailture();
			}
		} catch (JSONException e) {
			showFailture();
			e.printStackTrace();
		}
	}

	@Override
	protected void loadNextPage() {
		// Requests the base class's curPage as an append, not a refresh.
		setParam(curPage, false);
	}

	@Override
	protected void refreshData() {
		setParam(1, true);
	}

	/**
	 * Row opened by lookOrder, removed if the detail screen returns RESULT_OK.
	 */
	private int deleteP=-1;
	@Override
	public void lookOrder(int position) {
		deleteP = position;
		Intent intent = new Intent(this, GoodCardOrderDetailActivity.class);
		intent.putExtra("rec_id", mList.get(position).getCard_id());
		// Request code 2 is the one onActivityResult checks.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				// Removal is by the index saved when the detail screen was opened.
				mList.remove(deleteP);
				mAdapter.notifyDataSetChanged();
			}
		}

	}

}
