/*
 * Lets the user pick a recharge amount from a grid or type one, then posts it with the pay method
 * id and token to the online payment endpoint. The returned data goes to PayUtil for the method
 * named by the PayInfo extra. The amount is kept in money, which the grid click, the OK button and
 * finally the success screen all read. A payment outcome arrives either through the PayListener
 * callback resultForZhifubao or through a broadcast with the action "colsePay". That receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.RechargeAapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.PayInfo;
import com.rentetec.cang.model.Pay_wxInfo;
import com.rentetec.cang.model.Pay_zfbInfo;
import com.rentetec.cang.utils.PayUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线充值
 */
public class RechargeByOnLineActivity extends BaseActivity implements PayUtil.PayListener
{
	private RechargeAapter mAapter;
	private GridView mGridView;
	private EditText mMoneyEdt;
	private TextView mWayTv;
	private PayInfo mPayInfo;
	/**
	 * Holds the amount sent to the server and shown on success. It starts as "100" and is replaced
	 * by the chosen grid item or the typed value.
	 */
	private String money = "100";
	BroadcastReceiver cReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_rechargebyonline);
		setTitleText("", "在线充值", 0, true);
		initView();

		mAapter = new RechargeAapter(this);
		mGridView.setAdapter(mAapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The last grid cell stands for a custom amount, so picking it shows the input
				// field and any other cell hides it. money still takes that cell's item, but
				// onClick overwrites it from the field while the field is visible.
				if (arg2 == mAapter.getCount() - 1)
				{
					mMoneyEdt.setVisibility(View.VISIBLE);
				} else
				{
					mMoneyEdt.setVisibility(View.GONE);
				}
				mAapter.setCurPosition(arg2);
				money = mAapter.getItem(arg2);
				mAapter.notifyDataSetChanged();
			}
		});

		// The caller must supply PayInfo under the key "PayInfo". Its name labels the method, its
		// id goes into the request and its code selects the payment branch in setPay.
		mPayInfo = (PayInfo) getIntent().getSerializableExtra("PayInfo");
		mWayTv.setText(mPayInfo.getPay_name());
		
		//注册广播
		cReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context arg0, Intent arg1)
			{
				// State 0, which is also the default when the extra is absent, is treated as
				// success and routed through the listener's success path with state 1. Any other
				// state shows the detail text.
				if (arg1.getIntExtra("state", 0) == 0)
				{
					resultForZhifubao(1, money);
				} else
				{
					Toast.makeText(RechargeByOnLineActivity.this, arg1.getStringExtra("detail"), Toast.LENGTH_SHORT).show();
				}
			}
		};
		// This registration is paired with unregisterReceiver in onDestroy; removing either side
		// breaks the pairing.
		registerReceiver(cReceiver, new IntentFilter("colsePay"));
	}

	private void initView()
	{
		mGridView = (GridView) this.findViewById(R.id.rcBOnLine_gv);
		mMoneyEdt = (EditText) this.findViewById(R.id.rcBOnLine_moneyEdt);
		mWayTv = (TextView) this.findViewById(R.id.rcBOnLine_wayTv);

		this.findViewById(R.id.rcBOnLine_okBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.rcBOnLine_okBtn:
			// The typed amount is used only while the custom field is visible. Empty input shows a
			// prompt and sends no request, and any non-empty text is sent as typed.
			if (mMoneyEdt.getVisibility() == View.VISIBLE)
			{
				money = mMoneyEdt.getText().toString();
				if (TextUtils.isEmpty(money))
				{
					CustomToast.showToast(this, "请输入充值金额", 1500);
					return;
				}
			}
			reachargeOnline();
			break;
		}
	}

	// 在线充值
	private void reachargeOnline()
	{
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("money", money);
		requester.mParams.put("pay_id", mPayInfo.getPay_id());
		requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_payway_online, new NetworkWorker.ICallback()
		{
			@Override
			public void onResponse(int arg0, String response)
			{
				DialogUtil.dismissDialog(lodDialog);
				try
				{
					JSONObject json = new JSONObject(response);
					// Only status "1" counts as success, and its data object goes to setPay. A
					// missing data key throws and ends in the generic failure toast.
					if (json != null && "1".equals(json.getString("status")))
					{
						JSONObject oJsonObject = json.getJSONObject("data");
						RechargeByOnLineActivity.this.setPay(oJsonObject);
					} else
					{
						Toast.makeText(RechargeByOnLineActivity.this, json == null ? "操作失败" : json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					Toast.makeText(RechargeByOnLineActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}, requester);
	}
	
	//去支付
	private void setPay(JSONObject oJsonObject)
	{
		try
		{
			// The pay code selects which model Gson fills and which PayUtil entry starts the
			// payment; an unknown code shows a not-available toast. Any exception here is only
			// logged.
			if (mPayInfo.getPay_code().equals("alipay"))
			{
				Gson gson = new Gson();
				Pay_zfbInfo zfbInfo = gson.fromJson(oJsonObject.toString(), Pay_zfbInfo.class);
				PayUtil.wayToZhifubao(this, zfbInfo);
			} else if (mPayInfo.getPay_code().equals("wxpay"))
			{
				Gson gson = new Gson();
				Pay_wxInfo wxInfo = gson.fromJson(oJsonObject.toString(), Pay_wxInfo.class);
				PayUtil.wayToWX(this, wxInfo);
			} else
			{
				CustomToast.showToast(this, "暂未开通该功能", 1500);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/*
	 * 支付操作返回的结果
	 */
	@Override
	public void resultForZhifubao(int state, String detail)
	{
		// State 1 opens the success screen with card_money set to money and no user_money, so that
		// screen uses its online recharge title and hides the balance. This screen then finishes.
		if (state == 1)
		{
			Intent intent = new Intent(this, RechargeSuccessActivity.class);
			intent.putExtra("card_money", money);
			startActivityForResult(intent,2);
			finish();
		} else
		{
			Toast.makeText(this, detail, Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK for request code 2 is passed up to the caller, and this screen closes.
		if(resultCode==Activity.RESULT_OK && requestCode==2)
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(cReceiver);
	}
	
}
