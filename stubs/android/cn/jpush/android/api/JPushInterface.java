// Stands in for the JPush Android SDK's cn.jpush.android.api.JPushInterface. No connection: push
// registers no id (getRegistrationID gives "" unless test code plays the SDK and sets
// registrationId, as the SDK keeps the id it announces with ACTION_REGISTRATION_ID); stop/resume
// only keep the flag.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";

	/** The id the SDK registered: none here; only test code sets one. */
	public static volatile String registrationId = "";

	private static volatile boolean stopped;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return registrationId;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	private static volatile BasicPushNotificationBuilder defaultBuilder;

	/** Keeps the builder; the stand-in shows no notification with it. */
	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}

	/** Quiet hours of notifications (start to end; equal times: none); the stand-in shows none anyway. */
	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
	}
}
