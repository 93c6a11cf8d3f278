/*
 * Shows the comments the signed-in user has written in a paged pull list and opens the commented
 * post when a row is tapped. setPram always requests the fixed comment-list URL with page and
 * token, passing it through the inherited setPramre. notifyData then fills mList from data.list
 * and records page_count in totalPage. A parse failure also switches the screen to its failure
 * state.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.rentetec.cang.adapter.MyNotePAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.Posts_PinlunInfo;
import com.rentetec.cang.ui.BBSPostsDetailActivity;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的评论
 *
 */
public class MyNotePFragment extends CommonListFragement {
	
	private MyNotePAdapter 				mPAdapter;
	private List<Posts_PinlunInfo> 		mList;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A null adapter marks the first setup; later calls only redraw the existing rows.
		if (mPAdapter == null) {
			mList = new ArrayList<Posts_PinlunInfo>();
			mPAdapter = new MyNotePAdapter(getActivity());
			mListView.setAdapter(mPAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Each row is a comment, so the detail screen gets the id of the post it
					// belongs to, posting.id; position is one above the mList index.
					BBSPostsDetailActivity.invoke(getActivity(), Integer.valueOf(mList.get(position - 1).posting.id));
				}
			});
			mNoLayout.setVisibility(View.VISIBLE);
			mNoBtn.setVisibility(View.GONE);
			mPullListView.setVisibility(View.GONE);
			mNoTv.setText("暂无该数据");
		} else {
			mPAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void doNoData() {
		super.doNoData();
		mNoTv.setText("暂无该数据");
	}
	
	/**
	 * 获取数据
	 * @param page 当前页码
	 * @param isRefresh 是否刷新
	 */
	public void setPram (int page, boolean isRefresh) {
		// A request is only built while the inherited isResult flag is set.
		if (isResult) {
			HttpRequester requester = new HttpRequester();
			requester.mParams.clear();
			requester.mParams.put("page", String.valueOf(page));
			requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
			setPramre(AppUrls.getInstance().URL_Posts_pinglun, requester, isRefresh);
		}
	}
	
	@Override
	protected void notifyData(JSONObject content, boolean isRefesh) {
		showSuccess();
		try {
			JSONObject object = content.getJSONObject("data");
			if (object != null) {
				List<Posts_PinlunInfo> list = new Gson().fromJson(object.getJSONArray("list").toString(), new TypeToken<List<Posts_PinlunInfo>>() {}.getType());
				totalPage = object.getInt("page_count");
				if (list != null && list.size() > 0) {
					// On refresh, page 1 replaces the rows; later pages append, so mList grows by
					// each page's list size.
					if (isRefesh) {
						mList.clear();
					}
					mList.addAll(list);
					mPAdapter.setmList(mList);
					mPAdapter.notifyDataSetChanged();
					showData(true);
				} else
					showData(false);
			}
		} catch (JSONException e) {
			// Besides printing the error, the screen is switched to its failure view, so a
			// malformed page is not left showing the loading state.
			showFailture();
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshData() {
		setPram(1, true);
	}

	@Override
	protected void loadNextData() {
		setPram(curPage, false);
	}

	@Override
	protected void onNoDataClick() {
		
	}

	@Override
	protected void onDataBtnClick() {
		
	}
	
}
