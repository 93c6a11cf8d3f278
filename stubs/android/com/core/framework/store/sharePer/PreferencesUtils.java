// Stands in for com.core.framework.store.sharePer.PreferencesUtils of the maker's missing framework
// library: typed values in the app's default SharedPreferences (missing: "", false, 0).
package com.core.framework.store.sharePer;

import android.content.Context;
import android.content.SharedPreferences;

import com.core.framework.app.MyApplication;

public class PreferencesUtils {

	private static SharedPreferences prefs() {
		Context context = MyApplication.getInstance();
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	public static String getString(String key) {
		return prefs().getString(key, "");
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key) {
		return prefs().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static int getInteger(String key) {
		return prefs().getInt(key, 0);
	}

	public static int getInteger(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInteger(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}
}
