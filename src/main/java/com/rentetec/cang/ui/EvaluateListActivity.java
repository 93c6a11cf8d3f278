/*
 * Shows, as a paged list, the goods from the user's orders filtered by the "order_state" extra.
 * setParam builds a request and hands it to the base class through setPramre. The parsed reply
 * comes back in notifyData, where Gson reads the "content" array into OrderManagerObject groups.
 * Every order's goods are then flattened into mList, the list backing the adapter. A refresh
 * reloads page 1 and clears the list, while loadNextPage asks for the base class's curPage and
 * appends.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;

import com.rentetec.cang.adapter.EvaluateListAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.model.OrderInfo;
import com.rentetec.cang.parser.OrderManagerObject;
import com.core.framework.net.HttpRequester;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EvaluateListActivity extends BaseList2Activity{
	private List<GoodInfo> mList;
	private EvaluateListAdapter mAdapter;
	private String order_state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
		
		setTitleText("", "评价中心", 0, true);
		
		mList = new ArrayList<GoodInfo>();
		order_state = getIntent().getStringExtra("order_state");
		
		mAdapter = new EvaluateListAdapter(this,mList);
		mListView.setAdapter(mAdapter);
		
		setParam(1, true);
	}
	private void setParam(int curpage, boolean isRefesh) {
		HttpRequester request = new HttpRequester();
		// "length" counts orders per page, not goods, so a page can add more or fewer than ten
		// rows.
		request.mParams.put("length", "10");
		request.mParams.put("curpage", curpage);
		request.mParams.put("state", order_state);
		setPramre(AppUrls.getInstance().URL_order_list, request, true);
	}

	
	@Override
	protected void notifyData(JSONObject content,boolean isRefresh) {
		try {
			Gson gson = new Gson();
			ArrayList<OrderManagerObject> list = gson.fromJson(content.getJSONArray("content").toString(), new TypeToken<ArrayList<OrderManagerObject>>(){}.getType());
			if(list != null){
				// Cleared only on refresh, so later pages are appended.
				if(isRefresh)
					mList.clear();
				
				// Flattening example: 2 groups of 3 orders with 2 goods each gives 12 rows.
				for(int i=0;i<list.size();i++){
					List<OrderInfo> infos = list.get(i).order_list;
					for(int j=0;j<infos.size();j++){
						mList.addAll(infos.get(j).getGoods_list());
					}
				}

				// The adapter is notified in both cases, so an emptied list also clears the
				// visible rows.
				if(mList.size() > 0){
					showSuccess();
				}else{
					showNodata();
				}
				mAdapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {
			showFailture();
			e.printStackTrace();
		}

	}
	
	@Override
	protected void loadNextPage() {
		setParam(curPage, false);
	}

	@Override
	protected void refreshData() {
		setParam(1, true);
	}

}
