/*
 * Shows the user's shipping addresses as a paged pull-to-refresh list and returns a chosen one to
 * the caller. Tapping an address posts it to the default-address endpoint, then returns that
 * address and the parsed shipping region list through setResult. The from_order and rec_ids values
 * read from the launching intent go with every address request and are forwarded to
 * AddAddressActivity when adding or editing. Pages arrive through notifyData, which fills mList,
 * the same list object the adapter holds. A result from AddAddressActivity is either passed
 * straight back to the caller (when it carries data) or triggers a reload from page 1.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.AddressListOrderAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.AddressInfo;
import com.rentetec.cang.model.CommondityInfo;
import com.rentetec.cang.view.pulltorefresh.PullListView;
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
 * 地址列表-确认订单
 * 
 */
public class AddressListOrderActivity extends BaseList2Activity implements
		AddressListOrderAdapter.AddressListOrderListener{
	private List<AddressInfo> mList;
	private AddressListOrderAdapter mAdapter;
	private int from_order ;
	private List<String> rec_ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_myreciveaddress, true, true);
		setTitleTextRightText("", "收货地址", "", true);
		
		// from_order falls back to 0 when the extra is absent, and rec_ids is null then, which
		// defaultAddress checks before sending ids.
		from_order= getIntent().getIntExtra("from_order", 0);
		rec_ids = getIntent().getStringArrayListExtra("rec_ids");
		initView();
		// The list must exist before the adapter is built because the adapter receives this
		// reference, and notifyData mutates it in place rather than replacing it.
		mList = new ArrayList<AddressInfo>();
		mAdapter = new AddressListOrderAdapter(this,mList,getIntent().getStringExtra("addressId"));
		mListView.setAdapter(mAdapter);
		// The first load asks for page 1 as a refresh, so the list starts empty.
		setParam(1,true);
	}

	/**
	 * 初始化布局
	 * */
	private void initView() {

		mPullListView = (PullListView) findViewById(R.id.myRA_pLv);
		mListView = mPullListView.getRefreshableView();
		mPullListView.setMode(3);
		mPullListView.setOnRefreshListener(this);
		// 添加新地址按钮
		findViewById(R.id.myRA_addBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AddressListOrderActivity.this, AddAddressActivity.class)
				.putExtra("from_order", from_order)
				.putStringArrayListExtra("rec_ids", (ArrayList<String>) rec_ids), 1);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one to index mList, so position 1 maps to
				// mList.get(0).
				defaultAddress(mList.get(position-1));
			}
		});

	}
	/**
	 * 获取列表数据
	 * */
	private void setParam(int curpage,boolean isRefesh) {
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("page",String.valueOf(curpage));
		requester.mParams.put("token",NetworkWorker.getInstance().ACCESS_TOKEN);
		// setPramre sends the request; the same isRefesh flag comes back in notifyData to decide
		// between replacing and appending.
		setPramre(AppUrls.getInstance().URL_address_list, requester, isRefesh);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used for both the add button and editAddress, so both return here.
		if(resultCode==RESULT_OK&&requestCode==1){
			// With data, the add/edit screen already produced the final selection, so it is
			// forwarded and this screen closes; without data the list is reloaded to show the
			// change.
			if(data!=null){
				setResult(RESULT_OK, data);
				finish();
			}else{
				setParam(1,true);			
			}
		}
	}

	@Override
	protected void notifyData(JSONObject content, boolean isRefesh){
		try {
			List<AddressInfo> list = new Gson().fromJson(content.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<AddressInfo>>() {}.getType());
			// totalPage is taken from page_count so the base class knows when paging should stop.
			totalPage = content.getJSONObject("data").getInt("page_count");
			// An empty or null page changes nothing; rows are cleared only when at least one new
			// row arrived.
			if(list!=null&&list.size()>0){
				if(isRefesh)mList.clear();
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void loadNextPage() {
		setParam(curPage,false);
	}

	@Override
	protected void refreshData() {
		setParam(1,true);
	}

	/**设置默认地址*/
	private void defaultAddress(final AddressInfo addressInfo){
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("address_id",addressInfo.getAddress_id());
		requester.mParams.put("from_order",String.valueOf(from_order));
		if(rec_ids!=null){
			for (int i = 0; i < rec_ids.size(); i++) {
				// Each id gets an indexed key, so two ids are sent as rec_id[0] and rec_id[1].
				requester.mParams.put("rec_id["+i+"]",rec_ids.get(i));
			}
		}
		requester.mParams.put("token",NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_address_default, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int requestId, String result) {
				// The dialog is dismissed before parsing, so it closes on every response path,
				// including a JSON error.
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject json = new JSONObject(result);
					// Only status "1" counts as success; anything else shows the server's info
					// text.
					if(json!=null&&json.getString("status").equals("1")){
						// A success without a data object returns nothing and asks the user to
						// edit the address again.
						if(json.has("data")&&!json.isNull("data")){
							JSONObject mData = json.getJSONObject("data");
							// A fresh AddressInfo is built from the tapped row; the consignee
							// field is filled from getUsername.
							AddressInfo aInfo = new AddressInfo();
							aInfo.setAddress_id(addressInfo.getAddress_id());
							aInfo.setConsignee(addressInfo.getUsername());
							aInfo.setRegion(addressInfo.getRegion());
							aInfo.setAddress(addressInfo.getAddress());
							aInfo.setMobile(addressInfo.getMobile());
							List<CommondityInfo.Shipping> lShippings = new Gson().fromJson(mData.getJSONArray("region_list").toString(), new TypeToken<List<CommondityInfo.Shipping>>(){}.getType());
							
							Intent intent=new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("AddressInfo", aInfo);
							// Gson builds an ArrayList for a List type, which is what makes this
							// Serializable cast succeed.
							bundle.putSerializable("ShippingList", (Serializable) lShippings);
							intent.putExtras(bundle);
							// The caller reads the "AddressInfo" and "ShippingList" extras from
							// this result.
							setResult(RESULT_OK, intent);
							finish();
						}else{
							CustomToast.showToast(AddressListOrderActivity.this, "请重新编辑该地址", 1500);
						}
					}else{
						CustomToast.showToast(AddressListOrderActivity.this, json==null?"操作失败":json.getString("info"), 1500);
					}
				} catch (JSONException e) {
					CustomToast.showToast(AddressListOrderActivity.this, "操作失败", 1500);
					e.printStackTrace();
				}
			}
		},requester);
	}

	@Override
	public void editAddress(int position) {
		Intent intent = new Intent(this, AddAddressActivity.class);
		intent.putExtra("address", mList.get(position));
		intent.putExtra("from_order", from_order);
		intent.putStringArrayListExtra("rec_ids", (ArrayList<String>) rec_ids);
		startActivityForResult(intent, 1);
	}
}
