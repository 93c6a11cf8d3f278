// Stands in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport: reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
