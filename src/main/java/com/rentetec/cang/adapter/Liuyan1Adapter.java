/*
 * Renders LiuyanInfo messages as rows with time, reason, description, contact and up to three
 * images. The order number and amount are added only when the message carries an order_sn. A
 * ViewHolder built from the row looks up all child views once. Each bind then sets every optional
 * part visible or hidden again, because a recycled row keeps the visibility left by the previous
 * item.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * 留言列表（咨询、投诉、建议、售后）：时间、原因、说明、联系人、最多三张图片；留言关于某个订单时
 * （售后）再显示订单号和金额。
 */
public class Liuyan1Adapter extends BaseAdapter {

	private Context mContext;
	private List<LiuyanInfo> mList;

	public Liuyan1Adapter(Context mContext, List<LiuyanInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public LiuyanInfo getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_liuyan1, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LiuyanInfo info = mList.get(position);
		holder.timeTv.setText(info.getMsg_time());
		holder.titleTv.setText("原因：" + info.getMsg_title());
		holder.contentTv.setText("说明：" + info.getMsg_content());
		holder.infoTv.setText("联系人：" + info.getUser_name() + "   " + info.getUser_mobile());
		// TextUtils.isEmpty treats null and "" alike, and either hides the order number, amount
		// and divider together.
		if (TextUtils.isEmpty(info.getOrder_sn())) {
			holder.codeTv.setVisibility(View.GONE);
			holder.moneyTv.setVisibility(View.GONE);
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.codeTv.setVisibility(View.VISIBLE);
			holder.moneyTv.setVisibility(View.VISIBLE);
			holder.lineView.setVisibility(View.VISIBLE);
			holder.codeTv.setText("订单：" + info.getOrder_sn());
			// The amount is the prefix followed by goods_amount exactly as stored; no number
			// formatting happens here.
			holder.moneyTv.setText("金额：¥" + info.getGoods_amount());
		}
		List<String> imgs = info.getMessage_img();
		// With no images, the whole image strip is hidden rather than leaving three empty slots.
		if (imgs == null || imgs.size() == 0) {
			holder.ivLayout.setVisibility(View.GONE);
		} else {
			holder.ivLayout.setVisibility(View.VISIBLE);
			// Only three slots exist, so images past the third are never shown; for example, five
			// images fill iv1 to iv3 and drop the rest.
			ImageView[] ivs = { holder.iv1, holder.iv2, holder.iv3 };
			for (int i = 0; i < ivs.length; i++) {
				if (i < imgs.size()) {
					ivs[i].setVisibility(View.VISIBLE);
					Image13lLoader.getInstance().loadImage(imgs.get(i), ivs[i]);
				} else {
					// INVISIBLE keeps the slot's space, so with two images iv1 and iv2 keep their
					// places and iv3 leaves a blank gap instead of collapsing.
					ivs[i].setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView codeTv, moneyTv, timeTv, titleTv, contentTv, infoTv;
		View lineView;
		LinearLayout ivLayout;
		ImageView iv1, iv2, iv3;

		/**
		 * All lookups happen once per inflated row. The holder is then taken from the tag on every
		 * later bind of that view.
		 */
		public ViewHolder(View convertView) {
			codeTv = (TextView) convertView.findViewById(R.id.item_liuyan_orderCodeTv);
			moneyTv = (TextView) convertView.findViewById(R.id.item_liuyan1_moneyTv);
			lineView = convertView.findViewById(R.id.item_liuyan1_lineView);
			timeTv = (TextView) convertView.findViewById(R.id.item_liuyan_timeTv);
			titleTv = (TextView) convertView.findViewById(R.id.item_liuyan_whyTv);
			contentTv = (TextView) convertView.findViewById(R.id.item_liuyan_whyContentTv);
			infoTv = (TextView) convertView.findViewById(R.id.item_liuyan_infoTv);
			ivLayout = (LinearLayout) convertView.findViewById(R.id.item_liuyan_ivLayout);
			iv1 = (ImageView) convertView.findViewById(R.id.item_liuyan_iv1);
			iv2 = (ImageView) convertView.findViewById(R.id.item_liuyan_iv2);
			iv3 = (ImageView) convertView.findViewById(R.id.item_liuyan_iv3);
		}
	}
}
