// Stands in for the Alipay SDK's com.alipay.sdk.app.PayTask: a billing stand-in that opens no
// connection and no cashier. Every payment answers unpaid ("6001", the user left the cashier);
// only test code may make the next answer paid ("9000") with answerNextPaid().
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean nextPaid;

	public PayTask(Activity activity) {
	}

	/** Test code only: the next pay() answers paid, later ones unpaid again. */
	public static void answerNextPaid() {
		nextPaid = true;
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
