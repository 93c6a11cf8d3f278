/*
 * Lists BalanceInfo entries, showing the description, time and amount text and an icon chosen from
 * the payment name. Rows are recycled through a ViewHolder kept in each view's tag. Text goes
 * through sett, which turns null or empty strings into "".
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.BalanceInfo;

import java.util.List;

public class MyBalanceDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<BalanceInfo> mList;

	public MyBalanceDetailAdapter(Context context, List<BalanceInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public BalanceInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mybalancedetail, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem reads straight from the list; getView is only asked for positions below
		// getCount, so the index is in range.
		BalanceInfo info = getItem(position);
		if (info != null) {
			sett(holder.titleTv, info.getChange_desc());
			sett(holder.timeTv, info.getChange_time());
			sett(holder.moneyTv, info.getUser_money_s());
			// The keywords are checked in the order written and the first match wins, so a name
			// containing two of them gets the earlier one's icon; any other name gets
			// order_rectangle. getPay_name must not be null, since contains is called on it.
			if (info.getPay_name().contains("微信")) {
				holder.iView.setImageResource(R.drawable.wx_rectangle);
			} else if (info.getPay_name().contains("支付宝")) {
				holder.iView.setImageResource(R.drawable.zfb_rectangle);
			} else if (info.getPay_name().contains("购物卡")) {
				holder.iView.setImageResource(R.drawable.gwk_rectangle);
			} else
				holder.iView.setImageResource(R.drawable.order_rectangle);
		}
		return convertView;
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so the view always receives a non-null
	 * string.
	 */
	private void sett(TextView tView, String string) {
		tView.setText(TextUtils.isEmpty(string) ? "" : string);
	}

	/**
	 * Caches the icon and the three text views of one row so rebinding avoids findViewById.
	 */
	class ViewHolder {
		ImageView iView;
		TextView titleTv;
		TextView timeTv;
		TextView moneyTv;

		public ViewHolder(View convertView) {
			iView = (ImageView) convertView
					.findViewById(R.id.item_mybalancedetail_iv);
			titleTv = (TextView) convertView
					.findViewById(R.id.item_mybalancedetail_titleTv);
			timeTv = (TextView) convertView
					.findViewById(R.id.item_mybalancedetail_timeTv);
			moneyTv = (TextView) convertView
					.findViewById(R.id.item_mybalancedetail_moneyTv);
		}
	}
}
