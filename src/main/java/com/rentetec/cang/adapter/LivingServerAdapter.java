/*
 * Renders LivingServerInfo items as rows from item_livingserver, each with an icon, a title and a
 * remark line. The ViewHolder looks up the three views once when a row is inflated and is stored
 * in the row's tag, so recycled rows skip the lookups. Icons load through the image loader with
 * img_list_default_corner as the fallback drawable.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.LivingServerInfo;
import com.core.framework.image.image13.Image13lLoader;

public class LivingServerAdapter extends AbstractListAdapter<LivingServerInfo> {
	
	public LivingServerAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	public LivingServerAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	class ViewHolder {
		ImageView imageView;
		TextView titleTv;
		TextView subTitleTv;

		/**
		 * Called only for a newly inflated row; getView keeps the holder in the row's tag for
		 * later reuse.
		 */
		public ViewHolder(View cView) {
			titleTv = (TextView) cView.findViewById(R.id.item_livingServer_titleTv);
			subTitleTv = (TextView) cView.findViewById(R.id.item_livingServer_subTitleTv);
			imageView = (ImageView) cView.findViewById(R.id.item_livingServer_iv);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_livingserver, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		LivingServerInfo info = (LivingServerInfo) getItem(position);
		Image13lLoader.getInstance().loadImage(info.getIcon(), holder.imageView, R.drawable.img_list_default_corner);
		setTextOrEmpty(info.getTitle(), holder.titleTv);
		setTextOrEmpty(info.getRemark(), holder.subTitleTv);
		return convertView;
	}
	
	/**
	 * Null or empty text is written as "", so a recycled row never keeps the previous item's title
	 * or remark.
	 */
	private void setTextOrEmpty(String text, TextView textView) {
		textView.setText(TextUtils.isEmpty(text)? "":text);
	}
}
