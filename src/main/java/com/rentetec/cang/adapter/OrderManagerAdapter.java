/*
 * Feeds an expandable list in which each group is an order and its children are that order's
 * goods. Group rows show the order number and status; child rows show one product. In type 0 the
 * last child of each order also carries the total, the time and up to two action buttons, chosen
 * from the order's cancel, pay, shipping and comment fields. Type 1 shows a buy-again button on
 * every child. Button taps are passed, with group and child positions, to an OrderListener taken
 * from the fragment in type 0 or from the context otherwise.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.listener.OrderListener;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.model.OrderInfo;
import com.rentetec.cang.ui.fragment.OrderFragment;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

/**
 * 订单管理适配器
 */
public class OrderManagerAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	private List<OrderInfo> mList;
	private OrderListener orderListener;
	private int activityType= 0;// 0--回调给OrderFragment，其他--回调给Context
	
	public OrderManagerAdapter(Context context, OrderFragment orderFragment,List<OrderInfo> lists,int type) {
		mInflater = LayoutInflater.from(context);
		mList = lists;
		// Any type other than 0 needs a context that implements OrderListener, or the cast throws
		// ClassCastException. The click handlers check for a null listener before calling it.
		if(type == 0){
			this.orderListener = orderFragment;
		}else{
			this.orderListener = (OrderListener) context;
		}
		
		activityType = type;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An order whose goods list is null has zero children instead of failing.
		return mList.get(groupPosition).getGoods_list() == null ? 0 : mList
				.get(groupPosition).getGoods_list().size();
	}

	@Override
	public OrderInfo getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public GoodInfo getChild(int groupPosition, int childPosition) {
		// Each goods list entry is cast to GoodInfo, so the entries must be GoodInfo objects.
		return (GoodInfo) mList.get(groupPosition).getGoods_list().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// The ids are plain positions, which shift when the list changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewTitleHolder viewTitleHolder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_ordermanager_title, null);
			viewTitleHolder = new ViewTitleHolder(convertView);
			convertView.setTag(viewTitleHolder);
		}else{
			viewTitleHolder = (ViewTitleHolder) convertView.getTag();
		}
		
		OrderInfo orderInfo = getGroup(groupPosition);
		if(orderInfo != null){
			viewTitleHolder.codeTv.setText(Html.fromHtml("订单号：<font color=black>" + orderInfo.getOrder_sn() + "</font>"));
			if(activityType ==0){
				// The item count is shown only in type 0 and uses the same child count that
				// decides which row is last.
				viewTitleHolder.numTv.setText("(共"+getChildrenCount(groupPosition)+"件)");
				viewTitleHolder.numTv.setVisibility(View.VISIBLE);
			}else{
				viewTitleHolder.numTv.setVisibility(View.GONE);
			}
			// Shipping status "2" hides the status text but keeps its space; any other value shows
			// the order status string.
			if("2".equals(orderInfo.getShipping_status_num()) ){
				viewTitleHolder.stateTv.setVisibility(View.INVISIBLE);
			}else{
				viewTitleHolder.stateTv.setText(orderInfo.getOrder_status());
				viewTitleHolder.stateTv.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_ordermanager, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final OrderInfo orderInfo = getGroup(groupPosition);
		GoodInfo goodInfo = getChild(groupPosition, childPosition);
		if(goodInfo != null){
			sett(goodInfo.goods_name,viewHolder.titleTv);
			sett("¥"+goodInfo.getGoods_price(),viewHolder.priceTv);
			sett("x"+goodInfo.getGoods_number(), viewHolder.numTv);
			

			Image13lLoader.getInstance().loadImage(goodInfo.getGoods_thumb(), viewHolder.iView);
		}
		// 只在订单的最后一个商品下显示总额、时间和操作按钮
		if (activityType == 0 && childPosition == getChildrenCount(groupPosition) - 1) {
				// Each visibility set here can still change: the checks below run in order and the
				// shipping-status branch comes last, so its choice wins.
				viewHolder.managerLayout.setVisibility(View.VISIBLE);
				viewHolder.timeTv.setVisibility(View.VISIBLE);
				viewHolder.priceAllTv.setVisibility(View.VISIBLE);
				viewHolder.priceAllTv.setText(Html
						.fromHtml("总额：<font color=#EC6C00>¥"
								+ orderInfo.getTotal_fee() + "</font>"));
				viewHolder.timeTv.setText("时间：" + orderInfo.getOrder_time());

				

				// These flags record whether the cancel or right-hand button is shown, which
				// decides below whether the button bar is needed at all.
				boolean isleft = false, isRight = false;
				// 是否显示取消

				if (orderInfo.getCan_cancel() == 1) {
					viewHolder.leftTv.setVisibility(View.VISIBLE);
					isleft = true;
				} else {
					// Without a cancel option, the left button is INVISIBLE, keeping its space,
					// when the order awaits receipt or review. In every other case it is GONE.
					if ("1".equals(orderInfo.getShipping_status_num()) || ("2".equals(orderInfo.getShipping_status_num()) && "0".equals(orderInfo.getComment_status()))) {
						viewHolder.leftTv.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.leftTv.setVisibility(View.GONE);
					}

				}

				// 是否显示付款或确认收货

				if (orderInfo.getPay_button() == 1 || "1".equals(orderInfo.getShipping_status_num())) {
					// The right button shows for payment or, with shipping status "1", for
					// confirming receipt.
					viewHolder.rightTv.setVisibility(View.VISIBLE);
					isRight = true;
				} else {
					viewHolder.rightTv.setVisibility(View.GONE);
				}
				
				if (isleft || isRight) {
					viewHolder.managerLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.managerLayout.setVisibility(View.GONE);
				}

				if (orderInfo.getCan_cancel() == 1) {
					viewHolder.leftTv.setText("取消订单");
				}

				if (orderInfo.getPay_button() == 1) {
					viewHolder.rightTv.setText("立即付款");
				}

				// Because it is checked after the payment label, shipping status "1" overrides it.
				// Example: can_cancel 0, pay_button 0, shipping "2", comment "0". Both flags stay
				// false, so the bar is hidden above, then the branch below shows it again with
				// only the review button.
				if ("1".equals(orderInfo.getShipping_status_num())) {
					viewHolder.rightTv.setText("确认收货");
				} else if ("2".equals(orderInfo.getShipping_status_num())) {
					if ("0".equals(orderInfo.getComment_status())) {
						viewHolder.managerLayout.setVisibility(View.VISIBLE);
						viewHolder.rightTv.setVisibility(View.VISIBLE);
						viewHolder.rightTv.setText("立即评价");
						viewHolder.leftTv.setVisibility(View.INVISIBLE);
					} else {
						viewHolder.rightTv.setVisibility(View.GONE);
						viewHolder.leftTv.setVisibility(View.GONE);
						viewHolder.managerLayout.setVisibility(View.GONE);
					}
				}

		} else {
			// Children other than an order's last, and every child in type 1, hide the total, the
			// time and the button bar.
			viewHolder.timeTv.setVisibility(View.GONE);
			viewHolder.priceAllTv.setVisibility(View.GONE);
			viewHolder.managerLayout.setVisibility(View.GONE);
		}

		// Only type 1 shows the buy-again button, and it shows on each child rather than only the
		// last.
		if (activityType == 1) {
			viewHolder.buyOverTv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.buyOverTv.setVisibility(View.GONE);
		}

		// Listeners are set again on each bind so they report this child's current group and child
		// positions.
		viewHolder.rightTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(orderListener != null){
					orderListener.onOrderRight(groupPosition,childPosition);
				}
				
			}
		});

		viewHolder.leftTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(orderListener != null){
					orderListener.onOrderLeft(groupPosition,childPosition);
				}
				
			}
		});
		
		viewHolder.buyOverTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(orderListener != null){
					orderListener.onBuyAgain(groupPosition,childPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private void sett(String data,TextView tView) {
		// Null text is shown as an empty string, so a recycled row does not keep the previous
		// product's value.
		tView.setText(data == null ? "" : data);
	}

	class ViewHolder {
		TextView titleTv, priceTv, numTv, priceAllTv, leftTv, rightTv,tradeMoneyTv;
		ImageView iView;
		LinearLayout managerLayout;
		TextView timeTv,buyOverTv;

		public ViewHolder(View paramView) {
			titleTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_titleTv);
			priceTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_priceTv);
			numTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_numTv);
			priceAllTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_priceAllTv);
			leftTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_leftTv);
			rightTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_rightTv);
			iView = (ImageView) paramView
					.findViewById(R.id.item_ordermanager_ivIv);
			managerLayout = (LinearLayout) paramView
					.findViewById(R.id.item_ordermanager_managerLayout);
			timeTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_timeTv);
			buyOverTv = (TextView) paramView.findViewById(R.id.item_ordermanager_buyOverTv);
		}
	}

	class ViewTitleHolder {
		TextView codeTv, stateTv,numTv;

		public ViewTitleHolder(View paramView) {
			codeTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_title_codeTv);
			stateTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_title_stateTv);
			numTv = (TextView) paramView
					.findViewById(R.id.item_ordermanager_title_numTv);
		}
	}
}
