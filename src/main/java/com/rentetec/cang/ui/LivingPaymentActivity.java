/*
 * Shows the bill-payment categories in a grid and opens LivingPaymentDetailActivity for the tapped
 * one. onCreate runs initView before getData, so the grid's HotlineAdapter already exists when the
 * response callback fills it. A response with status "1" has its data.list array parsed by Gson
 * into Hotline items, which replace the adapter's list. Any other status shows the no-data state,
 * and JSON errors show the failure state.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.HotlineAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.Hotline;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingPaymentActivity extends BaseActivity {
	
	private GridView mGridView;
	private HotlineAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_livingpayment, true, true);
		setTitleText("", "生活缴费", 0, true);
		
		initView();
		getData();
	}
	
	private void initView() {
		mGridView = (GridView) findViewById(R.id.livingPayment_gridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LivingPaymentActivity.this, LivingPaymentDetailActivity.class);
				// The detail page reads "id" with getStringExtra, so it is put as a String.
				intent.putExtra("id", String.valueOf(((Hotline) mAdapter.getItem(position)).id));
				// The detail screen uses this extra as its title bar text.
				intent.putExtra("title", ((Hotline) mAdapter.getItem(position)).title);
				startActivity(intent);
			}
		});
		mAdapter = new HotlineAdapter(this);
		// The adapter is configured with its hotline flag off before it is attached to the grid.
		mAdapter.setHotline(false);
		mGridView.setAdapter(mAdapter);
	}
	
	private void getData() {
		showLoading();
		// The token is appended with "&", so the URL constant must already carry a query string.
		NetworkWorker.getInstance().get(AppUrls.getInstance().URL_LIFE_FINANCE + "&token=" + NetworkWorker.getInstance().ACCESS_TOKEN,
				new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int code, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// status is compared as the string "1". A missing status key throws
					// JSONException and leads to the failure branch.
					if (json != null && (json.getString("status").equals("1"))) {
						
						showSuccess();
						// A missing data or list key also throws, after showSuccess has run. An
						// empty list still counts as success and leaves an empty grid.
						List<Hotline> mHotlines = new Gson().fromJson(
								json.getJSONObject("data").getJSONArray("list").toString(), 
								new TypeToken<List<Hotline>>() {}.getType());
						mAdapter.setList(mHotlines);
						mAdapter.notifyDataSetChanged();
					} else {
						showNodata();
					}
				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
			}
		}, new HttpRequester());
	}

}
