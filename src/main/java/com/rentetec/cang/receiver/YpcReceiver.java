/*
 * Handles push-service broadcasts in three cases. When a notification is opened and its extra JSON
 * has ptype 1, the post detail screen opens for link_id. A registration-id broadcast is stored in
 * AppStatic, bound to the account when logged in, and persisted under "registerId". A received
 * notification is passed to each MsgListener. Listeners live in a static list shared across the
 * process, so callers pair addMsgListener with removeMsgListener or clearListeners.
 */
package com.rentetec.cang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.ui.BBSPostsDetailActivity;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YpcReceiver extends BroadcastReceiver {
	
	public interface MsgListener {
		public void onUpdateCount(Object... args);
	}

	/**
	 * Static and shared by every receiver instance; this is an ArrayList, so the same listener
	 * added twice is notified twice.
	 */
	public static List<MsgListener> msgObservers = new ArrayList<MsgListener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		if(JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)){
			LogUtil.d("jpush----打开通知:"+JPushInterface.ACTION_NOTIFICATION_OPENED );
			// The extras JSON is required; a missing or empty string ends handling with no action.
			String msg = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if(TextUtils.isEmpty(msg))
				return ;
			try {
				JSONObject object = new JSONObject(msg);
				if(object!=null){
					// A missing ptype or link_id throws JSONException, which is only printed; any
					// ptype other than 1 falls through and does nothing.
					if(1 == object.getInt("ptype")){ //帖子
						Intent mIntent = new Intent(context, BBSPostsDetailActivity.class);
						mIntent.putExtra("posts_id", object.getInt("link_id"));
						// A receiver context is not an Activity, so the new task flag is needed to
						// start a screen from it.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(mIntent);
						return ;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(JPushInterface.ACTION_REGISTRATION_ID.equals(action)){
			// The id is put in AppStatic first so that the upload and the saved preference both
			// use the same value.
			AppStatic.registerId = JPushInterface.getRegistrationID(context);
			LogUtil.d("jpush----注册成功:"+JPushInterface.ACTION_REGISTRATION_ID+"----id="+AppStatic.registerId);
			uploadRegistrationId(AppStatic.registerId);
			PreferencesUtils.putString("registerId", AppStatic.registerId);
		} 
		else if(JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)){
			LogUtil.d("jpush----收到通知:"+JPushInterface.ACTION_NOTIFICATION_RECEIVED);
			//更新消息数量
			for (int i = 0; i < msgObservers.size(); i++) {
				// Called with no arguments, so listeners get an empty args array and must refresh
				// the count themselves.
				msgObservers.get(i).onUpdateCount();
			}
		}
	}
	
	/**
	 * Sends nothing when no user is logged in. Otherwise it posts the access token with the id as
	 * mobile_key. A 200 response is only logged, and other statuses are ignored without a retry.
	 */
	private void uploadRegistrationId(String _id){
		if(AppStatic.getInstance().isLogin){
			HttpRequester request = new HttpRequester();
			request.getParams().clear();
			request.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
			request.getParams().put("mobile_key", _id);
			NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BIND_PUSH_INFO,
					new NetworkWorker.ICallback() {

						@Override
						public void onResponse(int status, String response) {
							if (status == 200) {
								LogUtil.d("jpush---bind push info="+response);
							}
						}
					}, request);
		}
	}

	public static void addMsgListener(MsgListener observer) {
		msgObservers.add(observer);
	}

	public static void removeMsgListener(MsgListener observer) {
		// ArrayList.remove drops only the first matching entry.
		msgObservers.remove(observer);
	}

	public static void clearListeners() {
		msgObservers.clear();
	}
}
