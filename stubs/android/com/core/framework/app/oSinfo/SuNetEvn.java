// Stands in for com.core.framework.app.oSinfo.SuNetEvn of the maker's missing framework library:
// tells whether the device has a connected network, through ConnectivityManager.
package com.core.framework.app.oSinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.core.framework.app.MyApplication;

public class SuNetEvn {

	private static final SuNetEvn instance = new SuNetEvn();

	public static SuNetEvn getInstance() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	public boolean isHasNet() {
		Context context = MyApplication.getInstance();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
