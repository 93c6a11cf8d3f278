/*
 * Displays one payment item's HTML description in a WebView and offers a shortcut that launches an
 * external payment app by package name. The screen reads the id and title extras set by
 * LivingPaymentActivity: the title goes to the title bar and the id into the detail request. On
 * status "1", data.title fills the heading and data.content is rendered as HTML in mWebView.
 * mWebView is inherited from BaseWebActivity, and initView assigns it before getData runs. When
 * the app is not installed, the shortcut shows a toast instead.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingPaymentDetailActivity extends BaseWebActivity {
	private TextView mTitleTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_livingpament_detail, true, true);
		setTitleText("", getIntent().getStringExtra("title"), 0, true);
		
		initView();
		getData();
	}
	
	private void initView() {
		mTitleTv = (TextView) findViewById(R.id.livingPaymentDetail_titleTv);
		mWebView = (WebView) findViewById(R.id.livingPaymentDetail_webview);
		
		findViewById(R.id.livingPaymentDetail_ShortcutChanneTv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The launch intent is requested only after the package is confirmed as installed.
				// Otherwise the user is told the app is missing.
				if (AppUtil.isInstallByread("com.eg.android.AlipayGphone")) {
					Intent intent = getPackageManager()
							.getLaunchIntentForPackage(
									"com.eg.android.AlipayGphone");
					startActivity(intent);
				} else {
					Toast.makeText(LivingPaymentDetailActivity.this, "您还未安装支付宝！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void getData() {
		showLoading();
		// The id extra is a String, as the listing screen puts it. If the extra is absent, string
		// concatenation writes the text "null" into the URL.
		NetworkWorker.getInstance().get(AppUrls.getInstance().URL_LIFE_FINANCE_DETAIL + "&id=" + getIntent().getStringExtra("id") 
				+ "&token=" + NetworkWorker.getInstance().ACCESS_TOKEN,
				new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int code, String content) {
				try {
					JSONObject json = new JSONObject(content);
					// A missing status, data, title or content key throws JSONException and shows
					// the failure state. The heading may already be set by then if only content is
					// missing.
					if (json != null && (json.getString("status").equals("1"))) {
						
						showSuccess();
						JSONObject dObject = json.getJSONObject("data");
						mTitleTv.setText(dObject.getString("title"));
						// The charset is given as the encoding. The content is loaded as-is, with
						// no base URL.
						mWebView.loadDataWithBaseURL(null, dObject.getString("content"), "text/html", "UTF-8", null);
					} else {
						showNodata();
					}
				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
			}
		}, new HttpRequester());
	}

}
