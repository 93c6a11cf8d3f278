/*
 * Lists GoodCardInfo entries with a quantity stepper and a buy button. Minus and plus taps write
 * the new num into the list entry, recompute its total as num times amount, and call
 * notifyDataSetChanged so getView redraws from the changed model. Buy taps pass the row position
 * to the context, which must implement GoodCardListener.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodCardInfo;

import java.util.List;

public class GoodCardSpcialAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GoodCardInfo> mList;
    private GoodCardListener mListener;
    /**
     * Kept as a field rather than a local, so it always refers to the most recently bound row. The
     * listeners capture info and position, not this holder.
     */
    private ViewHolder holder = null;

    public GoodCardSpcialAdapter(Context con, List<GoodCardInfo> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(con);
        // Throws ClassCastException if the context does not implement GoodCardListener.
        mListener = (GoodCardListener) con;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GoodCardInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gcspecial, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final, so the stepper listeners can change this same entry.
        final GoodCardInfo info = getItem(position);
        if (info != null) {
            holder.nameTv.setText(info.getCate_name());
            holder.moneyTv.setText("¥" + info.getAmount());
            holder.numTv.setText(String.valueOf(info.getNum()));
            holder.moneyAllTv.setText("¥" + String.valueOf(info.getMoneyAll()));
        }
        // Listeners are reattached on every bind, so a recycled view acts on the entry it
        // currently shows.
        holder.jianTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.valueOf(info.getNum());
                num--;
                // The quantity never drops below 1: num 3 becomes 2, and num 1 stays 1.
                if (num < 1) {
                    num = 1;
                }
                info.setNum(num);
                info.getMoneyAll();
                // The total is recomputed from the new quantity, so an amount of 12.5 with num 2
                // stores 25.0.
                float f = num * Float.valueOf(info.getAmount());
                info.setMoneyAll(f);
                notifyDataSetChanged();
            }
        });
        holder.jiaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.valueOf(info.getNum());
                // Unlike the minus handler, the increment is not clamped.
                num++;
                info.setNum(num);
                info.getMoneyAll();
                float f = num * Float.valueOf(info.getAmount());
                info.setMoneyAll(f);
                notifyDataSetChanged();
            }
        });
        holder.buyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Only the position is sent. The chosen quantity and total live in the list
                    // entry at that position.
                    mListener.buyGoodCard(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameTv, moneyTv, moneyAllTv, buyTv, jiaTv, jianTv, numTv;
        RelativeLayout layout;

        public ViewHolder(View view) {
            layout = (RelativeLayout) view.findViewById(R.id.item_gcspecial_bgLayout);
            nameTv = (TextView) view.findViewById(R.id.item_gcspecial_nameTv);
            moneyTv = (TextView) view.findViewById(R.id.item_gcspecial_moneyTv);
            moneyAllTv = (TextView) view.findViewById(R.id.item_gcspecial_moneyAllTv);
            buyTv = (TextView) view.findViewById(R.id.item_gcspecial_buyTv);
            jiaTv = (TextView) view.findViewById(R.id.item_gcspecial_jiaTv);
            jianTv = (TextView) view.findViewById(R.id.item_gcspecial_jianTv);
            numTv = (TextView) view.findViewById(R.id.item_gcspecial_numberTv);
        }
    }

    /**
     * Implemented by the hosting context, which receives the index of the row whose buy button was
     * tapped.
     */
    public interface GoodCardListener {
        void buyGoodCard(int position);
    }
}
