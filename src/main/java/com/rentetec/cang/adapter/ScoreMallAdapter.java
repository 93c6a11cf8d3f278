/*
 * Fills points-mall rows from ScoreGoods items: an image that fades in, the name, and the integral
 * price. Tapping either the buy button or anywhere on the row opens ScoreGoodsDetailActivity for
 * that item. Each row view is inflated once, and its view lookups are cached in a ViewHolder
 * stored as the view's tag.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.ScoreGoods;
import com.rentetec.cang.ui.ScoreGoodsDetailActivity;
import com.core.framework.image.image13.Image13lLoader;

public class ScoreMallAdapter extends AbstractListAdapter<ScoreGoods> {

    public ScoreMallAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    public ScoreMallAdapter(Context context) {
        super(context);
        mContext = context;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvBuy;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        ViewHolder mHolder = null;
        if (view == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_score_goods, null);
            mHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
            mHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            mHolder.tvBuy = (TextView) convertView.findViewById(R.id.btn_buy);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Held in a final local so that both click listeners below refer to this row's item, even
        // after the view is reused for another position.
        final ScoreGoods goods = mList.get(i);
        // Appending an empty string turns integral into a String, so setText shows its value.
        mHolder.tvPrice.setText(goods.integral + "");
        mHolder.tvTitle.setText(goods.name);
        Image13lLoader.getInstance().loadImageFade(goods.goods_img, mHolder.ivPic);
        mHolder.tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScoreGoodsDetailActivity.invoke(mContext, goods);
            }
        });

        // The whole row opens the same detail screen as the buy button, so a tap outside the
        // button also works.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScoreGoodsDetailActivity.invoke(mContext, goods);
            }
        });

        return convertView;
    }
}
