/*
 * Shows GoodsComment entries from the inherited mList in item_goods_comment rows: user name, date,
 * text, star score, avatar and up to three attached images. The holder's views are looked up once,
 * when a row is inflated, and are reused from the tag after that. Each image URL is img_src_path
 * followed by one entry of img_src.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.GoodsComment;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.CircleImageView;
import com.core.framework.image.image13.Image13lLoader;

public class GoodsCommentAdapter extends AbstractListAdapter<GoodsComment> {

	/**
	 * mContext is used by getView to inflate rows.
	 */
	public GoodsCommentAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}
	
	public GoodsCommentAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_goods_comment, null);
			viewHolder.ivPic = (CircleImageView) convertView.findViewById(R.id.iv_user_pic);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_comment_date);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
			viewHolder.layoutImgs = (ViewGroup) convertView.findViewById(R.id.layout_images);
			viewHolder.rbStar = (RatingBar) convertView.findViewById(R.id.rb_star_score);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GoodsComment info = mList.get(position);
		viewHolder.tvUserName.setText(info.user_name);
		// The whole image strip is hidden when AppUtil.isEmpty reports no images.
		if (AppUtil.isEmpty(info.img_src)) {
			viewHolder.layoutImgs.setVisibility(View.GONE);
		} else {
			viewHolder.layoutImgs.setVisibility(View.VISIBLE);
			// layout_images must have ImageView children at indices 0 to 2, and any images past
			// the third are not shown. For example, with 2 images slots 0 and 1 are loaded and
			// slot 2 is cleared and hidden.
			for (int i = 0; i < 3; i++) {
				ImageView imgView = (ImageView) viewHolder.layoutImgs.getChildAt(i);
				if (i < info.img_src.size()) {
					imgView.setVisibility(View.VISIBLE);
					Image13lLoader.getInstance().loadImageFade(
							new StringBuilder(String.valueOf(info.img_src_path)).append(info.img_src.get(i)).toString(), imgView);
				} else {
					// Clearing the drawable before hiding the slot stops a recycled row from
					// keeping an old image.
					imgView.setImageResource(0);
					imgView.setVisibility(View.GONE);
				}
			}
		}
		viewHolder.tvDate.setText(info.add_time);
		viewHolder.tvContent.setText(info.content);
		viewHolder.rbStar.setRating(info.score);
		// ic_user is the placeholder for the avatar, and the same URL is also handed to the
		// CircleImageView.
		Image13lLoader.getInstance().loadImage(info.avatar, viewHolder.ivPic, R.drawable.ic_user);
		viewHolder.ivPic.setUrl(info.avatar);
		return convertView;
	}

	class ViewHolder {
		CircleImageView ivPic;
		TextView tvUserName;
		TextView tvDate;
		TextView tvContent;
		ViewGroup layoutImgs;
		RatingBar rbStar;
	}
}
