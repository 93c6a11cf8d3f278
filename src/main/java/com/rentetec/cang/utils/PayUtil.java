/*
 * Starts Alipay and WeChat payments from order data the server supplied. The Alipay path blocks a
 * background thread on the SDK, reads resultStatus from its reply with value, and reports to the
 * activity if it implements PayListener. The WeChat path only builds and sends the request, and
 * reports failure at once when it cannot be sent.
 */
package com.rentetec.cang.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.rentetec.cang.model.Pay_wxInfo;
import com.rentetec.cang.model.Pay_zfbInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付宝、微信支付。支付宝的结果回调给 PayListener；微信的结果由 wxapi.WXPayEntryActivity
 * 以广播 "colsePay"（state 0 成功，其他失败；detail 说明）发给正在等待的页面。
 */
public class PayUtil {

	/** 银联支付环境："00" 正式，"01" 测试 */
	public static String union_Model = "00";

	/** 支付结果：state 1 成功，0 失败 */
	public interface PayListener {
		public void resultForZhifubao(int state, String detail);
	}

	/** 支付宝支付：在后台线程调起收银台，结果回到主线程交给页面 */
	public static void wayToZhifubao(final Activity activity, Pay_zfbInfo info) {
		final String orderInfo = "out_trade_no=\"" + info.out_trade_no + "\"&subject=\"" + info.subject
				+ "\"&total_fee=\"" + info.price + "\"&notify_url=\"" + info.return_url + "\"";
		// PayTask.pay blocks until the cashier returns, so it runs off the main thread; the
		// listener is called back on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				String status = value(result, "resultStatus");
				final int state;
				final String detail;
				// Only 9000 counts as success (state 1); 8000, 6001 and any other code give state
				// 0 with their own detail.
				if ("9000".equals(status)) {
					state = 1;
					detail = "支付成功";
				} else if ("8000".equals(status)) {
					state = 0;
					detail = "支付结果确认中";
				} else if ("6001".equals(status)) {
					state = 0;
					detail = "支付已取消";
				} else {
					state = 0;
					detail = "支付失败";
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A finishing activity gets no result.
						if (activity instanceof PayListener && !activity.isFinishing())
							((PayListener) activity).resultForZhifubao(state, detail);
					}
				});
			}
		}).start();
	}

	/** 微信支付：微信把结果交给 wxapi.WXPayEntryActivity，再经广播 "colsePay" 回到页面 */
	public static void wayToWX(Activity activity, Pay_wxInfo info) {
		PayReq req = new PayReq();
		req.appId = info.appid;
		req.partnerId = info.mch_id;
		req.prepayId = info.prepay_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = info.nonce_str;
		req.timeStamp = info.timestamp;
		req.sign = info.sign;
		IWXAPI api = WXAPIFactory.createWXAPI(activity, info.appid, true);
		api.registerApp(info.appid);
		// The send failure goes through the same listener method the Alipay path uses.
		if (!api.sendReq(req) && activity instanceof PayListener) {
			((PayListener) activity).resultForZhifubao(0, "支付失败");
		}
	}

	/** key={value} 形式的支付宝结果取值 */
	private static String value(String result, String key) {
		if (result == null)
			return "";
		for (String part : result.split(";")) {
			// For part "resultStatus={9000}" and key "resultStatus", the key plus "={" and the
			// final "}" are cut off, giving "9000"; if no part matches, the result is "".
			if (part.startsWith(key + "={") && part.endsWith("}"))
				return part.substring(key.length() + 2, part.length() - 1);
		}
		return "";
	}
}
