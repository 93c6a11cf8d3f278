/*
 * Creates or edits a delivery address. An address in the intent switches to edit mode, pre-fills
 * the fields and keeps its id and region ids; picking a region goes through RegionActivity with
 * request code 2 and overwrites those ids. Saving checks name, phone and detail address, then
 * posts them with the region ids, token, from_order flag and any rec_ids, adding address_id only
 * when editing. On status 1 the screen finishes, setting RESULT_OK and, for checkout callers,
 * returning the new AddressInfo and shipping list when the response has data.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.AddressInfo;
import com.rentetec.cang.model.CommondityInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {
	private EditText mNameEdt, mPhoneEdt,  mRegionEdt;
	private TextView mRegionTv;

	/**
	 * Region ids start empty, so they are posted as empty strings until a region is picked; region
	 * holds the display text returned to checkout callers.
	 */
	private String regionPID = "", regionCID = "", regionDID="",regionSID="",region="";
	private String id = "";//，地址ID(修改时必填)
	/**
	 * Cart record ids from checkout; null when the caller passes none, and each one becomes an
	 * indexed rec_id parameter.
	 */
	private List<String> rec_ids;
	private int from_order = 0; // 是否从订单结算界面跳转（0否，1是）
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_addaddress);
		// Defaults to 0 when no flag is passed, so a plain add returns only RESULT_OK.
		from_order = getIntent().getIntExtra("from_order", 0);
		rec_ids = getIntent().getStringArrayListExtra("rec_ids");
		initView();
		initData();
	}

	private void initView() {
		mNameEdt = (EditText) findViewById(R.id.addAddress_nameEdt);
		mPhoneEdt = (EditText) findViewById(R.id.addAddress_phoneEdt);
		mRegionEdt = (EditText) findViewById(R.id.addAddress_addressEdt);
		mRegionTv = (TextView) findViewById(R.id.addAddress_regionTv);
		findViewById(R.id.addAddress_saveBtn).setOnClickListener(this);
		mRegionTv.setOnClickListener(this);

	}

	private void initData() {
		AddressInfo info = (AddressInfo) getIntent().getSerializableExtra(
				"address");
		// A non-null address means edit mode; its id later makes the request carry address_id.
		if (info != null) {
			setTitleTextRightText("", "编辑收货地址", "", true);
			id = info.getAddress_id();
			sett(info.getUsername(), mNameEdt);
			sett(info.getMobile(), mPhoneEdt);
			sett(info.getAddress(), mRegionEdt);
			mRegionTv.setText(info.getRegion());
			sett(info.getAddress(), mRegionEdt);
			regionPID = info.getProvince();
			regionCID = info.getCity();
			regionDID = info.getDistrict();
			regionSID = info.getStreet();
			region = info.getRegion();
		} else {
			setTitleTextRightText("", "新增收货地址", "", true);
		}

	}

	/**
	 * Writes an empty string for null or empty values so a missing field clears the input.
	 */
	private void sett(String string, EditText edt) {
		edt.setText(TextUtils.isEmpty(string) ? "" : string);
	}

	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		switch (v.getId()) {
		case R.id.addAddress_regionTv:
			// Region data is loaded elsewhere and signalled by AppStatic.finishRegion; the picker
			// stays closed until then.
			if (!AppStatic.finishRegion) {
				CustomToast.showToast(this, "地区数据正在努力获取中~,两分钟之后再回来看吧！", 1500);
				return;
			}
			Intent intent = new Intent(this, RegionActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.addAddress_saveBtn:
			String name = mNameEdt.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入收货人姓名!", Toast.LENGTH_SHORT).show();
				return;
			}

			String phone = mPhoneEdt.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "请填写联系方式!", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String address = mRegionEdt.getText().toString();
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, "请填写详细地址!", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only name, phone and detail address are validated; region ids go as they are.
			// Argument order is district, city, province, street.
			addAddress(name, phone, regionDID, regionCID, regionPID,regionSID,address);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回地区
		if (requestCode == 2 && resultCode == RESULT_OK) {
			regionPID = data.getStringExtra("pId");
			regionCID = data.getStringExtra("cId");
			regionDID = data.getStringExtra("dId");
			regionCID = data.getStringExtra("cId");
			regionSID = data.getStringExtra("streetId");
			region = data.getStringExtra("region");
			mRegionTv.setText(region);
			
		}
	}
	/**
	 * Parameters are final because the callback reads them to build the AddressInfo returned to
	 * checkout.
	 */
	private void addAddress(final String name,final String phone,final String areaid,final String cityid,final String provinceid,final String streetId, final String address) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("address", address);
		requester.mParams.put("city", cityid);
		requester.mParams.put("consignee", name);
		requester.mParams.put("district", areaid);
		requester.mParams.put("province", provinceid);
		requester.mParams.put("mobile", phone);
		requester.mParams.put("street", streetId);
		requester.mParams.put("from_order", String.valueOf(from_order));
		if (rec_ids != null) {
			//rec_id[0] :id1
			for (int i = 0; i < rec_ids.size(); i++) {
				requester.mParams.put("rec_id["+i+"]", rec_ids.get(i));
			}
		}
		requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		// New addresses omit address_id.
		if (!TextUtils.isEmpty(id)) {
			requester.mParams.put("address_id", id);
		}
		
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_address_add, new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int statusCode, String content) {
						// The dialog is dismissed before parsing, so it closes on every reply,
						// including malformed ones.
						DialogUtil.dismissDialog(lodDialog); 
						try {
							JSONObject obj = new JSONObject(content);
							// getString compares status as text, so a numeric 1 in the JSON also
							// matches.
							if (obj.getString("status").equals("1")) {
								Toast.makeText(AddAddressActivity.this, "添加成功",
										Toast.LENGTH_SHORT).show();
								if (from_order == 1) {
									//把地址和region_list返回
									if (obj.has("data") && !obj.isNull("data")) {
										JSONObject data = obj.getJSONObject("data");
										AddressInfo aInfo = new AddressInfo();
										aInfo.setAddress_id(data.getString("address_id"));
										aInfo.setConsignee(name);
										aInfo.setAddress(address);
										aInfo.setRegion(region);//地址
										aInfo.setMobile(phone);
										
										List<CommondityInfo.Shipping> lShippings = new Gson().fromJson(data.getJSONArray("region_list").toString(), new TypeToken<List<CommondityInfo.Shipping>>(){}.getType());
										
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putSerializable("AddressInfo", aInfo);
										// Gson builds an ArrayList for a List type, which
										// satisfies the Serializable cast.
										bundle.putSerializable("ShippingList", (Serializable) lShippings);
										intent.putExtras(bundle);
										setResult(RESULT_OK, intent);
									} else {
										CustomToast.showToast(AddAddressActivity.this, "操作失败", 1500);
									}
								} else {
									setResult(RESULT_OK);
								}
								
								// finish runs for any status-1 reply; in the checkout case without
								// data no result is set, so the caller receives RESULT_CANCELED.
								finish();
							} else {
								// Other statuses keep the screen open and show the server's
								// message.
								Toast.makeText(AddAddressActivity.this,
										obj.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, requester);
	}

}
