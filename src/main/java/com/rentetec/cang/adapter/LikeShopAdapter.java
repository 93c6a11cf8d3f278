/*
 * Shows StoreInfo items in item_likeshop rows with the store logo, name and an optional delete
 * icon. The Context passed in must implement LikeShopListener, because the constructor casts it;
 * any other Context throws ClassCastException there. A tap on a delete icon only reports the row
 * position to that listener and does not change the list. Whether delete icons are visible is set
 * by setDelete and applied on the next bind.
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
import com.rentetec.cang.model.StoreInfo;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

public class LikeShopAdapter extends BaseAdapter {
	private List<StoreInfo> mList;
	private LayoutInflater mInflater;
	private boolean isDelete = false;
	private LikeShopListener mLikeShopListener;

	public LikeShopAdapter(Context context, List<StoreInfo> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		// This cast is the only place the listener is set.
		this.mLikeShopListener = (LikeShopListener) context;
	}

	/**
	 * Receives the adapter position that was bound when the delete icon was tapped.
	 */
	public interface LikeShopListener {
		void delete(int position);
	}

	public void setDelete(boolean delete) {
		this.isDelete = delete;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public StoreInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_likeshop, null);
			vHolder = new ViewHolder(convertView);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		if (isDelete) {
			vHolder.deleteIv.setVisibility(View.VISIBLE);
		} else {
			vHolder.deleteIv.setVisibility(View.GONE);
		}
		// The listener is rebuilt on every bind so a recycled icon reports the row it now shows.
		vHolder.deleteIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mLikeShopListener != null) {
					mLikeShopListener.delete(position);
				}
			}
		});
		StoreInfo info = getItem(position);
		if (info != null) {
			// An empty or null store name clears the text left over from a recycled row.
			if (TextUtils.isEmpty(info.getStore_name())) {
				vHolder.nameTv.setText("");
			} else {
				vHolder.nameTv.setText(info.getStore_name());
			}
			// Stores without a logo show the launcher icon instead.
			if (TextUtils.isEmpty(info.getStore_logo())) {
				vHolder.iv.setImageResource(R.drawable.ic_launcher);
			} else {
				Image13lLoader.getInstance().loadImage(info.getStore_logo(), vHolder.iv);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv, deleteIv;
		TextView nameTv;

		public ViewHolder(View view) {
			this.iv = (ImageView) view.findViewById(R.id.item_likeshop_ivIv);
			this.nameTv = (TextView) view.findViewById(R.id.item_likeshop_nameTv);
			this.deleteIv = (ImageView) view.findViewById(R.id.item_likeshop_deleteIv);
		}
	}
}
