/*
 * Loads the URL from the "phone_url" extra into the layout's WebView, which is held in the
 * mWebView field from BaseWebActivity.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.rentetec.cang.R;

/**
 * 加载 phone_url 指定的网页
 */
public class PhoneActivity extends BaseWebActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_phone);
		mWebView = (WebView) findViewById(R.id.phone_webview);
		String url = getIntent().getStringExtra("phone_url");
		mWebView.loadUrl(url);
	}
}
