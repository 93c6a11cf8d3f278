// Stands in for the Baidu map SDK's com.baidu.mapapi.utils.route.BaiduMapRoutePlan: route planning
// opens no map app and no web page; it answers that nothing was opened.
package com.baidu.mapapi.utils.route;

import android.content.Context;

public class BaiduMapRoutePlan {

	private static boolean supportWebRoute;

	public static void setSupportWebRoute(boolean support) {
		supportWebRoute = support;
	}

	public static boolean openBaiduMapTransitRoute(RouteParaOption option, Context context) {
		return false;
	}
}
