/*
 * Shows one life-service entry fetched by the "id" intent extra. onCreate binds the views, then
 * getData requests the detail URL with the access token and that id. On a response whose status is
 * "1" and whose data is present, Gson turns "data" into mDetailInfo and showData fills the text
 * views, images and two HTML WebViews; otherwise the no-data state is shown. mDetailInfo is state
 * shared with the call button, which does nothing until a response has filled it.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.LivingServerDetailInfo;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活服务详情
 */
public class LivingServerDetailActivity extends BaseActivity {
	private ImageView mBannerView, mLogoView;
	private WebView mPriceWebView, mDetailWebView;
	private TextView mTitleTv, mContentTv, mCompanyNameTv, mServerRegionTv,
			mCatergoryTv, mContactTv, mPhoneTv, mContactManBottomTv,
			mContactPhoneBottomTv;
	/**
	 * Stays null until a successful response, which is why onClick and showData both check it
	 * first.
	 */
	private LivingServerDetailInfo mDetailInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_livingserverdetail, true, true);
		// The title starts empty; showData later replaces it with the category name from the
		// response.
		setTitleText("", "", 0, true);
		// initView must run before getData, because the network callback writes into the views
		// bound there.
		initView();
		getData();
	}

	private void initView() {
		mBannerView = (ImageView) findViewById(R.id.livingServerDetail_iv);
		mLogoView = (ImageView) findViewById(R.id.livingServerDetail_logoIv);
		mTitleTv = (TextView) findViewById(R.id.livingServerDetail_titleTv);
		mContentTv = (TextView) findViewById(R.id.livingServerDetail_contentTv);
		mCompanyNameTv = (TextView) findViewById(R.id.livingServerDetail_companyNameTv);
		mServerRegionTv = (TextView) findViewById(R.id.livingServerDetail_serverRegionTv);
		mCatergoryTv = (TextView) findViewById(R.id.livingServerDetail_catergoryTv);
		mContactTv = (TextView) findViewById(R.id.livingServerDetail_contactManTv);
		mPhoneTv = (TextView) findViewById(R.id.livingServerDetail_phoneTv);

		mContactManBottomTv = (TextView) findViewById(R.id.livingServerDetail_contactManBottomTv);
		mContactPhoneBottomTv = (TextView) findViewById(R.id.livingServerDetail_contactPhoneBottomTv);

		mPriceWebView = (WebView) findViewById(R.id.livingServerDetail_priceWebview);
		mDetailWebView = (WebView) findViewById(R.id.livingServerDetail_detailWebview);

		// The activity itself is the click listener, and onClick dispatches by view id.
		findViewById(R.id.livingServerDetail_callIv).setOnClickListener(this);

		// The cast requires the banner's parent in the layout to be a RelativeLayout, or it throws
		// ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBannerView
				.getLayoutParams();
		// The height is 0.349 times the first value from ScreenUtil.getScreenWH, truncated; for
		// example, 1080 gives (int) 376.92 = 376.
		lp.height = (int) (ScreenUtil.getScreenWH(this)[0] * 0.349);
		mBannerView.setLayoutParams(lp);
		iniWebView(mPriceWebView);
		iniWebView(mDetailWebView);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.livingServerDetail_callIv:
			// The button can be tapped before the response arrives, so it is ignored while there
			// is no detail yet.
			if (mDetailInfo != null) {
				AppUtil.callTo(this, mDetailInfo.getContact_mobile());
			}
			break;
		default:
			break;
		}
	}

	private void getData() {
		showLoading();
		// The id comes from the list screen's extra and is appended to the URL together with the
		// current access token.
		NetworkWorker
				.getInstance()
				.get(AppUrls.getInstance().URL_LIVINGSERVER_DETAIL
						+ "&token="
						+ NetworkWorker.getInstance().ACCESS_TOKEN
						+ "&id="
						+ getIntent().getStringExtra("id"),
						new NetworkWorker.ICallback() {

							@Override
							public void onResponse(int status, String result) {
								// getString throws JSONException when "status" is absent, which
								// lands in the failure state rather than no-data.
								try {
									JSONObject obj = new JSONObject(result);
									if (obj != null
											&& obj.getString("status").equals(
													"1")) {
										showSuccess();
										// has plus isNull sends both a missing key and an explicit
										// JSON null to the no-data state.
										if (obj.has("data")
												&& !obj.isNull("data")) {
											mDetailInfo = new Gson().fromJson(
													obj.getJSONObject("data")
															.toString(),
													LivingServerDetailInfo.class);
											showData();
										} else {
											showNodata();
										}
									} else {
										showNodata();
									}
								} catch (JSONException e) {
									// Reached when the result is not valid JSON or lacks the
									// expected fields.
									showFailture();
									e.printStackTrace();
								}

							}
						}, new HttpRequester());
	}

	private void showData() {
		if (mDetailInfo != null) {
			setTitleText("", mDetailInfo.getC_name(), 0, true);
			Image13lLoader.getInstance().loadImage(mDetailInfo.getBanner_img(),
					mBannerView);
			Image13lLoader.getInstance().loadImage(
					mDetailInfo.getCompany_logo(), mLogoView);
			sett(mDetailInfo.getTitle(), mTitleTv);
			sett(mDetailInfo.getSub_title(), mContentTv);
			sett(mDetailInfo.getCompany_name(), mCompanyNameTv);
			sett(mDetailInfo.getService_area(), mServerRegionTv);
			// The category name fills both the screen title and the category row.
			sett(mDetailInfo.getC_name(), mCatergoryTv);
			sett(mDetailInfo.getContact_name(), mContactTv);
			sett(mDetailInfo.getContact_mobile(), mPhoneTv);

			// The bottom bar repeats the contact phone and name shown above.
			sett(mDetailInfo.getContact_mobile(), mContactPhoneBottomTv);
			sett(mDetailInfo.getContact_name(), mContactManBottomTv);

			// A null base URL renders the HTML string in place, so relative links and images
			// inside it have no base to resolve against.
			mPriceWebView.loadDataWithBaseURL(null, mDetailInfo.getPrice_content(),
					"text/html", "UTF-8", null);
			mDetailWebView.loadDataWithBaseURL(null, mDetailInfo.getContent(),
					"text/html", "UTF-8", null);
		}
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike, so a missing field always clears the view rather
	 * than passing null to setText.
	 */
	private void sett(String value, TextView mTextview) {
		if (!TextUtils.isEmpty(value)) {
			mTextview.setText(value);
		} else {
			mTextview.setText("");
		}
	}

	/**
	 * The initial scale is picked from the display width in pixels, using strict greater-than
	 * thresholds: 720 gives 250, 600 gives 160, 480 gives 140, 320 gives 120, and exactly 300
	 * falls through to 100.
	 */
	private void iniWebView(WebView mWebView) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		if (width > 650) {
			mWebView.setInitialScale(250);
		} else if (width > 520) {
			mWebView.setInitialScale(160);
		} else if (width > 450) {
			mWebView.setInitialScale(140);
		} else if (width > 300) {
			mWebView.setInitialScale(120);
		} else {
			mWebView.setInitialScale(100);
		}
		WebSettings setting = mWebView.getSettings();
		setting.setSupportZoom(false);
		// The later setBuiltInZoomControls(false) overrides this call, so built-in zoom ends up
		// disabled.
		setting.setBuiltInZoomControls(true);
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setBlockNetworkImage(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		setting.setDefaultTextEncodingName("UTF-8");
		// A wide viewport combined with overview mode lays the page out at its full width and
		// shrinks it to fit the view.
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setBuiltInZoomControls(false);
		setting.setDisplayZoomControls(false);
		// Returning true after loadUrl keeps tapped links inside this WebView instead of handing
		// them to another app.
		mWebView.setWebViewClient(new WebViewClient() {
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
	}

}
