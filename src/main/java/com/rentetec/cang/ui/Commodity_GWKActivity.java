/*
 * Lets the user apply shopping cards to an order and returns the chosen cards as "GWKList" to the
 * caller. The caller's card list and order total "AllPrice" come in through the extras; initList
 * keeps the cards as received, and mList backs the adapter. Tapping add checks that card number
 * and password are filled, posts them in checkGWK, and on success keeps the card as mCardInfo and
 * opens the info dialog. Confirming an amount in the dialog validates it, stores it on the card,
 * appends the card to mList and refreshes the summary through setData. The right title button
 * returns mList; the left one returns initList.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.UseGWKAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.GoodCardInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Commodity_GWKActivity extends BaseActivity implements UseGWKAdapter.UseGWKListener{
	private EditText mCodeEdt,mPWEdt;//卡号EditText、密码EditText
	private TextView mUseNumTv;//当前使用购物卡数量的TextView
	private TextView mUseAllTv;//累计使用金额的TextView
	private ListView mListView;//购物卡列表
	
	private UseGWKAdapter mGwkAdapter;//购物卡列表适配器
	private Dialog mGWKDialog;//购物卡信息Dialog
	private List<GoodCardInfo> mList;//购物卡列表数据
	/**
	 * Snapshot of the cards as received, returned by onLeftClick so that changes made on this
	 * screen are discarded.
	 */
	private List<GoodCardInfo> initList=new ArrayList<GoodCardInfo>();
	/**
	 * Last card verified by the server; showGWKInfoDialog and the dialog's OK handler both read
	 * it.
	 */
	private GoodCardInfo mCardInfo;//当前输入购物卡信息
	
	/**
	 * Order total from the AllPrice extra, 0 when absent; an entered amount must not exceed it.
	 */
	private float mAllP=0;//用户单数总金额
	
	private TextView 
	dBalanceTv,//余额
	dCodeTv,//卡号
	dVailableTimeTv//有效日期
	;
	private EditText dCurUseEdt;//当前使用
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_usegwk, true, true);
		setTitleTextRightText("", "使用购物卡", "确认", true);
		
		mList = (List<GoodCardInfo>) getIntent().getExtras().getSerializable(
				"GWKList");
		mAllP=getIntent().getExtras().getFloat("AllPrice", 0);
		// mList is still the list taken from the extras here; initView replaces it with a copy
		// afterwards.
		initList.addAll(mList);
		
		initView();
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.useGWK_caddBtn:
			String carCode=mCodeEdt.getText().toString();
			if(TextUtils.isEmpty(carCode)){
				CustomToast.showToast(Commodity_GWKActivity.this, "请输入购物卡卡号", 1500);
				break;
			}
			String carP=mPWEdt.getText().toString();
			if(TextUtils.isEmpty(carP)){
				CustomToast.showToast(Commodity_GWKActivity.this, "请输入购物卡密码", 1500);
				break;
			}
			if(mCardInfo==null){
				checkGWK(carP,carCode);
			}else {
				// Re-entering the card number of the last verified card reopens its dialog without
				// another request; a different number is checked again.
				if(mCardInfo!=null && !mCardInfo.getCard_sn().equals(carCode)){
					checkGWK(carP, carCode);
				}else {
					showGWKInfoDialog();
				}
				
			}
			break;
		case R.id.dialog_gwkinfo_okBtn:
			String gwk=dCurUseEdt.getText().toString();
			float gwkF;
			// Non-numeric input becomes 0, so it is rejected by the check below together with an
			// empty field.
			try{ gwkF=Float.valueOf(gwk); }catch(NumberFormatException e){ gwkF=0; }
			if(TextUtils.isEmpty(gwk)||gwkF==0.0){
				CustomToast.showToast(Commodity_GWKActivity.this, "请输入有效金额", 1500);
				break;
			}
			// E.g. left_money "50" and order total 30: entering 60 is refused by the balance
			// check, 40 by the order-total check, and 20 is accepted.
			if(gwkF>Float.valueOf(mCardInfo.getLeft_money())){
				CustomToast.showToast(Commodity_GWKActivity.this, "您最多可以使用"+mCardInfo.getLeft_money()+"元", 1500);
				break;
			}
			if(gwkF>mAllP){
				CustomToast.showToast(Commodity_GWKActivity.this, "本单最多只能使用"+mAllP+"元", 1500);
				break;
			}
			// If mList already contains this card (by GoodCardInfo equality) nothing is added and
			// the dialog just closes.
			if(mCardInfo!=null && !mList.contains(mCardInfo)){
				mCardInfo.setCuruse_money(gwk);
				mList.add(mCardInfo);
				mGwkAdapter.notifyDataSetChanged();
				setData();
			}
			mGWKDialog.dismiss();
			break;
		case R.id.dialog_gwkinfo_closeIv:
		case R.id.dialog_gwkinfo_cancelBtn:
			mGWKDialog.dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置购物卡列表数据
	 */
	private void setData(){
		int s=mList.size();
		if(s>0){
			BigDecimal bigDecimal=new BigDecimal(0);
			for (int i = 0; i < s; i++) {
				// Sums the amounts as BigDecimal built from their strings, so e.g. "10.5" and "20"
				// give 30.5 with no float rounding during the sum.
				bigDecimal=bigDecimal.add(new BigDecimal(mList.get(i).getCuruse_money()));
			}
			mUseNumTv.setText("您当前使用了"+s+"张购物卡");
			mUseAllTv.setText(Html.fromHtml("本单累计使用 <font color='red'>"+bigDecimal.floatValue()+"元</font>"));
			mUseNumTv.setVisibility(View.VISIBLE);
			mUseAllTv.setVisibility(View.VISIBLE);
		}else{
			mUseNumTv.setVisibility(View.GONE);
			mUseAllTv.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Sends the edited mList back under the same "GWKList" key used for input.
		bundle.putSerializable("GWKList",(Serializable) mList);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);  
		finish();
	}
	@Override
	public void onLeftClick() {
		super.onLeftClick();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("GWKList",(Serializable) initList);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		
	}
	/**
	 * 获取购物卡信息解析
	 * @param card_pass
	 * @param card_sn
	 */
	private void checkGWK(String card_pass,String card_sn){
		// Clears mParams first so that only card_pass, card_sn and token are posted.
		HttpRequester params = new HttpRequester();
		params.mParams.clear();
		params.mParams.put("card_pass", card_pass);
		params.mParams.put("card_sn", card_sn);
		params.mParams.put("token", 
				NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_check,
				new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(final int resultCode, final String result) {
				try {
					JSONObject obj = new JSONObject(result);
					// Success is status "1" as a string; any other status shows the server's info
					// text.
					if (obj!=null && "1".equals(obj.getString("status"))) {
						GoodCardInfo info = new Gson().fromJson(
								obj.getJSONObject("data").toString(), GoodCardInfo.class);
						if (info != null) {
							mCardInfo=info;
							showGWKInfoDialog();
						}else {
							CustomToast.showToast(Commodity_GWKActivity.this, "操作失败", 1500);
						}
					}else {
						CustomToast.showToast(Commodity_GWKActivity.this, obj==null ? "操作失败" : obj.getString("info"), 1500);
					}
				} catch (JSONException e) {
					CustomToast.showToast(Commodity_GWKActivity.this, "解析失败", 1500);
					e.printStackTrace();
				}
			}
			
		}, params);
	}
	
	
	/**
	 * 获取控件
	 */
	private void initView(){
		mCodeEdt=(EditText) findViewById(R.id.useGWK_cardCodeEdt);
		mPWEdt=(EditText) findViewById(R.id.useGWK_cardPWEdt);
		mUseNumTv=(TextView) findViewById(R.id.useGWK_curCountTv);
		mUseAllTv=(TextView) findViewById(R.id.useGWK_allUseTv);
		mListView=(ListView) findViewById(R.id.useGWK_lv);
		
		findViewById(R.id.useGWK_caddBtn).setOnClickListener(this);
		
		// The adapter gets a fresh ArrayList, and all later adds and removals go to this copy.
		mList=new ArrayList<GoodCardInfo>(mList);
		mGwkAdapter=new UseGWKAdapter(this, mList);
		mListView.setAdapter(mGwkAdapter);
	}
	
	/**
	 * 弹出购物卡信息Dialog
	 */
	private void showGWKInfoDialog(){
		// The dialog is inflated and wired once, then reused; the card fields below are refreshed
		// on every call, so mCardInfo must be set first.
		if(mGWKDialog==null){
			View gView=LayoutInflater.from(this).inflate(R.layout.dialog_gwkinfo, null);
			gView.findViewById(R.id.dialog_gwkinfo_closeIv).setOnClickListener(this);
			
			dCodeTv=(TextView) gView.findViewById(R.id.dialog_gwkinfo_codeTv);
			dVailableTimeTv=(TextView) gView.findViewById(R.id.dialog_gwkinfo_vailableTimeTv);
			dBalanceTv=(TextView) gView.findViewById(R.id.dialog_gwkinfo_balanceTv);
			dCurUseEdt=(EditText) gView.findViewById(R.id.dialog_gwkinfo_curUseEdt);
			gView.findViewById(R.id.dialog_gwkinfo_okBtn).setOnClickListener(this);
			gView.findViewById(R.id.dialog_gwkinfo_cancelBtn).setOnClickListener(this);
			dCurUseEdt.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
				
				@Override
				public void afterTextChanged(Editable arg0) {}
			});
			mGWKDialog=DialogUtil.getCenterDialog(this, gView);
			mGWKDialog.show();
		}else {
			mGWKDialog.show();
		}
		dCodeTv.setText(mCardInfo.getCard_sn());
		dVailableTimeTv.setText("有效日期："+mCardInfo.getUseful_time());
		dBalanceTv.setText("卡内余额："+mCardInfo.getLeft_money());
	}

	@Override
	public void onCancelGWK(int position) {
		// Removes the first element equal to the item at this position, then refreshes the list
		// and the count and total summary.
		mList.remove(mList.get(position));
		mGwkAdapter.notifyDataSetChanged();
		setData();
	}
}
