/*
 * Lists the stores the user follows, page by page through the BaseList2Activity base. The title's
 * right button toggles an edit mode in which the adapter offers deletion. setParam builds the
 * request with a page number and hands it to setPramre, and the base then delivers the JSON to
 * notifyData, which replaces the list on refresh and appends on later pages. A delete from the
 * adapter posts the store id to the collection-delete endpoint and, on success, removes that store
 * locally without reloading.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.rentetec.cang.adapter.LikeShopAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.StoreInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注的店铺
 *
 */
public class LikeShopActivity extends BaseList2Activity implements LikeShopAdapter.LikeShopListener{

	/**
	 * The same instance is shared with LikeShopAdapter, so additions and removals here appear
	 * after notifyDataSetChanged.
	 */
	private List<StoreInfo> mList;
	private LikeShopAdapter mAdapter;
	private boolean isDelete = false;  //是否编辑状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
		setTitleTextRightText("", "关注店铺", "编辑", true);
		mList = new ArrayList<StoreInfo>();
		mAdapter = new LikeShopAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// The first load requests page 1 as a refresh, so notifyData clears the list before
		// adding.
		setParam(1, true);
		
	}
	
	private void setParam(int curpage,boolean isRefesh) {
		HttpRequester mHttpRequester = new HttpRequester();
		mHttpRequester.mParams.put("curpage", curpage);
		setPramre(AppUrls.getInstance().URL_COLLECTION_STORE_LIST,
				mHttpRequester, isRefesh);
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		// The right-button text names the action of the next tap: "编辑" while browsing, "完成" while
		// editing.
		if(isDelete){
			setTitleTextRightText("", "关注店铺", "编辑", true);
			isDelete = false;
		}else {
			setTitleTextRightText("", "关注店铺", "完成", true);
			isDelete = true;
		}
		mAdapter.setDelete(isDelete);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void delete(int positon) {
		deleletCollect(positon);
	}
	
	private void deleletCollect(final int position){
		HttpRequester mHttpRequester = new HttpRequester();
		final StoreInfo store = mList.get(position);
		mHttpRequester.mParams.put("fav_id", store.getStore_id());
		mHttpRequester.mParams.put("type", "store");
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_COLLECTION_DEL, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int responseCode, String response) {	
				Log.e("删除收藏店铺----------", "删除收藏店铺-----------" + response);
				try {
					JSONObject json = new JSONObject(response);
					if (json != null
							&& json.getString("status").equals("0")) {
						Toast.makeText(LikeShopActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
						// The row is removed by the store captured when the request was sent.
						mList.remove(store);
						mAdapter.notifyDataSetChanged();
					}else {
						Toast.makeText(LikeShopActivity.this, json==null?"":json.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, mHttpRequester);
	}

	@Override
	public void notifyData(JSONObject responseJson, boolean isRefesh) {
		try {
			JSONObject content = responseJson.getJSONObject("content");
			if(content != null){
				// pageTotal arrives as a string, e.g. "3", and is parsed into the inherited
				// totalPage.
				totalPage = Integer.valueOf(content.getString("pageTotal"));
				List<StoreInfo> mListInfos = (List<StoreInfo>) new Gson()
						.fromJson(content.getJSONArray("store_list").toString(),
								new TypeToken<List<StoreInfo>>() {}.getType());
				// An empty page shows the no-data state and leaves mList unchanged.
				if (mListInfos != null
						&& mListInfos.size() > 0) {
					showSuccess();
					if (isRefesh) {
						mList.clear();
					}
					mList.addAll(mListInfos);
					mAdapter.notifyDataSetChanged();
				}else {
					showNodata();
				}
			}
			
		} catch (JSONException e) {
			// A JSON error switches to the failure view.
			showFailture();
			e.printStackTrace();
		}
		
	}

	@Override
	protected void loadNextPage() {
		// Requests the page number held in the inherited curPage and appends instead of
		// refreshing.
		setParam(curPage, false);
	}

	@Override
	protected void refreshData() {
		// A refresh always restarts at page 1 and replaces the list.
		setParam(1, true);
	}

}
