/*
 * Lists Points records in one row layout that holds two blocks, showing one and hiding the other
 * according to type. Type 0 shows the detail block with the points prefixed by "+", and any other
 * value shows the used block. Both blocks display the change time and description.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.Points;

import java.util.List;

public class PointsUsedAdapter extends BaseAdapter {

	private List<Points> mList;

	private LayoutInflater mInflater;

	/**
	 * Defaults to 0. setType does not redraw, so visible rows keep the old block until the list is
	 * refreshed.
	 */
	private int type = 0;

	/**
	 * Only an inflater is kept from the context; a null list yields zero rows through getCount.
	 */
	public PointsUsedAdapter(Context context, List<Points> mList) {
		this.mList = mList;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.mList == null ? 0 : this.mList.size();
	}

	@Override
	public Points getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_points_used, null);
			// The holder looks up the views of both blocks once, so a recycled row can switch
			// blocks without another lookup.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Points point = getItem(position);
		if (type == 0) {
			// Both visibilities are set on every bind because a recycled row may last have shown
			// the other block.
			holder.detailLayout.setVisibility(View.VISIBLE);
			holder.usedLayout.setVisibility(View.GONE);
			holder.moneyDetailTv.setText("+" + point.getPay_points());
			holder.timeDetailTv.setText(point.getChange_time());
			holder.nameDetailTv.setText(point.getChange_desc());
		} else {
			holder.usedLayout.setVisibility(View.VISIBLE);
			holder.detailLayout.setVisibility(View.GONE);
			holder.moneyTv.setText(point.getPay_points());
			holder.timeTv.setText(point.getChange_time());
			holder.nameTv.setText(point.getChange_desc());
		}
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView moneyTv;
		TextView timeTv;

		TextView nameDetailTv;
		TextView moneyDetailTv;
		TextView timeDetailTv;

		RelativeLayout usedLayout;
		RelativeLayout detailLayout;

		public ViewHolder(View view) {
			nameTv = (TextView) view.findViewById(R.id.item_points_used_nameTv);
			moneyTv = (TextView) view.findViewById(R.id.item_points_used_moneyTv);
			timeTv = (TextView) view.findViewById(R.id.item_points_used_timeTv);

			nameDetailTv = (TextView) view.findViewById(R.id.item_points_detail_nameTv);
			moneyDetailTv = (TextView) view.findViewById(R.id.item_points_detail_moneyTv);
			timeDetailTv = (TextView) view.findViewById(R.id.item_points_detail_timeTv);

			usedLayout = (RelativeLayout) view.findViewById(R.id.item_points_used_layout);
			detailLayout = (RelativeLayout) view.findViewById(R.id.item_points_getDetail_Layout);
		}
	}

}
