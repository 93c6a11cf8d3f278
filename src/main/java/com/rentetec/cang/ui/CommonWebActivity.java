package com.rentetec.cang.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentetec.cang.R;

/**
 * Shows a web page inside the app, with its title in the title bar. Links open in the same view.
 */
public class CommonWebActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_common_web);
		setTitleText("", getIntent().getStringExtra("title"), 0, true);
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	public static void invoke(Activity context, String url, String title) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
}
