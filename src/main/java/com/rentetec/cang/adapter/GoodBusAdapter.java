/*
 * Renders shopping-cart rows from a list of GoodInfo and sends row taps to the context, which must
 * implement GoodBusListener. Each bind fills in the title with an optional attribute suffix, the
 * price, the quantity, a struck-through market price when it is positive, a thumbnail, and a
 * selection mark. Entries whose diff_comunity is 1 show an error icon and a tip instead of the
 * mark. The adapter does not change quantities or selection itself: minus and plus taps pass the
 * position, the direction and the row's number and price views to operation, and a select tap
 * passes the position to isCheckChild.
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

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车列表
 * 
 */
public class GoodBusAdapter extends BaseAdapter {
	/**购物车商品列表*/
	private List<GoodInfo> mList;
	private LayoutInflater mInflater;
	/**
	 * Cast from the constructor's context, which throws ClassCastException if the context does not
	 * implement GoodBusListener.
	 */
	private GoodBusListener mGoodBusListener;

	public GoodBusAdapter(Context mContext, List<GoodInfo> list) {
		super();
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		mGoodBusListener=(GoodBusListener)mContext;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GoodInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewChildHoder cHoder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goodbus, null);
			cHoder = new ViewChildHoder(convertView);
			convertView.setTag(cHoder);
		} else {
			cHoder = (ViewChildHoder) convertView.getTag();
		}
		GoodInfo info = getItem(position);
		if (info != null) {
			String title = info.getGoods_name();
			if (!TextUtils.isEmpty(info.getGoods_attr())) {
				// For example, name "Tea" with attribute "500g" gives "Tea(500g)". An empty
				// attribute adds nothing.
				title += "("+ info.getGoods_attr() + ")";
			}
			sett(title, cHoder.childTitleTv);
			sett("¥"+ info.getGoods_price(), cHoder.childPriceTv);
			sett(info.getGoods_number(), cHoder.childNumTv);
			// The market price goes through BigDecimal into a float. Any value not above 0 hides
			// the old-price view. A value of 12.50 displays as "¥12.5".
			float mP = new BigDecimal(info.getMarket_price()).floatValue();
			if (mP > 0) {
				cHoder.childPrice2Tv.setVisibility(View.VISIBLE);
				sett("¥" + mP, cHoder.childPrice2Tv);
				// Adds strike-through to the paint's flags, as GoodCollectAdapter does.
				cHoder.childPrice2Tv.getPaint().setFlags(cHoder.childPrice2Tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				cHoder.childPrice2Tv.setVisibility(View.GONE);
			}
			Image13lLoader.getInstance().loadImage(info.getGoods_thumb(),cHoder.childIvIv);
			if (info.isSelect()) {
				cHoder.childSelectIv.setImageResource(R.drawable.img_selected);
			} else {
				cHoder.childSelectIv.setImageResource(R.drawable.select_white);
			}
			// Visibility is set in both branches, so a recycled row never keeps an earlier entry's
			// error state.
			if (info.getDiff_comunity() == 1) {
				cHoder.erroIv.setVisibility(View.VISIBLE);
				cHoder.childSelectIv.setVisibility(View.GONE);
				cHoder.tipTv.setVisibility(View.VISIBLE);
			} else {
				cHoder.childSelectIv.setVisibility(View.VISIBLE);
				cHoder.tipTv.setVisibility(View.GONE);
				cHoder.erroIv.setVisibility(View.GONE);
			}
		}
		// These are final local copies, so the anonymous listeners can hand this row's own views
		// to operation.
		final TextView numTv=cHoder.childNumTv,priceTv=cHoder.childPriceTv;
		// All three listeners are reassigned on every bind, so a recycled view reports its current
		// position rather than the one it was created for.
		cHoder.childSelectIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mGoodBusListener!=null){
					mGoodBusListener.isCheckChild(position);
				}
			}
		});
		cHoder.childJianTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(mGoodBusListener!=null){
					mGoodBusListener.operation(position, false, numTv, priceTv);
				}
			}
		});
		cHoder.childJiaTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mGoodBusListener!=null){
					mGoodBusListener.operation(position, true, numTv, priceTv);
				}
			}
		});
		return convertView;
	}

	class ViewChildHoder {
		ImageView childSelectIv, childIvIv, erroIv;
		TextView childTitleTv, childJianTv, childJiaTv, childNumTv,
				childPriceTv, childPrice2Tv, tipTv;

		public ViewChildHoder(View view) {
			childSelectIv = (ImageView) view.findViewById(R.id.item_goodBus_selectIv);
			childIvIv = (ImageView) view.findViewById(R.id.item_goodBus_ivIv);
			erroIv = (ImageView) view.findViewById(R.id.item_goodBus_erroIv);
			childTitleTv = (TextView) view.findViewById(R.id.item_goodBus_titleTv);
			childJianTv = (TextView) view.findViewById(R.id.item_goodBus_jianTv);
			childJiaTv = (TextView) view.findViewById(R.id.item_goodBus_jiaTv);
			childNumTv = (TextView) view.findViewById(R.id.item_goodBus_numberTv);
			childPriceTv = (TextView) view.findViewById(R.id.item_goodBus_moneyTv);
			childPrice2Tv = (TextView) view.findViewById(R.id.item_goodBus_money2Tv);
			tipTv = (TextView) view.findViewById(R.id.item_goodBus_tipTv);
		}
	}

	/**
	 * TextUtils.isEmpty covers both null and "", and both show as blank.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(TextUtils.isEmpty(string) ? "" : string);
	}
	/**
	 * Implemented by the hosting context. operation receives the row's views so the listener can
	 * update the displayed number and price.
	 */
	public interface GoodBusListener{
		/**操作商品数量*/
		void operation(int position,boolean isAdd,TextView numTv,TextView priceTv);
		/**选中商品*/
		void isCheckChild(int position);
	}
}
