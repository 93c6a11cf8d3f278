/*
 * Confirms payment of property-fee items whose ids arrive as a comma-separated "ids" extra.
 * initData posts the ids and handleData sums the item amounts, fills the owner header and the
 * points footer, and lists the items. Entered points become a yuan deduction by dividing by
 * integral_scale, and the payable total is recomputed from the untouched sum each time. Submitting
 * pays directly through propertyPay when nothing is left to pay; otherwise it opens WayPayActivity
 * with the total, the points and the invoice flag. onCreate reads ids before initData needs them
 * and builds the views before setListener attaches to them.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.PFOrderAdapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.PFeeOrderPageInfo;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PFeeOrderActivity extends BaseListActivity {

	View header;
	TextView tvName, tvAddress, tvPhone;
	View footer;
	CheckBox cbUseScore, fapiaoBox;
	TextView tvScoreRule, tvPrice, tvUsedScore, tvPriceTotal, btnSubmit;
	EditText etScore;
	ViewGroup layoutScoreEdit;
	TextView btnUse;

	private PFeeOrderPageInfo mInfo;
	/**
	 * Split into indexed parameters, e.g. "7,9" is sent as id[0]=7 and id[1]=9.
	 */
	private String ids;
	/**
	 * usedScore is set by an accepted useScore call, reset to 0 when the use-points box is
	 * unchecked, and is sent with the payment.
	 */
	private long usedScore = 0;
	/**
	 * initTotal is the item sum set once by handleData; mTotalPrice is what is left after the
	 * points deduction and starts equal to initTotal.
	 */
	private float mTotalPrice = 0, initTotal = 0;
	/**
	 * 1 when the invoice box is checked and 0 otherwise; it goes to WayPayActivity or into the
	 * direct payment request.
	 */
	private int invoice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		initData(false);
		setListener();
	}

	private void setExtra() {
		ids = getIntent().getStringExtra("ids");
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_pfee_order, true, true);
		setTitleText("", "物业订单确认", 0, true);

		mPullListView = (PullListView) findViewById(R.id.pull_listview);
		tvPriceTotal = (TextView) findViewById(R.id.tv_price_total);
		btnSubmit = (TextView) findViewById(R.id.btn_submit);

		mPullListView.setMode(3);
		mListView = mPullListView.getRefreshableView();

		setHeader();
		// The header and footer are added after mListView is obtained and before setAdapter, the
		// order older Android releases need for list header and footer views.
		setFooter();
		mAdapter = new PFOrderAdapter(this);
		mAdapter.setFixedViewMode(false);
		mListView.setAdapter(mAdapter);
	}

	private void setListener() {
		btnSubmit.setOnClickListener(this);
		btnUse.setOnClickListener(this);
		cbUseScore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showScoreViews();
				} else {
					hindScoreViews();
					// Unchecking drops the points and restores the total to initTotal through
					// calTotalPrice(0).
					usedScore = 0;
					tvUsedScore.setText("使用积分：" + 0);
					calTotalPrice(0);
				}
			}
		});
		
		fapiaoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					invoice = 1;
				} else {
					invoice = 0;
				}
			}
		});
	}

	private void setHeader() {
		header = LayoutInflater.from(this).inflate(R.layout.layout_pfee_order_header, null);
		tvName = (TextView) header.findViewById(R.id.orderDetail_nameTv);
		tvPhone = (TextView) header.findViewById(R.id.orderDetail_phoneTv);
		tvAddress = (TextView) header.findViewById(R.id.orderDetail_placeTv);

		mListView.addHeaderView(header);
	}

	private void setFooter() {
		footer = LayoutInflater.from(this).inflate(R.layout.layout_pfee_order_footer, null);
		cbUseScore = (CheckBox) footer.findViewById(R.id.checkbox);
		fapiaoBox = (CheckBox) footer.findViewById(R.id.porderDetail_fapiaoBox);
		tvScoreRule = (TextView) footer.findViewById(R.id.tv_score_rule);
		tvPrice = (TextView) footer.findViewById(R.id.tv_price);
		tvUsedScore = (TextView) footer.findViewById(R.id.tv_used_score);
		layoutScoreEdit = (ViewGroup) footer.findViewById(R.id.layout_score_edit);
		btnUse = (TextView) footer.findViewById(R.id.btn_use);
		etScore = (EditText) footer.findViewById(R.id.et_score);

		mListView.addFooterView(footer);
	}
	
	private void showScoreViews() {
		layoutScoreEdit.setVisibility(View.VISIBLE);
		tvPrice.setVisibility(View.VISIBLE);
		tvUsedScore.setVisibility(View.VISIBLE);
	}
	
	private void hindScoreViews() {
		layoutScoreEdit.setVisibility(View.GONE);
		tvPrice.setVisibility(View.GONE);
		tvUsedScore.setVisibility(View.GONE);
	}

	private void handleData() {
		// Each amount is added through BigDecimal built from its string form, which avoids binary
		// float error, e.g. 12.5 + 30.25 gives exactly 42.75.
		for (int i = 0; i < mInfo.list.size(); i++) {
			mTotalPrice = new BigDecimal(String.valueOf(mTotalPrice))
					.add(new BigDecimal(String.valueOf(mInfo.list.get(i).money))).floatValue();
		}
		// This snapshot is the base every later deduction subtracts from.
		initTotal = mTotalPrice;
		
		tvAddress.setText(mInfo.yezhu.community + " " + mInfo.yezhu.room);
		tvName.setText(mInfo.yezhu.name);
		tvPhone.setText(mInfo.yezhu.mobile);

		tvScoreRule.setText("当前积分" + mInfo.integral + " (" + mInfo.integral_scale + "积分抵扣1元物业管理费)");
		tvUsedScore.setText("使用积分：" + 0);
		tvPrice.setText("本次支付： " + "0.00" + "元");

		mAdapter.setList(mInfo.list);
		mAdapter.notifyDataSetChanged();

		tvPriceTotal.setText("￥" + mTotalPrice);
	}

	private void initData(final boolean isRefresh) {
		showLoading();
		HttpRequester requester = new HttpRequester();
		requester.getParams().clear();
		requester.getParams().put("token",NetworkWorker.getInstance().ACCESS_TOKEN);
		String[] idArray = ids.split(",");
		for (int i = 0; i < idArray.length; i++) {
			requester.getParams().put("id[" + i + "]", idArray[i]);
		}

		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_PROPERTY_FEE_ORDER_PAGE_INFO,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int code, String result) {
						// Only HTTP 200 with status 1 and non-null data fills the page; a parsed
						// body with another status or no data shows the empty view, and anything
						// else shows the failure view.
						if (code == 200) {
							BaseObject<PFeeOrderPageInfo> baseObject = GsonParser.getInstance().parseToObj(
									result, PFeeOrderPageInfo.class);
							if (baseObject != null) {
								if (baseObject.status == 1 && baseObject.data != null) {
									mInfo = baseObject.data;
									handleData();
									showSuccess();
								} else {
									showNodata();
								}
							} else {
								showFailture();
							}
						} else {
							showFailture();
						}
					}
				}, new Object[] { requester });
	}

	@Override
	public void onClick(View v) {
		if (v == btnUse) {
			useScore();
		} else if (v == btnSubmit) {
			submit();
		} else {
			super.onClick(v);
		}
	}
	
	private void submit() {
		// The total is exactly 0 only when the deduction equals initTotal, e.g. 4275 points at
		// scale 100 against 42.75, and then the order is paid directly without choosing a payment
		// method.
		if (mTotalPrice == 0) {
			propertyPay();
		} else {
			WayPayActivity.invoke(this, ids, "" + mTotalPrice, mInfo.payment_list, usedScore+"", invoice);
		}
	}

	private void useScore() {
		String score = etScore.getText().toString().trim();
		// Empty input only resets the label; usedScore and the total keep any earlier accepted
		// value.
		if (AppUtil.isNull(score)) {
			tvUsedScore.setText("使用积分：" + 0);
		} else if (Long.valueOf(score) > mInfo.integral) {
			AppUtil.showToast(this, "您最多能使用" + mInfo.integral + "积分");
		} else if (Long.valueOf(score) < 0) {
			AppUtil.showToast(this, "积分不能为负数");
		} else {
			// For example, 250 points at a scale of 100 is a 2.5 yuan deduction. divide rounds to
			// float precision, so a quotient with no exact decimal form, such as 10 / 3, is
			// rounded.
			float de = new BigDecimal(score).divide(
					new BigDecimal(String.valueOf(mInfo.integral_scale)), MathContext.DECIMAL32).floatValue();
			// The maximum usable points is the item total before points times the scale, e.g.
			// 42.75 × 100 = 4275.
			if (de > initTotal) {
				float f = new BigDecimal(String.valueOf(initTotal)).multiply(
						new BigDecimal(String.valueOf(mInfo.integral_scale))).floatValue();
				AppUtil.showToast(this, "本单最多可使用" + f + "积分");
			} else {
				usedScore = Long.valueOf(score);
				tvUsedScore.setText("使用积分：" + score);
				tvPrice.setText("本次支付：" + de + "元");
				calTotalPrice(de);
			}
		}
	}
	
	/**
	 * Subtracts from initTotal, not from the current total, so a new deduction replaces the
	 * previous one instead of stacking, e.g. 42.75 − 2.5 = 40.25, and a later 1.0 gives 41.75.
	 */
	private void calTotalPrice(float payP) {
		mTotalPrice = new BigDecimal(String.valueOf(initTotal)).subtract(
				new BigDecimal((String.valueOf(payP)))).floatValue();
		tvPriceTotal.setText("￥" + mTotalPrice);
	}

	/**
	 * List callback from the base class: it ends the pull refresh, shows the empty or success view
	 * depending on whether allData is empty, and replaces the adapter list.
	 */
	@Override
	protected void handlerData(List allData, List currentData, boolean isLastPage) {
		mPullListView.onRefreshComplete();
		if (AppUtil.isEmpty(allData)) {
			showNodata();
		} else {
			showSuccess();
		}
		LogUtil.d("handlerData---allData=" + allData);
		mAdapter.setList(allData);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Error, timeout, no-network and server-error callbacks all lead to the same failure view.
	 */
	@Override
	protected void loadError(String result, Throwable error, int action) {
		showFailture();
	}

	@Override
	protected void loadTimeOut(String result, Throwable error) {
		showFailture();
	}

	@Override
	protected void loadNoNet() {
		showFailture();
	}

	@Override
	protected void loadServerError() {
		showFailture();
	}

	public static void invoke(Context context, String ids) {
		Intent intent = new Intent(context, PFeeOrderActivity.class);
		intent.putExtra("ids", ids);
		context.startActivity(intent);
	}
	
	/**
	 * Pays with no remaining balance by posting the ids, the points used, the invoice flag and the
	 * token, with the loading dialog shown until the response arrives.
	 */
	private void propertyPay(){
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		String[] iStrings=ids.split(",");
		for (int i = 0; i < iStrings.length; i++) {
			requester.mParams.put("id[" + i + "]", iStrings[i]);
		}
		requester.mParams.put("integral", String.valueOf(usedScore));
		requester.mParams.put("invoice", String.valueOf(invoice));
		requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_PROPERTY_FEE_PAY, 
				new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int code, String result) {
				// The dialog is dismissed before parsing, so a JSONException logs, shows a failure
				// toast and leaves the user on this page.
				DialogUtil.dismissDialog(lodDialog);
				LogUtil.d("物业缴费支付--" + result);
				try {
					JSONObject object = new JSONObject(result);
					// Success requires status "1" and a non-null data object; otherwise the
					// server's info message is shown.
					if (object != null && "1".equals(object.getString("status")) && object.has("data") && !object.isNull("data")) {
						JSONObject object2 = object.getJSONObject("data");
						// The success page gets the order number and id from the response together
						// with the local total.
						Intent intent = new Intent(PFeeOrderActivity.this,RechargeSuccessActivity.class);
						intent.putExtra("state", 1);
						intent.putExtra("detail", "支付成功"); 
						intent.putExtra("order_sn", object2.getString("order_sn"));
						intent.putExtra("order_money", String.valueOf(mTotalPrice));
						intent.putExtra("activityType", "WayPayActivity");
						intent.putExtra("order_id", object2.getString("order_id"));
						intent.putExtra("isGoodOrder", false);
						startActivity(intent);
						// Finishing removes this order page, so going back does not return to an
						// order that is already paid.
						finish();
					} else {
						CustomToast.showToast(PFeeOrderActivity.this, object==null ? "操作失败" : object.getString("info"), 1500);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					CustomToast.showToast(PFeeOrderActivity.this, "操作失败", 1500);
				}
			}
		}, new Object[] {requester});
	}
}
