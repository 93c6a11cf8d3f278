/*
 * Lays out ScoreGoods items two per row. Row position p shows item 2p in the left
 * ScoreGoodsItemLayout and item 2p+1 in the right one; when the item count is odd, the last row
 * fills only its left cell. Each row is inflated from the grid-item layout, and its views are
 * cached in a GridViewHolder tag. A recycled view carrying any other tag is replaced by a fresh
 * inflation. getView simply delegates to getGridView.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.ScoreGoods;
import com.rentetec.cang.view.ScoreGoodsItemLayout;

public class ScoreMallAdapterV2 extends AbstractListAdapter<ScoreGoods> {
    public ScoreMallAdapterV2(Activity activity) {
        super(activity);
        mContext = activity;
    }

    public ScoreMallAdapterV2(Context activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getGridView(position, convertView, parent);
    }

    /**
     * Looks up the two item cells and the base layout once and stores the holder as the view's
     * tag. That tag lets the instanceof check in getGridView reuse the view next time.
     */
    void setViewHolderTag(View view, GridViewHolder mHolder) {
        mHolder.mLeftDataLayout = (ScoreGoodsItemLayout) view
                .findViewById(R.id.view_left);
        mHolder.mRightDataLayout = (ScoreGoodsItemLayout) view
                .findViewById(R.id.view_right);
        mHolder.llayout_base = (LinearLayout) view
                .findViewById(R.id.llayout_base);
        view.setTag(mHolder);
    }

    private View getGridView(int position, View convertView, ViewGroup parent) {
        GridViewHolder mHolder;
        if (convertView == null) {
            mHolder = new GridViewHolder();
            convertView = mInflater.inflate(R.layout.layer_grid_item_score_goods, null);
            setViewHolderTag(convertView, mHolder);
        } else {
            // A recycled view may arrive with a tag of another type. It is dropped and a new row
            // inflated, so the cast never meets a foreign tag.
            if (convertView.getTag() instanceof GridViewHolder) {
                mHolder = (GridViewHolder) convertView.getTag();
            } else {
                mHolder = new GridViewHolder();
                convertView = View.inflate(mContext,
                        R.layout.layer_grid_item_score_goods, null);
                setViewHolderTag(convertView, mHolder);
            }
        }

        int geographyNum = getList().size() / 2;
        ScoreGoods leftGood, rightGood;

        // Example with 4 items: row 1 shows items 2 and 3. The position must stay below half the
        // size, or index 2p+1 runs past the end of the list.
        if (getList().size() % 2 == 0) {// 偶数个数
            leftGood = (ScoreGoods) getList().get(position * 2);
            rightGood = (ScoreGoods) getList().get(position * 2 + 1);
            mHolder.mLeftDataLayout.setVisibility(View.VISIBLE);
            mHolder.mRightDataLayout.setVisibility(View.VISIBLE);

            // Each cell also receives its item's index in the full list, 2p or 2p+1.
            mHolder.mLeftDataLayout.initGoodView(leftGood, position * 2);
            mHolder.mRightDataLayout.initGoodView(rightGood, position * 2 + 1);

        } else {// 奇数个数
            // Example with 5 items: rows 0 and 1 show items 0 to 3. Row 2 equals 5 / 2, so it
            // shows item 4 alone.
            if (position == getList().size() / 2) { // 最后一个 奇数
                leftGood = (ScoreGoods) getList().get(position * 2);
                mHolder.mLeftDataLayout.initGoodView(leftGood, position * 2);
                mHolder.mLeftDataLayout.setVisibility(View.VISIBLE);
                // INVISIBLE hides the right cell but keeps its space in the layout.
                mHolder.mRightDataLayout.setVisibility(View.INVISIBLE);

            } else {
                leftGood = (ScoreGoods) getList().get(position * 2);
                rightGood = (ScoreGoods) getList().get(position * 2 + 1);

                mHolder.mLeftDataLayout.initGoodView(leftGood, position * 2);
                mHolder.mRightDataLayout.initGoodView(rightGood, position * 2 + 1);

                mHolder.mLeftDataLayout.setVisibility(View.VISIBLE);
                mHolder.mRightDataLayout.setVisibility(View.VISIBLE);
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
        ScoreGoodsItemLayout mLeftDataLayout;
        ScoreGoodsItemLayout mRightDataLayout;
        LinearLayout llayout_base;

    }

}
