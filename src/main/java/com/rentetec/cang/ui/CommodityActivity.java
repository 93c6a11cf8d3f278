/*
 * The checkout screen for the goods passed in the "goods" extra. It posts their rec_ids to the
 * checkout-info endpoint and fills the address, shipping, payment, voucher and balance views from
 * the returned CommondityInfo; the user can then change each choice. Every change that affects
 * money (shipping fee, typed balance, voucher, gift cards) ends in calAllPrice, which rebuilds
 * mAllPrice from goods_price. The OK button checks the address and balance, then calls
 * createOrder, which branches on payment_code. Every payment outcome, including results broadcast
 * back as "colsePay", ends in resultForZhifubao, which opens the result screen and finishes this
 * one.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.CommodityAdapter;
import com.rentetec.cang.adapter.WayAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.AddressInfo;
import com.rentetec.cang.model.CommondityInfo;
import com.rentetec.cang.model.GoodCardInfo;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.model.PayInfo;
import com.rentetec.cang.model.Pay_wxInfo;
import com.rentetec.cang.model.Pay_zfbInfo;
import com.rentetec.cang.model.Voucher;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.PayUtil;
import com.rentetec.cang.view.ReListView;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayUtil.PayListener so the payment helpers can report back through resultForZhifubao
 * with a state and a detail text.
 */
public class CommodityActivity extends BaseActivity implements PayUtil.PayListener {

	private ReListView mListView;
	private CommodityAdapter mAdapter;
	private List<GoodInfo> mList;
	/**
	 * Goods handed in by the launching screen; only their rec_ids are used, while mList holds the
	 * goods returned by the server and shown in the list.
	 */
	private List<GoodInfo> goodSelectList;
	private ScrollView mScrollView;

	private TextView mPlaceNameTv, mPlacePhoneTv, mPlaceTv, mPlaceAddTv,
			mPlaceDefaultTv, mPSWayTv, mVailableVoucherTv, mUsedVoucherTv,
			mVailableGWKTv, mUsedGWKTv, mYunfeiPriceTv, mAllPriceTv,
			mVailableYueTv, mPayWayTv;

	private EditText mMessageEdt, mYueEdt;
	private CheckBox mYueBox;
	private RelativeLayout mPlace2Layout, mVoucherLayout, mGWKLayout,
			mYueShowLayout;
	private LinearLayout mYueLayout;
	private TextView mGoodsPriceTv;

	private static int REQUEST_PLACE = 1;
	private static int REQUEST_GOODCARD = 3;
	private static int REQUEST_VOUCHER = 4;

	private Dialog mWayDialog;
	private WayAdapter mWayAdapter;
	BroadcastReceiver cReceiver;

	private CommondityInfo mCommondityInfo;
	private AddressInfo mAddressInfo;
	/**
	 * Amount still to pay, rebuilt from scratch by calAllPrice. It stays null until the first
	 * calAllPrice, which runs when the getData response calls setShipping, so the gift-card click,
	 * the OK click and resultForZhifubao rely on that response having arrived.
	 */
	private BigDecimal mAllPrice;// 计算得到

	private String order_sn, order_id;// 生成订单才有

	// create_order需要
	private String shipping_id = "";
	/**
	 * Balance amount typed by the user, sent as "surplus": null before any edit, and empty when
	 * the field is blank or not a valid decimal.
	 */
	private String fee_yue;
	private String payment_id = "";
	private String payment_name = "";
	private String payment_code = "";
	/**
	 * Fee of the selected shipping method as text, or empty when no method is available.
	 */
	private String fee_shipping;// 首选获取运费

