/*
 * Lists spec groups, each as a name over a grid of options, and keeps one chosen option per group.
 * setList must be called first; it pre-selects each group's first option in selectedSpecs. Each
 * bound group row gets a fresh AttrsChildAdapter whose cells highlight the chosen option and
 * record its TextView in selectedItems. A click on another option un-highlights the previous view,
 * highlights the clicked one, updates both maps and passes selectedSpecs to the listener.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.common.SelectedAttrsSet;
import com.rentetec.cang.model.SpecSet;
import com.rentetec.cang.view.GridViewInScrollView;

import java.util.HashMap;
import java.util.List;

public class SpecsFilterAdapter extends BaseAdapter {

    private Context mContext;
    private List<SpecSet> mList;

    /**
     * Group to its chosen option, which the child adapter compares by reference. Because the keys
     * are SpecSet objects, lookups follow SpecSet's equals and hashCode.
     */
    HashMap<SpecSet, SpecSet.Specs> selectedSpecs = new HashMap<>();
    /**
     * Group to the TextView that shows the group's current choice. It is set when that option is
     * bound or clicked, and stays null until the group's rows are bound.
     */
    HashMap<SpecSet, TextView> selectedItems = new HashMap<>();

    /**
     * Resolves the highlight and default text colors once and stores the two background drawable
     * ids, so each cell bind only applies them.
     */
    public SpecsFilterAdapter(Context mContext) {
        this.mContext = mContext;
        selecedTvColor = mContext.getResources().getColor(R.color.yellow);
        defaultTvColor = mContext.getResources().getColor(R.color.text_grey);
        selecedBg = R.drawable.bg_goods_detail_attrs_selected;
        defaultBg = R.drawable.bg_rectangle_stroke_grey_no;
    }

    /**
     * Every group must have a non-null, non-empty values list, because the first option is read
     * without a check. A null list leaves getCount at 0, so the loop adds nothing.
     */
    public void setList(List<SpecSet> list) {
        this.mList = list;

        for (int i = 0; i < getCount(); i++) {
            //默认第一个被选中
            selectedSpecs.put(mList.get(i), mList.get(i).values.get(0));
            // Null means no view is known yet for the group's choice, and the click handler then
            // falls back to the first option's view.
            selectedItems.put(mList.get(i), null);
        }
    }

    @Override
    public int getCount() {
        // Returns 0 before setList, so the list shows nothing instead of reading a null list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_specs_group, null);
            holder.gvChildren = (GridViewInScrollView) view.findViewById(R.id.gv_attrs_child_in_group);
            holder.tvName = (TextView) view.findViewById(R.id.tv_group_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvName.setText(mList.get(i).name);
        // A new child adapter is made on each bind for group index i, so its tView starts empty
        // and is filled when the grid binds position 0.
        holder.gvChildren.setAdapter(new AttrsChildAdapter(i));
        return view;
    }

    /**
     * Adapter for one group's options, addressed by the group index into mList. It reads and
     * writes the outer adapter's selection maps, so all groups share one selection state.
     */
    public class AttrsChildAdapter extends BaseAdapter {

        int group;
        TextView tView;

        public AttrsChildAdapter(int group) {
            this.group = group;
        }

        @Override
        public int getCount() {
            return mList.get(group).values == null ? 0 : mList.get(group).values.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(group).values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(mContext, R.layout.item_specs_child, null);
                holder.tvChild = (TextView) convertView.findViewById(R.id.tv_group_name);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            final Object item = getItem(position);

            // First colors the cell by whether SelectedAttrsSet contains the option, and the
            // chosen-option check below overrides this.
            if(SelectedAttrsSet.contain(item)){
               holder.tvChild.setTextColor(selecedTvColor);
            }
            else {
                holder.tvChild.setTextColor(defaultTvColor);
            }


            final SpecSet.Specs specs = mList.get(group).values.get(position);
            holder.tvChild.setText(specs.label);

            /**上一次被选择**/
            if (specs == selectedSpecs.get(mList.get(group))){
                // Reference equality: after setList the chosen object is values.get(0) itself, so
                // position 0 matches until a click stores another option. Recording the TextView
                // lets a later click un-highlight it.
                holder.tvChild.setTextColor(selecedTvColor);
                holder.tvChild.setBackgroundResource(selecedBg);
                selectedItems.put(mList.get(group), holder.tvChild);
            }

            // Remembers the first option's view, the pre-selected one. It is only a fallback for
            // a click made before the chosen option's view was recorded above.
            if(position == 0){
                tView = holder.tvChild;
            }

            // Captured as final so the click handler highlights this cell's own view.
            final TextView tv = holder.tvChild;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the already chosen option returns without changes and without
                    // calling the listener.
                    if (specs == selectedSpecs.get(mList.get(group))) {
                        //上一次被选中
                        return;
                    } else {
                        // Example: option 0 is chosen and its view is recorded. Clicking option 2
                        // resets option 0's view, highlights option 2, and stores option 2 with
                        // its view, so a second click on option 2 returns early.
                        TextView preTv = selectedItems.get(mList.get(group));
                        if (preTv != null) {
                            preTv.setTextColor(defaultTvColor);
                            preTv.setBackgroundResource(defaultBg);
                        } else {
                            // 尚未点击过，默认选中的是第一个
                            tView.setTextColor(defaultTvColor);
                            tView.setBackgroundResource(defaultBg);
                        }

                        //本次被选择
                        tv.setTextColor(selecedTvColor);
                        tv.setBackgroundResource(selecedBg);

                        selectedSpecs.put(mList.get(group), specs);
                        selectedItems.put(mList.get(group), tv);

                        // The listener receives the adapter's own map, not a copy, so later clicks
                        // change the map it holds.
                        if(mOnSpecsChangedListener != null)
                        mOnSpecsChangedListener.onChanged(selectedSpecs);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Optional; when it is null, selection changes only show in the views.
     */
    OnSpecsChangedListener mOnSpecsChangedListener;

    public void setOnSpecsChangedListener(OnSpecsChangedListener specsChangedListener){
        mOnSpecsChangedListener = specsChangedListener;
    }

    public interface OnSpecsChangedListener{
        void onChanged(HashMap<SpecSet, SpecSet.Specs> selectedSpecs);
    }

    class ViewHolder {
        GridViewInScrollView gvChildren;
        TextView tvName;
    }

    /**
     * Color values come from the constructor, and the two Bg fields hold drawable resource ids for
     * setBackgroundResource.
     */
    private int selecedTvColor;
    private int defaultTvColor;
    private int selecedBg;
    private int defaultBg;

    class ChildViewHolder {
        TextView tvChild;
    }
}
