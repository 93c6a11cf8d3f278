/*
 * Adapter that renders Goods items for a list widget and chooses per call, from the inherited
 * isGridMode flag, between a one-item list row and a two-item grid row. Both paths reuse
 * convertView only when its tag holds the matching holder type; otherwise they inflate a new
 * layout and cache its child lookups through the overloaded setViewHolderTag. In grid mode, row
 * position p shows items 2p and 2p+1, and the right cell is hidden when an odd-length list leaves
 * it without an item. setFrom stores a source marker that this class does not read.
 */
package com.rentetec.cang.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.GridItemLayout;
import com.core.framework.image.image13.Image13lLoader;

/**
 * 商品列表页adapter，支持列表和grid两种模式
 */
public class CommonListAdapter extends AbstractListAdapter<Goods> {
	private int from = FROM_DEFAULT;
	public static int FROM_DEFAULT = 0;
	/**
	 * Has the same value, 0, as FROM_DEFAULT, so a stored from value cannot tell these two apart.
	 */
	public static int FROM_CATEGORY_GOODS_LIST = 0;
	public static int FROM_HOME = 1;

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (isGridMode) {
			return getGridView(position, contentView, parent);
		} else {
			return getListView(position, contentView, parent);
		}
	}

	public CommonListAdapter(Context ctx) {
		super(ctx);
	}

	public void setFrom(int from){
		this.from = from;
	}

	class GridViewHolder {
		GridItemLayout mLeftDataLayout;
		GridItemLayout mRightDataLayout;
		LinearLayout llayout_base;
	}

	/**
	 * Looks up the grid cells once and tags the row with the holder, so recycled rows skip
	 * findViewById.
	 */
	void setViewHolderTag(View convertView, GridViewHolder holder) {
		holder.mLeftDataLayout = (GridItemLayout) convertView.findViewById(R.id.view_left);
		holder.mRightDataLayout = (GridItemLayout) convertView.findViewById(R.id.view_right);
		holder.llayout_base = (LinearLayout) convertView.findViewById(R.id.llayout_base);
		convertView.setTag(holder);
	}

	class ListViewHolder {
		ImageView ivPic;
		TextView tvPrice, tvTitle, tvSubTitle;
		CheckBox cbCollect;
	}

	void setViewHolderTag(View convertView, ListViewHolder holder) {
		holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
		holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
		holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
		holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_goods_sub_title);
		holder.cbCollect = (CheckBox) convertView.findViewById(R.id.cb_collection);
		convertView.setTag(holder);
	}

	// 列表模式
	private View getListView(int position, View convertView, ViewGroup parent) {
		ListViewHolder holder;
		if (convertView == null) {
			holder = new ListViewHolder();
			convertView = mInflater.inflate(R.layout.item_goodinfo_list, null);
			setViewHolderTag(convertView, holder);
		} else {
			// A recycled view can come from the other mode after isGridMode changes, so its tag is
			// checked before casting; a mismatch gets a freshly inflated list layout.
			if (convertView.getTag() instanceof ListViewHolder) {
				holder = (ListViewHolder) convertView.getTag();
			} else {
				holder = new ListViewHolder();
				convertView = View.inflate(mContext, R.layout.item_goodinfo_list, null);
				setViewHolderTag(convertView, holder);
			}
		}
		// In list mode each adapter position maps directly to one item in mList.
		final Goods goodInfo = (Goods) mList.get(position);

		Image13lLoader.getInstance().loadImageFade(goodInfo.goods_thumb, holder.ivPic);
		holder.tvPrice.setText(goodInfo.shop_price + " ¥");
		holder.tvTitle.setText(goodInfo.goods_name);
		String goods_subhead;
		// The subtitle uses goods_brief and falls back to goods_subhead only when the brief is
		// empty by AppUtil.isNull; if both are empty, a blank string is shown.
		if (AppUtil.isNull(goodInfo.goods_brief)) {
			goods_subhead = goodInfo.goods_subhead;
		} else {
			goods_subhead = goodInfo.goods_brief;
		}
		holder.tvSubTitle.setText(AppUtil.isNull(goods_subhead)? "" : goods_subhead);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * grid模式
	 */
	private View getGridView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			convertView = mInflater.inflate(R.layout.layer_grid_item, null);
			setViewHolderTag(convertView, holder);
		} else {
			if (convertView.getTag() instanceof GridViewHolder) {
				holder = (GridViewHolder) convertView.getTag();
			} else {
				holder = new GridViewHolder();
				convertView = View.inflate(mContext, R.layout.layer_grid_item, null);
				setViewHolderTag(convertView, holder);
			}
		}
		final int total = getList().size() / 2;
		// With an even count every row is full: 6 items give rows 0, 1 and 2 showing items 0-1,
		// 2-3 and 4-5.
		if (getList().size() % 2 == 0) {
			Goods leftGood = getList().get(position * 2);
			Goods rightGood = getList().get((position * 2) + 1);
			// Both cells are made visible explicitly because a recycled row may have had its right
			// cell hidden as the last row of an odd-length list.
			holder.mLeftDataLayout.setVisibility(View.VISIBLE);
			holder.mRightDataLayout.setVisibility(View.VISIBLE);
			// The second argument is the item's index in the full list, not the row position.
			holder.mLeftDataLayout.initGoodView( leftGood,position*2);
			holder.mRightDataLayout.initGoodView(rightGood,(position*2)+1);
		} else {
			// With an odd count the last row holds one item: for 5 items, 5/2 = 2, so row 2 shows
			// item 4 alone.
			if (position == getList().size() / 2) {
				Goods leftGood = getList().get((position * 2));
				holder.mLeftDataLayout.initGoodView(leftGood,position*2);
				holder.mLeftDataLayout.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE keeps the empty right cell's space, so the lone left
				// item keeps the same width as the items in full rows.
				holder.mRightDataLayout.setVisibility(View.INVISIBLE);
			} else {
				Goods leftGood = getList().get((position * 2));
				Goods rightGood = getList().get((position * 2) + 1);
				holder.mLeftDataLayout.initGoodView(leftGood,position*2);
				holder.mRightDataLayout.initGoodView(rightGood,(position*2)+1);
				holder.mLeftDataLayout.setVisibility(View.VISIBLE);
				holder.mRightDataLayout.setVisibility(View.VISIBLE);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}
}
