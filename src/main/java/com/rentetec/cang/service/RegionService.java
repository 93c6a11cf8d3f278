/*
 * Syncs the local region database with the server each time the service is started. It sends the
 * stored "region_key", if any, and stops early when the server returns the same key. Otherwise it
 * saves the new key, parses region_list with Gson into mList, and writes the entries on rThread.
 * Its finishing branches set AppStatic.finishRegion to true and call stopSelf.
 */
package com.rentetec.cang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.db.RegionDB;
import com.rentetec.cang.model.RegionInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionService extends Service {
	
	/**
	 * Filled on the network callback and read by rThread, which is started only after the
	 * assignment.
	 */
	private List<RegionInfo> mList ;
	@Override
	public IBinder onBind(Intent intent) {
		// Start-only service; binding is not supported.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getRegion();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private  void getRegion(){
		HttpRequester request = new HttpRequester();
		request.mParams.clear();
		// With no stored key, no key parameter is sent.
		if(!TextUtils.isEmpty(PreferencesUtils.getString("region_key")))
			request.mParams.put("key", PreferencesUtils.getString("region_key"));
		NetworkWorker.getInstance().getCallbackInBg(
				AppUrls.getInstance().URL_getRegion,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String response) {
						JSONObject object =null;
						try {
							object = new JSONObject(response);
							if(object!=null && object.getString("status").equals("1")){
								// An unchanged key means the local regions are current, so the
								// list is not downloaded or written.
								if(PreferencesUtils.getString("region_key").equals(object.getJSONObject("data").getString("key"))){
									AppStatic.finishRegion = true ;
									stopSelf();
									return ;
								}
								// The new key is saved before the list is written to the database.
								PreferencesUtils.putString("region_key", object.getJSONObject("data").getString("key"));
								if(object.getJSONObject("data").has("region_list")&&!object.getJSONObject("data").isNull("region_list")){
									// An anonymous TypeToken subclass keeps the generic
									// List<RegionInfo> type for Gson.
									mList =new Gson().fromJson(object.getJSONObject("data").getJSONArray("region_list").toString(), new  TypeToken<List<RegionInfo>>(){}.getType());
									// Database writes run on this separate thread instead of the
									// callback.
									rThread.start();
								} else {
									AppStatic.finishRegion = true ;
									stopSelf();
								}
							} else {
								AppStatic.finishRegion = true ;
								stopSelf();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
							AppStatic.finishRegion = true ;
							stopSelf();
						}
					}
				}, request);
	}

	
	  Thread rThread = new Thread(new Runnable(){

			@Override
			public void run() {
				// An empty or missing list still marks the region sync as finished.
				if(mList ==null ||mList.size() ==0){
					AppStatic.finishRegion = true ;
					stopSelf();
					return ;
				}
				RegionDB db = RegionDB.getInstance() ;
				int _len = mList.size();
				 for(int i=0; i<_len;i++) {
					 RegionInfo rInfo =mList.get(i);
					 // region_type is a string parsed to int; only 1 through 4 are stored, so "3"
					 // becomes addRegion(3, info) while "0" or "5" are skipped.
					 int type =Integer.valueOf(rInfo.getRegion_type()) ;
					 if(type>0&&type<5) 
					 db.addRegion(type, rInfo);
				 }
				 AppStatic.finishRegion = true ;
				 stopSelf();
			}
	  });

}
