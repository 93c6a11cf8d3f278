/*
 * Lists the user's comments. Each row pairs the comment's avatar, nickname, time and text with the
 * commented post's title, content and first image. The list arrives later through setmList, and
 * getCount is zero until then. Rows are recycled through a ViewHolder stored in each view's tag.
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
import com.rentetec.cang.model.Posts_PinlunInfo;
import com.rentetec.cang.view.CircleImageView;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

public class MyNotePAdapter extends BaseAdapter {

	private Context mContext;
	private List<Posts_PinlunInfo> mList;

	public MyNotePAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Swaps the reference only; the caller must have the list view refresh to show the new rows.
	 */
	public void setmList(List<Posts_PinlunInfo> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Posts_PinlunInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means nothing is available to recycle, so the layout is inflated and
		// its holder built once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mynote_pinglun, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Posts_PinlunInfo pInfo = getItem(position);
		if (pInfo != null) {
			// comments and posting are read without checks, so every non-null Posts_PinlunInfo
			// must carry both. An empty avatar uses icon_small instead of calling the loader.
			if (TextUtils.isEmpty(pInfo.comments.avatar)) {
				holder.iconIv.setImageResource(R.drawable.icon_small);
			} else {
				Image13lLoader.getInstance().loadImage(pInfo.comments.avatar,
						holder.iconIv);
			}
			sett(pInfo.comments.nickname, holder.nameTv);
			sett(pInfo.comments.create_time, holder.timeTv);
			// The comment's own text goes to titleTv, while tv1 and tv2 carry the commented post's
			// title and content.
			sett(pInfo.comments.content, holder.titleTv);
			sett(pInfo.posting.title, holder.tv1);
			sett(pInfo.posting.content, holder.tv2);
			// Only the first post image is used. With no images the view is GONE, which also
			// resets a recycled row that showed one before.
			if (pInfo.posting.img_src != null && pInfo.posting.img_src.size()>0) {
				Image13lLoader.getInstance().loadImage(
						pInfo.posting.img_src.get(0), holder.iv);
				holder.iv.setVisibility(View.VISIBLE);
			} else {
				holder.iv.setVisibility(View.GONE);
			}

		}
		return convertView;
	}

	/**
	 * Null and "" both become "", so each text view receives a non-null string.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(TextUtils.isEmpty(string) ? "" : string);
	}

	/**
	 * Caches the comment's avatar, name, time and text views and the post's image and two text
	 * views for one row.
	 */
	class ViewHolder {
		CircleImageView iconIv;
		TextView nameTv;
		TextView timeTv;
		TextView titleTv;
		ImageView iv;
		TextView tv1;
		TextView tv2;

		public ViewHolder(View convertView) {

			iconIv = (CircleImageView) convertView
					.findViewById(R.id.item_myNote_p_iconIv);
			nameTv = (TextView) convertView
					.findViewById(R.id.item_myNote_p_nameTv);
			timeTv = (TextView) convertView
					.findViewById(R.id.item_myNote_p_timeTv);
			titleTv = (TextView) convertView
					.findViewById(R.id.item_myNote_p_titleTv);
			iv = (ImageView) convertView.findViewById(R.id.item_myNote_p_iv);
			tv1 = (TextView) convertView.findViewById(R.id.item_myNote_p_tv1);
			tv2 = (TextView) convertView.findViewById(R.id.item_myNote_p_tv2);
		}

	}
}
