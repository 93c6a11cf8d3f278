/*
 * Lists LeaveInfo entries with title, body and time. A reply block is shown only when the entry
 * has a non-empty reply. The inflater is taken once from the constructor's context, and rows are
 * recycled through a ViewHolder stored in each view's tag.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.LeaveInfo;

import java.util.List;

public class MyLeavesAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LeaveInfo> mList;

	public MyLeavesAdapter(Context context, List<LeaveInfo> list) {
		// Keeping the inflater avoids a LayoutInflater.from lookup on every getView call.
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public LeaveInfo getItem(int position) {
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
			// A null convertView means no row is available for reuse, so a fresh layout is
			// inflated and its holder built once.
			convertView = mInflater.inflate(R.layout.item_myleaves, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeaveInfo info = getItem(position);
		if (info != null) {
			showtext(info.getLy_body(), holder.contentTv);
			showtext(info.getLy_title(), holder.titleTv);
			showtext(info.getLy_time(), holder.timeTv);
			// A reply that is null or "" hides the whole reply block with GONE, so the row
			// shrinks. Setting visibility in both branches keeps a recycled row from showing an
			// older reply.
			if (info.getLy_reply() != null
					&& !TextUtils.isEmpty(info.getLy_reply())) {
				holder.replayLayout.setVisibility(View.VISIBLE);
				holder.replayTv.setText(info.getLy_reply());
				holder.replayTimeTv.setText(info.getLy_update_time());
			} else {
				holder.replayLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Maps null and "" alike to "" before setText, so missing fields show as blank text.
	 */
	private void showtext(String string, TextView tView) {
		tView.setText(TextUtils.isEmpty(string) ? "" : string);
	}

	/**
	 * Caches the text views and the reply container of one row; replayLayout wraps the reply text
	 * and reply time.
	 */
	class ViewHolder {
		LinearLayout replayLayout;
		TextView titleTv;
		TextView contentTv;
		TextView timeTv;
		TextView replayTv;
		TextView replayTimeTv;

		public ViewHolder(View convertView) {
			titleTv = (TextView) convertView
					.findViewById(R.id.item_myLeaves_titleTv);
			contentTv = (TextView) convertView
					.findViewById(R.id.item_myLeaves_contentTv);
			timeTv = (TextView) convertView
					.findViewById(R.id.item_myLeaves_timeTv);
			replayTv = (TextView) convertView
					.findViewById(R.id.item_myLeaves_replayTv);
			replayTimeTv = (TextView) convertView
					.findViewById(R.id.item_myLeaves_replayTimeTv);
			replayLayout=(LinearLayout) convertView.findViewById(R.id.item_myLeaves_replayLayout);

		}
	}
}
