/*
 * Builds the account page: a header with avatar, nickname, balance, voucher and point values, cart
 * and post badges, four order-status buttons with counts, and entry points to many account
 * screens. The root view is inflated once, kept in a field and detached from its old parent before
 * it is returned again. Each onResume first paints the user cached in AppStatic, then posts to
 * URL_info_get. The response stores a new token and UserInfo, repaints the header and labels the
 * order buttons with their counts. The unread-message badge is refreshed on resume and whenever
 * the YpcReceiver listener fires. Clicks are routed through one switch on view id.
 */
package com.rentetec.cang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragment;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.UserInfo;
import com.rentetec.cang.receiver.YpcReceiver;
import com.rentetec.cang.ui.GoodBusActivity;
import com.rentetec.cang.ui.MerchantsSettledActivity;
import com.rentetec.cang.ui.MerchantsSettledApplyActivity;
import com.rentetec.cang.ui.MyBalanceActivity;
import com.rentetec.cang.ui.MyGoodCollectActivity;
import com.rentetec.cang.ui.MyInfoActivity;
import com.rentetec.cang.ui.MyLiuyanActivity;
import com.rentetec.cang.ui.MyMessageActivity;
import com.rentetec.cang.ui.MyNoteActivity;
import com.rentetec.cang.ui.MyOrderListAvtivity;
import com.rentetec.cang.ui.MyPointsActivity;
import com.rentetec.cang.ui.MyPropertyActivity;
import com.rentetec.cang.ui.MyReciveAddressActivity;
import com.rentetec.cang.ui.MySettingActivity;
import com.rentetec.cang.ui.MyVoucherActivity;
import com.rentetec.cang.view.CircleImageView;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {
	private TextView mMessageTv;
	private TextView mDaiFuKuanTv;
	private TextView mDaiFaHuoTv;
	private TextView mDaiShouHuoTv;
	private TextView mDaiPinglunTv;
	private TextView mJifenTv;
	private TextView mYueTv;
	private TextView mCartNumTv;
	private TextView mTieNumTv;
	private TextView mDiyongquanTv;
	private TextView mRecruitment;
	private TextView mNameTv;

	private CircleImageView mIconIv;
	private ImageView mDengjiIv;

	ViewPager mPager;

	private View view;
	/** Added to YpcReceiver with the view, which this fragment keeps; removed at destroy. */
	private YpcReceiver.MsgListener mMsgListener;

	@Override
	public void onDestroy() {
		YpcReceiver.removeMsgListener(mMsgListener);
		super.onDestroy();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflating only once also keeps the click listeners and the YpcReceiver listener from
		// being registered again when the view is recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my, null);
			mMessageTv = (TextView) view.findViewById(R.id.f_my_messageTv);
			view.findViewById(R.id.f_my_messageLayout).setOnClickListener(this);
			view.findViewById(R.id.f_my_settingIv).setOnClickListener(this);
			view.findViewById(R.id.f_my_wirteIv).setOnClickListener(this);

			// 我的订单
			view.findViewById(R.id.f_my_orderLayout).setOnClickListener(this);
			mDaiFuKuanTv = (TextView) view.findViewById(R.id.f_my_daifukuanTv);
			mDaiFuKuanTv.setOnClickListener(this);
			mDaiFaHuoTv = (TextView) view.findViewById(R.id.f_my_daifahuoTv);
			mDaiFaHuoTv.setOnClickListener(this);
			mDaiShouHuoTv = (TextView) view.findViewById(R.id.f_my_daishouhuoTv);
			mDaiShouHuoTv.setOnClickListener(this);
			mDaiPinglunTv = (TextView) view.findViewById(R.id.f_my_daipingjiaTv);
			mDaiPinglunTv.setOnClickListener(this);

			view.findViewById(R.id.f_my_liuyanTv).setOnClickListener(this);

			// 余额积分 底部按钮
			mJifenTv = (TextView) view.findViewById(R.id.f_my_pointTv);
			mYueTv = (TextView) view.findViewById(R.id.f_my_yueTv);
			mDiyongquanTv = (TextView) view.findViewById(R.id.f_my_voucherTv);
			view.findViewById(R.id.f_my_voucherLayout).setOnClickListener(this);
			view.findViewById(R.id.f_my_pointLayout).setOnClickListener(this);
			view.findViewById(R.id.f_my_cartLayout).setOnClickListener(this);
			mCartNumTv = (TextView) view.findViewById(R.id.f_my_cartNumTv);

			view.findViewById(R.id.f_my_addressTv).setOnClickListener(this);
			view.findViewById(R.id.f_my_collectTv).setOnClickListener(this);
			view.findViewById(R.id.f_my_wuyeTv).setOnClickListener(this);
			view.findViewById(R.id.f_my_tieLayout).setOnClickListener(this);
			view.findViewById(R.id.f_my_yueLayout).setOnClickListener(this);
			mTieNumTv = (TextView) view.findViewById(R.id.f_my_tieNumTv);
			mRecruitment = (TextView) view.findViewById(R.id.f_my_shopTv);
			mRecruitment.setOnClickListener(this);

			// 基本信息栏
			mIconIv = (CircleImageView) view.findViewById(R.id.f_my_iconIv);
			mNameTv = (TextView) view.findViewById(R.id.f_my_nameTv);
			mIconIv.setOnClickListener(this);
			// The listener ignores its parameters and only requests the message count again.
			YpcReceiver.addMsgListener(mMsgListener = new YpcReceiver.MsgListener() {

				@Override
				public void onUpdateCount(Object... param) {
					getMsgCount();
				}
			});
		} else {
			// A kept view may still be attached to the previous container, and Android rejects
			// adding a view that already has a parent.
			ViewGroup mParent = (ViewGroup) view.getParent();
			if (mParent != null) {
				mParent.removeView(view);
			}
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Cached data is shown first so the header fills at once, and getInfo then overwrites it
		// with fresh values.
		showUserData();
		getInfo();
		getMsgCount();
	}

	@Override
	public void showMsgCount(String result) {
		super.showMsgCount(result);
		// Both an empty result and "0" hide the badge with INVISIBLE, so it keeps its space in the
		// layout.
		if (TextUtils.isEmpty(result) || "0".equals(result)) {
			mMessageTv.setVisibility(View.INVISIBLE);
		} else {
			mMessageTv.setText(result);
			mMessageTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Every listed case except f_my_shopTv assigns an intent; f_my_shopTv returns before
		// startActivity is reached.
		Intent intent = null;
		switch (view.getId()) {
		// 个人信息
		case R.id.f_my_messageLayout:
			intent = new Intent(getActivity(), MyMessageActivity.class);
			break;
		case R.id.f_my_settingIv:
			intent = new Intent(getActivity(), MySettingActivity.class);
			break;
		case R.id.f_my_iconIv:
			intent = new Intent(getActivity(), MyInfoActivity.class);
			break;
		case R.id.f_my_wirteIv:
			intent = new Intent(getActivity(), MyInfoActivity.class);
			break;

		// 我的订单
		case R.id.f_my_orderLayout:
			// 全部订单
			intent = new Intent(getActivity(), MyOrderListAvtivity.class);
			break;
		case R.id.f_my_daifukuanTv:
			// 待付款
			intent = new Intent(getActivity(), MyOrderListAvtivity.class);
			intent.putExtra("flag", 1);
			break;
		case R.id.f_my_daifahuoTv:
			// 待发货
			intent = new Intent(getActivity(), MyOrderListAvtivity.class);
			intent.putExtra("flag", 2);
			break;
		case R.id.f_my_daishouhuoTv:
			// 待收货
			intent = new Intent(getActivity(), MyOrderListAvtivity.class);
			intent.putExtra("flag", 3);
			break;
		// The four status buttons pass flags 1 to 4 in on-screen order, and the whole-order entry
		// passes no flag.
		case R.id.f_my_daipingjiaTv: // 完成
			// 待评论
			intent = new Intent(getActivity(), MyOrderListAvtivity.class);
			intent.putExtra("flag", 4);
			break;

		// 品质生活
		case R.id.f_my_yueLayout:
			// 我的余额
			intent = new Intent(getActivity(), MyBalanceActivity.class);
			break;
		case R.id.f_my_voucherLayout:
			// 代用券
			intent = new Intent(getActivity(), MyVoucherActivity.class);
			break;
		case R.id.f_my_pointLayout:
			// 我的积分
			intent = new Intent(getActivity(), MyPointsActivity.class);
			break;
		case R.id.f_my_cartLayout:
			// 购物车
			intent = new Intent(getActivity(), GoodBusActivity.class);
			break;

		// 其他
		case R.id.f_my_addressTv:
			// 收货地址
			intent = new Intent(getActivity(), MyReciveAddressActivity.class);
			break;
		case R.id.f_my_collectTv:
			// 我的收藏
			intent = new Intent(getActivity(), MyGoodCollectActivity.class);
			break;
		case R.id.f_my_wuyeTv:
			// 我的物业
			intent = new Intent(getActivity(), MyPropertyActivity.class);
			break;
		case R.id.f_my_tieLayout:
			intent = new Intent(getActivity(), MyNoteActivity.class);
			break;
		case R.id.f_my_liuyanTv:
			// 我的留言
			intent = new Intent(getActivity(), MyLiuyanActivity.class);
			break;
		case R.id.f_my_shopTv:
			// 招商入驻
			if (AppStatic.getInstance().getmUserInfo() == null) {
				return;
			}
			// store_ifcheck "0" opens the application screen; any other value, null included,
			// opens the management screen.
			if ("0".equals(AppStatic.getInstance().getmUserInfo().store_ifcheck)) {
				// 入驻申请
				MerchantsSettledApplyActivity.invoke(getActivity());
				return;
			} else {
				// 后台管理
				MerchantsSettledActivity.invoke(getActivity());
				return;
			}
		}
		startActivity(intent);
	}

	private void showUserData() {
		// While no user is cached, none of the header views are touched.
		if (AppStatic.getInstance().getmUserInfo() != null) {
			if (TextUtils.isEmpty(AppStatic.getInstance().getmUserInfo().getAvatar())) {
				mIconIv.setImageResource(R.drawable.icon_info_big);
			} else {
				Image13lLoader.getInstance().loadImage(AppStatic.getInstance().getmUserInfo().getAvatar(), mIconIv);
			}
			sett(AppStatic.getInstance().getmUserInfo().getNickname(), mNameTv);
			sett(AppStatic.getInstance().getmUserInfo().surplus, mYueTv);
			sett(AppStatic.getInstance().getmUserInfo().bonus_count, mDiyongquanTv);
			sett(AppStatic.getInstance().getmUserInfo().integral, mJifenTv);

			// goodBusNum is the static cart count that getInfo copies from cart_num, and zero
			// hides the cart badge.
			if (AppStatic.goodBusNum == 0) {
				mCartNumTv.setVisibility(View.INVISIBLE);
			} else {
				mCartNumTv.setText(String.valueOf(AppStatic.goodBusNum));
				mCartNumTv.setVisibility(View.VISIBLE);
			}

			// The post badge is driven by the user's sys_msg_num, and zero hides it.
			if (AppStatic.getInstance().getmUserInfo().sys_msg_num == 0) {
				mTieNumTv.setVisibility(View.INVISIBLE);
			} else {
				mTieNumTv.setText(String.valueOf(AppStatic.getInstance().getmUserInfo().sys_msg_num));
				mTieNumTv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Turns a null or empty value into an empty string before it is shown.
	 */
	private void sett(String text, TextView textView) {
		textView.setText(TextUtils.isEmpty(text) ? "" : text);
	}

	private void getInfo() {
		HttpRequester request = new HttpRequester();
		request.mParams.clear();
		request.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info_get, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				try {
					JSONObject json = new JSONObject(result);
					// The token is replaced from every response before the status is checked; a
					// missing "token" key throws and skips the rest of the handling.
					NetworkWorker.getInstance().ACCESS_TOKEN = json.getString("token");
					if (json != null && json.getString("status").equals("1")) {
						UserInfo userInfo = new Gson().fromJson(json.getJSONObject("data").toString(), UserInfo.class);
						// Caches the user in memory and through saveUser, updates the cart count,
						// then repaints the header from that new cache.
						if (userInfo != null) {
							AppStatic.getInstance().setmUserInfo(userInfo);
							AppStatic.getInstance().saveUser(userInfo);
							AppStatic.goodBusNum = userInfo.cart_num;
							showUserData();
						}
						// Each count is read from the same "data" object, and a missing key throws
						// and leaves the remaining labels as they were.
						json = json.getJSONObject("data");
						sett(mDaiFuKuanTv, json.getString("num_await_pay"), "待付款");
						sett(mDaiFaHuoTv, json.getString("num_await_ship"), "待发货");
						sett(mDaiShouHuoTv, json.getString("num_await_shipped"), "待收货");
						// num_await_comment is labelled "已完成", which matches the comment on the
						// daipingjia button's case in onClick.
						sett(mDaiPinglunTv, json.getString("num_await_comment"), "已完成");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, request);
	}

	private void sett(TextView textView, String info, String text) {
		// For example info "3" with "待付款" gives "待付款(3)", while "0" or an empty value shows the
		// bare label.
		if (TextUtils.isEmpty(info) || "0".equals(info)) {
			textView.setText(text);
		} else {
			textView.setText(text + "(" + info + ")");
		}
	}
}
