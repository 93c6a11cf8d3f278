/*
 * Lists a user's addresses for an order, marking the default address and the one whose id matches
 * the id passed in, and forwards taps on a row's edit control to the hosting context. The context
 * given to the constructor must implement AddressListOrderListener, because it is cast to that
 * type when the adapter is built.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.AddressInfo;

import java.util.List;

public class AddressListOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<AddressInfo> mList;
	private String address_id = "";
	private AddressListOrderListener mListener;

	public AddressListOrderAdapter(Context con, List<AddressInfo> list, String address_id_) {
		this.mContext = con;
		this.mList = list;
		this.address_id = address_id_;
		// Throws ClassCastException here if the context does not implement the listener interface.
		mListener = (AddressListOrderListener) mContext;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public AddressInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_addresslistorder, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressInfo aInfo = getItem(position);
		// A default_id of "1" shows the default tag; any other value hides it.
		if (aInfo.getDefault_id().equals("1")) {
			holder.defaultTv.setVisibility(View.VISIBLE);
		} else {
			holder.defaultTv.setVisibility(View.GONE);

		}
		holder.nameTv.setText(aInfo.getUsername());
		holder.phoneTv.setText(aInfo.getMobile());
		holder.textTv.setText(aInfo.getRegion() + aInfo.getAddress());
		// Only the address whose id equals the one given at construction shows the selection icon;
		// all others hide it.
		if (this.address_id.equals(aInfo.getAddress_id())) {
			holder.iView.setVisibility(View.VISIBLE);
		} else {
			holder.iView.setVisibility(View.GONE);

		}
		// A new listener is set on every bind so the callback reports this row's position even
		// when the view has been recycled from another row.
		holder.edtTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.editAddress(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView defaultTv, nameTv, phoneTv, textTv, edtTv;
		public ImageView iView;

		public ViewHolder(View view) {
			this.iView = (ImageView) view.findViewById(R.id.item_alo_selectIv);
			this.nameTv = (TextView) view.findViewById(R.id.item_alo_nameTv);
			this.phoneTv =(TextView) view.findViewById(R.id.item_alo_phoneTv);
			this.defaultTv = (TextView) view.findViewById(R.id.item_alo_defaultTv);
			this.textTv = (TextView) view.findViewById(R.id.item_alo_textTv);
			this.edtTv = (TextView) view.findViewById(R.id.item_alo_edtTv);
		}
	}

	/**
	 * Implemented by the hosting context; editAddress receives the row's position in the adapter's
	 * list.
	 */
	public interface AddressListOrderListener {
		public void editAddress(int num);
	}
}
