/*
 * Shows each LivingServerInfo as a banner image from getBanner_img with its name from getC_name,
 * in rows inflated from item_livingserverlist. The ViewHolder finds both views and fixes the image
 * height once per inflated row, so recycled rows keep that height without recomputing it.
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
import com.rentetec.cang.model.LivingServerInfo;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;

public class LivingServerListAdapter extends AbstractListAdapter<LivingServerInfo> {
	
	public LivingServerListAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	public LivingServerListAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	class ViewHolder {
		ImageView imageView;
		TextView textView;

		public ViewHolder(View cView) {
			textView = (TextView) cView.findViewById(R.id.item_livingserverList_tv);
			imageView = (ImageView) cView.findViewById(R.id.item_livingserverList_iv);
			
			ViewGroup.LayoutParams lParams = imageView.getLayoutParams();
			// The height is ScreenUtil.WIDTH minus 20dp converted to pixels, times 0.35, truncated
			// to int. For example, with WIDTH 1080 and 20dp giving 60px, (1080 - 60) * 0.35 = 357.
			// The holder is built inside getView, so mContext is already set.
			lParams.height = (int) ((ScreenUtil.WIDTH - ScreenUtil.dip2px(mContext, 20.0F)) *0.35);
			imageView.setLayoutParams(lParams);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_livingserverlist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		LivingServerInfo info = (LivingServerInfo) getItem(position);
		Image13lLoader.getInstance().loadImage(info.getBanner_img(), holder.imageView);
		holder.textView.setText(info.getC_name());
		return convertView;
	}
}
