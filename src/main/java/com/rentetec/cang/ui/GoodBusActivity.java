/*
 * Shows the user's cart as fetched from the server, keeping a tick flag on each row, a list of the
 * ticked rows and a running total of their subtotals. Loading ticks every row and takes the total
 * from the server. Select-all, single toggles and quantity changes then move the total and the
 * selected list together, and quantity or removal changes touch local state only after the server
 * confirms them. Checkout hands the ticked rows to the next screen. One reused confirm dialog
 * either removes a single row, by setting its quantity to 0, or clears the whole cart.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodBusAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.CartInfo;
import com.rentetec.cang.model.GoodInfo;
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
 * 购物车
 */
public class GoodBusActivity extends BaseActivity implements
		GoodBusAdapter.GoodBusListener {

	private CheckBox mAllSelectBox;
	private TextView mZongeTv, mJiesuanTv;
	private ListView mListView;
	private GoodBusAdapter mGoodBusAdapter;
	/**
	 * mList holds the rows in display order, and selectedList holds the same GoodInfo objects for
	 * the ticked rows. Rows leave selectedList through List.remove(Object), which matches by
	 * equals.
	 */
	private List<GoodInfo> mList, selectedList;
	private RelativeLayout mNodataLayout;
	private LinearLayout mBottomLayout;
	/**
	 * Sum of the ticked rows' subtotals as shown in mZongeTv. It starts from the server's
	 * goods_amount, and each toggle adds or subtracts one row's subtotal.
	 */
	private BigDecimal allPrice;
	private Dialog mConfirmDialog;
	private TextView mDialogTv;
	/**
	 * Row the next updateNum call acts on. Long click and operation set it before the request, and
	 * the response callback reads it when the response arrives.
	 */
	private GoodInfo curGoodInfo;
	/** What the confirm dialog shown last asks for: its delType and the quantity view. */
	private int mDelType;
	private TextView mDelNumTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_goodbus, true, true);
		setTitleText("", "购物车", R.drawable.ic_delete, true);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes to the front, replacing the lists and the total. The
		// community id sent is "0" while is_look_headquarters is set, else the application's
		// community_id.
		getData(HApplication.getInstance_2().is_look_headquarters ? "0": String.valueOf(HApplication.getInstance_2().community_id));
	}

	private void initView() {
		mAllSelectBox = (CheckBox) findViewById(R.id.goodBus_allSelectBox);
		mZongeTv = (TextView) findViewById(R.id.goodBus_zongeTv);
		mJiesuanTv = (TextView) findViewById(R.id.goodBus_jiesuanTv);
		mListView = (ListView) findViewById(R.id.goodBus_goodLv);
		mNodataLayout = (RelativeLayout) findViewById(R.id.goodBus_noDataLayout);
		mBottomLayout = (LinearLayout) findViewById(R.id.goodBus_bottomLayout);
		mAllSelectBox.setOnClickListener(this);
		mJiesuanTv.setOnClickListener(this);
	}

	private void initData() {
		selectedList = new ArrayList<GoodInfo>();
		mList = new ArrayList<GoodInfo>();
		mGoodBusAdapter = new GoodBusAdapter(this, mList);
		mListView.setAdapter(mGoodBusAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// goods_id is a string, and Integer.valueOf throws NumberFormatException if it is
				// not a whole number.
				GoodsDetailActivity.invoke(GoodBusActivity.this,
						Integer.valueOf(mList.get(position).getGoods_id()));
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				curGoodInfo = mList.get(position);
				// A null quantity view is passed because there is no row view to update; the
				// dialog's OK then sends quantity 0 for this row.
				showConfirmDialog(1, null);
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		Intent intent;
		Bundle dBundle;
		switch (arg0.getId()) {
		case R.id.goodBus_allSelectBox:
			// Select-all rebuilds the total from zero instead of adjusting it: with subtotals
			// "10.5" and "4", ticking gives 14.5 and unticking gives 0. isChecked already holds
			// the new state because the box toggles before its click listener runs.
			allPrice = new BigDecimal(0);
			selectedList.clear();
			int s = mList.size();
			for (int i = 0; i < s; i++) {
				if (mAllSelectBox.isChecked()) {
					mList.get(i).setSelect(true);
					allPrice = allPrice.add(new BigDecimal(mList.get(i)
							.getSubtotal()));
				} else {
					mList.get(i).setSelect(false);
				}
			}
			if (mAllSelectBox.isChecked()) {
				selectedList.addAll(mList);
			}

			// floatValue drops trailing zeros, so a total of 14.50 shows as "¥14.5".
			mZongeTv.setText("¥" + allPrice.floatValue());
			mGoodBusAdapter.notifyDataSetChanged();
			mAllSelectBox.setText("已选" + selectedList.size() + "条");
			break;
		case R.id.goodBus_jiesuanTv:
			// Without a login, the user is sent to the login screen and no checkout happens.
			if (!AppStatic.getInstance().isLogin) {
				startActivity(new Intent(this, UserLoginActivity.class));
				return;
			}
			if (selectedList.size() == 0) {
				CustomToast.showToast(this, "请选择结算商品！", 1500);
				return;
			}
			intent = new Intent(this, CommodityActivity.class);
			dBundle = new Bundle();
			// The ticked rows go out as the "goods" extra; the cast relies on ArrayList being
			// Serializable.
			dBundle.putSerializable("goods", (Serializable) selectedList);
			intent.putExtras(dBundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// The title bar's right icon asks with type 0, whose OK clears the cart.
		showConfirmDialog(0, null);
	}

	/**
	 * Flips one row. A ticked row leaves selectedList and its subtotal comes off the total, while
	 * an unticked row joins the list and adds its subtotal. With a total of 14.5, unticking a row
	 * of 4 gives 10.5. Select-all is ticked only when the two list sizes match.
	 */
	@Override
	public void isCheckChild(int position) {
		if (mList.get(position).isSelect()) {
			allPrice = allPrice.subtract(new BigDecimal(mList.get(position)
					.getSubtotal()));
			selectedList.remove(mList.get(position));
			mList.get(position).setSelect(false);
		} else {
			selectedList.add(mList.get(position));
			allPrice = allPrice.add(new BigDecimal(mList.get(position)
					.getSubtotal()));
			mList.get(position).setSelect(true);
		}
		if (selectedList.size() == mList.size()) {
			mAllSelectBox.setChecked(true);
		} else {
			mAllSelectBox.setChecked(false);
		}
		mGoodBusAdapter.notifyDataSetChanged();
		mAllSelectBox.setText("已选" + selectedList.size() + "条");
		mZongeTv.setText("¥" + String.valueOf(allPrice.floatValue()));
	}

	/**
	 * Handles plus or minus on a row: the new quantity is goods_number plus or minus one, so 3
	 * becomes 2 on minus. At quantity 1, minus asks to delete the row instead of sending 0
	 * straight away.
	 */
	@Override
	public void operation(int position, boolean isAdd, final TextView numTv,
			TextView priceTv) {
		curGoodInfo = mList.get(position);
		int num = Integer.valueOf(curGoodInfo.getGoods_number());
		if (isAdd) {
			num++;
		} else {
			if (num == 1) {
				showConfirmDialog(1, numTv);
				return;
			}
			num--;
		}
		// The row's quantity view changes only once the server accepts.
		updateNum(num, numTv);
	}

	private void showConfirmDialog(final int delType, final TextView numTv) {
		// The dialog is inflated once and reused; each call resets the message text and the
		// action its OK button takes.
		mDelType = delType;
		mDelNumTv = numTv;
		if (mConfirmDialog == null) {
			View cView = LayoutInflater.from(this).inflate(
					R.layout.dialog_confirm, null);
			cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
							// The listener is built once, so it reads the fields; the first call's
							// parameters would stay fixed for every later dialog.
							if (mDelType == 1) {
								updateNum(0, mDelNumTv);
							} else {
								clearCart();
							}
						}
					});
			cView.findViewById(R.id.dialog_confirm_cancelTv)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			mDialogTv = (TextView) cView.findViewById(R.id.dialog_confirm_tv);
			mConfirmDialog = DialogUtil.getCenterDialog(this, cView);
			mConfirmDialog.show();
		} else {
			mConfirmDialog.show();
		}
		// The message follows delType: 1 asks to delete one row, and any other value asks to empty
		// the cart.
		if (delType == 1) {
			mDialogTv.setText("确认删除该商品？");
		} else {
			mDialogTv.setText("确认清空购物车内所有商品？");
		}

	}

	public static void invoke(Context context) {
		Intent intent = new Intent(context, GoodBusActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Loads the cart for a community. On status "1" with a non-empty goods list, both lists are
	 * replaced, every row is ticked and the total becomes goods_amount, whose string is shown as
	 * is, so "22.00" reads "¥22.00". An empty or absent list shows the empty layout, and any other
	 * status or malformed JSON shows the failure state.
	 */
	private void getData(String community_id) {
		showLoading();
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("community_id", community_id);
		requester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_Cart_list,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						try {
							JSONObject object = new JSONObject(result);
							if (object != null && "1".equals(object.getString("status"))) {
								showSuccess();
								CartInfo cartInfo = new Gson().fromJson(object
										.getJSONObject("data").toString(),
										CartInfo.class);
								if (cartInfo != null) {
									if (cartInfo.getGoods_list() != null&& cartInfo.getGoods_list().size() > 0) {
										mList.clear();
										selectedList.clear();
										showData(true);
										allPrice = new BigDecimal(cartInfo
												.getGoods_amount());
										mList.addAll(cartInfo.getGoods_list());
										// Every row starts ticked, so selectedList matches mList
										// and the total matches the server's goods_amount.
										selectedList.addAll(mList);
										for (int i = 0; i < mList.size(); i++) {
											mList.get(i).setSelect(true);
										}
										mGoodBusAdapter.notifyDataSetChanged();
										mZongeTv.setText("¥"
												+ cartInfo.getGoods_amount());
										mAllSelectBox.setChecked(true);
										mAllSelectBox.setText("已选"
												+ selectedList.size() + "条");
									} else {
										showData(false);
									}
								} else {
									showData(false);
								}
							} else {
								showFailture();
							}
						} catch (JSONException e) {
							showFailture();
							e.printStackTrace();
						}
					}
				}, new Object[] { requester });
	}

	/**
	 * Sends the new quantity for curGoodInfo's rec_id, where 0 removes the row. On status "1" the
	 * row and the total are updated. Otherwise the server's info text, or "操作失败" for bad JSON, is
	 * toasted and no local state changes.
	 */
	private void updateNum(final int number, final TextView numTv) {
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("number", String.valueOf(number));
		requester.mParams.put("rec_id", curGoodInfo.getRec_id());
		requester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_Cart_setNum, new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						try {
							JSONObject object = new JSONObject(result);
							if (object != null && "1".equals(object.getString("status"))) {
								if (numTv != null) {
									numTv.setText(String.valueOf(number));
								}
								// Quantity 0 removes the row from both lists and one from the
								// shared row count. The empty layout replaces the list once the
								// last row is gone.
								if (number == 0) {
									AppStatic.goodBusNum--;
									if (selectedList.contains(curGoodInfo)) {
										selectedList.remove(curGoodInfo);
									}
									String amount = object
											.getJSONObject("data").getString(
													"goods_amount");
									// After any change, the total starts from the server's
									// goods_amount, the whole cart's; unticked rows come off
									// below.
									allPrice = new BigDecimal(amount);

									mList.remove(curGoodInfo);
									if (mList.size() == 0) {
										showData(false);
									} else {
										mGoodBusAdapter.notifyDataSetChanged();
									}
								} else {
									String amount = object
											.getJSONObject("data").getString(
													"goods_amount");
									allPrice = new BigDecimal(amount);
									curGoodInfo
											.setGoods_number(String
													.valueOf(number));
									// The row's subtotal follows, so a later toggle moves the
									// total by the new amount.
									curGoodInfo.setSubtotal(new BigDecimal(curGoodInfo.getGoods_price())
											.multiply(new BigDecimal(number)).toPlainString());
									mGoodBusAdapter.notifyDataSetChanged();
								}
								// With a server total of 30 and one unticked row of subtotal 8,
								// the display shows ¥22.0.
								for (GoodInfo info : mList)
									if (!info.isSelect())
										allPrice = allPrice.subtract(new BigDecimal(info.getSubtotal()));
								mZongeTv.setText("¥" + allPrice.floatValue());
							} else {
								CustomToast.showToast(GoodBusActivity.this, object
										.getString("info"), 1500);
							}
						} catch (JSONException e) {
							CustomToast.showToast(GoodBusActivity.this, "操作失败",
									1500);
							e.printStackTrace();
						}
					}
				}, new Object[] { requester });
	}

	/**
	 * Empties the cart on the server, sending only the token. On status "1" the shared count goes
	 * to 0, both lists are emptied and the empty layout replaces the list and bottom bar;
	 * otherwise the server's info text is toasted.
	 */
	private void clearCart() {
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("token",
				NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_Cart_clear, new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						Log.e("清空购物车", result);
						try {
							JSONObject object = new JSONObject(result);
							if (object != null && "1".equals(object.getString("status"))) {
								AppStatic.goodBusNum = 0;
								mList.clear();
								selectedList.clear();
								showData(false);

							} else {
								CustomToast.showToast(GoodBusActivity.this, object
										.getString("info"), 1500);
							}
						} catch (JSONException e) {
							CustomToast.showToast(GoodBusActivity.this, "操作失败",
									1500);
							e.printStackTrace();
						}
					}
				}, new Object[] { requester });
	}

	/**
	 * true shows the list and bottom bar and hides the empty layout; false does the reverse.
	 */
	private void showData(boolean hasData) {
		if (hasData) {
			mNodataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mBottomLayout.setVisibility(View.VISIBLE);
		} else {
			mNodataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mBottomLayout.setVisibility(View.GONE);
		}
	}

}
