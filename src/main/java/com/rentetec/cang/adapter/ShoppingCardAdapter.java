/*
 * Lists shopping-card orders from a list of GoodCardOrderInfo supplied by the caller. Each row
 * shows amount, add time, card name, order number, payment state, card icon and a background
 * colour. The context passed in must also implement GoodCardOrderListener, because cancel and pay
 * taps are sent back to it with the row position. When the pay button is tapped, the item's
 * payment state at that moment decides between payOrder and lookOrder. Each row view is inflated
 * once, and its lookups are cached in a ViewHolder tag.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.rentetec.cang.utils.DateUtil;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

public class ShoppingCardAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<GoodCardOrderInfo> mList;
    private GoodCardOrderListener mListener;
    private Context context;

    /**
     * Callbacks to the hosting context. Each one takes a row position, which the receiver can turn
     * into an item with getItem.
     */
    public interface GoodCardOrderListener {
        public void cancelOrder(int position);

        public void lookOrder(int position);

        public void payOrder(int position);

    }

    public ShoppingCardAdapter(Context con, List<GoodCardOrderInfo> list) {
        context = con;
        mInflater = LayoutInflater.from(con);
        mList = list;
        // The constructor throws ClassCastException if the context does not implement
        // GoodCardOrderListener.
        mListener = (GoodCardOrderListener) con;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are drawn.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shoppingcard, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GoodCardOrderInfo info = getItem(position);
        // A null item skips all text, icon and colour binding, but the click listeners below are
        // still attached.
        if (info != null) {
            setTextOrEmpty("¥" + info.getCard_amount(), holder.cardMoneyTv);
            setTextOrEmpty(DateUtil.stringToDate(info.getCard_add_time()),
                    holder.timeTv);
            setTextOrEmpty(info.getCard_name(), holder.cardNameTv);
            setTextOrEmpty("订单号：" + info.getPay_sn(), holder.idTv);
            // Payment state "0" (unpaid) shows the cancel button and a go-to-pay label. State "1"
            // (paid) hides cancel and relabels the pay button as view. Any other value changes
            // none of these three views.
            if ("0".equals(info.getCard_payment_state())) {
                holder.stateTv.setText("未支付");
                holder.cancelTv.setText("取消");
                holder.cancelTv.setVisibility(View.VISIBLE);
                holder.payTv.setText("去支付");

            } else if ("1".equals(info.getCard_payment_state())) {
                // INVISIBLE rather than GONE keeps the cancel button's space in the layout.
                holder.cancelTv.setVisibility(View.INVISIBLE);
                holder.payTv.setText("查看");
                holder.stateTv.setText("已支付");
            }
            Image13lLoader.getInstance().loadImage(info.getCard_icon(), holder.mLogoView);
            // A null or empty colour falls back to the gray colour resource. Otherwise the string
            // goes through Color.parseColor, which accepts forms such as "#RRGGBB" and throws
            // IllegalArgumentException for text it cannot parse.
            if (TextUtils.isEmpty(info.getBackground_color())) {
                holder.bgLayout.setBackgroundColor(context.getResources()
                        .getColor(R.color.gray));
            } else {
                holder.bgLayout.setBackgroundColor(Color.parseColor(info
                        .getBackground_color()));
            }
        }

        // This listener is set on every bind, even for a null item, so each tap reports this row's
        // position.
        holder.cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.cancelOrder(position);
                }
            }
        });
        holder.payTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The state is read again at tap time, not captured at bind time, so a change
                    // to the item between bind and tap is honoured. States other than "0" and "1"
                    // trigger no callback.
                    String state = getItem(position).getCard_payment_state();
                    if ("0".equals(state)) {
                        mListener.payOrder(position);
                    } else if ("1".equals(state)) {
                        mListener.lookOrder(position);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Null or empty values become an empty string. The amount and order-number strings always
     * carry a prefix, so only the date and card name can fall back to this.
     */
    private void setTextOrEmpty(String value, TextView view) {
        view.setText(TextUtils.isEmpty(value) ? "" : value);
    }

    class ViewHolder {
        TextView timeTv;
        TextView idTv;
        TextView stateTv;
        TextView cardNameTv;
        TextView cardMoneyTv;
        TextView cancelTv;
        TextView payTv;
        ImageView mLogoView;
        RelativeLayout bgLayout;

        public ViewHolder(View view) {
            timeTv = (TextView) view.findViewById(R.id.item_shopping_timeTv);
            idTv = (TextView) view.findViewById(R.id.item_shopping_idTv);
            stateTv = (TextView) view.findViewById(R.id.item_shopping_stateTv);
            cardNameTv = (TextView) view.findViewById(R.id.item_shopping_cardNameTv);
            cardMoneyTv = (TextView) view.findViewById(R.id.item_shopping_cardMoneyTv);
            cancelTv = (TextView) view.findViewById(R.id.item_shopping_cancelTv);
            payTv = (TextView) view.findViewById(R.id.item_shopping_payTv);
            mLogoView = (ImageView) view.findViewById(R.id.item_shopping_cardLogoIv);
            bgLayout = (RelativeLayout) view.findViewById(R.id.item_shopping_cardbgLayout);
        }
    }

}
