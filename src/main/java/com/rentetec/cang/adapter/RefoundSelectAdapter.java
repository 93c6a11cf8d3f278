package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.OrderInfo2;

import java.util.List;

/**
 * BaseAdapter that inflates item_refound rows for a list of OrderInfo2.
 */
public class RefoundSelectAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<OrderInfo2> mList;

    /**
     * The list is stored as passed in, not copied.
     */
    public RefoundSelectAdapter(Context context, List<OrderInfo2> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and look up views only for a new row. A recycled row takes its holder from the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_refound, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Looks up the five text views of one item_refound row once, when the row is inflated.
     */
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
