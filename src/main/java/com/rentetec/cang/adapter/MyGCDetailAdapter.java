/*
 * Shows shopping-card log entries from LogInfo as rows of memo, time and amount. No holder is
 * kept, so the three text views are looked up on every bind.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.LogInfo;

import java.util.List;

/**
 * 购物卡使用记录：说明、时间、金额
 */
public class MyGCDetailAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<LogInfo> mList;

	public MyGCDetailAdapter(Context context, List<LogInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public LogInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mygcdetail, null);
		}
		// memo and add_time are shown as stored. The amount is "¥" followed by card_amount as
		// given, for example "¥50".
		LogInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.item_mygcdetail_memoTv)).setText(info.memo);
		((TextView) convertView.findViewById(R.id.item_mygcdetail_timeTv)).setText(info.add_time);
		((TextView) convertView.findViewById(R.id.item_mygcdetail_moneyTv)).setText("¥" + info.card_amount);
		return convertView;
	}
}
