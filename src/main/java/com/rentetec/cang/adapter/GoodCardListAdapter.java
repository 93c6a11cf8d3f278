/*
 * Displays GoodCardOrderInfo cards as single-choice rows. Each row shows the amount, name, balance
 * and logo, a background colour from the data or gray, and a selection drawable to the left of
 * selTv. curPosition holds the chosen row index, or -1 for none. It comes from the constructor and
 * changes through setLastPosition, which redraws the list. The two selection drawables are loaded
 * and sized once in the constructor and shared by all rows.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodCardOrderInfo;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

public class GoodCardListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GoodCardOrderInfo> mList;
    /**
     * With -1, every row shows the unselected mark.
     */
    private int curPosition=-1;
    private Context context;
    Drawable dSelected,dSelect;
    public GoodCardListAdapter(Context context, List<GoodCardOrderInfo> list,int position) {
        this.curPosition=position;
        this.context=context;
        this.mList = list;
        this.mInflater = LayoutInflater.from(context);
        dSelected=context.getResources().getDrawable(R.drawable.img_selected);
        dSelect=context.getResources().getDrawable(R.drawable.select_white);
        // setCompoundDrawables draws with each drawable's existing bounds, so without these
        // setBounds calls the marks would have zero size and not appear.
        dSelected.setBounds(0, 0, dSelected.getMinimumWidth(), dSelected.getMinimumHeight());
        dSelect.setBounds(0, 0, dSelect.getMinimumWidth(), dSelect.getMinimumHeight());
    }
    /**
     * Stores the new index and calls notifyDataSetChanged, so every visible row rebinds its mark.
     */
    public void setLastPosition(int lastPosition){
        this.curPosition=lastPosition;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public GoodCardOrderInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_goodcardlist, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodCardOrderInfo info = getItem(position);
        if (info != null) {
            sett("¥" + info.getCard_amount(), holder.moneyTv);
            sett(info.getCard_name(), holder.nameTv);
            sett("卡内余额：¥" + info.getCard_blance(), holder.balanceTv);
            Image13lLoader.getInstance().loadImage(info.getCard_icon(), holder.logoIv);
            
            // An empty colour string falls back to the gray resource. Otherwise Color.parseColor
            // reads values such as "#FF0000" and throws IllegalArgumentException on text it cannot
            // parse.
            if(TextUtils.isEmpty(info.getBackground_color())){
                holder.bgLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }else{
                holder.bgLayout.setBackgroundColor(Color.parseColor(info.getBackground_color()));
            }
        }
        // This runs outside the info check, so a recycled row's mark is always refreshed. With
        // curPosition 2, row 2 gets dSelected and every other row gets dSelect.
        if(curPosition==-1){
            holder.selTv.setCompoundDrawables(dSelect, null, null, null);
        }else{
            if(curPosition==position){
                holder.selTv.setCompoundDrawables(dSelected, null, null, null);
            }else{
                holder.selTv.setCompoundDrawables(dSelect, null, null, null);
            }
        }
        
        return convertView;
    }

    class ViewHolder {
        TextView nameTv, moneyTv, balanceTv, selTv;
        RelativeLayout bgLayout;
        ImageView logoIv;

        public ViewHolder(View view) {
            bgLayout=(RelativeLayout)view.findViewById(R.id.item_goodCardList_cardbgLayout);
            logoIv=(ImageView)view.findViewById(R.id.item_goodCardList_cardLogoIv);
            nameTv = (TextView) view.findViewById(R.id.item_goodCardList_cardNameTv);
            moneyTv = (TextView) view.findViewById(R.id.item_goodCardList_cardMoneyTv);
            selTv = (TextView) view.findViewById(R.id.item_goodCardList_selectTv);
            balanceTv=(TextView)view.findViewById(R.id.item_goodCardList_balanceTv);
        }
    }
    /**
     * Null or empty strings show as blank. Prefixed values such as the money text are never empty.
     */
    private void sett(String string, TextView tView) {
        tView.setText(TextUtils.isEmpty(string) ? "" : string);
    }

}
