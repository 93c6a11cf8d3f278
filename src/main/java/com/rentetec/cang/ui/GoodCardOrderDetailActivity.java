/*
 * Shows the detail of one card order, identified by the "rec_id" intent extra, and lets the user
 * delete it. onCreate binds the views and creates the empty list and adapter. Only then does it
 * call getDetailData, whose callback fills the header text views from "order_info" and appends the
 * "card_list" entries to mList before notifying the adapter. The delete button posts the same id
 * to the delete endpoint. On status "0" the screen sets RESULT_OK for the caller and closes.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodCODAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.GoodCardInfo;
import com.rentetec.cang.model.GoodCardOrderInfo;
import com.rentetec.cang.utils.DateUtil;
import com.rentetec.cang.view.ReListView;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodCardOrderDetailActivity extends BaseActivity{
	private ReListView mLv;
	private TextView mIDTv,mMoneyTv,mWayPayTv,mStateTv,mWayPayIDTv,mCreateTimeTv
		,mPayTimeTv,mDeleteTv,mBackTv;
	private List<GoodCardInfo> mList;
	private GoodCODAdapter mAdapter;
	/**
	 * Read once from the intent and used for both the detail request's "id" and the delete
	 * request's "card_id"; null if the extra is absent.
	 */
	private String recId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_goodcardorder,true,true);
		setTitleText("", "购物卡订单", 0, true);
		// initView must run before the request so the TextViews written by the response callback
		// are already bound.
		initView();
		recId = getIntent().getStringExtra("rec_id");
		// mList and the adapter must exist before getDetailData, since its callback adds to mList
		// and notifies mAdapter.
		mList = new ArrayList<GoodCardInfo>();
		mAdapter = new GoodCODAdapter(this, mList);
		mLv.setAdapter(mAdapter);
		getDetailData(recId);
	}
	
	private void getDetailData(String id){
		showLoading();
		HttpRequester params = new HttpRequester();
		params.mParams.put("id", id);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_goodCard_detail, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int arg0, String arg1) {
				Log.e("---购物卡订单详情--", "---购物卡订单详情--"+arg1);
				try {
					JSONObject object = new JSONObject(arg1);
					// Only status "0" counts as success; any other value shows the failure state,
					// and a missing key throws JSONException, which also ends in showFailture.
					if (object.getString("status").equals("0")) {
						JSONObject obj_content = object.getJSONObject("content");
						if (obj_content!=null) {
							Gson gson = new Gson();
							GoodCardOrderInfo item = gson.fromJson(obj_content.getString("order_info"), GoodCardOrderInfo.class);
							mIDTv.setText("订单号：" + item.getPay_sn());
							mMoneyTv.setText("¥" + item.getCard_amount());
							mWayPayTv.setText("支付方式：" + item.getCard_payment_name());
							// Payment state "1" selects the paid label; any other value, including
							// null, selects unpaid.
							mStateTv.setText("1".equals(item.getCard_payment_state()) ? "已支付" : "未支付");
							mWayPayIDTv.setText("交易号：" + item.getCard_trade_sn());
							// Both timestamps go through DateUtil.stringToDate before being
							// appended to their labels.
							mCreateTimeTv.setText("下单时间：" + DateUtil.stringToDate(item.getCard_add_time()));
							mPayTimeTv.setText("支付时间：" + DateUtil.stringToDate(item.getCard_payment_time()));
							List<GoodCardInfo> cards = gson.fromJson(obj_content.getString("card_list"),
									new TypeToken<List<GoodCardInfo>>() {}.getType());
							// Cards are appended rather than replacing the list, so a repeated
							// response would add duplicates.
							mList.addAll(cards);
							mAdapter.notifyDataSetChanged();
						}
						showSuccess();
					}else {
						showFailture();
					}
				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
			}
		}, params);
		
	}
	
	private void deleteOrder(String cardId){
		HttpRequester params = new HttpRequester();
		params.mParams.put("card_id", cardId);
    	NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_good_delete,
    			new NetworkWorker.ICallback() {
					
					@Override
					public void onResponse(int arg0, String arg1) {
						Log.e("----删除购物卡订单---", "----删除购物卡订单 ---"+arg1);
						JSONObject obj;
						try {
							obj = new JSONObject(arg1);
							if (obj!=null) {
								String status = obj.getString("status");
								if ("0".equals(status)) {
									// The result is set before finish so the launching activity
									// receives RESULT_OK.
									setResult(RESULT_OK);
									finish();
									Toast.makeText(GoodCardOrderDetailActivity.this, "删除订单成功！", Toast.LENGTH_SHORT).show();
								}else {
									// On any status other than "0", the server's "message" is
									// toasted and the screen stays open.
									Toast.makeText(GoodCardOrderDetailActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},new Object[]{params});
    }
	
	private void initView() {
		mIDTv = (TextView) findViewById(R.id.goodCO_idTv);
		mMoneyTv = (TextView) findViewById(R.id.goodCO_moneyTv);
		mWayPayTv = (TextView) findViewById(R.id.goodCO_wayPayTv);
		mStateTv = (TextView) findViewById(R.id.goodCO_stateTv);
		mWayPayIDTv = (TextView) findViewById(R.id.goodCO_wayPayIDTv);
		mCreateTimeTv = (TextView) findViewById(R.id.goodCO_createTimeTv);
		mPayTimeTv = (TextView) findViewById(R.id.goodCO_payTimeTv);
		mDeleteTv = (TextView) findViewById(R.id.goodCO_deleteTv);
		mBackTv = (TextView) findViewById(R.id.goodCO_backTv);
		mLv = (ReListView) findViewById(R.id.goodCO_lv);
		// Both buttons use this activity as their listener, so their clicks arrive in onClick
		// below.
		mDeleteTv.setOnClickListener(this);
		mBackTv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goodCO_deleteTv:
			deleteOrder(recId);
			break;
		case R.id.goodCO_backTv:
			finish();
			break;
		default:
			break;
		}
	}
	
}
