/*
 * Shows payable PropertyFee bills with a selection mark and an ignore button, and tracks the
 * selected bills in a map keyed by bill id. getView renders that map, doCheckedAllItem and
 * doCheckedNoneItem fill or empty it, and getSelectedMap and getSelectedItems both return this
 * same field. Outside edits to it therefore show in the marks on the next redraw. Ignoring a bill
 * posts a request and, on success, notifies the PMChildListener and then the optional
 * SelectedListener.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

public class PFPayableAdapter extends AbstractListAdapter<PropertyFee> {
	/**
	 * Keyed by fee.id rather than position, so a selection stays with its bill when the list order
	 * changes.
	 */
	private Map<Integer, PropertyFee> selectedMap = new HashMap<Integer, PropertyFee>();

	public Map<Integer, PropertyFee> getSelectedMap() {
		return selectedMap;
	}

	public PFPayableAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	public PFPayableAdapter(Context context) {
		super(context);
		mContext = context;
	}

	PMChildListener listener;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_pfee_payable,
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
			holder.cbSelected = (ImageView) convertView
					.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PropertyFee fee = mList.get(position);
		holder.tvTitle.setText(fee.month + " 物业账单");
		holder.tvPropertyFee.setText(fee.estate_money + "元");
		holder.tvPublicFee.setText(fee.public_money + "元");
		holder.tvTotal.setText(fee.money + "元");
		holder.btnIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ignore(position);
			}
		});
		// Only the icon is set here, and this class attaches no click handler to the mark; the
		// icon reflects whatever the map holds at bind time.
		if (selectedMap.containsKey(fee.id)) {
			holder.cbSelected.setImageResource(R.drawable.img_selected_p);
		} else {
			holder.cbSelected.setImageResource(R.drawable.img_not_select);
		}
		return convertView;
	}

	/**
	 * The id is read from mList when the button is clicked, so position must still index the same
	 * bill then. The request carries is_ignore "1", and the PMChildListener is taken from mContext
	 * when the field is unset.
	 */
	private void ignore(final int position) {
		if (listener == null) {
			if (mContext instanceof PMChildListener) {
				listener = (PMChildListener) mContext;
			}
		}
		listener.onChangeStart();
		HttpRequester requester = new HttpRequester();
		requester.getParams().clear();
		requester.getParams().put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		requester.getParams().put("is_ignore", "1");
		requester.getParams().put("id", mList.get(position).id + "");
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_PROPERTY_FEE_HANDLE,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int code, String response) {
						if (code == 200) {
							BaseObject<Object> object = GsonParser
									.getInstance().parseToObj(response,
											Object.class);
							// On success onChangeEnd(true) runs before the SelectedListener
							// receives the position. Failure shows a toast and reports false
							// without touching the selection.
							if (object != null && object.status == 1) {
								listener.onChangeEnd(true);
								if (mSelectedListener != null) {
									mSelectedListener
											.onSelecedChanged(position);
								}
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
		ImageView cbSelected;

		TextView btnIgnore;
	}

	/**
	 * Adds every bill to the map and sums its money into a float; bills of 120 and 80 give 200. An
	 * empty list returns 0 without a redraw, and entries already in the map are not cleared first.
	 */
	public float doCheckedAllItem() {
		float priceTotal = 0;
		if (getCount() != 0) {
			for (int i = 0; i < getCount(); i++) {
				PropertyFee fee = mList.get(i);
				selectedMap.put(mList.get(i).id, fee);
				priceTotal += fee.money;
			}
			notifyDataSetChanged();
		}
		return priceTotal;
	}

	/**
	 * Does nothing on an empty list; otherwise empties the map and redraws so every mark shows as
	 * unselected.
	 */
	public void doCheckedNoneItem() {
		if (getCount() != 0) {
			selectedMap.clear();
			notifyDataSetChanged();
		}
	}

	public Map<Integer, PropertyFee> getSelectedItems() {
		return selectedMap;
	}

	private SelectedListener mSelectedListener;

	public void setSelectedListener(SelectedListener selectedListener) {
		mSelectedListener = selectedListener;
	}

	public interface SelectedListener {
		void onSelecedChanged(int position);
	}
}
