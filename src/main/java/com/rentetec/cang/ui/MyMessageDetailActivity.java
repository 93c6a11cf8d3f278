/*
 * Loads one message by the msg_id passed in the launching Intent and shows its title, content and
 * creation time. getData posts the id and the access token to the detail URL. The callback parses
 * the JSON reply and fills the three TextViews only when status is "1" and data parses into a
 * MessageInfo. Any other reply shows the no-data state, and a JSON error shows the failure state.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.MessageInfo;
import com.rentetec.cang.utils.DateUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageDetailActivity extends BaseActivity {
	private TextView titleTv, contentTv, timeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setActiviyContextView(R.layout.activity_mymessagedetail,true,true);
		 setTitleText("","消息详情",0,true);
		titleTv = (TextView) findViewById(R.id.myMD_titleTv);
		contentTv = (TextView) findViewById(R.id.myMD_contentTv);
		timeTv = (TextView) findViewById(R.id.myMD_timeTv);
		// getStringExtra returns null when the Intent carries no msg_id, and that null is passed
		// on as the id.
		getData(getIntent().getStringExtra("msg_id"));
	}

	private void getData(String id) {
		// The loading state set here is replaced by whichever state the callback reaches.
		showLoading();
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		requester.mParams.put("id", id);
		requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_info_detail, new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int arg0, String content) {
						try {
							JSONObject object = new JSONObject(content);
							// status is compared as the string "1"; a reply without a status key
							// throws JSONException and reaches the failure branch.
							if (object != null&& "1".equals(object.getString("status"))) {
								Gson gson = new Gson();
								MessageInfo info = gson.fromJson(
										object.getJSONObject("data").toString(),
										MessageInfo.class);
								if (info != null) {
									showSuccess();
									titleTv.setText(info.getTitle());
									contentTv.setText(info.getContent());
									// The creation time is converted by DateUtil.stringToDate
									// before it is displayed.
									timeTv.setText(DateUtil.stringToDate(info
											.getCreate_time()));
								} else
									showNodata();
							} else {
								showNodata();
							}

						} catch (JSONException e) {
							showFailture();
							e.printStackTrace();
						}
					}
				}, requester);
	}
}
