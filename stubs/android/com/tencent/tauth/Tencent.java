// Stands in for the QQ open SDK's com.tencent.tauth.Tencent. No connection: login reports that the
// user cancelled, so no session is ever valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** Reports that the user cancelled; returns 0 as the SDK does for a started login. */
	public int login(Activity activity, String scope, IUiListener listener) {
		if (listener != null) {
			listener.onCancel();
		}
		return 0;
	}

	public void logout(Context context) {
	}

	public boolean isSessionValid() {
		return false;
	}

	/** Nothing is ever pending, so no result belongs to this SDK. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}
}
