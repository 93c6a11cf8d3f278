/*
 * Fills one dialog list with either shipping or payment choices. The list's element type must
 * match wayType, because getView casts each item to the type that wayType picks.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.CommondityInfo;
import com.rentetec.cang.model.PayInfo;

import java.util.List;

/**
 * 确认订单里的选择列表：wayType 0 为配送方式（CommondityInfo.Shipping），1 为支付方式（PayInfo）
 */
public class WayAdapter<T> extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<T> mList;
	/**
	 * The default of 0 means a list of PayInfo set without setWayType(1) would fail its cast to
	 * CommondityInfo.Shipping in getView.
	 */
	private int wayType = 0;

	public WayAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setWayType(int wayType) {
		this.wayType = wayType;
	}

	/**
	 * Only stores the list; the caller must call notifyDataSetChanged afterwards.
	 */
	public void setmList(List<T> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dialog_list, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_dialog_list_tv);
		T t = getItem(position);
		if (wayType == 0) {
			CommondityInfo.Shipping shipping = (CommondityInfo.Shipping) t;
			// A shipping_name of "快递" and a format_shipping_fee of "10.00" show as "快递  ¥10.00".
			tv.setText(shipping.shipping_name + "  ¥" + shipping.format_shipping_fee);
		} else {
			tv.setText(((PayInfo) t).getPay_name());
		}
		return convertView;
	}
}
