/*
 * Lists ServerTypeInfo entries as icon-and-name cells inflated from item_hotline and highlights
 * one selected position. The selection lives in curPosition, which starts at 0 and changes only
 * through setCurPosition. Because the setter does not redraw anything, the caller must call
 * notifyDataSetChanged for the cells to show a new selection. getView picks each cell's icon and
 * text color from its title and from whether its position equals curPosition.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.ServerTypeInfo;

public class PropertyAdapter extends AbstractListAdapter<ServerTypeInfo> {
	/**
	 * Index of the highlighted cell. At 0 the first item is highlighted until setCurPosition is
	 * called, and a value outside the list highlights nothing.
	 */
	private int curPosition = 0;

	public PropertyAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	public PropertyAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * This only stores the index, so the list does not redraw until the adapter is notified.
	 */
	public void setCurPosition(int curPosition) {
		this.curPosition = curPosition;
	}

	/**
	 * Caches the name and icon views found when a cell is first inflated.
	 */
	class ViewHolder {
		TextView tvName;
		ImageView ivPic;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_hotline, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.item_hotline_iconIv);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_hotline_nameTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Reads mList directly. info.title must be non-null, because contains is called on it
		// below.
		ServerTypeInfo info = mList.get(position);
		holder.tvName.setText(info.title);

		// The title is matched by substring in this order, and the first match wins. Each keyword
		// chooses the repair, complain, consult or suggest drawables. A title with none of them
		// shows no icon and takes the text color for its selection state.
		if (info.title.contains("报修")) {

			// Each branch sets both the color and the image. A recycled cell would otherwise keep
			// the previous item's highlight or icon.
			if (curPosition == position) {
				holder.ivPic.setImageResource(R.drawable.property_repair_select);
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.main_yellow));
			} else {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_grey));
				holder.ivPic.setImageResource(R.drawable.property_repair);
			}

		} else if (info.title.contains("投诉")) {

			if (curPosition == position) {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.main_yellow));
				holder.ivPic.setImageResource(R.drawable.property_complain_select);
			} else {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_grey));
				holder.ivPic.setImageResource(R.drawable.property_complain);
			}

		} else if (info.title.contains("咨询")) {

			if (curPosition == position) {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.main_yellow));
				holder.ivPic.setImageResource(R.drawable.property_consult_select);
			} else {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_grey));
				holder.ivPic.setImageResource(R.drawable.property_consult);
			}

		} else if (info.title.contains("建议")) {

			if (curPosition == position) {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.main_yellow));
				holder.ivPic.setImageResource(R.drawable.property_suggest_select);
			} else {
				holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_grey));
				holder.ivPic.setImageResource(R.drawable.property_suggest);
			}

		} else {
			// Clearing the drawable stops a recycled cell from still showing the last icon it
			// held.
			holder.ivPic.setImageDrawable(null);
			holder.tvName.setTextColor(mContext.getResources().getColor(
					curPosition == position ? R.color.main_yellow : R.color.text_grey));
		}
		return convertView;
	}
}
