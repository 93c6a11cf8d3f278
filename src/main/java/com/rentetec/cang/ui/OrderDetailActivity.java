/*
 * Shows one order's details, fetched from the server by its order_id, and lets the user cancel,
 * pay, confirm receipt or review it with two bottom buttons. onCreate builds the views and then
 * calls getData. getData's callback stores the parsed OrderDetailInfo and goods list in fields,
 * and onClick later reads those fields to pick an action. A successful cancel or confirm-receipt
 * request hides both buttons and calls getData again, so the buttons are relabelled from the fresh
 * order state. The goods are shown as a single expanded group in the expandable list, and "buy
 * again" on a good sends its rec_id and then opens GoodBusActivity.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.FollowAdapter;
import com.rentetec.cang.adapter.OrderManagerAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.listener.OrderListener;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.model.OrderDetailInfo;
import com.rentetec.cang.model.OrderInfo;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.ReExpandableListview;
import com.rentetec.cang.view.ReListView;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 * 
 */
public class OrderDetailActivity extends BaseActivity implements OrderListener {

	private TextView mNameTv, mPhoneTv, mPlaceTv, mWaySongTv, mTimeTv;
	private TextView mPriceAllTv, mLeftTv, mRightTv, mYouhuiTv, mYueTv,
			mGWKTv, mYunfeiTv;
	private TextView mShouxufeiShowTv, mShouxufeiTv;
	private TextView mFollowTv;
	private TextView mFareTv;
	private ReListView mFollowLv;
	private ReExpandableListview mExpandableListview;
	/**
	 * Set by getData's success callback. onClick reads its can_cancel, pay_button, shipping status
	 * and comment status to choose what a button does.
	 */
	private OrderDetailInfo mOrderDetailInfo;
	/**
	 * Read from the launching intent's order_id extra and sent with the detail, cancel and
	 * confirm-receipt requests.
	 */
	private String orderId;
	private TextView mOrderTimeTv;
	/**
	 * Backing list of the expandable list adapter. getData clears it and refills it with exactly
	 * one OrderInfo group.
	 */
	private List<OrderInfo> mList;
	private OrderManagerAdapter mAdapter;
	/**
	 * The order's goods, parsed from goods_list. They are handed on when the review screen is
	 * opened.
	 */
	private List<GoodInfo> goodInfos;
	private TextView mGoodsPriceAllTv;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_orderdetail, true, true);
		setTitleText("", "订单详情", 0, true);
		initView();
		// Must be read before getData runs, because getData sends it as the order_id parameter.
		orderId = getIntent().getStringExtra("order_id");
		getData();
	}

	// 支付完成之后返回首页
	@Override
	public void onLeftClick() {
		super.onLeftClick();
		// Only when the screen was launched with isPayWay true does going back also set
		// MainActivity.isBackHome and start MainActivity. Otherwise only the base class handling
		// runs.
		if (getIntent().getBooleanExtra("isPayWay", false)) {
			MainActivity.isBackHome = true;
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	private void initView() {
		mNameTv = (TextView) findViewById(R.id.orderDetail_nameTv);
		mPhoneTv = (TextView) findViewById(R.id.orderDetail_phoneTv);
		mPlaceTv = (TextView) findViewById(R.id.orderDetail_placeTv);
		mWaySongTv = (TextView) findViewById(R.id.orderDetail_peisongWayTv);
		mTimeTv = (TextView) findViewById(R.id.orderDetail_timeTv);
		mPriceAllTv = (TextView) findViewById(R.id.orderDetail_priceAllTv);
		mLeftTv = (TextView) findViewById(R.id.orderDetail_leftTv);
		mRightTv = (TextView) findViewById(R.id.orderDetail_rightTv);
		mYouhuiTv = (TextView) findViewById(R.id.orderDetail_youhuiTv);
		mShouxufeiShowTv = (TextView) findViewById(R.id.orderDetail_shouxufeiShowTv);
		mShouxufeiTv = (TextView) findViewById(R.id.orderDetail_shouxufeiTv);
		mYunfeiTv = (TextView) findViewById(R.id.orderDetail_yundfeiTv);
		mYueTv = (TextView) findViewById(R.id.orderDetail_yueTv);
		mGWKTv = (TextView) findViewById(R.id.orderDetail_gwkTv);
		mFollowLv = (ReListView) findViewById(R.id.orderDetail_followLv);
		mFollowTv = (TextView) findViewById(R.id.orderDetail_followShowTv);
		mGoodsPriceAllTv = (TextView) findViewById(R.id.orderDetail_goodpriceAllTv);
		mExpandableListview = (ReExpandableListview) findViewById(R.id.orderDetail_lv);

		mList = new ArrayList<OrderInfo>();
		mAdapter = new OrderManagerAdapter(this, null, mList, 1);
		mExpandableListview.setAdapter(mAdapter);
		mExpandableListview.setGroupIndicator(null);
		// Returning true consumes every group click, so the user cannot collapse the single group
		// that getData opens with expandGroup(0).
		mExpandableListview
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		// Both buttons route to onClick. Their labels are set in getData's callback.
		mLeftTv.setOnClickListener(this);
		mRightTv.setOnClickListener(this);

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.orderDetail_leftTv:
			// The left button cancels only when the server reported can_cancel == 1.
			if (mOrderDetailInfo.can_cancel == 1) {
				cancleOrder();
			}
			break;
		// The right button's action is chosen in the same priority getData uses to label it. It
		// pays unless the order awaits receipt (shipping 1) or is shipped and unreviewed (shipping
		// 2, comment 0); otherwise it confirms receipt; otherwise it opens the review. For
		// example, pay_button 1, shipping "2" and comment "0" skip payment and open the review
		// screen, which matches the 立即评价 label.
		case R.id.orderDetail_rightTv:
			// 立即付款
			if (1 == mOrderDetailInfo.pay_button
					&& !"1".equals(mOrderDetailInfo.getShipping_status_num())
					&& !("2".equals(mOrderDetailInfo.getShipping_status_num())
							&& "0".equals(mOrderDetailInfo.getComment_status()))) {
				WayPayActivity.invoke(this, mOrderDetailInfo.getPay_log_id(),
						true, mOrderDetailInfo.getOrder_id());
				break;
			}
			// 确认收货
			if ("1".equals(mOrderDetailInfo.getShipping_status_num())) {
				recivedOrder();
				break;
			}
			// 立即评价
			if ("0".equals(mOrderDetailInfo.getComment_status())) {
				// Builds a small OrderInfo carrying the id, sn and goods list, which the review
				// screen receives as the "order" extra.
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.setOrder_id(mOrderDetailInfo.getOrder_id());
				orderInfo.setOrder_sn(mOrderDetailInfo.getOrder_sn());
				orderInfo.setGoods_list(goodInfos);
				Intent intent = new Intent(this, GoodEvaluateActivity.class);
				intent.putExtra("order", orderInfo);
				startActivity(intent);
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void getData() {
		// Posts order_id and token to the order detail URL. The views are filled inside the
		// callback.
		showLoading();
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("order_id", orderId);
		requester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_order_detail,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int code, String response) {
						try {
							JSONObject object = new JSONObject(response);
							// Any status other than "1" shows the failure page and toasts the
							// server's info text.
							if (object != null
									&& object.getString("status")
											.equals("1")) {// 获取数据成功
								showSuccess();
								JSONObject dataObject = object
										.getJSONObject("data");
								mOrderDetailInfo = new Gson().fromJson(
										dataObject.getJSONObject("order")
												.toString(),
										OrderDetailInfo.class);
								// When parsing yields no order, the empty page is shown and no
								// view is filled.
								if (mOrderDetailInfo == null) {
									showNodata();
									return;
								}
								// If goods_list or order is missing, getJSONArray or getJSONObject
								// throws JSONException, and the catch block below shows the
								// failure page.
								goodInfos = new Gson()
										.fromJson(
												dataObject
														.getJSONArray(
																"goods_list")
														.toString(),
												new TypeToken<List<GoodInfo>>() {
												}.getType());
								// The fee row is made visible only when pay_fee is positive. Its
								// label is the payment name followed by _手续费.
								if (mOrderDetailInfo.pay_fee > 0) {
									mShouxufeiShowTv.setVisibility(View.VISIBLE);
									mShouxufeiTv.setVisibility(View.VISIBLE);
									mShouxufeiShowTv
											.setText(new StringBuilder(
													String.valueOf(mOrderDetailInfo
															.getPay_name()))
													.append("_手续费").toString());
									mShouxufeiTv.setText("¥"
											+ mOrderDetailInfo.pay_fee);
								}
								// The adapter sees the order as one group built from the detail's
								// sn, status and goods. Clearing the list first keeps a re-fetch
								// from adding a second group.
								OrderInfo orderInfo = new OrderInfo();
								orderInfo.setGoods_list(goodInfos);
								orderInfo.setOrder_sn(mOrderDetailInfo
										.getOrder_sn());
								orderInfo.setOrder_status(mOrderDetailInfo
										.getOrder_status());
								mList.clear();
								mList.add(orderInfo);
								mAdapter.notifyDataSetChanged();
								// Group 0 exists because exactly one item was just added.
								mExpandableListview.expandGroup(0);
								sett(mOrderDetailInfo.getConsignee(), mNameTv);
								sett(mOrderDetailInfo.getMobile(), mPhoneTv);
								sett(mOrderDetailInfo.getAddress(), mPlaceTv);
								// The discount, balance and card amounts are shown as deductions
								// with a -¥ prefix.
								mYouhuiTv.setText("-¥"
										+ mOrderDetailInfo.getFormated_bonus());
								mYueTv.setText("-¥"
										+ mOrderDetailInfo.getSurplus());
								mGWKTv.setText("-¥"
										+ mOrderDetailInfo.getCard_money());
								sett("¥"
										+ mOrderDetailInfo
												.getFormated_shipping_fee(),
										mYunfeiTv);
								sett("¥"
										+ mOrderDetailInfo
												.getFormated_goods_amount(),
										mGoodsPriceAllTv);
								// The total is the formatted order amount plus pay_fee, passed
								// through AppUtil.getTwoDecimal. For example, an order amount of
								// "100.00" with a pay_fee of 2.5 gives 102.5 before formatting.
								sett("¥"
										+ AppUtil.getTwoDecimal(Float
												.valueOf(mOrderDetailInfo
														.getFormated_order_amount())
												+ mOrderDetailInfo.pay_fee),
										mPriceAllTv);

								sett(mOrderDetailInfo.getShipping_name(),
										mWaySongTv);
								sett(mOrderDetailInfo.getFormated_add_time(),
										mTimeTv);
								// The tracking list and its heading are shown only when there is
								// at least one entry, and hidden otherwise.
								if (mOrderDetailInfo.getGenzhong() != null
										&& mOrderDetailInfo.getGenzhong()
												.size() > 0) {
									FollowAdapter followAdapter = new FollowAdapter(
											OrderDetailActivity.this,
											mOrderDetailInfo.getGenzhong());
									mFollowLv.setAdapter(followAdapter);
									mFollowLv.setVisibility(View.VISIBLE);
									mFollowTv.setVisibility(View.VISIBLE);
								} else {
									mFollowLv.setVisibility(View.GONE);
									mFollowTv.setVisibility(View.GONE);
								}

								// Buttons are only ever made visible here. Cancel and
								// confirm-receipt hide both buttons before re-fetching, so a
								// button that no longer applies disappears.
								if (mOrderDetailInfo.can_cancel == 1) {
									mLeftTv.setText("取消订单");
									mLeftTv.setVisibility(View.VISIBLE);
								}
								if (mOrderDetailInfo.pay_button == 1) {
									mRightTv.setText("立即付款");
									mRightTv.setVisibility(View.VISIBLE);
								}
								// Shipping status overrides the pay label: "1" relabels the right
								// button as confirm receipt, and "2" with comment "0" relabels it
								// as review.
								if ("1".equals(mOrderDetailInfo
										.getShipping_status_num())) {
									mRightTv.setText("确认收货");
									mRightTv.setVisibility(View.VISIBLE);
								} else if ("2".equals(mOrderDetailInfo
										.getShipping_status_num())
										&& "0".equals(mOrderDetailInfo
												.getComment_status())) {
									mRightTv.setText("立即评价");
									mRightTv.setVisibility(View.VISIBLE);
								}
							} else {
								showFailture();
								Toast.makeText(
										OrderDetailActivity.this,
										object == null ? "获取失败" : object
												.getString("info"), 0).show();
							}
						} catch (JSONException e) {
							showFailture();
							e.printStackTrace();
						}
					}
				}, requester);
	}

	/**
	 * Sets text with null turned into an empty string.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(string == null ? "" : string);
	}

	// 取消订单
	@SuppressWarnings("unchecked")
	private void cancleOrder() {
		// The loading dialog stays up until the callback dismisses it, which it does first on
		// every path.
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("order_id", orderId);
		requester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_order_cancel,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int code, String response) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object = new JSONObject(response);
							if (object != null
									&& "1".equals(object.getString("status"))) {
								// On success, opens OrderCenterActivity with request code 2 and
								// also refreshes this screen. onActivityResult finishes this
								// screen if that activity returns RESULT_OK.
								startActivityForResult(new Intent(
										OrderDetailActivity.this,
										OrderCenterActivity.class), 2);
								mLeftTv.setVisibility(View.GONE);
								mRightTv.setVisibility(View.GONE);
								getData();
							} else {
								CustomToast.showToast(
										OrderDetailActivity.this,
										object == null ? "操作失败" : object
												.getString("info"), 1500);
							}

						} catch (JSONException e) {
							CustomToast.showToast(OrderDetailActivity.this,
									"操作失败", 1500);
							e.printStackTrace();
						}
					}
				}, requester);
	}

	// 确认收货
	@SuppressWarnings("unchecked")
	private void recivedOrder() {
		// Unlike cancel, this sends a GET whose parameters are put into the URL by
		// APIUtil.parseGetUrlHasMethod. On success it hides the buttons and refreshes in place.
		DialogUtil.showDialog(lodDialog);
		ParamBuilder params = new ParamBuilder();
		params.append("order_id", orderId);
		params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker
				.getInstance()
				.get(APIUtil.parseGetUrlHasMethod(params.getParamList(),
						AppUrls.getInstance().URL_order_received),
						new NetworkWorker.ICallback() {
							@Override
							public void onResponse(int code, String response) {
								DialogUtil.dismissDialog(lodDialog);
								try {
									JSONObject object = new JSONObject(
											response);
									if (object != null
											&& "1".equals(object
													.getString("status"))) {
										mLeftTv.setVisibility(View.GONE);
										mRightTv.setVisibility(View.GONE);
										getData();
									} else {
										CustomToast.showToast(
												OrderDetailActivity.this,
												object == null ? "操作失败"
														: object.getString("info"),
												1500);
									}
								} catch (JSONException e) {
									CustomToast.showToast(OrderDetailActivity.this,
											"操作失败", 1500);
									e.printStackTrace();
								}
							}
						});
	}

	/**
	 * Request code 2 is the one cancleOrder uses when it opens the order center.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success is passed on so the caller also sees it.
		if (RESULT_OK == resultCode && requestCode == 2) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Left and right item callbacks from the list adapter do nothing here, because this screen's
	 * own buttons handle those actions.
	 */
	@Override
	public void onOrderLeft(int group, int child) {

	}

	@Override
	public void onOrderRight(int group, int child) {

	}

	@Override
	public void onBuyAgain(int group, int child) {
		// group indexes mList and child indexes that group's goods. Since getData adds only one
		// group, group is 0 after a load.
		buyAgain(((GoodInfo) mList.get(group).getGoods_list().get(child)).getRec_id());
	}

	@SuppressWarnings("unchecked")
	private void buyAgain(String recId) {
		// The URL is built by appending &rec_id and &token to the base URL, so the base URL must
		// already carry a query string.
		String urString = new StringBuilder(String.valueOf(AppUrls.getInstance().URL_order_buyAgain))
				.append("&rec_id=").append(recId).append("&token=")
				.append(NetworkWorker.getInstance().ACCESS_TOKEN).toString();
		NetworkWorker.getInstance().get(urString,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int code, String response) {
						try {
							JSONObject object = new JSONObject(response);
							// Success here is checked as numeric status 1 through getInt. On
							// success it toasts and opens GoodBusActivity.
							if (object != null && object.getInt("status") == 1) {
								Toast.makeText(OrderDetailActivity.this,
										"操作成功", 0).show();
								Intent intent = new Intent(
										OrderDetailActivity.this,
										GoodBusActivity.class);
								startActivity(intent);
							} else {
								Toast.makeText(
										OrderDetailActivity.this,
										object == null ? "操作失败" : object
												.getString("info"), 0).show();
							}
						} catch (JSONException e) {
							Toast.makeText(OrderDetailActivity.this, "操作失败",
									0).show();
							e.printStackTrace();
						}
					}
				}, new HttpRequester());
	}
}
