/*
 * Lists Community entries as numbered rows showing each community's title. The number comes from
 * the row position.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.Community;

import java.util.List;

/**
 * 已选小区弹出框：序号和小区名。The list is the screen's own selection, so the dialog shows it
 * as it is when opened.
 */
public class DialogCSAdapter extends BaseAdapter {

	private Context mContext;
	private List<Community> mList;

	public DialogCSAdapter(Context mContext, List<Community> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// The null check lets the adapter be built before the list exists; it then shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Community getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Writes position + 1 as the row number, so position 0 shows 1 and position 4 shows 5. The
	 * number follows list order, not any field of Community. Both text views are looked up on each
	 * bind because no holder is kept.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_cs, null);
		}
		((TextView) convertView.findViewById(R.id.item_dialog_cs_numTv)).setText(String.valueOf(position + 1));
		((TextView) convertView.findViewById(R.id.item_dialog_cs_textTv)).setText(mList.get(position).title);
		return convertView;
	}
}
