/*
 * Backs a dialog list whose items are either plain strings or OrderInfo records. Which kind it
 * holds is chosen by the type that setmList stores together with the list. Each item is shown as a
 * single line of text.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.OrderInfo;

import java.util.List;

/**
 * 写留言页的下拉列表：type 0 时是原因类型的文字，type 1 时是订单（显示订单号）。
 */
public class LiuyanAddAdapter extends BaseAdapter {

	private Context mContext;
	private List mList;
	private int type;

	public LiuyanAddAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * List and type are set in one call so they always match. This method does not notify, so an
	 * adapter already on screen refreshes only when the caller notifies it.
	 */
	public void setmList(List mList, int type) {
		this.mList = mList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_list, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_dialog_list_tv);
		// Type 1 expects OrderInfo elements and shows their order_sn; any other type expects
		// String elements. A mismatch fails the cast when the row is bound.
		tv.setText(type == 1 ? ((OrderInfo) mList.get(position)).getOrder_sn() : (String) mList.get(position));
		return convertView;
	}
}
