/*
 * Binds Hotline entries from the inherited mList to rows showing an icon and a name. In hotline
 * mode a row also shows the phone number, and a click dials it through AppUtil.callTo. The
 * isHotline flag is shared by all rows and read on every bind.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Hotline;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.image.image13.Image13lLoader;

/**
 * 民生热线列表（图标、名称、电话，点击拨打）；setHotline(false) 时只显示图标和名称，点击交给宿主
 */
public class HotlineAdapter extends AbstractListAdapter<Hotline> {

	private boolean isHotline = true;

	public HotlineAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Changes only the flag. Rows already drawn keep their look until the list binds them again,
	 * so set it before attaching the adapter or notify afterwards.
	 */
	public void setHotline(boolean isHotline) {
		this.isHotline = isHotline;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvPhone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_hotline, null);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.item_hotline_iconIv);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_hotline_nameTv);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.item_hotline_phoneTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Hotline hotline = mList.get(position);
		Image13lLoader.getInstance().loadImage(hotline.img_src, holder.ivIcon);
		holder.tvName.setText(hotline.title);
		// The phone view is made VISIBLE again here because a recycled row may have been hidden
		// while in the other mode.
		if (isHotline) {
			holder.tvPhone.setVisibility(View.VISIBLE);
			holder.tvPhone.setText(hotline.phone);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// hotline is final, so the listener dials the number of the item bound to this
					// row when it was clicked.
					AppUtil.callTo(mContext, hotline.phone);
				}
			});
		} else {
			holder.tvPhone.setVisibility(View.GONE);
		}
		return convertView;
	}
}
