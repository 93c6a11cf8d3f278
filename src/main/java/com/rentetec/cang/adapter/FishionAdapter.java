/*
 * Binds Fishion articles from the inherited mList to tiles with a thumbnail and title. A click
 * starts FishionDetailActivity, passing the article URL and thumbnail URL as intent extras. Views
 * are reused through a ViewHolder kept in the tag.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Fishion;
import com.rentetec.cang.ui.FishionDetailActivity;
import com.core.framework.image.image13.Image13lLoader;

/**
 * 时尚资讯瀑布流：图片和标题；点击打开资讯详情
 */
public class FishionAdapter extends AbstractListAdapter<Fishion> {

	public FishionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_fishion, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_fishion_pic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Fishion fishion = mList.get(position);
		Image13lLoader.getInstance().loadImage(fishion.thumb_image, holder.ivPic, R.drawable.img_list_default);
		holder.tvTitle.setText(fishion.article_title);
		// Set on each bind so a recycled tile opens the article it now shows. fishion is final so
		// the listener can capture it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FishionDetailActivity.class);
				// Both extras go under these literal string keys, so whichever screen receives the
				// intent must read exactly the same keys to get the values.
				intent.putExtra("flag_fishion_wap_url", fishion.article_url);
				intent.putExtra("flag_fishion_pic_url", fishion.thumb_image);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
	}
}
