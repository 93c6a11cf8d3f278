/*
 * Lays goods out two per row. Each list position is a row index, and the row's left and right
 * NewArriveGridItemLayout views get the items at position*2 and position*2+1, together with those
 * absolute indexes. With an odd item count the last row fills only the left side. A row view is
 * reused only when its tag is a GridViewHolder.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.view.NewArriveGridItemLayout;

/**
 * 上新的适配器，每行显示左右两个商品
 */
public class NewArriveAdapterV2 extends AbstractListAdapter<Goods> {

	public NewArriveAdapterV2(Activity activity) {
		super(activity);
	}

	public NewArriveAdapterV2(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
			return getGridView(position, view, parent);
	}
	
	//=================================================draw grid=======================================================
	

    /**
     * 绑定每行的左右视图并设置Tag
     */
    void setViewHolderTag(View convertView, GridViewHolder viewHolder) {
    	// Looks up both halves and the base layout once per inflated row and keeps them in the
    	// tag, so reuse skips findViewById.
    	viewHolder.mLeftDataLayout = (NewArriveGridItemLayout) convertView.findViewById(R.id.view_left);
		viewHolder.mRightDataLayout = (NewArriveGridItemLayout) convertView.findViewById(R.id.view_right);
		viewHolder.llayout_base = (LinearLayout) convertView.findViewById(R.id.llayout_base);
		convertView.setTag(viewHolder);
	}
	
	private View getGridView(final int position, View convertView, ViewGroup parent) {
		GridViewHolder holder=null;
		
		if(convertView == null){
			holder = new GridViewHolder();
        	convertView = mInflater.inflate(R.layout.layer_new_arrive_grid_item, null);
        	setViewHolderTag(convertView, holder);
		}else if (convertView.getTag() instanceof GridViewHolder) {
			holder = (GridViewHolder) convertView.getTag();
		}else{
			holder = new GridViewHolder();
			convertView = View.inflate(mContext, R.layout.layer_new_arrive_grid_item, null);
        	setViewHolderTag(convertView, holder);
		}
		int length = getList().size()/2;

			// With 4 items, row 1 shows items 2 and 3. With 5 items, rows 0 and 1 show pairs, and
			// row 2, equal to 5/2, shows only item 4.
			if(getList().size() % 2 == 0){//偶数
				Goods mLeftfgptem = (Goods) getList().get(position*2);//计算左面显示那个
				Goods mRightfgptem = (Goods) getList().get(position*2+1);//计算右面显示那个
				holder.mLeftDataLayout.setVisibility(View.VISIBLE);
				holder.mRightDataLayout.setVisibility(View.VISIBLE);
				holder.mLeftDataLayout.initGoodView(mLeftfgptem, position*2);
				holder.mRightDataLayout.initGoodView(mRightfgptem, position*2+1);
			}else{//奇数
				if(position == getList().size()/2){
					// 最后一行只显示左面一个，右面不显示
					Goods mLeftfgptem = (Goods) getList().get(position*2);//计算左面显示那个
					holder.mLeftDataLayout.initGoodView(mLeftfgptem, position*2);
					holder.mLeftDataLayout.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the empty right half's space in the layout.
					holder.mRightDataLayout.setVisibility(View.INVISIBLE);
				}else{
					Goods mLeftfgptem = (Goods) getList().get(position*2);//计算左面显示那个
					Goods mRightfgptem = (Goods) getList().get(position*2+1);//计算右面显示那个
					holder.mLeftDataLayout.initGoodView(mLeftfgptem, position*2);
					holder.mRightDataLayout.initGoodView(mRightfgptem, position*2+1);
					holder.mLeftDataLayout.setVisibility(View.VISIBLE);
					holder.mRightDataLayout.setVisibility(View.VISIBLE);
				}
			}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {}
		});
		
		return convertView;
	}
	

	class GridViewHolder {
		NewArriveGridItemLayout mLeftDataLayout;
		NewArriveGridItemLayout mRightDataLayout;
		LinearLayout llayout_base;
	}
	//=================================================draw grid=======================================================
}
