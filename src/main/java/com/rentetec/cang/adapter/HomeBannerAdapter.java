/*
 * Binds a list of Banner items to rows inflated from item_home_banner, each row showing one image
 * loaded from the banner's img field. getView reuses a recycled row through the ViewHolder kept in
 * its tag, then reloads the image and attaches a click listener for that position's banner.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.listener.BannerOnClickListener;
import com.rentetec.cang.model.Banner;
import com.core.framework.image.image13.Image13lLoader;

public class HomeBannerAdapter extends AbstractListAdapter<Banner> {
	
	public HomeBannerAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	public HomeBannerAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	class ViewHolder {
		ImageView ivPic;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_home_banner, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.item_homeBanner_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Banner banner = (Banner) getItem(position);
		Image13lLoader.getInstance().loadImage(banner.img, holder.ivPic);
		// The context passed to the constructor must be an Activity, because it is cast here for
		// the listener. A fresh listener replaces the old one on every bind, so a recycled row
		// always opens its current banner.
		holder.ivPic.setOnClickListener(new BannerOnClickListener((Activity) mContext, banner));
		return convertView;
	}
}
