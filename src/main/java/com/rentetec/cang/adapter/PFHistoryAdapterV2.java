/*
 * Renders PropertyFee orders as rows showing creation time, order number, a status label and a
 * total with an enlarged amount, and wires two click targets per row. The action button opens the
 * order detail or the payment screen depending on pay_status. Tapping the row opens the detail
 * through the fragment given to setFragment.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.PropertyFee;
import com.rentetec.cang.ui.PfeeOrderDetailActivity;
import com.rentetec.cang.ui.WayPayActivity;

public class PFHistoryAdapterV2 extends AbstractListAdapter<PropertyFee> {

	public PFHistoryAdapterV2(Activity context) {
		super(context);
		mContext = context;
	}

	public PFHistoryAdapterV2(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only the row click handler reads this field, so setFragment must run before a row can be
	 * tapped.
	 */
	Fragment fragment;

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_pfee_history_v2,
					null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tvOrder = (TextView) convertView.findViewById(R.id.tv_order);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.btnDone = (TextView) convertView
					.findViewById(R.id.btn_pay_or_look);
			holder.tvTotal = (TextView) convertView
					.findViewById(R.id.tv_total_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PropertyFee fee = mList.get(position);
		holder.tvDate.setText("时间：" + fee.create_time);
		// Only the exact string "1" counts as completed; any other value, including null, takes
		// the pending branch.
		if ("1".equals(fee.pay_status)) {
			holder.tvStatus.setText("已完成>");
			holder.btnDone.setSelected(false);
			holder.btnDone.setText("查看详情");
		} else {
			holder.tvStatus.setText("待付款>");
			holder.btnDone.setSelected(false);
			holder.btnDone.setText("去支付");
		}
		// If money renders as "150", the text is the prefix, "150" and the unit, and the span from
		// 3 to 6 covers exactly those digits.
		String money = "" + fee.money;
		SpannableString ss = new SpannableString("合计：" + money + "元");
		// Enlarge only the amount, which starts after the 3-character prefix
		ss.setSpan(new RelativeSizeSpan(1.8f), 3, money.length() + 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvTotal.setText(ss);
		holder.tvOrder.setText("缴费单号：" + fee.order_sn);

		// Listeners are replaced on every bind and capture the final fee, so a recycled row always
		// acts on the item it currently shows.
		holder.btnDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(fee.pay_status)) {
					PfeeOrderDetailActivity.invoke(mContext, "" + fee.id);
				} else {
					WayPayActivity.invoke(mContext, fee.pay_log_id, false, ""
							+ fee.id);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PfeeOrderDetailActivity.invoke(fragment, "" + fee.id, 11);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView tvDate;
		TextView tvTotal;

		TextView tvOrder;
		TextView tvStatus;
		TextView btnDone;
	}

}
