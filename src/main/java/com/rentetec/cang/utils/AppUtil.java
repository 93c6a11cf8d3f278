/*
 * Static helpers shared across screens: text and list checks, mobile-number validation, number and
 * file-size formatting, app version lookup, dialling, image cache and cookie clearing, push
 * notification sound and quiet-hours settings from saved preferences, strikethrough text and short
 * toasts. None of them keep state beyond the compiled mobile-number pattern.
 */
package com.rentetec.cang.utils;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.common.AppStatic;
import com.core.framework.develop.LogUtil;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.image.universalimageloader.core.ImageLoader;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 常用工具方法
 */
public class AppUtil {

	/**
	 * Compiled once and reused by isMobileNO; it must match the whole trimmed text, so any extra
	 * character fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * True for null, blank text and the text "null" that some replies carry for an empty field.
	 */
	public static boolean isNull(String str) {
		// Trims before both tests, so "   " and " NULL " both give true.
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isEmpty(List list) {
		return list == null || list.size() == 0;
	}

	/**
	 * 11 digits starting with 1 and a second digit from 3 to 9, e.g. 13800000001.
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * Rounds half up to two places: 11.7f gives "11.70", 0.125f gives "0.13".
	 */
	public static String getTwoDecimal(float value) {
		// Going through String.valueOf keeps the float's short decimal form, so 11.7f becomes
		// "11.7" rather than the binary value 11.699999809.... Rounding then acts on the digits
		// the user sees.
		return new BigDecimal(String.valueOf(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 1023 gives "1023B", 2048 gives "2.00K", 5 MB gives "5.00M".
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "G";
	}

	/**
	 * {versionName, versionCode}; {"", "0"} when the package cannot be read.
	 */
	public static String[] getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return new String[] { info.versionName == null ? "" : info.versionName,
					String.valueOf(info.versionCode) };
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.w(e);
			return new String[] { "", "0" };
		}
	}

	/**
	 * Opens the dialler with the number filled in; the user places the call.
	 */
	public static void callTo(Context context, String phone) {
		// A null number gives "tel:" and opens an empty dialler.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone == null ? "" : phone.trim())));
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an activity needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Whether the app with this package name is installed, read from its data directory.
	 */
	public static boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	/**
	 * 清除图片的内存和磁盘缓存
	 */
	public static void cleanCache() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

	/**
	 * 清除WebView的cookie
	 */
	public static void removeCookie() {
		try {
			// Any exception from the cookie store is logged and dropped, so callers continue.
			CookieManager.getInstance().removeAllCookies(null);
		} catch (Exception e) {
			LogUtil.w(e);
		}
	}

	/**
	 * 推送通知的提醒方式：按设置里的“声音”“振动”“夜间免打扰”开关决定通知响铃、振动与否
	 */
	public static void setAlarmParams1(Context context) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		// Lights are always on; sound and vibration are OR'ed in by preference. For example, ring
		// on and vibrate off gives DEFAULT_LIGHTS | DEFAULT_SOUND.
		builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
		if (PreferencesUtils.getBoolean(AppStatic.ring)) {
			builder.notificationDefaults |= Notification.DEFAULT_SOUND;
		}
		if (PreferencesUtils.getBoolean(AppStatic.vribrate)) {
			builder.notificationDefaults |= Notification.DEFAULT_VIBRATE;
		}
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		// 夜间免打扰：22:00-8:00 通知不响铃不振动
		if (PreferencesUtils.getBoolean(AppStatic.nightFree)) {
			JPushInterface.setSilenceTime(context, 22, 0, 8, 0);
		} else {
			// Passes 0:00 to 0:00 when the night setting is off, instead of the 22:00 to 8:00
			// span.
			JPushInterface.setSilenceTime(context, 0, 0, 0, 0);
		}
	}

	/**
	 * 划线价：给文字加删除线
	 */
	public static void setPaintFlags(TextView textView) {
		// OR keeps the text's other paint flags, such as anti-aliasing.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 屏幕中间显示的提示
	 */
	public static void showTaoToast(Activity activity, String text) {
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
