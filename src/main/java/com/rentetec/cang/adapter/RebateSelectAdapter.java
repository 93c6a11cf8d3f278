/*
 * Binds AroundShop items into selectable rows, each with a scope label, a date view and a
 * checkbox. Checked items are kept in selectedList by item, not by row view, so each bind restores
 * the checkbox from that list even after the view is recycled. Each check or uncheck updates the
 * list and then hands the whole list to the registered OnSelectedListener. setPageType chooses
 * between the usable and unusable labelling and takes effect the next time rows are bound.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.AroundShop;

import java.util.ArrayList;
import java.util.List;

public class RebateSelectAdapter extends AbstractListAdapter<AroundShop> {

    OnSelectedListener mOnSelectedListener;
    public static final int PAGE_TYPE_USABLE = 0;
    public static final int PAGE_TYPE_UNUSABLE = 1;
    private int pageType;
    /**
     * Holds the currently checked items. Membership is tested with contains and remove, so it
     * depends on the item's equals. The listener is given this same list object on every change.
     */
    private List<Object> selectedList = new ArrayList<Object>();

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public RebateSelectAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    public RebateSelectAdapter(Context context) {
        super(context);
        mContext = context;
    }

    class ViewHolder {
        TextView tvScope;
        TextView tvDate;
        CheckBox cbSelected;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        ViewHolder mHolder = null;
        if (view == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_my_rebate_tickets, null);
            mHolder.tvScope = (TextView) convertView.findViewById(R.id.tv_scope);
            mHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            mHolder.cbSelected = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // A usable page shows the checkbox and the all-store label. Any other page type only
        // changes the label text.
        if (pageType == PAGE_TYPE_USABLE) {
            mHolder.cbSelected.setVisibility(View.VISIBLE);
            mHolder.tvScope.setText("全场通用");
        } else {
            mHolder.tvScope.setText("不可用");
        }

        // The old listener is cleared first. Otherwise setChecked would fire it and add or remove
        // the item that the recycled view showed before.
        mHolder.cbSelected.setOnCheckedChangeListener(null);
        mHolder.cbSelected.setChecked(selectedList.contains(mList.get(i)));

        // The new listener captures this row's index i, so a toggle always updates the item at
        // that position.
        mHolder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedList.add(mList.get(i));
                } else {
                    selectedList.remove(mList.get(i));
                }
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onItemSelected(selectedList);
                }
            }
        });

        return convertView;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        public void onItemSelected(List<Object> list);
    }
}
