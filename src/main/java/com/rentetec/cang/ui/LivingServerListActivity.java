/*
 * Shows a paged list of life services for one category and opens the detail screen for a tapped
 * row. setPrame builds the request parameters cid, community_id and token, then hands the list URL
 * to the base class's setPramre with a refresh flag. The base class answers through notifyData: a
 * refresh empties mList before adding the page, while loading the next page appends to it.
 * totalPage comes from page_count, and refreshData and loadNextPage both route back through
 * setPrame.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.adapter.LivingServerListAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.LivingServerInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活服务列表
 */
public class LivingServerListActivity extends BaseList2Activity {
	private List<LivingServerInfo> mList;
	private LivingServerListAdapter mAdapter;
	/**
	 * The category id read from the "id" extra and sent as the "cid" parameter.
	 */
	private String cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
		setTitleText("", getIntent().getStringExtra("title"), 0, true);
		initData();
	}

	private void initData() {
		cid = getIntent().getStringExtra("id");
		mList = new ArrayList<LivingServerInfo>();
		mAdapter = new LivingServerListAdapter(this);
		mListView.setAdapter(mAdapter);
		// The first load counts as a refresh, so the list starts from an empty mList.
		setPrame(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is offset by one for the list header
				startActivity(new Intent(LivingServerListActivity.this,
						LivingServerDetailActivity.class).putExtra("id",
						mList.get(position - 1).getId()));
			}
		});
	}

	/**
	 * A new HttpRequester is built on every call, so parameters never carry over between requests.
	 */
	private void setPrame(boolean r) {
		HttpRequester mHttpRequester = new HttpRequester();
		mHttpRequester.mParams.put("cid", cid);
		mHttpRequester.mParams.put("community_id",
				String.valueOf(HApplication.getInstance_2().community_id));
		mHttpRequester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		setPramre(AppUrls.getInstance().URL_LIVINGSERVER_LIST, mHttpRequester,
				r);
	}

	@Override
	protected void notifyData(JSONObject content, boolean isrefresh) {
		try {
			if (isrefresh) {
				// The list is cleared before parsing, so a refresh whose JSON fails still leaves
				// the list empty.
				mList.clear();
			}
			JSONObject jObject = content.getJSONObject("data");
			// Overwrites the base class's page count on every response.
			totalPage = jObject.getInt("page_count");
			List<LivingServerInfo> list = new Gson().fromJson(
					jObject.getJSONArray("list").toString(),
					new TypeToken<List<LivingServerInfo>>() {
					}.getType());
			if (list != null) {
				mList.addAll(list);
			}
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
			// The error path still rebinds the adapter, so the view shows whatever mList currently
			// holds.
			mAdapter.setList(mList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void loadNextPage() {
		setPrame(false);

	}

	@Override
	protected void refreshData() {
		setPrame(true);

	}
}
