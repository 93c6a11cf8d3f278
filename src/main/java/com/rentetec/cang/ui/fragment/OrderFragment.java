/*
 * Shows the signed-in user's orders as a pull-to-refresh expandable list, one group per order, all
 * kept expanded. getData posts the page number and token (plus an optional type filter) to the
 * order-list URL, parses the JSON "data.list" with Gson into OrderInfo, and either replaces or
 * appends to mList, which the adapter shares. Pull gestures in onRefresh either page forward or
 * restart at page 1. The isResult, isLoading and isF flags gate requests and the first-load
 * spinner. Adapter buttons come back through OrderListener to cancel, pay, confirm receipt or open
 * evaluation, and the cancel, confirm-receipt and pay actions act on mOrderInfo.
 */
package com.rentetec.cang.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.OrderManagerAdapter;
import com.rentetec.cang.base.BaseFragment;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.listener.OrderListener;
import com.rentetec.cang.model.OrderInfo;
import com.rentetec.cang.ui.GoodEvaluateActivity;
import com.rentetec.cang.ui.OrderCenterActivity;
import com.rentetec.cang.ui.OrderDetailActivity;
import com.rentetec.cang.ui.WayPayActivity;
import com.rentetec.cang.view.pulltorefresh.PullExpanableListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener,
		OrderListener {

	private View mView;
	private List<OrderInfo> mList;
	private PullExpanableListView mPullView;
	private ExpandableListView mExpandableListView;
	private OrderManagerAdapter oManagerAdapter;
	/**
	 * 1-based page last requested; totalPage comes from the server's "page_count" and caps forward
	 * paging in onRefresh.
	 */
	protected int curPage = 1;
	protected int totalPage = 1;
	/**
	 * True while a list request is in flight; a response clears it, and onRefresh ignores gestures
	 * while it is set so requests do not overlap.
	 */
	protected boolean isLoading = true;
	/**
	 * True until the first list response arrives: only then does getData show the loading view,
	 * and only afterwards does onResume reload.
	 */
	protected boolean isF = true;
	/**
	 * getData sends a request only while this is true. It is cleared right after each post and set
	 * again by onRefresh, by onResume, by a successful receipt confirmation, and by the failure
	 * branches.
	 */
	private boolean isResult = true;
	private String orderType = "";
	/**
	 * Tab index passed by the caller; showText picks the empty-list message from it, and
	 * cancleOrder reuses it as the request code.
	 */
	private int curVP = -1;
	private ImageView mNoIv;
	private TextView mNoTv;
	private Dialog mLoaDialog;
	/**
	 * Order whose button was last tapped; cancleOrder and recivedOrder read its id.
	 */
	private OrderInfo mOrderInfo;

	@Override
	public void onResume() {
		super.onResume();
		if (!isF) {
			isResult = true;
			// A reload replaces the rows, so it starts again at page 1, as a pull down does.
			curPage = 1;
			mPullView.setMode(3);
			getData(orderType, true, curVP);
			isF = false;
		}
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The inflated view is kept across view recreations, so list state and the adapter
		// survive; a reused view must first be detached from its old parent before it is returned.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_order,null);

			mNoIv = (ImageView) mView.findViewById(R.id.f_order_noDataIv);
			mNoTv = (TextView) mView.findViewById(R.id.f_order_noDataTv);
			mPullView = (PullExpanableListView) mView
					.findViewById(R.id.f_order_pullLv);

			mPullView.setMode(3);
			mPullView.setOnRefreshListener(this);

			mExpandableListView = mPullView.getRefreshableView();
			mExpandableListView.setGroupIndicator(null);

			mList = new ArrayList<OrderInfo>();

			oManagerAdapter = new OrderManagerAdapter(getActivity(), this,
					mList, 0);
			mExpandableListView.setAdapter(oManagerAdapter);

			mExpandableListView
					.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

						@Override
						public boolean onGroupClick(
								ExpandableListView parent,
								View v, int groupPosition, long id) {

							// Returning true consumes the group click, so the list never collapses
							// a group and the detail screen opens instead.
							Intent intent = new Intent(getActivity(),
									OrderDetailActivity.class);
							intent.putExtra("order_id", mList.get(groupPosition)
									.getOrder_id());
							intent.putExtra("can_cancel", mList.get(groupPosition)
									.getCan_cancel());

							startActivityForResult(intent, 2);

							return true;
						}
					});

			mExpandableListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

						@Override
						public boolean onChildClick(
								ExpandableListView parent,
								View v, int groupPosition, int childPosition,
								long id) {

							Intent intent = new Intent(getActivity(),
									OrderDetailActivity.class);
							intent.putExtra("order_id", mList.get(groupPosition)
									.getOrder_id());
							intent.putExtra("can_cancel", mList.get(groupPosition)
									.getCan_cancel());

							startActivityForResult(intent, 2);

							return false;
						}
					});

			mLoaDialog = DialogUtil.getCenterDialog(getActivity(),
					LayoutInflater.from(getActivity()).inflate(
							R.layout.load_doag, null));

		} else {
			ViewParent vp = mView.getParent();
			if (vp != null) {
				((ViewGroup) vp).removeView(mView);
			}
		}
		return mView;
	}

	/**
	 * 获得数据
	 * 
	 * @param type
	 */
	public void getData(String type, final boolean isRefresh, int curViewPager) {

		this.curVP = curViewPager;
		this.orderType = type;
		if (isResult) {
			if (isF) {
				showLoading();
			}

			HttpRequester mRequester = new HttpRequester();
			mRequester.mParams.clear();
			mRequester.mParams.put("page", String.valueOf(curPage));
			mRequester.mParams.put("token",
					NetworkWorker.getInstance().ACCESS_TOKEN);

			String url = AppUrls.getInstance().URL_order_list;

			// The type filter is appended with "&", so it joins whatever query the base list URL
			// already carries.
			if (!TextUtils.isEmpty(type))
				url += ("&type=" + type);

			NetworkWorker.getInstance().post(url, new NetworkWorker.ICallback() {

				@Override
				public void onResponse(int statusCode, String content) {

					// isLoading is cleared and the pull indicator is stopped before parsing, so a
					// parse failure still frees the list for the next gesture.
					isLoading = false;
					mPullView.onRefreshComplete();
					try {
						JSONObject json = new JSONObject(content);
						if (json != null
								&& json.getString("status").equals("1")) {

							if (json.has("data") && !json.isNull("data")) {

								// Example: page_count 3 lets onRefresh advance curPage from 1 up
								// to 3 before showing the no-more toast.
								totalPage = json.getJSONObject("data").getInt(
										"page_count");

								Gson gson = new Gson();
								List<OrderInfo> orderList = gson.fromJson(json
										.getJSONObject("data")
										.getJSONArray("list").toString(),
										new TypeToken<List<OrderInfo>>() {
										}.getType());

								if (orderList != null && orderList.size() > 0) {

									// A refresh replaces the rows; a page-forward request keeps
									// them and appends, e.g. 10 rows plus a page of 10 gives 20
									// groups.
									if (isRefresh)
										mList.clear();
									mList.addAll(orderList);

									// Every group, old and new, is expanded so each order's items
									// show without tapping.
									for (int i = 0; i < mList.size(); i++) {
										mExpandableListView.expandGroup(i);
									}
									oManagerAdapter.notifyDataSetChanged();
									showData(true);
								} else {

									// An empty page switches to the empty view even when earlier
									// pages are already in mList.
									showData(false);
									showText();
								}

							} else {
								isResult = true;
							}

						} else {

							isResult = true;
							showData(false);
							showText();
						}
					} catch (JSONException e) {
						isResult = true;
						showFailture();
						e.printStackTrace();
					}

					isF = false;
				}
			}, mRequester);

			// The flag is cleared just after the post call returns; failure branches in the
			// callback set it back.
			isResult = false;
		}
	}

	private void showText() {
		// 0 is all orders, 1 awaiting payment, 2 awaiting shipment, 3 awaiting receipt; any other
		// value, including the initial -1, gets the awaiting-evaluation text.
		if (curVP == 0) {
			mNoTv.setText("您还没有订单");
		} else if (1 == curVP) {
			mNoTv.setText("您还没有待付款的订单");
		} else if (2 == curVP) {
			mNoTv.setText("您还没有待发货的订单");
		} else if (3 == curVP) {
			mNoTv.setText("您还没有待收货的订单");
		} else {
			mNoTv.setText("您还没有待评价的订单");
		}
	}

	@Override
	public void onRefresh() {
		// Re-arms getData so the gesture below can send a request even after a successful load
		// left the flag cleared.
		isResult = true;
		if (!isLoading) {
			isLoading = true;
			if (mPullView.isHeaderShown()) {

				// Header pull pages forward without clearing rows: with curPage 2 and totalPage 3
				// it requests page 3 and appends it.
				if (curPage < totalPage) {

					curPage++;
					getData(orderType, false, curVP);

				} else {
					Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT)
							.show();
					// With no page left the indicator is stopped here because no request will
					// complete it.
					mPullView.onRefreshComplete();
					isLoading = false;
					mPullView.setMode(1);
				}
			} else if (mPullView.isFooterShown()) {
				// Footer pull restores the mode and restarts at page 1 with replacement.
				mPullView.setMode(3);
				curPage = 1;
				getData(orderType, true, curVP);
			}
		} else {
			mPullView.onRefreshComplete();
		}
	}

	@Override
	public void onOrderLeft(int groupPosition, int childPosition) {
		mOrderInfo = mList.get(groupPosition);
		// Cancelling is offered only when the server flags the order with can_cancel 1; other
		// values do nothing.
		if (mOrderInfo.getCan_cancel() == 1) {// 取消
			cancleOrder();
		}
	}

	@Override
	public void onOrderRight(int groupPosition, int childPosition) {
		mOrderInfo = mList.get(groupPosition);
		// The action follows the button's label: receipt confirmation for shipping status "1" and
		// evaluation for status "2" with comment status "0" win over payment, as in the adapter.
		if (mOrderInfo.getPay_button() == 1
				&& !"1".equals(mOrderInfo.getShipping_status_num())
				&& !("2".equals(mOrderInfo.getShipping_status_num()) && "0".equals(mOrderInfo.getComment_status()))) {// 付款

			// Payment is started with the order's pay log id and order id.
			WayPayActivity.invoke(getActivity(), mList.get(groupPosition)
					.getPay_log_id(), true, mList.get(groupPosition)
					.getOrder_id());

		} else if ("1".equals(mOrderInfo.getShipping_status_num())) {// 确认收货
			recivedOrder();
		} else if ("0".equals(mOrderInfo.getComment_status())) {// 评论
			Intent intent = new Intent(getActivity(),
					GoodEvaluateActivity.class);
			intent.putExtra("order", mOrderInfo);
			startActivity(intent);
		}

	}

	@Override
	public void onBuyAgain(int groupPosition, int childPosition) {

	}

	private void showData(boolean isData) {
		if (isData) {
			mNoIv.setVisibility(View.GONE);
			mNoTv.setVisibility(View.GONE);
			mPullView.setVisibility(View.VISIBLE);
		} else {
			mPullView.setVisibility(View.GONE);
			mNoIv.setVisibility(View.VISIBLE);
			mNoTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 取消订单
	 */
	private void cancleOrder() {

		DialogUtil.showDialog(mLoaDialog);

		HttpRequester mRequester = new HttpRequester();
		mRequester.mParams.clear();
		mRequester.mParams.put("order_id", mOrderInfo.getOrder_id());
		mRequester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);

		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_cancel,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int statusCode, String content) {
						DialogUtil.dismissDialog(mLoaDialog);
						try {
							JSONObject json = new JSONObject(content);

							if (json != null
									&& "1".equals(json.getString("status"))) {

								Intent intent = new Intent(getActivity(),
										OrderCenterActivity.class);
								// After a successful cancel the order center is opened for a
								// result, keyed by the current tab index.
								startActivityForResult(intent, curVP);

							} else {

								// On failure the server's "info" text is shown for 1500 ms; a
								// parse error is only logged, the dialog having already been
								// dismissed.
								CustomToast
										.showToast(
												getActivity(),
												(json == null ? "操作失败" : json
														.getString("info")),
												1500);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, mRequester);

	}

	private void recivedOrder() {
		DialogUtil.showDialog(mLoaDialog);
		
		ParamBuilder paramBuilder = new ParamBuilder();
		paramBuilder.append("order_id", mOrderInfo.getOrder_id());
		paramBuilder.append("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		
		// Confirmation is a GET whose order id and token are encoded into the URL by APIUtil,
		// unlike the POST used for cancelling.
		NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(paramBuilder.getParamList(), AppUrls.getInstance().URL_order_received),
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int statusCode, String content) {
						DialogUtil.dismissDialog(mLoaDialog);
						try {
							JSONObject json = new JSONObject(content);

							if (json != null
									&& "1".equals(json.getString("status"))) {

								isResult = true;
								// The list is reloaded at the current curPage with replacement, so
								// after confirming on page 3 only page 3's rows remain.
								getData(orderType, true, curVP);

							} else {

								CustomToast
										.showToast(
												getActivity(),
												(json == null ? "操作失败" : json
														.getString("info")),
												1500);
							}

						} catch (JSONException e) {
							CustomToast.showToast(getActivity(), "操作失败", 1500);
							e.printStackTrace();
						}
					}
				}, new Object[0]);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result whose Intent carries "backInfo", whatever its request code, closes the host
		// activity with RESULT_OK.
		if (data != null && data.hasExtra("backInfo")) {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}
}
