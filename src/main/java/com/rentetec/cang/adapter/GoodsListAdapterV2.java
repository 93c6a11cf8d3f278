/*
 * Lays Goods out in two columns by binding pairs of items into one list row. Each row of
 * layer_category_goods_grid_item holds a left and a right CategoryListGridItemLayout, and row
 * position p shows items 2p and 2p+1. With an odd item count the last row fills only the left
 * cell. For n items, getView must only be called with positions below (n+1)/2, or the list lookups
 * go out of range.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.view.CategoryListGridItemLayout;

public class GoodsListAdapterV2 extends AbstractListAdapter<Goods> {

	public GoodsListAdapterV2(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getGridView(position, convertView, parent);
	}

	void setViewHolderTag(View convertView, GridViewHolder viewHolder) {
		viewHolder.mLeftDataLayout = (CategoryListGridItemLayout) convertView.findViewById(R.id.view_left);
		viewHolder.mRightDataLayout = (CategoryListGridItemLayout) convertView.findViewById(R.id.view_right);
		viewHolder.llayout_base = (LinearLayout) convertView.findViewById(R.id.llayout_base);
		convertView.setTag(viewHolder);
	}

	private View getGridView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GridViewHolder();
			convertView = mInflater.inflate(R.layout.layer_category_goods_grid_item, null);
			setViewHolderTag(convertView, viewHolder);
		} else if (!(convertView.getTag() instanceof GridViewHolder)) {
			viewHolder = new GridViewHolder();
			convertView = View.inflate(mContext, R.layout.layer_category_goods_grid_item, null);
			setViewHolderTag(convertView, viewHolder);
		} else {
			viewHolder = (GridViewHolder) convertView.getTag();
		}
		final Goods goodList_left;
		Goods goodList_right;
		// 为偶数个的情况
		int dataSize = (getList().size()) / 2;

		// Even count: every row is full. For example, with n=6, position 2 shows items 4 and 5.
		if (getList().size() % 2 == 0) {

			goodList_left = (Goods) getList().get(position * 2);
			goodList_right = (Goods) getList().get(position * 2 + 1);

			viewHolder.mLeftDataLayout.setVisibility(View.VISIBLE);
			viewHolder.mRightDataLayout.setVisibility(View.VISIBLE);

			// Each cell receives the item's index in the flat list, not the row position.
			viewHolder.mLeftDataLayout.initGoodView(goodList_left, position*2);
			viewHolder.mRightDataLayout.initGoodView(goodList_right, position*2+1);

		} else {// 为奇数个情况

			// Odd count: only the row at n/2 is half full. For example, with n=5, 5/2=2, so row 2
			// shows item 4 on the left.
			if (position == ((getList().size()) / 2)) {

				goodList_left = (Goods) getList().get(position * 2);

				viewHolder.mLeftDataLayout.initGoodView(goodList_left, position*2);
				viewHolder.mLeftDataLayout.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the empty right column's width, so the lone
				// item stays half-width. The cell still holds its old data.
				viewHolder.mRightDataLayout.setVisibility(View.INVISIBLE);

			} else {
				goodList_left = (Goods) getList().get(position * 2);
				goodList_right = (Goods) getList().get(position * 2 + 1);

				viewHolder.mLeftDataLayout.initGoodView(goodList_left, position*2);
				viewHolder.mRightDataLayout.initGoodView(goodList_right, position*2+1);

				viewHolder.mLeftDataLayout.setVisibility(View.VISIBLE);
				viewHolder.mRightDataLayout.setVisibility(View.VISIBLE);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	class GridViewHolder {
		LinearLayout llayout_base;
		CategoryListGridItemLayout mLeftDataLayout, mRightDataLayout;
	}

}
