/*
 * Lists refund orders from a list of OrderInfo2 supplied by the caller. Each row's text comes from
 * the order's store info: store name, order number with a prefix, refund state, return type and
 * formatted add time. The adapter keeps a reference to the given list, not a copy, so changes to
 * that list appear after notifyDataSetChanged. Each row view is inflated once, and its five text
 * views are cached in a ViewHolder tag.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.OrderInfo2;
import com.rentetec.cang.utils.DateUtil;

import java.util.List;

public class RefoundSelectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<OrderInfo2> mList;

    public RefoundSelectAdapter(Context context, List<OrderInfo2> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_refound, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderInfo2.Store_info info = mList.get(position).getStore_info();
        holder.titleTv.setText(info.getStore_name());
        holder.idTv.setText("订单号：" + info.getOrder_sn());
        // refund_state 1 处理中, 2 待管理员处理, 3 已完成; return_type 1 不用退货, 2 需要退货.
        String state = info.getRefund_state();
        // Any refund_state other than "1", "2" or "3", null included, leaves the state text empty.
        holder.stateTv.setText("1".equals(state) ? "处理中" : "2".equals(state) ? "待管理员处理"
                : "3".equals(state) ? "已完成" : "");
        // Only return_type "2" shows return-and-refund. Every other value, null included, shows
        // refund only.
        holder.typeTv.setText("2".equals(info.getReturn_type()) ? "退货退款" : "仅退款");
        holder.timev.setText(DateUtil.stringToDate(info.getAdd_time()));
        return convertView;
    }

    class ViewHolder {
        TextView titleTv;
        TextView idTv;
        TextView stateTv;
        TextView typeTv;
        TextView timev;

        public ViewHolder(View view) {
            titleTv = (TextView) view.findViewById(R.id.item_refound_titleTv);
            idTv = (TextView) view.findViewById(R.id.item_refound_idTv);
            stateTv = (TextView) view.findViewById(R.id.item_refound_stateTv);
            typeTv = (TextView) view.findViewById(R.id.item_refound_typeTv);
            timev = (TextView) view.findViewById(R.id.item_refound_timeTv);
        }
    }
}
