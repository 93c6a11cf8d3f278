/*
 * Binds voucher rows in one of two modes fixed at construction. Type 0 lists the user's own
 * vouchers, with a state label and stamp chosen by voucherState. Type 1 lists claimable vouchers,
 * with claim text and a sold-out stamp. The host passes in the list and state through the setters
 * before rows are bound; the setters only assign, so any refresh is left to the caller. Taps on
 * the state label go to a VoucherListener, which exists only in type 1, where the context itself
 * must implement it.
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
 * 优惠劵适配器
 * 可以显示可使用和可领取两种列表
 */
public class MyVoucherAdapter extends BaseAdapter {
	private Context mContext;
	private List<Voucher> mList;
	private int type = 0;// 0--表示可使用,1--表示可领取
	private int voucherState = 0;// 0-未使用，1-已过期，2-已使用

	private VoucherListener mListener;

	public MyVoucherAdapter(Context context, int type) {
		this.mContext = context;
		this.type = type;

		// In claim mode the context must implement VoucherListener or this cast throws
		// ClassCastException. In type 0 the listener stays null, so label taps do nothing.
		if (type == 1) {
			this.mListener = (VoucherListener) context;
		}

	}

	public void setmList(List<Voucher> lists) {
		this.mList = lists;
	}

	public void setVoucherState(int state) {
		this.voucherState = state;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView are not reached before setmList has
		// supplied data.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater
					.from(mContext).inflate(
							R.layout.item_myvoucher, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Voucher mVoucher = getItem(position);


		if (mVoucher != null) {
			// Made visible first because a recycled row may still have the stamp hidden; each
			// branch below hides it again where needed.
			viewHolder.stateIv.setVisibility(View.VISIBLE);
			if (type == 0) {// 可使用
				viewHolder.tv.setVisibility(View.GONE);

				if (voucherState == 1) {// 已过期
					viewHolder.stateTv.setText("已过期");
					viewHolder.stateIv.setImageResource(R.drawable.ic_expired);
				} else if (voucherState == 2) {// 已使用
					viewHolder.stateTv.setText("已使用");
					viewHolder.stateIv.setImageResource(R.drawable.ic_used);
				} else {// 未使用
					viewHolder.stateTv.setText("未使用");
					viewHolder.stateIv.setVisibility(View.INVISIBLE);
				}

			} else {// 可领取
				viewHolder.tv.setVisibility(View.VISIBLE);

				viewHolder.tv.setText(mVoucher.getType_name());
					if (mVoucher.getAlreadbonus() == 1) {
						viewHolder.stateTv.setText("已领取");
					} else {
						viewHolder.stateTv.setText("立即领取");
					}

					// A per-user limit of zero shows the sold-out stamp; any other value hides the
					// stamp.
					if (mVoucher.getMax_single_user_use() == 0) {
						viewHolder.stateIv.setImageResource(R.drawable.img_sale_out);
					} else {
						viewHolder.stateIv.setVisibility(View.INVISIBLE);// 可领取
					}

			}
			viewHolder.timeTv.setText("有效日期：" + mVoucher.getUse_startdate() + "~"
					+ mVoucher.getUse_enddate());
			
			// isEmpty covers both null and an empty string, so either one falls back to the
			// launcher icon instead of loading an image.
			if( TextUtils.isEmpty(mVoucher.getBonus_icon())){
				
				viewHolder.bgIv.setImageResource(R.drawable.ic_launcher);
			}else{
				Image13lLoader.getInstance().loadImage(mVoucher.getBonus_icon(), viewHolder.bgIv);
			}

		}
		// Set again on every bind so the click reports this row's position, not the position the
		// recycled view was first built for.
		viewHolder.stateTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.stateTvClick(position);
				}

			}
		});
		return convertView;
	}

	/**
	 * 优惠券状态点击回调
	 */
	public interface VoucherListener {
		public void stateTvClick(int position);
	}

	class ViewHolder {
		TextView timeTv, stateTv, tv;
		ImageView bgIv, stateIv;

		public ViewHolder(View paramView) {
			timeTv = (TextView) paramView
					.findViewById(R.id.item_myvoucher_timeTv);
			stateTv = (TextView) paramView
					.findViewById(R.id.item_myvoucher_stateTv);
			tv = (TextView) paramView.findViewById(R.id.item_myvoucher_tv);
			bgIv = (ImageView) paramView.findViewById(R.id.item_myvoucher_bgIv);
			stateIv = (ImageView) paramView
					.findViewById(R.id.item_myvoucher_iv);
		}
	}
}
