/*
 * Lists PropertyFee bills, each with an ignore button that posts a handle request for that bill
 * and reports progress to a PMChildListener. ignore calls onChangeStart before the post, and the
 * callback calls onChangeEnd once. It passes true only for an HTTP 200 whose parsed body has
 * status 1.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.controller.PMChildListener;
import com.rentetec.cang.model.PropertyFee;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

public class PFIgnoreAdapter extends AbstractListAdapter<PropertyFee> {
	/**
	 * Unset at construction; ignore fills it from mContext when the context implements
	 * PMChildListener.
	 */
	PMChildListener listener;

	public PFIgnoreAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	public PFIgnoreAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_pfee_ignore,
					null);
			holder.btnIgnore = (TextView) convertView
					.findViewById(R.id.btn_ignore);
			holder.tvPropertyFee = (TextView) convertView
					.findViewById(R.id.tv_property_fee);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvPublicFee = (TextView) convertView
					.findViewById(R.id.tv_public_fee);
			holder.tvTotal = (TextView) convertView
					.findViewById(R.id.tv_total_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PropertyFee fee = mList.get(position);
		holder.tvTitle.setText(fee.month + " 物业账单");
		holder.tvPropertyFee.setText(fee.estate_money + "元");
		holder.tvPublicFee.setText(fee.public_money + "元");
		holder.tvTotal.setText(fee.money + "元");
		// The handler is replaced on each bind and captures the final fee, so the button always
		// targets the bill its row currently shows.
		holder.btnIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ignore(fee.id);
			}
		});
		return convertView;
	}

	/**
	 * Posts the token, is_ignore set to "0" and the bill id to the fee handle URL. The list itself
	 * is not changed here, so any refresh is left to whoever receives onChangeEnd.
	 */
	private void ignore(int id) {
		if (listener == null) {
			if (mContext instanceof PMChildListener) {
				listener = (PMChildListener) mContext;
			}
		}
		listener.onChangeStart();
		HttpRequester requester = new HttpRequester();
		// Clearing removes any parameters the new requester starts with, so only the three below
		// are posted.
		requester.getParams().clear();
		requester.getParams().put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		requester.getParams().put("is_ignore", "0");
		requester.getParams().put("id", id + "");
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_PROPERTY_FEE_HANDLE,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int code, String response) {
						// A non-200 code, an unparsable body or a status other than 1 all fall
						// through to the failure toast and onChangeEnd(false).
						if (code == 200) {
							BaseObject<Object> object = GsonParser
									.getInstance().parseToObj(response,
											Object.class);
							if (object != null && object.status == 1) {
								listener.onChangeEnd(true);
								return;
							}
						}
						AppUtil.showToast(mContext, "操作失败");
						listener.onChangeEnd(false);
					}
				}, requester);
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvPropertyFee;
		TextView tvPublicFee;
		TextView tvTotal;

		TextView btnIgnore;
	}

}
