/*
 * Shows order tracking entries from GenzhongInfo, one per row. The time and message are joined in
 * a single TextView. No holder is kept, so that view is looked up on every bind.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.GenzhongInfo;

import java.util.List;

/**
 * 订单跟踪：每行一条时间和进度
 */
public class FollowAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GenzhongInfo> mList;

	public FollowAdapter(Context context, List<GenzhongInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GenzhongInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_follow, null);
		}
		// For example, time "10:05" and msg "shipped" give "10:05  shipped", with two spaces
		// between the parts.
		GenzhongInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.item_followTv)).setText(info.time + "  " + info.msg);
		return convertView;
	}
}
