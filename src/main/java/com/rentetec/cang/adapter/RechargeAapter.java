/*
 * Shows a fixed set of recharge amounts read once from a string array resource. One cell is marked
 * selected by curPosition. Every cell except the last is labelled with the unit.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;

/**
 * 充值金额：R.array.recharge_type 的固定金额，最后一格是“其他金额”（页面随即显示输入框）
 */
public class RechargeAapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private String[] mMoneys;
	/** 选中的格子，默认 100 元那一格 */
	private int curPosition = 1;

	public RechargeAapter(Context context) {
		mInflater = LayoutInflater.from(context);
		// Read once here; the cell count is the array length and does not change afterwards.
		mMoneys = context.getResources().getStringArray(R.array.recharge_type);
	}

	public void setCurPosition(int position) {
		curPosition = position;
	}

	@Override
	public int getCount() {
		return mMoneys.length;
	}

	@Override
	public String getItem(int position) {
		return mMoneys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView, because the inflated view is cast directly.
		TextView tv = (TextView) (convertView == null ? mInflater.inflate(R.layout.item_recharge, null) : convertView);
		// For example, with four entries, positions 0 to 2 get "元" appended and position 3 shows
		// its entry as given.
		tv.setText(position == getCount() - 1 ? getItem(position) : getItem(position) + "元");
		// Set on each bind so only the current cell stays selected after recycling. setCurPosition
		// alone does not notify, so the caller must refresh.
		tv.setSelected(position == curPosition);
		return tv;
	}
}
