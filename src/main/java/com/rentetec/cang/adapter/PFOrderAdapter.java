/*
 * Shows PropertyFee bills in a read-only list: each row gives the month title and the estate,
 * public and total amounts, with no click handling. Rows are reused through a ViewHolder kept in
 * the view tag. Every field is rewritten on each bind, so recycled rows never show stale values.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.PropertyFee;

public class PFOrderAdapter extends AbstractListAdapter<PropertyFee> {

	/**
	 * Both constructors pass the context up and keep it in the inherited mContext used for
	 * inflation.
	 */
	public PFOrderAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	public PFOrderAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(mContext, R.layout.item_pfee_order, null);
			holder.tvPropertyFee = (TextView) convertView
					.findViewById(R.id.tv_property_fee);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvPublicFee = (TextView) convertView
					.findViewById(R.id.tv_public_fee);
			holder.tvTotal = (TextView) convertView
					.findViewById(R.id.tv_total_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PropertyFee fee = mList.get(position);
		holder.tvTitle.setText(fee.month + " 物业账单");
		holder.tvPropertyFee.setText(fee.estate_money + "元");
		holder.tvPublicFee.setText(fee.public_money + "元");
		holder.tvTotal.setText(fee.money + "元");
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvPropertyFee;
		TextView tvPublicFee;
		TextView tvTotal;
	}

}
