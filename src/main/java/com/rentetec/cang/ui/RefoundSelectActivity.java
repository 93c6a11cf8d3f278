package com.rentetec.cang.ui;

import android.os.Bundle;

import com.rentetec.cang.adapter.RefoundSelectAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.OrderInfo2;
import com.core.framework.net.HttpRequester;

import java.util.ArrayList;
import java.util.List;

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
	}

	@Override
	protected void notifyData(JSONObject obj, boolean isRefresh)
	{
	}

	@Override
	protected void loadNextPage()
	{
		setPramre(AppUrls.getInstance().URL_order_refound_list, new HttpRequester(), false);
	}

	@Override
	protected void refreshData()
	{
		setPramre(AppUrls.getInstance().URL_order_refound_list, new HttpRequester(), true);
	}
}
