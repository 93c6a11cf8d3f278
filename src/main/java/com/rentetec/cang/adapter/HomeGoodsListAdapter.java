/*
 * Binds Goods from the inherited mList to item_home_goods_list rows with a thumbnail, a price
 * whose whole-number part is enlarged, and a subtitle. getView hands off to getListView, which
 * reuses the ListViewHolder kept in the row's tag. A tap on a row opens GoodsDetailActivity for
 * the item bound to it.
 */
package com.rentetec.cang.adapter;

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
import com.core.framework.image.image13.Image13lLoader;

public class HomeGoodsListAdapter extends AbstractListAdapter<Goods> {
	public static int FROM_CATEGORY_GOODS_LIST = 0;
	public static int FROM_HOME = 1;
	public static int FROM_DEFAULT = FROM_CATEGORY_GOODS_LIST;
	private int from = FROM_DEFAULT;

	public HomeGoodsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getListView(position, convertView, parent);
	}

	public void setFrom(int from) {
		this.from = from;
	}

	/**
	 * Only the image, price, subtitle and old-price views are looked up for this layout.
	 */
	void setViewHolderTag(View convertView, ListViewHolder viewHolder) {
		viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
		viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
		viewHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_goods_sub_title);
		viewHolder.tvPriceBefore = (TextView) convertView.findViewById(R.id.tv_goods_price_before);
		convertView.setTag(viewHolder);
	}

	private View getListView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ListViewHolder();
			convertView = mInflater.inflate(R.layout.item_home_goods_list, null);
			setViewHolderTag(convertView, viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}

		final Goods goodInfo = mList.get(position);
		Image13lLoader.getInstance().loadImage(goodInfo.goods_thumb, viewHolder.ivPic,
				R.drawable.img_list_default_supermarket);
		// shop_price must not be null, because contains is called on it directly.
		String price = goodInfo.shop_price;
		// Adding ".00" to a whole price guarantees indexOf(".") finds a dot. For example, "25"
		// becomes "25.00" with "25" enlarged, and "19.9" keeps its text with "19" enlarged.
		if(!price.contains(".")){
			price = price + ".00";
		}
		SpannableString span = new SpannableString(price);
		// The span covers the characters before the dot, enlarged 1.4 times; INCLUSIVE_EXCLUSIVE
		// stops the span at the dot.
		span.setSpan(new RelativeSizeSpan(1.4f), 0, price.indexOf("."), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		viewHolder.tvPrice.setText(span);

		// goods_brief is shown when it is non-empty, otherwise goods_subhead; null or empty text
		// is shown as "".
		String tag = goodInfo.goods_subhead;
		if (!TextUtils.isEmpty(goodInfo.goods_brief)) {
			tag = goodInfo.goods_brief;
		} else {
			tag = goodInfo.goods_subhead;
		}
		viewHolder.tvSubTitle.setText(TextUtils.isEmpty(tag) ? "" : tag);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				GoodsDetailActivity.invoke(mContext, goodInfo);
			}
		});
		return convertView;
	}

	class ListViewHolder {
		ImageView ivPic;
		TextView tvPrice;
		TextView tvTitle;
		TextView tvSubTitle;
		TextView tvPriceBefore;
	}

}
