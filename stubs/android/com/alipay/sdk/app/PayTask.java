// Stands in for the Alipay SDK's com.alipay.sdk.app.PayTask: a billing stand-in that opens no
// connection and no cashier. Every payment answers unpaid ("6001", the user left the cashier);
// nothing here sets nextPaid: only test code may make the next answer paid ("9000").
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Set by test code only: the next pay() answers paid, later ones unpaid again. */
	private static volatile boolean nextPaid;

	public PayTask(Activity activity) {
	}

	/** Blocking, like the SDK (call it off the main thread); returns resultStatus={..};memo={..};result={..}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		boolean paid = nextPaid;
		nextPaid = false;
		if (paid)
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
