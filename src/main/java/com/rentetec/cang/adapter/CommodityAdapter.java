/*
 * Lists goods rows, each showing the goods name with its attributes in brackets, the quantity, the
 * subtotal and a thumbnail. Rows are reused through a ViewHolder kept in the view's tag, and a
 * null list reads as empty.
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
import com.rentetec.cang.model.GoodInfo;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

/**
 * 商品adapter
 *
 */
public class CommodityAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GoodInfo> mList;

	public CommodityAdapter(Context context, List<GoodInfo> list,int defultNum) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GoodInfo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_commodity, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GoodInfo gInfo = getItem(position);
		if (gInfo != null) {
			String title = gInfo.getGoods_name();
			// Attributes are appended only when non-empty. For example, name "Tea" with attributes
			// "500g" shows "Tea(500g)".
			if (!TextUtils.isEmpty(gInfo.getGoods_attr())) {
				title += "(" +gInfo.getGoods_attr() +")";
			}
			holder.titleTv.setText(title);
			holder.numTv.setText("\u5171"+gInfo.getGoods_number()+"\u4ef6");
			holder.priceTv.setText("\u00a5"+gInfo.getSubtotal());
			// An empty thumbnail URL sets the default image directly; any other URL is passed to
			// the image loader.
			if (TextUtils.isEmpty(gInfo.getGoods_thumb())) {
				holder.iView.setImageResource(R.drawable.img_list_default);
			}else {
				Image13lLoader.getInstance().loadImage(gInfo.getGoods_thumb(), holder.iView);
			}
			
		}
		
		
		return convertView;
	}
	

	/**
	 * Caches the row's four child views so rebinding skips the lookups.
	 */
	class ViewHolder {
		TextView titleTv;
		TextView priceTv;
		TextView numTv;
		ImageView iView;
		public ViewHolder(View view) {
			titleTv = (TextView) view.findViewById(R.id.item_commodity_titleTv);
			priceTv = (TextView) view.findViewById(R.id.item_commodity_priceTv);
			numTv = (TextView) view.findViewById(R.id.item_commodity_numTv);
			iView = (ImageView) view.findViewById(R.id.item_commodity_ivIv);
		}
	}
}
