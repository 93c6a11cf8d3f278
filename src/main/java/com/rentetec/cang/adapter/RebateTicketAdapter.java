/*
 * Fills rebate-ticket rows from RebateTicket items: an image from goods_img that fades in, the
 * name, and the integral value as text. Tapping the row's get-it button opens
 * ScoreGoodsDetailActivity for that ticket. Each row view is inflated once, and its view lookups
 * are cached in a ViewHolder stored as the view's tag.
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
import com.rentetec.cang.model.RebateTicket;
import com.rentetec.cang.ui.ScoreGoodsDetailActivity;
import com.core.framework.image.image13.Image13lLoader;

public class RebateTicketAdapter extends AbstractListAdapter<RebateTicket> {

    public RebateTicketAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    public RebateTicketAdapter(Context context) {
        super(context);
        mContext = context;
    }

    class ViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvScore;
        TextView btnGetIt;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        ViewHolder mHolder = null;
        if (view == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_rebate_ticket, null);
            mHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_icon);
            mHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.tvScore = (TextView) convertView.findViewById(R.id.tv_goods_price);
            mHolder.btnGetIt = (TextView) convertView.findViewById(R.id.btn_get_now);
            convertView.setTag(mHolder);
        } else {
            // A recycled view already carries the holder set when it was first inflated, so the
            // lookups are not repeated.
            mHolder = (ViewHolder) convertView.getTag();
        }

        final RebateTicket rebate = mList.get(i);
        Image13lLoader.getInstance().loadImageFade(rebate.goods_img, mHolder.ivPic);
        mHolder.tvTitle.setText(rebate.name);
        // Appending an empty string turns integral into a String, so setText shows its value.
        mHolder.tvScore.setText(rebate.integral + "");
        // A fresh listener is set on each bind. The click therefore opens this row's ticket, not
        // the one the recycled view showed before.
        mHolder.btnGetIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScoreGoodsDetailActivity.invoke(mContext, rebate);
            }
        });

        return convertView;
    }
}
