/*
 * Lists GoodCardInfo entries as rows that show card number, card password, name and amount. Rows
 * are reused through a ViewHolder kept in the view tag. The list reference is set only in the
 * constructor, and the adapter has no listeners.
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
import com.rentetec.cang.model.GoodCardInfo;

import java.util.List;

public class GoodCODAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GoodCardInfo> mList;

	public GoodCODAdapter(Context con, List<GoodCardInfo> list) {
		this.mInflater = LayoutInflater.from(con);
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than throwing.
		return mList == null?0:mList.size();
	}

	@Override
	public GoodCardInfo getItem(int position) {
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
			// Inflating with a null parent means the root's layout_* attributes are not resolved
			// against the list.
			convertView = mInflater.inflate(R.layout.item_goodcardorderdetail,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodCardInfo info=getItem(position);
		if(info!=null){
			sett("卡号："+info.getCard_sn(), holder.cardIdTv);
			sett("卡密："+info.getCard_password(),holder.cardPWTv);
			sett(info.getCard_name(), holder.cardNameTv);
			sett("¥"+info.getCard_amount(), holder.cardMoneyTv);
		}
		return convertView;
	}
	class ViewHolder {
		TextView cardIdTv, cardPWTv, cardNameTv, cardMoneyTv;
		RelativeLayout cardLayout;

		public ViewHolder(View view) {
			cardIdTv = (TextView) view.findViewById(R.id.item_goodCOD_cardIDTv);
			cardPWTv = (TextView) view.findViewById(R.id.item_goodCOD_cardPWTv);
			cardNameTv = (TextView) view.findViewById(R.id.item_goodCOD_cardNameTv);
			cardMoneyTv = (TextView) view.findViewById(R.id.item_goodCOD_cardMoneyTv);
			cardLayout = (RelativeLayout) view.findViewById(R.id.item_goodCOD_cardLayout);
		}
	}

	/**
	 * Only a null string is replaced. Here that affects just the card name, the one value passed
	 * without a prefix.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(string == null ? "" : string);
	}
}
