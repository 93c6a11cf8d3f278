/*
 * Shows one fashion news item: a web page from the "flag_fishion_wap_url" extra in a
 * JavaScript-enabled WebView, and a picture from "flag_fishion_pic_url". onCreate reads the extras
 * and binds the views before loadData, which needs both the URLs and the views.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.core.framework.image.image13.Image13lLoader;

public class FishionDetailActivity extends BaseActivity {
	
	WebView mWebView;
	ImageView ivPic;
	String wap_url,pic_url;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_fishion_detail);
		
		setTitleTextRightText("", "时尚资讯", "", false);
		
		setExtra();
		initView();
		loadData();
	}
	
	private void initView() {
		mWebView = (WebView)findViewById(R.id.web_fishion);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient(){
			
			// Loads every clicked link in this same WebView; returning true marks the URL as
			// handled here.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
			
		});
		
		ivPic = (ImageView)findViewById(R.id.iv_fishion_pic);
	}

	private void setExtra() {
		Intent i = getIntent();
		wap_url = i.getStringExtra("flag_fishion_wap_url");
		pic_url = i.getStringExtra("flag_fishion_pic_url");
	}
	
	private void loadData(){
		mWebView.loadUrl(wap_url);
		// Loads the picture into ivPic with a fade-in effect.
		Image13lLoader.getInstance().loadImageFade(pic_url, ivPic);
	}

}
