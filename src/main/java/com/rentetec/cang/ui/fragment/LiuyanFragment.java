/*
 * Shows a paged list of messages with msg_type fixed at 3, built on the loading, paging and empty
 * or failure states that CommonListFragement provides. Each page is fetched with a GET URL that
 * carries the access token, and notifyData parses the reply into the shared list that the adapter
 * shows.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.rentetec.cang.adapter.LiuyanAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.LiuyanInfo;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiuyanFragment extends CommonListFragement {
	private LiuyanAdapter mAdapter;
	private List<LiuyanInfo> mList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter and list are built only once. If the fragment's activity is created again,
		// the existing adapter is just refreshed.
		if (null == mAdapter) {
			mList = new ArrayList<LiuyanInfo>();
			mAdapter = new LiuyanAdapter(getActivity(), mList);
			mListView.setAdapter(mAdapter);
			mNoBtn.setVisibility(View.GONE);
			mNoTv.setText("没有该内容");
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setPram(boolean isRefresh, int page) {
		// Requests are sent only when the inherited isResult flag is set; otherwise the call does
		// nothing.
		if (isResult) {
			setPramreGet(AppUrls.getInstance().URL_liuyan_list + "&token="
					+ NetworkWorker.getInstance().ACCESS_TOKEN + "&msg_type=3"
					+ "&page=" + page, isRefresh);
		}
	}

	@Override
	protected void onDataBtnClick() {

	}

	@Override
	protected void onNoDataClick() {

	}

	@Override
	protected void notifyData(JSONObject content, boolean isRefesh) {
		List<LiuyanInfo> list;
		try {
			list = new Gson().fromJson(content.getJSONObject("data")
					.getJSONArray("list").toString(),
					new TypeToken<List<LiuyanInfo>>() {
					}.getType());
			// The page count from data.page_count is stored in totalPage for the inherited paging
			// logic.
			totalPage = content.getJSONObject("data").getInt("page_count");
			if (null != list && list.size() > 0) {
				// A refresh clears old items only when the new page has rows, so an empty reply
				// leaves earlier rows in place.
				if (isRefesh) {
					mList.clear();
				}
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
				showData(true);
			} else {
				showData(false);
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			showFailture();
		} catch (JSONException e) {
			showFailture();
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshData() {
		setPram(true, 1);
	}

	@Override
	protected void loadNextData() {
		setPram(false, curPage);
	}

}
