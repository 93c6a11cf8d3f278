/*
 * Renders the user's addresses with name, phone, region plus street, a default checkbox and
 * edit/delete actions. Each action is forwarded with its row position to the hosting context as
 * AddressListener. The checkbox follows one of two rules chosen by isFirst, which the host
 * switches through setFirst and setCurPosition.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.listener.AddressListener;
import com.rentetec.cang.model.AddressInfo;

import java.util.List;

/**
 * 我的收货地址：默认勾选、编辑、删除，操作回调给实现 AddressListener 的页面
 */
public class MyReciveAddressAapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<AddressInfo> mList;
	private AddressListener mListener;
	/** 设过默认之后勾选的行 */
	private int curPosition = -1;
	/** true：勾选服务端标为默认（default_id "1"）的行；设过默认后为 false，勾选 curPosition */
	private boolean isFirst = true;

	public MyReciveAddressAapter(Context context, List<AddressInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		// The context must implement AddressListener; otherwise this cast throws
		// ClassCastException as soon as the adapter is built.
		mListener = (AddressListener) context;
	}

	public void setCurPosition(int position) {
		curPosition = position;
	}

	/**
	 * Neither setter notifies, so checkbox states change only when the list binds its rows again.
	 */
	public void setFirst(boolean first) {
		isFirst = first;
	}

	@Override
	public int getCount() {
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
			convertView = mInflater.inflate(R.layout.item_myreciveaddress, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddressInfo info = getItem(position);
		holder.nameTv.setText(info.getUsername());
		holder.phoneTv.setText(info.getMobile());
		// Each null part becomes "", so a missing region or street prints nothing. The parts are
		// joined with no separator, for example "Area" and "Road 1" give "AreaRoad 1".
		holder.addressTv.setText((info.getRegion() == null ? "" : info.getRegion())
				+ (info.getAddress() == null ? "" : info.getAddress()));
		if (isFirst) {
			// "1".equals is null-safe, so a null default_id leaves the box unchecked.
			holder.defaultBox.setChecked("1".equals(info.getDefault_id()));
		} else {
			// With curPosition still -1, no row is checked.
			holder.defaultBox.setChecked(position == curPosition);
		}
		// All three listeners are replaced on every bind, so a recycled row reports its current
		// position. The default listener also passes the clicked CheckBox itself along with the
		// position.
		holder.defaultBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.setDefault(position, (CheckBox) v);
			}
		});
		holder.editTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.addressUpdate(position);
			}
		});
		holder.deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.addressDelete(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView nameTv, phoneTv, addressTv, editTv, deleteTv;
		CheckBox defaultBox;

		public ViewHolder(View view) {
			nameTv = (TextView) view.findViewById(R.id.item_myRA_nameTv);
			phoneTv = (TextView) view.findViewById(R.id.item_myRA_phoneTv);
			addressTv = (TextView) view.findViewById(R.id.item_myRA_addressTv);
			defaultBox = (CheckBox) view.findViewById(R.id.item_myRA_defaultBox);
			editTv = (TextView) view.findViewById(R.id.item_myRA_editTv);
			deleteTv = (TextView) view.findViewById(R.id.item_myRA_deleteTv);
		}
	}
}
