/*
 * Shows search-history strings, one per row, and reports a tapped entry back to the context the
 * adapter was built with. The context receives the text through OnItemHistorySearch only if it
 * implements that interface; otherwise a tap does nothing.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;

public class SearchHistoryAdapter extends AbstractListAdapter<String> {

    /**
     * Used both to inflate rows and as the receiver of history taps.
     */
    private Context mContext;

    public SearchHistoryAdapter(Activity activity) {
        super(activity);
        mContext = activity;
    }

    public SearchHistoryAdapter(Context context) {
        super(context);
        mContext = context;
    }


    class ViewHolder {
        TextView tvContent;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        ViewHolder mHolder = null;
        if (view == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_search_history, null);
            mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_history_item);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final String history = mList.get(i);
        mHolder.tvContent.setText(history);

        // A new listener on each bind captures this row's string, so a recycled view reports the
        // text it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof OnItemHistorySearch) {
                    ((OnItemHistorySearch) mContext).onItemHistorySearch(history);
                }
            }
        });
        return convertView;
    }

    public interface OnItemHistorySearch {
        public void onItemHistorySearch(String searchText);
    }
}
