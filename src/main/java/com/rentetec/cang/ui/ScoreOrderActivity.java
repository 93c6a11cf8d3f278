/*
 * Shows a points-goods order passed in by invoke, lets the user swap the delivery address through
 * AddressListOrderActivity, and posts the settlement to the server. onCreate reads the order
 * first, then builds the views, wires the clicks and fills the fields, so each later step can rely
 * on order and the view fields being set. An address picked on the list screen is kept in address
 * and wins over the order's own address when settling. Whatever the server answers, the screen
 * opens ScoreExchangeStatusActivity and closes itself.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.AddressInfo;
import com.rentetec.cang.model.ScoreGoodsOrder;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreOrderActivity extends BaseActivity {
	/**
	 * Set only in onActivityResult; while it is null, settlement falls back to order.address.
	 */
	private AddressInfo address;
	ScoreGoodsOrder order;
	ImageView ivPic;
	TextView btnBuy, tvCount, tvScoreTotal, tvPrice, tvTitle, tvAddress, tvPhone, tvName;
	EditText etOther;
	View layoutAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		setListener();
		initData();
	}
	
	/**
	 * Must match invoke: the order sits as a Serializable under "order" inside a Bundle stored as
	 * the "data" extra.
	 */
	private void setExtra(){
		Intent intent=getIntent();
		Bundle data=intent.getBundleExtra("data");
		order=(ScoreGoodsOrder)data.getSerializable("order");
	}

	/**
	 * 设置页面
	 */
	private void initView() {
		setActiviyContextView(R.layout.activity_score_goods_order, true, true);
		setTitleText("", "填写订单",0, true);
		
		tvTitle=(TextView)findViewById(R.id.tv_title);
		tvPrice=(TextView)findViewById(R.id.tv_score);
		tvScoreTotal=(TextView)findViewById(R.id.tv_price_total);
		tvCount=(TextView)findViewById(R.id.tv_count);
		btnBuy=(TextView)findViewById(R.id.btn_pay);
		etOther=(EditText)findViewById(R.id.et_other);
		tvName=(TextView)findViewById(R.id.orderDetail_nameTv);
		tvPhone=(TextView)findViewById(R.id.orderDetail_phoneTv);
		tvAddress=(TextView)findViewById(R.id.orderDetail_placeTv);
		layoutAddress=findViewById(R.id.layout_address);
		ivPic=(ImageView)findViewById(R.id.iv_pic);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		btnBuy.setOnClickListener(this);
		layoutAddress.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A missing order shows the failure state and leaves every field empty.
		if (order == null) {
			showFailture();
		}else{			
			setAddress();
			tvTitle.setText(order.order.name);
			tvPrice.setText(""+order.order.integral);
			tvCount.setText("共"+order.order.goods_sum+"件");
			tvScoreTotal.setText(""+order.order.allscore);
			Image13lLoader.getInstance().loadImageFade(order.order.goods_img, ivPic);
		}
	}
	
	private void setAddress(){
		// The order may arrive without an address; the three fields then stay blank until one is
		// picked.
		if(order.address !=null){
			tvAddress.setText(order.address.address);
			tvName.setText(order.address.username);
			tvPhone.setText(order.address.mobile);
		}
	}

	private void settlement() {
		// Settling needs either a picked address or an order address that carries an id; otherwise
		// only a prompt toast is shown and nothing is sent.
		if(address!=null||(order.address!=null&&order.address.address_id!=null)){			
			DialogUtil.showDialog(lodDialog);
			HttpRequester requester = new HttpRequester();
			requester.getParams().put("token",
					NetworkWorker.getInstance().ACCESS_TOKEN);
			requester.getParams().put("score_goods_id", ""+order.order.id);
			requester.getParams().put("num", ""+order.order.goods_sum);
			requester.getParams().put("remark", etOther.getText().toString());
			// 2、地址
			requester.getParams().put("address_id", address==null?(""+order.address.address_id):address.getAddress_id());
			NetworkWorker.getInstance().post(
					AppUrls.getInstance().URL_SCORE_GOODS_SETTLEMENT_ORDER,
					new NetworkWorker.ICallback() {
						@Override
						public void onResponse(int status, String result) {
							// The loading dialog is dismissed only while the activity is not
							// finishing.
							if (!isFinishing()) {
								DialogUtil.dismissDialog(lodDialog);
							}
							if (status == 200) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									int code = jsonObject.optInt("status");
									// Only a JSON "status" of 1 counts as success; the status
									// screen then gets the order_sn and sum_integral values, and
									// the early return skips the fallback call below.
									if (code == 1) {
										AppUtil.showToast(
												getApplicationContext(), "结算成功");
										JSONObject data=jsonObject.optJSONObject("data");
										ScoreExchangeStatusActivity.invoke(ScoreOrderActivity.this, code,data.optString("order_sn") ,data.optString("sum_integral"));
										finish();
										return;
									} else {
										AppUtil.showToast(
												getApplicationContext(),
												jsonObject.optString("info"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									AppUtil.showToast(getApplicationContext(),
											"结算失败");
								}
							} else {
								AppUtil.showToast(getApplicationContext(),
										"结算失败");
							}
							// Reached on every other path (HTTP status other than 200, a JSON
							// status other than 1, or unparsable JSON), so the status screen opens
							// with code 0 and no order data.
							ScoreExchangeStatusActivity.invoke(ScoreOrderActivity.this, 0,null ,null);
							finish();
						}

					}, requester);
		}else{
			AppUtil.showToast(this, "请选择地址");
			return;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnBuy) {
			settlement();
		}else if(v==layoutAddress){
			Intent intent=new Intent(this, AddressListOrderActivity.class);
			// Request code 5 must match the check in onActivityResult; the current address id, or
			// an empty string, and the goods id as the only rec_ids entry go to the list screen.
			intent.putExtra("addressId", order.address==null?"":order.address.address_id);
			intent.putExtra("from_order", 1);
			ArrayList<String> rec_ids=new ArrayList<String>();
			rec_ids.add(""+order.order.id);
			intent.putStringArrayListExtra("rec_ids", rec_ids);	
			startActivityForResult(intent, 5);
		}else {
			super.onClick(v);
		}
	}
	
	public static void invoke(Context context,ScoreGoodsOrder order){
		Intent intent=new Intent(context, ScoreOrderActivity.class);
		Bundle data=new Bundle();
		data.putSerializable("order", order);
		intent.putExtra("data", data);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick counts, so cancelling the list keeps the previous address. The
		// shown address joins region and address with no separator.
		if(requestCode==5&&resultCode==RESULT_OK){
			address=(AddressInfo) data.getExtras().getSerializable("AddressInfo");
			tvAddress.setText(new StringBuilder().append(address.getRegion()).append(address.getAddress()).toString());
			tvName.setText(address.getConsignee());
			tvPhone.setText(address.getMobile());
		}
	}
}
