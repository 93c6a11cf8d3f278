/*
 * Lists RegionInfo rows in item_region, each showing the region name, and keeps the caller's list
 * itself, so the caller edits it and calls notifyDataSetChanged.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.RegionInfo;

import java.util.List;

/**
 * 地区选择的一级列表（省、市、县或乡镇），每行一个地区名
 */
public class RegionAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<RegionInfo> mList;

	/** type: 列表样式，地区选择页都用 0 */
	public RegionAdapter(Context context, List<RegionInfo> list, int type) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, so getItem is never reached with it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public RegionInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is passed in; a recycled row keeps its view and
			// just gets its text reset below.
			convertView = mInflater.inflate(R.layout.item_region, null);
		}
		((TextView) convertView.findViewById(R.id.item_region_tv)).setText(getItem(position).getRegion_name());
		return convertView;
	}
}
