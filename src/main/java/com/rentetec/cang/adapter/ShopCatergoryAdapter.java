/*
 * Binds ShopCategory entries to the same item_hotline cell layout that PropertyAdapter uses. The
 * name comes from title, and icon is loaded through the image loader with img_list_default as the
 * fallback. A new row finds its two views once and keeps them in a ViewHolder tag for reuse.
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
import com.rentetec.cang.model.ShopCategory;
import com.core.framework.image.image13.Image13lLoader;

public class ShopCatergoryAdapter extends AbstractListAdapter<ShopCategory> {
	
	public ShopCatergoryAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	public ShopCatergoryAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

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
		
		ShopCategory category = mList.get(position);
		holder.tvName.setText(category.title);
		// Every bind reloads the icon, so a recycled cell gets the new category's image or the
		// fallback, never the old one.
		Image13lLoader.getInstance().loadImage(category.icon, holder.ivPic, R.drawable.img_list_default);
		return convertView;
	}
}
