/*
 * Displays one row per LiuyanInfo entry. The layout is inflated only when the list offers no view
 * to recycle, and the child views are cached in a ViewHolder stored as the row's tag. getView
 * fills in the order number, time, amount, reason, explanation and contact text. It then sets up
 * to three image slots from the entry's image list.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.LiuyanInfo;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

public class LiuyanAdapter extends BaseAdapter {

	private Context mContext;
	private List<LiuyanInfo> mList;

	public LiuyanAdapter(Context mContext, List<LiuyanInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem and getView
		// are not reached with it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public LiuyanInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot in the list rather than a
		// particular entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse: inflate a new one and build its
		// holder once. Otherwise the holder saved in the tag skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_liuyan, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiuyanInfo info = mList.get(position);
		holder.codeTv.setText("订单：" + info.getOrder_sn());
		holder.timeTv.setText(info.getMsg_time());
		// The amount label is wrapped in a font tag carrying the resource color value, and
		// Html.fromHtml turns the markup into styled text; the ¥ sign and the amount follow the
		// closing tag.
		holder.moneyTv.setText(Html.fromHtml("<font  color="
				+ mContext.getResources().getColor(R.color.text_grey) + ">金额："
				+ "</font>" + "¥" + info.getGoods_amount()));
		holder.titleTv.setText("原因：" + info.getMsg_title());
		holder.contentTv.setText("说明：" + info.getMsg_content());
		holder.infoTv.setText("联系人：" + info.getUser_name() + "   "
				+ info.getUser_mobile());
		// Slot rules by image count n: for n ≥ 3 all three slots are filled and any further images
		// are ignored; for n = 2 iv1 and iv2 are filled and iv3 is INVISIBLE; for n = 1 only iv1
		// is filled. INVISIBLE keeps the empty slots' space in the strip.
		if (info.getMessage_img() != null && info.getMessage_img().size() > 0) {
			holder.ivLayout.setVisibility(View.VISIBLE);
			holder.iv1.setVisibility(View.VISIBLE);
			Image13lLoader.getInstance().loadImage(info.getMessage_img().get(0),
					holder.iv1);
			if (info.getMessage_img().size() > 2) {
				Image13lLoader.getInstance().loadImage(
						info.getMessage_img().get(1), holder.iv2);
				Image13lLoader.getInstance().loadImage(
						info.getMessage_img().get(2), holder.iv3);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.VISIBLE);
			} else if (info.getMessage_img().size() > 1) {
				Image13lLoader.getInstance().loadImage(
						info.getMessage_img().get(1), holder.iv2);
				holder.iv2.setVisibility(View.VISIBLE);
				holder.iv3.setVisibility(View.INVISIBLE);
			} else {
				holder.iv2.setVisibility(View.INVISIBLE);
				holder.iv3.setVisibility(View.INVISIBLE);
			}
		} else {
			// Every slot's visibility is set in every branch, so a recycled row that showed images
			// before does not keep them visible here.
			holder.ivLayout.setVisibility(View.GONE);
			holder.iv1.setVisibility(View.GONE);
			holder.iv2.setVisibility(View.GONE);
			holder.iv3.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated and reused on every later
	 * bind.
	 */
	class ViewHolder {
		TextView titleTv;
		TextView codeTv;
		TextView timeTv;
		TextView contentTv;
		TextView moneyTv;
		TextView infoTv;
		LinearLayout ivLayout;
		ImageView iv1, iv2, iv3;

		public ViewHolder(View convertView) {
			codeTv = (TextView) convertView
					.findViewById(R.id.item_liuyan_orderCodeTv);
			timeTv = (TextView) convertView
					.findViewById(R.id.item_liuyan_timeTv);
			moneyTv = (TextView) convertView
					.findViewById(R.id.item_liuyan_moneyTv);
			titleTv = (TextView) convertView
					.findViewById(R.id.item_liuyan_whyTv);
			contentTv = (TextView) convertView
					.findViewById(R.id.item_liuyan_whyContentTv);
			infoTv = (TextView) convertView
					.findViewById(R.id.item_liuyan_infoTv);
			ivLayout = (LinearLayout) convertView
					.findViewById(R.id.item_liuyan_ivLayout);
			iv1 = (ImageView) convertView.findViewById(R.id.item_liuyan_iv1);
			iv2 = (ImageView) convertView.findViewById(R.id.item_liuyan_iv2);
			iv3 = (ImageView) convertView.findViewById(R.id.item_liuyan_iv3);
		}

	}
}