	/**
	 * Shared between onClick and the dialog's item listener, so the listener knows whether it is
	 * showing shipping methods or payment methods.
	 */
	private int wayType = 0; // 0：配送方式 1：支付方式
	private Voucher mVoucher;
	/**
	 * rec_ids of the selected goods, filled in onCreate and passed to the address screen.
	 */
	private List<String> recList = new ArrayList<String>();
	/**
	 * Balance actually subtracted in the latest calAllPrice. The OK click adds it back to
	 * mAllPrice to get the largest balance allowed: goods 100 plus shipping 10 minus balance 30
	 * gives mAllPrice 80 and lastFeeYue 30, so the cap is 110.
	 */
	private String lastFeeYue = "0";// 计算中实扣
	/**
	 * Sum of curuse_money over selectGWKList, rebuilt on each gift-card result and subtracted in
	 * calAllPrice.
	 */
	private BigDecimal gwkDecimal = new BigDecimal(0);
	private List<GoodCardInfo> selectGWKList = new ArrayList<GoodCardInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActiviyContextView(R.layout.activity_commodity, true, true);

		setTitleText("", "确认订单", 0, true);

		initView();

		mList = new ArrayList<GoodInfo>();
		// Unchecked cast of the "goods" extra; a missing extra or list throws here.
		goodSelectList = (List<GoodInfo>) getIntent().getExtras()
				.getSerializable("goods");
		for (int i = 0; i < goodSelectList.size(); i++) {
			recList.add(goodSelectList.get(i).getRec_id());
		}
		// initData must come before getData because the response callback adds to mList and
		// notifies mAdapter.
		initData();
		getData(goodSelectList);

