/*
 * Shows a list of GoodInfo items in item_goodcollect rows, each with a thumbnail, name, brief,
 * current price and a struck-through market price. The constructor keeps the caller's list as the
 * data source, and getView reads it on every bind. setDelete only stores a flag; getView reads
 * that flag to show or hide each row's delete icon, so a change shows only when the rows are next
 * bound. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodInfo;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

/**
 * 商品收藏
 * 
 */
public class GoodCollectAdapter extends BaseAdapter {
	private List<GoodInfo> mList;
	private LayoutInflater mInflater;
	/**
	 * Starts false, so delete icons stay hidden until setDelete(true) is called and the rows are
	 * bound again.
	 */
	private boolean isDelete = false;

	public GoodCollectAdapter(Context context, List<GoodInfo> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setDelete(boolean delete) {
		this.isDelete = delete;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem is never reached in that case.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GoodInfo getItem(int position) {
		// No bounds check here; positions are expected to stay below getCount().
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goodcollect, null);
			vHolder = new ViewHolder(convertView);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches are needed because a recycled row keeps the visibility from its previous
		// bind.
		if (isDelete) {
			vHolder.deleteIv.setVisibility(View.VISIBLE);
		} else {
			vHolder.deleteIv.setVisibility(View.GONE);
		}

		GoodInfo info = getItem(position);
		if (info != null) {
			sett(info.getGoods_name(), vHolder.nameTv);
			sett(info.goods_brief, vHolder.detailTv);
			sett("¥" + info.shop_price, vHolder.moneyTv);
			// OR-ing keeps the existing paint flags, and repeating it on a recycled row changes
			// nothing further.
			vHolder.money1Tv.getPaint().setFlags(vHolder.money1Tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			sett("¥" + info.getMarket_price(), vHolder.money1Tv);
			// Both branches set an image, so a recycled row never keeps the previous item's
			// picture.
			if (TextUtils.isEmpty(info.getGoods_thumb())) {
				vHolder.iv.setImageResource(R.drawable.ic_launcher);
			} else {
				Image13lLoader.getInstance().loadImage(info.getGoods_thumb(), vHolder.iv);
			}
		}
		return convertView;
	}

	/**
	 * Null text becomes "", so a recycled row never keeps the previous item's text.
	 */
	private void sett(String tString, TextView tv) {
		tv.setText(tString == null ? "" : tString);
	}

	class ViewHolder {
		ImageView iv, deleteIv;
		TextView nameTv, moneyTv, money1Tv, detailTv;

		public ViewHolder(View view) {
			this.iv = (ImageView) view.findViewById(R.id.item_goodcollect_ivIv);
			this.nameTv = (TextView) view.findViewById(R.id.item_goodcollect_nameTv);
			this.moneyTv = (TextView) view.findViewById(R.id.item_goodcollect_moneyTv);
			this.money1Tv = (TextView) view.findViewById(R.id.item_goodcollect_money1Tv);
			this.detailTv = (TextView) view.findViewById(R.id.item_goodcollect_contentTv);
			this.deleteIv = (ImageView) view.findViewById(R.id.item_goodcollect_deleteIv);
		}
	}
}
