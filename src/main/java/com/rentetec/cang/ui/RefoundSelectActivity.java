/*
 * Lists after-sales refund orders page by page through BaseList2Activity, which receives the
 * refund list URL and a fresh HttpRequester on each refresh or next-page load. notifyData reads
 * the reply's data object, stores page_count in totalPage and parses list into OrderInfo2 rows.
 * Those rows are kept in the shared mList, which RefoundSelectAdapter displays.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;

import com.rentetec.cang.adapter.RefoundSelectAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.OrderInfo2;
import com.core.framework.net.HttpRequester;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 售后进度查询 退款
 */
public class RefoundSelectActivity extends BaseList2Activity
{

	private List<OrderInfo2> mList;
	private RefoundSelectAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initBaseView();
		setTitleText("", "售后进度查询", 0, true);

		mList = new ArrayList<OrderInfo2>();
		mAdapter = new RefoundSelectAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		refreshData();
	}

	@Override
	protected void notifyData(JSONObject obj, boolean isRefresh)
	{
		try
		{
			JSONObject data = obj.getJSONObject("data");
			// totalPage is taken from every reply, including replies for later pages.
			totalPage = data.getInt("page_count");
			List<OrderInfo2> list = new Gson().fromJson(data.getJSONArray("list").toString(), new TypeToken<List<OrderInfo2>>()
			{
			}.getType());
			// A refresh replaces the rows, a later page appends; an empty page shows no-data.
			if (list != null && list.size() > 0)
			{
				showSuccess();
				if (isRefresh)
				{
					mList.clear();
				}
				mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
			else
			{
				// Any empty reply, whether a refresh or a later page, calls showNodata and leaves
				// mList unchanged.
				showNodata();
			}
		}
		catch (JSONException e)
		{
			// A missing data, page_count or list key ends here.
			showFailture();
			e.printStackTrace();
		}
	}

	@Override
	protected void loadNextPage()
	{
		// The two loaders differ only in the final flag: false here, and true in refreshData.
		setPramre(AppUrls.getInstance().URL_order_refound_list, new HttpRequester(), false);
	}

	@Override
	protected void refreshData()
	{
		setPramre(AppUrls.getInstance().URL_order_refound_list, new HttpRequester(), true);
	}
}
