/*
 * Fills each surrounding-shop row from an AroundShop held in the inherited mList. Views are reused
 * through a ViewHolder kept in the row's tag. Clicking a row opens the shop's detail screen, which
 * receives the whole shop object.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.AroundShop;
import com.rentetec.cang.ui.AroundShopDetailActivity;
import com.core.framework.image.image13.Image13lLoader;

/**
 * 周边商家列表：图片、名称、分类、地址、电话；点击进入商家详情
 */
public class AroundShopAdapter extends AbstractListAdapter<AroundShop> {

	public AroundShopAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Caches the five child views of one row, so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvType;
		TextView tvAddress;
		TextView tvPhone;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_around_shop, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_shop_type);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			// A recycled row always carries a holder here, since the inflation branch sets the tag
			// every time it creates a view.
			holder = (ViewHolder) convertView.getTag();
		}
		final AroundShop shop = mList.get(position);
		Image13lLoader.getInstance().loadImage(shop.imgs, holder.ivPic);
		holder.tvTitle.setText(shop.title);
		holder.tvType.setText(shop.category_name);
		holder.tvAddress.setText(shop.address);
		holder.tvPhone.setText(shop.phone);
		// The listener is replaced on every bind, so a recycled row opens the shop it now shows
		// rather than the one it held before. shop is final so the anonymous listener can capture
		// it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AroundShopDetailActivity.invoke(mContext, shop);
			}
		});
		return convertView;
	}
}
