/*
 * Lets the user enter a shopping-card number and password and posts them with the access token to
 * the card recharge endpoint. On a status "1" reply that carries a data object, it turns that
 * object into a GoodCardInfo and opens RechargeByGWK2Activity for a result with request code 2.
 * Each field's text watcher updates its own flag and then enables the OK button only when both
 * flags are set. When the follow-up screen returns RESULT_OK, this screen passes RESULT_OK to its
 * own caller and closes, so both screens close together.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.GoodCardInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeByGWKActivity extends BaseActivity
{
	private EditText mCodeEdt;
	private EditText mPwEdt;
	private Button mOkBtn;
	/**
	 * flag1 tracks whether the card-number field holds text, and flag2 whether the password field
	 * does. Both start false, so the first edit in one field alone leaves the button disabled.
	 */
	private boolean flag1 = false;
	private boolean flag2 = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.acitivty_rechargebygwk);
		setTitleText("返回", "购物卡充值", 0, true);
		initView();
	}
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v == mOkBtn)
		{
			// The password is passed first and the card number second, matching the parameter
			// order of recharge.
			recharge(mPwEdt.getText().toString(),mCodeEdt.getText().toString());
		}
	}
	// 请求购物卡充值接口
	private void recharge(String card_pass,String card_sn)
	{
		// The loading dialog is shown here, and the callback dismisses it before any parsing, so
		// it closes on every reply that reaches onResponse.
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("card_pass", card_pass);
		requester.mParams.put("card_sn", card_sn);
		requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_recharge_by_gwk, new NetworkWorker.ICallback()
		{
			@Override
			public void onResponse(int arg0, String response)
			{
				DialogUtil.dismissDialog(lodDialog);
				JSONObject json = null;
				try
				{
					json = new JSONObject(response);
					// Only status "1" counts as success; any other status shows the server's info
					// text as a toast.
					if (json != null && json.getString("status").equals("1"))
					{
						// The page is marked successful before data is checked, so a success reply
						// without data only updates the page state and opens nothing.
						RechargeByGWKActivity.this.showSuccess();
						if (json.has("data") && !json.isNull("data"))
						{
							JSONObject oJsonObject = json.getJSONObject("data");
							Gson gson=new Gson();
							// Gson maps the data object's fields onto GoodCardInfo, and the object
							// is passed to the next screen as a Serializable extra under the key
							// "GWK".
							GoodCardInfo info=gson.fromJson(oJsonObject.toString(), GoodCardInfo.class);
							if (info != null)
							{
								Intent intent =new Intent(RechargeByGWKActivity.this, RechargeByGWK2Activity.class);
								Bundle bundle=new Bundle();
								bundle.putSerializable("GWK", info);
								intent.putExtras(bundle);
								// Request code 2 is the value that onActivityResult checks.
								startActivityForResult(intent,2);
							}else
							{
								CustomToast.showToast(RechargeByGWKActivity.this, json.getString("info"),1500);
							}
						}
					}else
					{
						CustomToast.showToast(RechargeByGWKActivity.this, json == null?"充值失败":json.getString("info"),1500);
					}
				} catch (JSONException e)
				{
					// If the response is not JSON, json is still null and the fixed failure text
					// is shown. If a later lookup failed, the info field is shown instead, and a
					// missing info key is only logged.
					try
					{
						CustomToast.showToast(RechargeByGWKActivity.this, json == null?"充值失败":json.getString("info"),1500);
					} catch (JSONException e1)
					{
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
			}
		}, requester);
	}
	//初始化控件
	private void initView()
	{
		mCodeEdt=(EditText) this.findViewById(R.id.reGWK_cardCodeEdt);
		mPwEdt=(EditText) this.findViewById(R.id.reGWK_cardPWEdt);
		mOkBtn=(Button) this.findViewById(R.id.reGWK_okBtn);
		mOkBtn.setOnClickListener(this);
		mCodeEdt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				if (!TextUtils.isEmpty(s))
				{
					 flag1=true;
				}else
				{
					flag1=false;
				}
				// For example, with the card field filled and the password cleared, flag1 is true
				// and flag2 is false, so the button is disabled.
				if(flag1 && flag2)
				{
					mOkBtn.setEnabled(true);
				}else
				{
					mOkBtn.setEnabled(false);
				}
			}
		});
		mPwEdt.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				// This watcher mirrors the card-number one but sets flag2. The enable rule must
				// stay identical in both watchers, or the button state will depend on which field
				// was edited last.
				if (!TextUtils.isEmpty(s))
				{
					flag2=true;
				}else
				{
					flag2=false;
				}
				if(flag1 && flag2)
				{
					mOkBtn.setEnabled(true);
				}else
				{
					mOkBtn.setEnabled(false);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the card follow-up screen (request code 2) closes this screen and
		// reports RESULT_OK upward; a cancel leaves the form open.
		if(resultCode==Activity.RESULT_OK && requestCode==2)
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
