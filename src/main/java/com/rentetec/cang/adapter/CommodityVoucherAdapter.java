/*
 * Supplies ListView rows for a list of Voucher items, inflating item_myvoucher once per recycled
 * view and keeping its child views in a ViewHolder stored as the view's tag. Callers set the list,
 * the selected voucher ID and the type through setters, none of which calls notifyDataSetChanged,
 * so the caller must refresh the list after changing them. Each row shows the validity range, an
 * icon from the voucher's icon URL or a launcher fallback, and a selection mark: voucherType
 * decides whether the mark is visible, and a match between bonus_id and voucherId decides its
 * image.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.Voucher;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

/**
 * 优惠券列表
 * 
 */
public class CommodityVoucherAdapter extends BaseAdapter {
	/**优惠券列表*/
	private List<Voucher> mList;
	/**优惠券类型，0 时不显示选择标识*/
	private int voucherType=0;
	/**优惠券ID*/
	private String voucherId="";
	/** 上下文对象 */
	private Context mContext;

	/**
	 * Only the context is stored, so getCount returns 0 until setmList supplies a list.
	 */
	public CommodityVoucherAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	/**
	 * @param voucherId
	 *            设置优惠券ID
	 */
	public void setVoucherId(String voucherId) {
		// A null ID would make the voucherId.equals call in getView throw.
		this.voucherId = voucherId;
	}
	/**
	 * @param voucherType
	 *            优惠券类型，0 时不显示选择标识
	 */
	public void setVoucherType(int voucherType) {
		this.voucherType = voucherType;
	}
	/**
	 * @param mList
	 *            设置优惠券列表
	 */
	public void setmList(List<Voucher> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Voucher getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the item root's layout_* attributes are not
			// resolved against the ListView.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_myvoucher,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Voucher mVoucher = getItem(position);
		if (mVoucher != null) {
			// These views are hidden on every bind, so a recycled row never keeps a state shown
			// for an earlier voucher.
			holder.stateIv.setVisibility(View.GONE);
			holder.tv.setVisibility(View.GONE);
			holder.stateTv.setText("全场通用");
			holder.timeTv.setText("有效日期：" + mVoucher.getUse_startdate() + "~" + mVoucher.getUse_enddate());
			/**加载图标*/
			if (TextUtils.isEmpty(mVoucher.getBonus_icon())) {
				holder.bgIv.setImageResource(R.drawable.ic_launcher);
			} else {
				Image13lLoader.getInstance().loadImage(mVoucher.getBonus_icon(),holder.bgIv);
			}
			/**选择标识*/
			if (voucherType == 0) {
				holder.selectIv.setVisibility(View.GONE);
			} else {
				holder.selectIv.setVisibility(View.VISIBLE);
			}
			// The image is chosen even when voucherType is 0 and the mark is hidden. For example,
			// a voucherId of "5" and a bonus_id of "5" give img_selected, and any other bonus_id
			// gives select_white.
			if (voucherId.equals(mVoucher.bonus_id)) {
				holder.selectIv.setImageResource(R.drawable.img_selected);
			} else {
				holder.selectIv.setImageResource(R.drawable.select_white);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView selectIv, bgIv, stateIv;
		TextView timeTv, stateTv, tv;

		public ViewHolder(View view) {
			selectIv = (ImageView) view.findViewById(R.id.item_myvoucher_selectIv);
			timeTv = (TextView) view.findViewById(R.id.item_myvoucher_timeTv);
			stateTv = (TextView) view.findViewById(R.id.item_myvoucher_stateTv);
			tv = (TextView) view.findViewById(R.id.item_myvoucher_tv);
			bgIv = (ImageView) view.findViewById(R.id.item_myvoucher_bgIv);
			stateIv = (ImageView) view.findViewById(R.id.item_myvoucher_iv);
		}
	}
}
