/*
 * Lists PayInfo payment methods in one of two row styles chosen by type at construction. With type
 * 0, each row shows the name, an icon picked from the name, and a mark on the row at curPosition.
 * Any other type shows only the name.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.PayInfo;

import java.util.List;

public class PayWayAdapter extends BaseAdapter {

	private List<PayInfo> mList;
	
	private Context mContext;
	
	/**
	 * No setter changes it, and both getView and ViewHolder read it, so every inflated row and its
	 * holder use the same style.
	 */
	private int type = 0;
	
	/**
	 * Starts at 0, so the first row is marked until changed. setCurPosition does not redraw, so
	 * notifyDataSetChanged is needed for the mark to move.
	 */
	private int curPosition = 0;
	
	public void setCurPosition(int position) {
		curPosition = position;
	}
	
	public int getCurPosition() {
		return curPosition;
	}
	
	public PayWayAdapter(Context context, List<PayInfo> mList, int type) {
		mContext = context;
		this.mList = mList;
		this.type = type;
	}
	
	@Override
	public int getCount() {
		return this.mList == null ? 0 : this.mList.size();
	}

	@Override
	public PayInfo getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			if (type == 0) {
				convertView = View.inflate(mContext, R.layout.item_waypay, null);
			} else {
				convertView = View.inflate(mContext, R.layout.item_payway, null);
			}
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PayInfo item = getItem(position);
		holder.tView.setText(item.getPay_name());
		if (type == 0) {
			if(curPosition == position) {
				holder.selectIv.setImageResource(R.drawable.img_selected);
			} else {
				holder.selectIv.setImageResource(R.drawable.select_white);
			}
			// The name is checked against two fixed substrings in turn, and the first match wins;
			// a name matching neither gets the third icon.
			if(item.getPay_name().contains("微信")) {
				holder.iv.setImageResource(R.drawable.wx_coner);
			} else if(item.getPay_name().contains("支付宝")) {
				holder.iv.setImageResource(R.drawable.zfb_coner);
			} else {
				holder.iv.setImageResource(R.drawable.yinlian_coner);
			}
		}
		return convertView;
	}

	class ViewHolder {
		
		TextView tView;
		TextView descTv;
		ImageView iv;
		ImageView selectIv;
		
		public ViewHolder(View view) {
			// For other types only tView is looked up, and getView reads the remaining views only
			// when type is 0.
			if(type == 0) {
				tView = (TextView) view.findViewById(R.id.item_waypay_nameTv);
				descTv = (TextView) view.findViewById(R.id.item_waypay_descTv);
				iv = (ImageView) view.findViewById(R.id.item_waypay_iv);
				selectIv = (ImageView) view.findViewById(R.id.item_waypay_selectIv);
			} else {
				tView = (TextView) view.findViewById(R.id.item_payway_tv);
			}
		}
	}
}
