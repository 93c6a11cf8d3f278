/*
 * Binds a list of AdList entries to full-width image rows. Each image's height is computed from
 * the entry's width and height so the image keeps its aspect ratio. When either dimension is
 * missing, the row falls back to the height the layout gave it.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.AdList;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

/**
 * 活动页列表：每项一张整宽图片，高度按图片的宽高比（w、h）计算
 */
public class ActiveAdapter extends BaseAdapter {

	private Context mContext;
	private List<AdList> mList;

	public ActiveAdapter(Context context, List<AdList> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AdList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView ivPic;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_active, null);
		}
		ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
		AdList info = getItem(position);
		ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
		// The layout's original height is saved in a view tag only the first time this view is
		// bound. lp is changed in place below, so without the tag a recycled row that once got a
		// computed height would have lost the layout value for good.
		if (convertView.getTag(R.id.iv_pic) == null) {
			convertView.setTag(R.id.iv_pic, lp.height);
		}
		// 没有宽高时恢复布局给的高度
		if (info.getW() > 0 && info.getH() > 0) {
			// For example, screen width 1080 with w 750 and h 300 gives 1080 * 300 / 750 = 432
			// pixels. The multiplication comes first, so integer division truncates only the final
			// result.
			lp.height = mContext.getResources().getDisplayMetrics().widthPixels * info.getH() / info.getW();
		} else {
			lp.height = (Integer) convertView.getTag(R.id.iv_pic);
		}
		ivPic.setLayoutParams(lp);
		Image13lLoader.getInstance().loadImage(info.getImg(), ivPic);
		return convertView;
	}
}
