/*
 * Shows search filter attributes as groups, each row holding a title and a grid of that group's
 * attribute values. Selection lives in SelectedAttrsSet, which is static and shared, so the
 * highlight drawn on every bind is read from it, and tapping a value toggles its membership and
 * recolors that text at once. Each tap also shows a toast with the current attribute and brand
 * ids.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.common.SelectedAttrsSet;
import com.rentetec.cang.model.AttributeSets;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.GridViewInScrollView;

/**
 * 搜索过滤属性适配器
 * 
 */
public class AttrsFilterAdapter extends BaseAdapter {

	private AttributeSets sets;
	private Context mContext;
	/**
	 * Text colors resolved once in the constructor: the first for selected values, the second for
	 * the rest.
	 */
	private int selecedBg, defaultBg;

	public AttrsFilterAdapter(Context context, AttributeSets sets) {
		this.mContext = context;
		this.sets = sets;
		selecedBg = context.getResources().getColor(R.color.yellow);
		defaultBg = context.getResources().getColor(R.color.text_grey);
	}

	@Override
	public int getCount() {
		// A null attribute set gives zero groups.
		return sets == null ? 0 : sets.getGroupCount();
	}

	@Override
	public Object getItem(int position) {
		return sets.getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup container) {
		ViewHolder holder;
		if (null == v) {
			holder = new ViewHolder();
			v = View.inflate(mContext, R.layout.item_attrs_group, null);
			holder.gvChildren = (GridViewInScrollView) v
					.findViewById(R.id.gv_attrs_child_in_group);
			holder.tvName = (TextView) v.findViewById(R.id.tv_group_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		holder.tvName.setText(sets.getGroupName(position));
		// A fresh child adapter is made on each bind, so a recycled row's grid always shows the
		// group at this position.
		holder.gvChildren.setAdapter(new AttrsChildAdapter(position));
		return v;
	}

	class ViewHolder {
		TextView tvName;
		GridViewInScrollView gvChildren;
	}

	class ChildViewHolder {
		TextView tvChild;
	}

	public class AttrsChildAdapter extends BaseAdapter {

		/**
		 * Index of the group in sets whose children this grid shows.
		 */
		int group;

		public AttrsChildAdapter(int group) {
			this.group = group;
		}

		@Override
		public int getCount() {
			return sets.getChildCount(group);
		}

		@Override
		public Object getItem(int position) {
			return sets.getChild(group, position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup container) {
			ChildViewHolder holder;
			if (null == v) {
				holder = new ChildViewHolder();
				v = View.inflate(mContext, R.layout.item_attrs_child, null);
				// The root of item_attrs_child must itself be a TextView, since the inflated view
				// is cast to one directly.
				holder.tvChild = (TextView) v;
				v.setTag(holder);
			} else {
				holder = (ChildViewHolder) v.getTag();
			}
			final Object obj = getItem(position);
			// The color is read from the shared selection on each bind, so a recycled view does
			// not keep the highlight of the value it showed before.
			if (SelectedAttrsSet.contain(obj)) {
				holder.tvChild.setTextColor(selecedBg);
			} else {
				holder.tvChild.setTextColor(defaultBg);
			}
			holder.tvChild.setText(sets.getChildName(group, position));

			final TextView tv = holder.tvChild;
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Toggles membership: a selected value is removed and grayed, an unselected
					// one is added and highlighted; only this text view is recolored, without
					// notifying the adapter.
					if (SelectedAttrsSet.contain(obj)) {
						SelectedAttrsSet.remove(obj);
						tv.setTextColor(defaultBg);
					} else {
						SelectedAttrsSet.addId(obj);
						tv.setTextColor(selecedBg);
					}
					AppUtil.showToast(mContext, "attr="
							+ SelectedAttrsSet.getAttrIds() + ",brand_id="
							+ SelectedAttrsSet.getBrandIds());
				}
			});
			return v;
		}
	}
}
