/*
 * Shows the goods of an order as rows with a thumbnail and a name taken from GoodInfo. The two
 * child views are cached in a ViewHolder stored in the row's tag and reused when the list recycles
 * a row.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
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
 * 评价中心：订单里的商品（图片、名称）
 */
public class EvaluateListAdapter extends BaseAdapter {
	private List<GoodInfo> mList;
	private LayoutInflater mInflater;

	/**
	 * Only the inflater is kept from the context. The list is held by reference, not copied, so
	 * changes made to it by the owner appear once the adapter is notified.
	 */
	public EvaluateListAdapter(Context context, List<GoodInfo> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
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
		ViewHolder vHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_evaluatelist, null);
			vHolder = new ViewHolder();
			vHolder.iv = (ImageView) convertView.findViewById(R.id.item_evaluateList_iv);
			vHolder.nameTv = (TextView) convertView.findViewById(R.id.item_evaluateList_nameTv);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		GoodInfo info = getItem(position);
		// A null name becomes "", so every bind overwrites the recycled row's text with this
		// item's value.
		vHolder.nameTv.setText(info.getGoods_name() == null ? "" : info.getGoods_name());
		// img_list_default is handed to the loader as the fallback image for a missing or failed
		// thumbnail.
		Image13lLoader.getInstance().loadImage(info.getGoods_thumb(), vHolder.iv, R.drawable.img_list_default);
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView nameTv;
	}
}
