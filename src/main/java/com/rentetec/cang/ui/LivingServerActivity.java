/*
 * Shows the life-services page for the current community: a recommended-service banner with its
 * category and subtitle above a grid of service categories. getData sends the access token and the
 * community id. The response's data.recommend becomes mInfo, and data.catagory fills the grid
 * adapter. mInfo is shared state read by the phone button and the banner click, and neither acts
 * until a response has set it. Tapping a category opens LivingServerListActivity with its title
 * and id, and tapping the banner opens LivingServerDetailActivity for the recommended item.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.LivingServerAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.LivingServerDetailInfo;
import com.rentetec.cang.model.LivingServerInfo;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingServerActivity extends BaseActivity {

	private GridView mGridView;
	private LivingServerAdapter mAdapter;
	private TextView mTypeTv;
	private TextView mTitleTv;
	/**
	 * The recommended service from the last response. It stays null until one arrives, or when
	 * recommend is an empty array, so every reader checks it first.
	 */
	private LivingServerDetailInfo mInfo;
	private ImageView mImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_livingserver, true, true);
		setTitleText("", "生活服务", 0, true);
		
		initView();
		getData();
	}
	
	private void initView() {
		mImageView = (ImageView) findViewById(R.id.livingServer_iv);
		mTypeTv = (TextView) findViewById(R.id.livingServer_catergoryTv);
		mTitleTv = (TextView) findViewById(R.id.livingServer_titleTv);
		mGridView = (GridView) findViewById(R.id.livingServer_gridView);
		 
		findViewById(R.id.livingServer_phoneIv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the data arrives, or when there is no recommendation, a tap shows an
				// error toast instead of dialing.
				if (mInfo != null) {
					AppUtil.callTo(LivingServerActivity.this, mInfo.getContact_mobile());
				} else {
					Toast.makeText(LivingServerActivity.this, "电话号码错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LivingServerActivity.this, LivingServerListActivity.class);
				intent.putExtra("title", ((LivingServerInfo) mAdapter.getItem(position)).getTitle());
				intent.putExtra("id", ((LivingServerInfo) mAdapter.getItem(position)).getId());
				startActivity(intent);
			}
		});
		
		mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A banner tap before any recommendation is loaded is ignored.
				if (mInfo != null) {
					startActivity(new Intent(LivingServerActivity.this, LivingServerDetailActivity.class).putExtra("id", mInfo.getId()));
				}
			}
		});
		// This cast requires the image's parent in activity_livingserver to be a RelativeLayout.
		RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
		// The height is 0.414 of the first value returned by getScreenWH, truncated to int. For
		// example, 1080 * 0.414 = 447.12 gives 447.
		ivParams.height = (int) (ScreenUtil.getScreenWH(this)[0] * 0.414);
		mImageView.setLayoutParams(ivParams);
		mAdapter = new LivingServerAdapter(this);
		mGridView.setAdapter(mAdapter);
	}
	
	private void getData() {
		showLoading();
		// The community id is read from the application singleton when the request is built.
		NetworkWorker.getInstance().get(AppUrls.getInstance().URL_LIVINGSERVER + "&token=" + NetworkWorker.getInstance().ACCESS_TOKEN
				+ "&community_id=" + HApplication.getInstance_2().community_id,
				new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int code, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// getInt also accepts a numeric string, so both 1 and "1" pass this check.
					if (json != null && (json.getInt("status") == 1)) {
						
						showSuccess();
						JSONObject dObject = json.getJSONObject("data");
						
						// "recommend" may come as a single object or as an array
						if (dObject.toString().contains("recommend\":{")) {
							// Serialized org.json text has no spaces around the colon, so this
							// substring test tells an object from an array. If recommend is absent
							// or null, neither branch runs and mInfo keeps its previous value.
							mInfo = new Gson().fromJson(dObject.getJSONObject("recommend").toString(), LivingServerDetailInfo.class);
							showData();
						} else if (dObject.toString().contains("recommend\":[")) {
							List<LivingServerDetailInfo> infos = new Gson().fromJson(dObject.getJSONArray("recommend").toString(), new TypeToken<List<LivingServerDetailInfo>>() {}.getType());
							// An empty array leaves mInfo and the banner views untouched. When
							// there are several entries, only the first is shown.
							if (infos != null && infos.size() > 0) {
								mInfo = infos.get(0);
								showData();
							}
						}
						
						// The categories are parsed whether or not a recommendation was found. A
						// missing catagory key throws after showSuccess, which switches the screen
						// to the failure state.
						List<LivingServerInfo> serverInfos = new Gson().fromJson(dObject.getJSONArray("catagory").toString(), 
								new TypeToken<List<LivingServerInfo>>() {}.getType());
						mAdapter.setList(serverInfos);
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
	
	/**
	 * Called only after mInfo has been assigned. An empty category name or subtitle leaves the
	 * layout's existing text in place rather than clearing it.
	 */
	private void showData() {
		if (mInfo != null) {
			Image13lLoader.getInstance().loadImage(mInfo.getBanner_img(), mImageView);
			if (!TextUtils.isEmpty(mInfo.getC_name())) {
				mTypeTv.setText(mInfo.getC_name());
			}
			if (!TextUtils.isEmpty(mInfo.getSub_title())) {
				mTitleTv.setText(mInfo.getSub_title());
			}
		}
	}

}
