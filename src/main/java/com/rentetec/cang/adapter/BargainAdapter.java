/*
 * Binds Bargain entries from the inherited mList to rows showing a picture, name, subtitle, price,
 * crossed market price and end date. A click opens the goods detail screen by goods_id. Views are
 * inflated through the inherited mInflater and reused via a ViewHolder stored in the tag.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Bargain;
import com.rentetec.cang.ui.GoodsDetailActivity;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.image.image13.Image13lLoader;

/**
 * 捡漏活：活动商品的图片、名称、副标题、活动价（无活动价时为本店价）、划线市场价和活动截止时间；点击打开商品详情
 */
public class BargainAdapter extends AbstractListAdapter<Bargain> {

	public BargainAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bargain, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
			holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_goods_sub_title);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.tvPriceBefore = (TextView) convertView.findViewById(R.id.tv_goods_price_before);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			// Applied only when the row is inflated. Whatever this call sets stays on this
			// TextView when the row is recycled, so it is not repeated per bind.
			AppUtil.setPaintFlags(holder.tvPriceBefore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Bargain bargain = mList.get(position);
		// img_list_default is passed to the loader as the fallback drawable.
		Image13lLoader.getInstance().loadImage(bargain.goods_thumb, holder.ivPic, R.drawable.img_list_default);
		holder.tvTitle.setText(bargain.goods_name);
		holder.tvSubTitle.setText(bargain.goods_subhead);
		// TextUtils.isEmpty covers both null and "". For example, promote_price "" with shop_price
		// "59" shows ¥59, while promote_price "39" shows ¥39.
		holder.tvPrice.setText("¥" + (TextUtils.isEmpty(bargain.promote_price) ? bargain.shop_price : bargain.promote_price));
		holder.tvPriceBefore.setText("¥" + bargain.market_price);
		// The empty case writes "" rather than skipping the call, so a recycled row does not keep
		// the previous item's date.
		holder.tvDate.setText(TextUtils.isEmpty(bargain.end_promote_date) ? "" : "截止 " + bargain.end_promote_date);
		// Reset on each bind so the click always targets the goods_id of the item now shown in
		// this row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailActivity.invoke(mContext, bargain.goods_id);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivPic;
		TextView tvTitle, tvSubTitle, tvPrice, tvPriceBefore, tvDate;
	}
}
