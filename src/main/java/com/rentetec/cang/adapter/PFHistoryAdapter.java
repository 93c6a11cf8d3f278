/*
 * Binds PropertyFee entries into rows of a payment history list and reuses inflated rows through a
 * ViewHolder stored as the view's tag. Each row shows the bill month and three amounts. A date
 * header groups consecutive rows whose pay_time formats to the same day.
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
import com.rentetec.cang.utils.DateUtil;

public class PFHistoryAdapter extends AbstractListAdapter<PropertyFee> {

	/**
	 * Both constructors pass the context up to AbstractListAdapter and keep it in the inherited
	 * mContext, which getView uses for inflation.
	 */
	public PFHistoryAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	public PFHistoryAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_pfee_history,
					null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvPropertyFee = (TextView) convertView
					.findViewById(R.id.tv_property_fee);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvPublicFee = (TextView) convertView
					.findViewById(R.id.tv_public_fee);
			holder.tvTotal = (TextView) convertView
					.findViewById(R.id.tv_total_fee);
			// The tag lets a recycled row skip the findViewById lookups on later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PropertyFee fee = mList.get(position);
		// The date header is only shown when it differs from the previous item
		if (position == 0) {
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(DateUtil
					.getTimeUnitSecond("yyyy.MM.dd",
							fee.pay_time));
		} else {
			// Only the item directly above is compared, so grouping depends on same-day items
			// being adjacent. If positions 4 and 5 format to the same day, row 5 hides its header,
			// but a matching day further back does not count.
			PropertyFee fee2 = mList.get(position - 1);
			if (DateUtil.getTimeUnitSecond("yyyy.MM.dd", fee2.pay_time)
					.equals(DateUtil.getTimeUnitSecond("yyyy.MM.dd",
							fee.pay_time))) {
				// Visibility is set in every branch because a recycled row may still carry the
				// state from its previous item.
				holder.tvDate.setVisibility(View.GONE);
			} else {
				holder.tvDate.setVisibility(View.VISIBLE);
				holder.tvDate.setText(DateUtil
						.getTimeUnitSecond("yyyy.MM.dd",
								fee.pay_time));
			}
		}

		holder.tvTitle.setText(fee.month + " 物业账单");
		holder.tvPropertyFee.setText(fee.estate_money + "元");
		holder.tvPublicFee.setText(fee.public_money + "元");
		holder.tvTotal.setText(fee.money + "元");
		return convertView;
	}

	class ViewHolder {
		TextView tvDate;
		TextView tvTitle;
		TextView tvPropertyFee;
		TextView tvPublicFee;
		TextView tvTotal;
	}

}
