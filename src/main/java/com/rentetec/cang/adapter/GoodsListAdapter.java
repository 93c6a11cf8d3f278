/*
 * Binds Goods from the inherited mList to item_goodinfo_list rows with a thumbnail, price,
 * struck-through market price, title and subtitle. getView hands off to getListView, which reuses
 * the ListViewHolder kept in the row's tag. A tap on a row opens GoodsDetailActivity for the item
 * bound to it.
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
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.ui.GoodsDetailActivity;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.image.image13.Image13lLoader;

public class GoodsListAdapter extends AbstractListAdapter<Goods> {
	public static int FROM_CATEGORY_GOODS_LIST = 0;
	public static int FROM_HOME = 1;
	public static int FROM_DEFAULT = FROM_CATEGORY_GOODS_LIST;
	private int from = FROM_DEFAULT;

	public GoodsListAdapter(Context context) {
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
	 * Looks up the row's views and stores the holder as the tag, which getListView reads back when
	 * a view is recycled.
	 */
	void setViewHolderTag(View convertView, ListViewHolder viewHolder) {
		viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
		viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
		viewHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_goods_sub_title);
		viewHolder.tvPriceBefore = (TextView) convertView.findViewById(R.id.tv_goods_price_before);
		convertView.setTag(viewHolder);
	}

	private View getListView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ListViewHolder();
			convertView = mInflater.inflate(R.layout.item_goodinfo_list, null);
			setViewHolderTag(convertView, viewHolder);
		} else {
			viewHolder = (ListViewHolder) convertView.getTag();
		}

		final Goods goodInfo = mList.get(position);
		Image13lLoader.getInstance().loadImage(goodInfo.goods_thumb, viewHolder.ivPic,
				R.drawable.img_list_default_supermarket);
		// Concatenating with "" turns the price into text; no currency sign is added here.
		viewHolder.tvPrice.setText(goodInfo.shop_price + "");
		// The market price is hidden when it is empty or not above zero; INVISIBLE keeps its
		// layout space. For example, "0" is hidden and "59.9" is shown as "¥ 59.9". Text that does
		// not parse as a number makes Float.valueOf throw NumberFormatException.
		if (TextUtils.isEmpty(goodInfo.market_price) || !(Float.valueOf(goodInfo.market_price) > 0)) {
			viewHolder.tvPriceBefore.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.tvPriceBefore.setVisibility(View.VISIBLE);
			viewHolder.tvPriceBefore.setText("¥ " + goodInfo.market_price);
			AppUtil.setPaintFlags(viewHolder.tvPriceBefore);
		}
		viewHolder.tvTitle.setText(goodInfo.goods_name);

		// goods_brief wins over goods_subhead whenever it is non-empty, and a null result is shown
		// as "".
		String tag = goodInfo.goods_subhead;
		if (!TextUtils.isEmpty(goodInfo.goods_brief)) {
			tag = goodInfo.goods_brief;
		} else {
			tag = goodInfo.goods_subhead;
		}
		viewHolder.tvSubTitle.setText(tag == null ? "" : tag);
		// The listener is rebuilt on every bind so a recycled row opens the item it now shows.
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
