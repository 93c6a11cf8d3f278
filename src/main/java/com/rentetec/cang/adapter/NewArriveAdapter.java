/*
 * Binds goods rows for the new-arrivals list. Each row shows a large picture and two small ones,
 * the title, a price with an enlarged integer part, and a struck-through market price when that
 * price is positive. Data comes from the superclass list mList. Both the buy button and the whole
 * row open GoodsDetailActivity for the same item.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.ui.GoodsDetailActivity;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.image.image13.Image13lLoader;

/**
 * 上新的适配器
 */
public class NewArriveAdapter extends AbstractListAdapter<Goods> {

	public NewArriveAdapter(Activity activity) {
		super(activity);
	}

	public NewArriveAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_goods_new_arrive, null);
			viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_pic);
			viewHolder.ivIconSmall1 = (ImageView) convertView.findViewById(R.id.iv_pic_small1);
			viewHolder.ivIconSmall2 = (ImageView) convertView.findViewById(R.id.iv_pic_small2);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			viewHolder.tvPriceBefore = (TextView) convertView
					.findViewById(R.id.tv_price_before);
			viewHolder.btnbuy = (TextView) convertView
					.findViewById(R.id.btn_buy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Goods goods = mList.get(position);
		// The first three pictures are loaded only when there are at least three. Otherwise the
		// goods thumbnail fills the large slot and both small slots get the default image, so a
		// recycled row drops its old pictures.
		if(!AppUtil.isEmpty(goods.pictures) && goods.pictures.size() >= 3){
			Image13lLoader.getInstance().loadImageFade(goods.pictures.get(0).thumb_url, viewHolder.ivIcon);
			Image13lLoader.getInstance().loadImage(goods.pictures.get(1).thumb_url, viewHolder.ivIconSmall1, R.drawable.img_list_default_small);
			Image13lLoader.getInstance().loadImage(goods.pictures.get(2).thumb_url, viewHolder.ivIconSmall2, R.drawable.img_list_default_small);
		}else{
			Image13lLoader.getInstance().loadImageFade(goods.goods_thumb, viewHolder.ivIcon);
			viewHolder.ivIconSmall1.setImageResource(R.drawable.img_list_default_small);
			viewHolder.ivIconSmall2.setImageResource(R.drawable.img_list_default_small);
		}
		viewHolder.tvTitle.setText(goods.goods_name);
		String price = goods.shop_price;
		// Whole prices get two decimals so the span below always finds a dot; for example "12"
		// becomes "12.00".
		if(!price.contains(".")){
			price += ".00";
		}
		SpannableString spannableString = new SpannableString("￥"+price);
		// The span starts at index 1, just after the currency sign. It ends at the dot's index in
		// price plus one, which is the dot's index in the prefixed string. For "12.00" that is 1
		// to 3, so only "12" is enlarged 1.8 times.
		spannableString.setSpan(new RelativeSizeSpan(1.8f), 1, price.indexOf(".") + 1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.tvPrice.setText(spannableString);

		// The emptiness check only screens out null and blank text; Float.valueOf throws
		// NumberFormatException on anything else that is not a number. A value of zero or less
		// hides the old price.
		if (!TextUtils.isEmpty(goods.market_price) && Float.valueOf(goods.market_price) > 0) {
			viewHolder.tvPriceBefore.setText("￥ " + goods.market_price);
			AppUtil.setPaintFlags(viewHolder.tvPriceBefore);
			viewHolder.tvPriceBefore.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvPriceBefore.setVisibility(View.GONE);
		}
		// The buy button and the row below share the same target, so a tap on either opens the
		// detail page for this row's goods.
		viewHolder.btnbuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				GoodsDetailActivity.invoke(mContext,goods);
				
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailActivity.invoke(mContext, goods);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon,ivIconSmall1,ivIconSmall2;
		TextView tvTitle, tvPrice, tvPriceBefore ,btnbuy;
	}
}