		// Maps the broadcast state to resultForZhifubao: an extra of 0, which is also the default
		// when the extra is absent, becomes success state 1, and any other value becomes 0.
		cReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				int paystate = intent.getIntExtra("state", 0);
				if (paystate == 0) {
					resultForZhifubao(1, intent.getStringExtra("detail"));
				} else {
					resultForZhifubao(0, intent.getStringExtra("detail"));
				}
			}
		};
		// Listens for the "colsePay" action; the receiver is unregistered in onDestroy.
		registerReceiver(cReceiver, new IntentFilter("colsePay"));
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.commondity_peisongWayLayout:
			// 选择配送方式
			if (mCommondityInfo == null) {
				break;
			}
			// wayType is set before showWayDialog because the dialog hands it to the adapter, and
			// the item listener reads it again when a row is picked.
			wayType = 0;
			showWayDialog(mCommondityInfo.getShipping_list());

			break;
		case R.id.commondity_payWayLayout:
			// 选择付款方式
			if (mCommondityInfo == null) {
				break;
			}
			wayType = 1;
			showWayDialog(mCommondityInfo.getPayment_list());

			break;
		case R.id.commodity_voucherLayout:
			Intent voucherIntent = new Intent(this,
					Commodity_VoucherActivity.class);
			Bundle bundle = new Bundle();
			// Passes the voucher list and the current voucher, if any, to the voucher screen; the
			// result comes back under REQUEST_VOUCHER.
			bundle.putSerializable("BonusList",
					(Serializable) mCommondityInfo.getBonus_list());
			if (mVoucher != null) {
				voucherIntent.putExtra("Voucher", mVoucher);
			}
			voucherIntent.putExtras(bundle);
			startActivityForResult(voucherIntent, REQUEST_VOUCHER);
			break;
		case R.id.commodity_goodCardLayout:
			if (mCommondityInfo == null) {
				break;
			}
			Intent goodCardIntent = new Intent(this,
					Commodity_GWKActivity.class);
			Bundle bundleGWK = new Bundle();
			bundleGWK.putSerializable("GWKList",
					(Serializable) selectGWKList);
			// The gift-card screen receives the previous selection and the current payable amount
			// as a float.
			bundleGWK.putFloat("AllPrice", mAllPrice.floatValue());
			goodCardIntent.putExtras(bundleGWK);
			startActivityForResult(goodCardIntent, REQUEST_GOODCARD);
			break;
		case R.id.commodity_okTv:
			// Checks run in order: the address name text must be non-empty, the typed balance must
			// not exceed the user's surplus, and it must not exceed the total before the balance.
			// Only then is the order created.
			if (TextUtils.isEmpty(mPlaceNameTv.getText().toString())) {
				CustomToast.showToast(this, "请添加收货地址", 1500);
			} else if (!TextUtils.isEmpty(fee_yue)
					&& Float.valueOf(fee_yue) > Float.valueOf(mCommondityInfo
							.getYour_surplus())) {
				CustomToast.showToast(
						this,
						"您最多可用" + mCommondityInfo.getYour_surplus()
								+ "余额", 1500);
			} else {
				// Adding lastFeeYue back undoes the balance subtraction made in calAllPrice,
				// giving the most balance this order can absorb.
				float dYue = mAllPrice.add(new BigDecimal(lastFeeYue))
						.floatValue();
				if (!TextUtils.isEmpty(fee_yue)
						&& Float.valueOf(fee_yue) > dYue) {
					CustomToast.showToast(this, "您最多可用" + dYue + "余额", 1500);
				} else {
					createOrder();
				}
			}
			break;
		case R.id.view_c_addPlaceTv:
			// 添加收货地址
			Intent addressAddIntent = new Intent(this,
					AddressListOrderActivity.class);
			// from_order 1 with an empty addressId opens the address list for picking or adding an
			// address; the result is expected to carry "AddressInfo" and "ShippingList".
			addressAddIntent.putExtra("from_order", 1);
			addressAddIntent.putExtra("addressId", "");
			addressAddIntent.putStringArrayListExtra("rec_ids",
					(ArrayList<String>) recList);

			startActivityForResult(addressAddIntent, REQUEST_PLACE);
			break;
		case R.id.view_c_place2Layout:
			// 修改收货地址
			Intent addressIntent = new Intent(this,
					AddressListOrderActivity.class);
			// mAddressInfo is set only by setAddressInfo with a non-empty id, which is also the
			// only case in which this layout is visible.
			addressIntent.putExtra("addressId", mAddressInfo.getAddress_id());
			addressIntent.putExtra("from_order", 1);
			addressIntent.putStringArrayListExtra("rec_ids",
					(ArrayList<String>) recList);

			startActivityForResult(addressIntent, REQUEST_PLACE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so a cancelled sub-screen keeps the earlier choices.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PLACE) {
				AddressInfo addressInfo = (AddressInfo) data.getExtras()
						.getSerializable("AddressInfo");
				// The address is applied before the null check, so it shows even if the checkout
				// info has not loaded yet.
				setAddressInfo(addressInfo);
				if (mCommondityInfo == null) {
					return;
				}
				List<CommondityInfo.Shipping> shippings = (List<CommondityInfo.Shipping>) data
						.getExtras().getSerializable("ShippingList");
				// The returned shipping list replaces the old one, and setShipping resets the
				// choice to its first entry and recalculates the total.
				mCommondityInfo.setShipping_list(shippings);
				setShipping(shippings);
			} else if (requestCode == REQUEST_VOUCHER) {
				Voucher vouche = (Voucher) data.getSerializableExtra("Voucher");
				// A voucher with an empty bonus_id only changes the label here; the object is
				// still stored in mVoucher.
				if (vouche != null
						&& !TextUtils.isEmpty(vouche.bonus_id)) {
					mUsedVoucherTv.setText("已抵用" + vouche.type_money + "元");
				} else {
					mUsedVoucherTv.setText("未使用");
				}
				mVoucher = vouche;
				calAllPrice();
			} else if (requestCode == REQUEST_GOODCARD) {
				selectGWKList = (List<GoodCardInfo>) data.getExtras().getSerializable("GWKList");
				// Reset before summing so that repeated selections do not add up across results.
				gwkDecimal = new BigDecimal(0);
				if (selectGWKList != null && selectGWKList.size() > 0) {
					for (int i = 0; i < selectGWKList.size(); i++) {
						gwkDecimal = gwkDecimal.add(new BigDecimal(selectGWKList.get(i).getCuruse_money()));
					}
					mUsedGWKTv.setText("已抵用" + gwkDecimal.floatValue() + "元");
				} else {
					mUsedGWKTv.setText("未使用");
				}
				calAllPrice();
			}
		}
	}

	private void setAddressInfo(AddressInfo info) {
		// For a null address or an empty address_id, only the add prompt is shown; mAddressInfo
		// and the name text keep their earlier values.
		if (info == null || TextUtils.isEmpty(info.getAddress_id())) {
			mPlace2Layout.setVisibility(View.GONE);
			mPlaceAddTv.setVisibility(View.VISIBLE);
		} else {
			mAddressInfo = info;
			mPlace2Layout.setVisibility(View.VISIBLE);
			mPlaceAddTv.setVisibility(View.GONE);
			mPlaceNameTv.setText(info.getConsignee());
			mPlacePhoneTv.setText(info.getMobile());
			mPlaceTv.setText(info.getRegion() + info.getAddress());

		}
	}

	private void initData() {
		mAdapter = new CommodityAdapter(this, mList, 3);
		mListView.setAdapter(mAdapter);
	}

	private void getData(List<GoodInfo> rec_ids) {
		showLoading();

		
		HttpRequester requester = new HttpRequester();
		
		requester.mParams.clear();
		requester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		
		// Each good is sent as an indexed parameter rec_id[0], rec_id[1] and so on, after the
		// token.
		int s = rec_ids.size();
		
		for (int i = 0; i < s; i++) {
			requester.mParams.put("rec_id[" + i + "]",
					rec_ids.get(i).getRec_id());
		}

		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_Checkout_info_get,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int resultCode, String dataJson) {
						// The loading state ends before parsing, so it also ends when the response
						// is bad.
						showSuccess();
						try {
							JSONObject object = new JSONObject(dataJson);
							// A status of 1 marks success; any other status shows the server's
							// "info" text.
							if (object != null
									&& 1 == object.getInt("status")) {
								mCommondityInfo = new Gson().fromJson(
										object.getJSONObject("data").toString(),
										CommondityInfo.class);
								// setShipping runs after mCommondityInfo is assigned because it
								// ends in calAllPrice, which reads goods_price from it; this is
								// the first time mAllPrice is computed.
								setAddressInfo(mCommondityInfo.getConsignee());
								setShipping(mCommondityInfo.getShipping_list());
								setPaymment(mCommondityInfo.getPayment_list());
								mList.addAll(mCommondityInfo.getGoods_list());
								mAdapter.notifyDataSetChanged();

								// The voucher row is shown only when allow_use_bonus is non-empty
								// and not "0"; its value is shown as the count of usable vouchers.
								if (!TextUtils.isEmpty(mCommondityInfo
										.getAllow_use_bonus())
										&& !"0".equals(mCommondityInfo
												.getAllow_use_bonus())) {
									mVailableVoucherTv
											.setText(mCommondityInfo
													.getAllow_use_bonus()
													+ "张可用");
									mVoucherLayout.setVisibility(View.VISIBLE);
								} else {
									mVoucherLayout.setVisibility(View.GONE);

								}
								// The balance row appears only when allow_use_surplus is 1, with
								// the surplus shown through AppUtil.getTwoDecimal.
								if (mCommondityInfo.allow_use_surplus == 1) {
									mYueShowLayout
											.setVisibility(View.VISIBLE);
									mVailableYueTv.setText("可用余额"
											+ AppUtil
													.getTwoDecimal(Float
															.valueOf(mCommondityInfo
																	.getYour_surplus()))
											+ "元");
								} else {
									mYueShowLayout.setVisibility(View.GONE);
								}
								mGoodsPriceTv.setText("¥"
										+ mCommondityInfo.getTotal().goods_price);
							} else {
								CustomToast.showToast(CommodityActivity.this,
										object == null ? "操作失败" : object
												.getString("info"), 1500);
							}

						} catch (JSONException e) {
							CustomToast.showToast(CommodityActivity.this, "操作失败",
									1500);
							e.printStackTrace();
						}
					}
				},requester);
	}

	private void createOrder() {
		// lodDialog is dismissed at the start of the response callback.
		DialogUtil.showDialog(lodDialog);
				
		HttpRequester requester = new HttpRequester();
		
		requester.mParams.clear();
		requester.mParams.put("address_id", mAddressInfo.getAddress_id());

		if (mVoucher != null) {
			requester.mParams.put("bonus", mVoucher.bonus_id);
		}
		// community_id is "0" when is_look_headquarters is set, otherwise it is the application's
		// community_id.
		requester.mParams.put(
				"community_id",
				HApplication.getInstance_2().is_look_headquarters ? "0"
						: String.valueOf(HApplication.getInstance_2().community_id));
		
		requester.mParams.put("payment", payment_id);
		requester.mParams.put("postscript", mMessageEdt.getText().toString());
		requester.mParams.put("shipping", shipping_id);
		requester.mParams.put("surplus", fee_yue);
		if (selectGWKList != null && selectGWKList.size() > 0) {
			int s = selectGWKList.size();
			for (int i = 0; i < s; i++) {
				// Gift cards are sent as parallel indexed pairs, user_card_id[i] and
				// user_card_money[i].
				requester.mParams.put("user_card_id[" + i + "]", selectGWKList.get(i).getCard_id());
				requester.mParams.put("user_card_money[" + i + "]", selectGWKList.get(i).getCuruse_money());
			}
		}
		requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_order_create,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int resultCode, String dataJson) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object = new JSONObject(dataJson);
							if (object != null
									&& 1 == object.getInt("status")
									&& object.has("data")) {
								Object object2 = object.get("data");
								// payment_code, set by setPaymment or the dialog, decides how
								// "data" is parsed and which payment route runs.
								if (payment_code.equals("alipay")) {
									Pay_zfbInfo zfbInfo = new Gson()
											.fromJson(object2.toString(),
													Pay_zfbInfo.class);
									order_sn = zfbInfo.order_sn;
									order_id = zfbInfo.order_id;
									// When nothing is left to pay, the payment SDK is skipped and
									// success is reported at once; the zero clamp in calAllPrice
									// makes this an exact zero.
									if (mAllPrice.floatValue() == 0) {
										resultForZhifubao(1, "支付成功");
									} else {
										PayUtil.wayToZhifubao(
												CommodityActivity.this, zfbInfo);
									}
								} else if (payment_code.equals("wxpay")) {
									Pay_wxInfo wxInfo = new Gson().fromJson(
											object2.toString(),
											Pay_wxInfo.class);
									order_sn = wxInfo.order_sn;
									order_id = wxInfo.order_id;
									if (mAllPrice.floatValue() == 0) {
										resultForZhifubao(1, "支付成功");
									} else {
										PayUtil.wayToWX(CommodityActivity.this,
												wxInfo);
									}
								} else if (payment_code.equals("cod")) {
									CustomToast.showToast(
											CommodityActivity.this,
											object.getString("info"), 1500);
									order_sn = object.getJSONObject("data")
											.getString("order_sn");
									order_id = object.getJSONObject("data")
											.getString("order_id");
									resultForZhifubao(
											object.getInt("status"),
											object.getString("info"));
								} else {
									// Any other payment code only shows a toast, and the flow
									// stops.
									CustomToast.showToast(
											CommodityActivity.this, "暂未开通该功能",
											1500);
								}
							} else {
								CustomToast.showToast(CommodityActivity.this,
										object == null ? "操作失败" : object
												.getString("info"), 1500);
							}

						} catch (JSONException e) {
							CustomToast.showToast(CommodityActivity.this, "操作失败",
									1500);
							e.printStackTrace();
						}

					}
				},requester);

	}

	private void setShipping(List<CommondityInfo.Shipping> shippings) {
		// The first shipping method is the default. Because calAllPrice always runs at the end,
		// every caller must already have mCommondityInfo.
		if (shippings != null && shippings.size() > 0) {
			mPSWayTv.setText(shippings.get(0).shipping_name);
			shipping_id = shippings.get(0).shipping_id;
			fee_shipping = mCommondityInfo.getShipping_list().get(0).format_shipping_fee;
			mYunfeiPriceTv.setText("¥" + fee_shipping);

		} else {
			mPSWayTv.setText("暂无");
			mYunfeiPriceTv.setText("¥0.00");
			fee_shipping = "";
		}
		calAllPrice();
	}

	private void calAllPrice() {
		// The total is goods_price plus the shipping fee, minus the balance, the voucher's
		// type_money and gwkDecimal. For example, 100 + 10 − 30 − 20 − 15 gives 45.
		mAllPrice = new BigDecimal(mCommondityInfo.getTotal().goods_price);

		if (!TextUtils.isEmpty(fee_shipping)) {
			mAllPrice = mAllPrice.add(new BigDecimal(fee_shipping));
		}
		if (!TextUtils.isEmpty(fee_yue)) {
			mAllPrice = mAllPrice.subtract(new BigDecimal(fee_yue));
			lastFeeYue = fee_yue;
		} else {
			lastFeeYue = "0";
		}
		if (mVoucher != null) {
			mAllPrice = mAllPrice.subtract(new BigDecimal(mVoucher.type_money));
		}

		mAllPrice = mAllPrice.subtract(gwkDecimal);

		if (mAllPrice.floatValue() < 0) {
			// Subtracting the value from itself sets it to zero, so a negative result such as −10
			// becomes 0.
			mAllPrice = mAllPrice.subtract(mAllPrice);
		}

		mAllPriceTv.setText("¥"
				+ AppUtil.getTwoDecimal(mAllPrice.floatValue()));
	}

	private void setPaymment(List<PayInfo> payInfos) {
		// The first payment method is the default. With an empty list the payment fields stay as
		// empty strings, and createOrder then takes its unsupported branch.
		if (payInfos != null && payInfos.size() > 0) {
			payment_name = payInfos.get(0).getPay_name();
			payment_code = payInfos.get(0).getPay_code();
			mPayWayTv.setText(payment_name);
			payment_id = payInfos.get(0).getPay_id();
		}
	}

	private void initView() {

		findViewById(R.id.view_c_placeLayout).setOnClickListener(this);
		mScrollView = (ScrollView) findViewById(R.id.commodity_scrollView);

		mPlaceNameTv = (TextView) findViewById(R.id.view_c_nameTv);
		mPlacePhoneTv = (TextView) findViewById(R.id.view_c_phoneTv);
		mPlaceTv = (TextView) findViewById(R.id.view_c_placeTv);
		mPlace2Layout = (RelativeLayout) findViewById(R.id.view_c_place2Layout);
		mPlace2Layout.setOnClickListener(this);
		mPlaceAddTv = (TextView) findViewById(R.id.view_c_addPlaceTv);
		mPlaceAddTv.setOnClickListener(this);
		mPlaceDefaultTv = (TextView) findViewById(R.id.view_c_defaultTv);

		mListView = (ReListView) findViewById(R.id.commodity_goodLv);

		mPSWayTv = (TextView) findViewById(R.id.commondity_peisongWayTv);
		mMessageEdt = (EditText) findViewById(R.id.commondity_messageEdt);
		mVailableVoucherTv = (TextView) findViewById(R.id.commodity_vouchervaliableTv);
		mUsedVoucherTv = (TextView) findViewById(R.id.commodity_voucherusedTv);
		mVailableGWKTv = (TextView) findViewById(R.id.commodity_goodCardNumTv);
		mUsedGWKTv = (TextView) findViewById(R.id.commodity_goodCardStateTv);
		mYueBox = (CheckBox) findViewById(R.id.commodity_yueSelectBox);
		mYueLayout = (LinearLayout) findViewById(R.id.commodity_useYueLayout);
		mYueEdt = (EditText) findViewById(R.id.commodity_useYueEdt);
		mGoodsPriceTv = (TextView) findViewById(R.id.commodity_goodsPriceTv);
		mYunfeiPriceTv = (TextView) findViewById(R.id.commodity_yunfeiPriceTv);
		mAllPriceTv = (TextView) findViewById(R.id.commodity_priceAllTv);

		mVoucherLayout = (RelativeLayout) findViewById(R.id.commodity_voucherLayout);
		mGWKLayout = (RelativeLayout) findViewById(R.id.commodity_goodCardLayout);

		mYueShowLayout = (RelativeLayout) findViewById(R.id.commodity_yueLayout);
		mVailableYueTv = (TextView) findViewById(R.id.commodity_canYueTv);

		mPayWayTv = (TextView) findViewById(R.id.commondity_payWayTv);

		findViewById(R.id.commodity_okTv).setOnClickListener(this);
		findViewById(R.id.commondity_payWayLayout).setOnClickListener(this);
		findViewById(R.id.commondity_peisongWayLayout).setOnClickListener(this);
		mVoucherLayout.setOnClickListener(this);
		mGWKLayout.setOnClickListener(this);
		mPlaceAddTv.setOnClickListener(this);
		mPlace2Layout.setOnClickListener(this);

		// Checking the box needs a non-empty, non-zero surplus; otherwise the box unchecks itself,
		// which runs this listener again with false.
		mYueBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					if (!TextUtils.isEmpty(mCommondityInfo.getYour_surplus())
							&& Float.valueOf(mCommondityInfo.getYour_surplus()) != 0f) {
						mYueLayout.setVisibility(View.VISIBLE);
					} else {
						CustomToast.showToast(CommodityActivity.this, "您无可用余额",
								1500);
						mYueBox.setChecked(false);
					}
				} else {
					// Clearing the text fires afterTextChanged, which empties fee_yue and
					// recalculates the total.
					mYueLayout.setVisibility(View.GONE);
					mYueEdt.setText("");
				}
			}
		});

		mYueEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only text that BigDecimal accepts is kept: "12.5" sets fee_yue, while "." or
				// "abc" clears it. Either way the total is recomputed.
				if (TextUtils.isEmpty(s)) {
					fee_yue = "";
				} else {
					try {
						new BigDecimal(s.toString());
						fee_yue = s.toString();
					} catch (NumberFormatException e) {
						fee_yue = "";
					}
				}
				calAllPrice();
			}
		});

	}

	private <T> void showWayDialog(List<T> wayList) {

		// The dialog, its list and the adapter are built once and reused for both shipping and
		// payment; later calls only reshow the dialog.
		if (mWayDialog == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_list, null);
			ListView wayListView = (ListView) view
					.findViewById(R.id.dialog_list_lv);
			wayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					// An unchecked cast; the cast type below is chosen from wayType at click time,
					// not from the list that was passed in.
					T t = (T) mWayAdapter.getItem(position);
					if (wayType == 0) {
						shipping_id = ((CommondityInfo.Shipping) t).shipping_id;
						mPSWayTv.setText(((CommondityInfo.Shipping) t).shipping_name);
						fee_shipping = ((CommondityInfo.Shipping) t).format_shipping_fee;
						mYunfeiPriceTv.setText("¥" + fee_shipping);
						calAllPrice();
					} else {
						payment_id = ((PayInfo) t).getPay_id();
						payment_name = ((PayInfo) t).getPay_name();
						payment_code = ((PayInfo) t).getPay_code();
						mPayWayTv.setText(((PayInfo) t).getPay_name());

					}

					mWayDialog.dismiss();

				}
			});
			mWayAdapter = new WayAdapter<T>(this);
			wayListView.setAdapter(mWayAdapter);
			mWayDialog = DialogUtil.getCenterDialog(this, view);
			mWayDialog.show();
		} else {
			mWayDialog.show();
		}
		// Each call gives the shared adapter the current wayType and list, then refreshes it.
		mWayAdapter.setWayType(wayType);
		mWayAdapter.setmList(wayList);
		mWayAdapter.notifyDataSetChanged();

	}

	// 微信支付、支付宝支付回调
	@Override
	public void resultForZhifubao(int state, String detail) {
		// Sends the state, the detail text, the order ids, the final payable amount as text and
		// "CommodityActivity" as the source to the result screen, then finishes this screen.
		Intent intent = new Intent(this, RechargeSuccessActivity.class);
		intent.putExtra("state", state);
		intent.putExtra("detail", detail);
		intent.putExtra("order_sn", order_sn);
		intent.putExtra("order_id", order_id);
		intent.putExtra("order_money", String.valueOf(mAllPrice.floatValue()));
		intent.putExtra("activityType", "CommodityActivity");
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the payment receiver registered in onCreate.
		unregisterReceiver(cReceiver);
	}

}
