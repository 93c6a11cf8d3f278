package com.rentetec.cang.ui;

import android.webkit.WebView;

import com.rentetec.cang.base.BaseActivity;

/**
 * 网页页面的基类：子类设置mWebView。
 * Back (title bar or key) goes back in the page history first; the view is released on destroy.
 */
public class BaseWebActivity extends BaseActivity {

	protected WebView mWebView;

	@Override
	public void onLeftClick() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onLeftClick();
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
