/*
 * Shows the detail of one shopping card, identified by the rec_id extra in the launching intent.
 * getData posts that id to the card-detail URL. On status "0" it fills in the card number, the
 * amount split into whole and fractional parts and the memo from content.item, then lists
 * content.logs, or shows a no-data message when there are no logs. Any other status shows the
 * server's message in a toast, and a JSON parse error switches the page to its failure state. The
 * binding area opens a dialog that is built once and reused, and the buy area opens
 * GoodCardSpecialActivity.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.MyGCDetailAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.GoodCardInfo;
import com.rentetec.cang.model.LogInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodCardDetailActivity extends BaseActivity{

	private TextView mIDTv,mPirce1Tv,mPirce2Tv,mContentTv;
	private ListView mListView;
	private TextView mNoDataTv;
	private TextView mLogTv;
	private MyGCDetailAdapter mAdapter;
	private Dialog mBindingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_mygcdetail, true, true);
		setTitleText("", "购物卡", 0, true);
		
		initView();
		getData(getIntent().getStringExtra("rec_id"));
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.mygcdetail_bindingLayout:
			showBindingDialog();
			break;
		case R.id.mygcdetail_buyLayout:
			startActivity(new Intent(this, GoodCardSpecialActivity.class));
			break;
		case R.id.dialog_bindingGC_closeIv:
			mBindingDialog.dismiss();
			break;
		case R.id.dialog_bindingGC_okBtn:
			mBindingDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void getData(String id){
		// The loading state stays on until the response arrives, which switches it to success or
		// failure.
		showLoading();
		HttpRequester requester=new HttpRequester();
		requester.mParams.put("rec_id", id);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_detail,new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int arg0, String arg1) {
				Log.e("----获取购物卡订单详情---", "----获取购物卡订单详情---"+arg1);
				try {
					JSONObject object=new JSONObject(arg1);
					if(object!=null){
						// A missing status, content or item key makes the JSON call throw, which
						// the catch below turns into the failure state.
						if("0".equals(object.getString("status"))){
							JSONObject contentObj=object.getJSONObject("content");
							if(contentObj!=null){
								showSuccess();
								GoodCardInfo gcinfo=new Gson().fromJson(contentObj.getJSONObject("item").toString(), GoodCardInfo.class);
								if(gcinfo!=null){
									sett("卡号："+gcinfo.getCard_id(), mIDTv);
									// The amount string is split at the first dot, keeping the dot
									// with the fraction; for example, "100.50" shows " ¥100" and
									// ".50". Without a dot the whole value goes into the first
									// view and the second is left as it was.
									if(gcinfo.getCard_amount().contains(".")){
										String pirce1=gcinfo.getCard_amount().substring(0, gcinfo.getCard_amount().indexOf("."));
										String pirce2=gcinfo.getCard_amount().substring(gcinfo.getCard_amount().indexOf("."), gcinfo.getCard_amount().length());
										mPirce1Tv.setText(" ¥"+pirce1);
										mPirce2Tv.setText(pirce2);
									}else{
										mPirce1Tv.setText(" ¥"+gcinfo.getCard_amount());
									}
									sett(gcinfo.getMemo(), mContentTv);
								}else{
									showFailture();
								}
								// The logs are parsed even when item failed to parse, and a
								// missing logs array also ends in the catch and the failure state.
								List<LogInfo> logs=new Gson().fromJson(contentObj.getJSONArray("logs").toString(),new TypeToken<List<LogInfo>>(){}.getType());
								if(logs!=null&&logs.size()>0){
									mAdapter=new MyGCDetailAdapter(MyGoodCardDetailActivity.this, logs);
									mListView.setAdapter(mAdapter);
								}else{
									// With no log entries, both the list and its heading are
									// hidden and the no-data text takes their place.
									mListView.setVisibility(View.GONE);
									mLogTv.setVisibility(View.GONE);
									mNoDataTv.setVisibility(View.VISIBLE);
								}
							}
						}else{
							Toast.makeText(MyGoodCardDetailActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
			}
		}, requester);
		
	}
	
	private void sett(String str,TextView mTv){
		// A null value is shown as an empty string instead of being passed to setText.
		mTv.setText(str==null?"":str);
	}
	
	private void initView(){
		mIDTv=(TextView)findViewById(R.id.mygcdetail_idTv);
		mPirce1Tv=(TextView)findViewById(R.id.mygcdetail_price1Tv);
		mPirce2Tv=(TextView)findViewById(R.id.mygcdetail_price2Tv);
		mContentTv=(TextView)findViewById(R.id.mygcdetail_contentTv);
		
		mListView=(ListView)findViewById(R.id.mygcdetail_lv);
		mNoDataTv=(TextView)findViewById(R.id.mygcdetail_noDataTv);
		mLogTv=(TextView)findViewById(R.id.mygcdetail_tv);
		
		findViewById(R.id.mygcdetail_bindingLayout).setOnClickListener(this);
		findViewById(R.id.mygcdetail_buyLayout).setOnClickListener(this);
	}
	
	/*绑定弹出框*/
	private void showBindingDialog(){
		// The dialog view is inflated and wired only on the first call; later calls show the same
		// dialog again.
		if(mBindingDialog==null){
			LayoutInflater factory=LayoutInflater.from(this);
			View view=factory.inflate(R.layout.dialog_bindinggoodcard, null);
			view.findViewById(R.id.dialog_bindingGC_okBtn).setOnClickListener(this);
			view.findViewById(R.id.dialog_bindingGC_closeIv).setOnClickListener(this);
			mBindingDialog=DialogUtil.getMenuDialog(this, view);
			mBindingDialog.show();
		}else{
			mBindingDialog.show();
		}
	}
	
}
