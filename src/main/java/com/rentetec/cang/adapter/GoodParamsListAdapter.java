/*
 * Lists GoodsDetail.ProductParams name/value pairs from the inherited mList, one pair per cell.
 * Views are reused via a ViewHolder stored in the tag.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.GoodsDetail;

/**
 * 商品参数：每格一个参数名和参数值
 */
public class GoodParamsListAdapter extends AbstractListAdapter<GoodsDetail.ProductParams> {

	public GoodParamsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_goods_param, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvValue = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind overwrites both texts, so a recycled cell never keeps an earlier pair.
		GoodsDetail.ProductParams param = mList.get(position);
		holder.tvName.setText(param.name);
		holder.tvValue.setText(param.value);
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvValue;
	}
}
