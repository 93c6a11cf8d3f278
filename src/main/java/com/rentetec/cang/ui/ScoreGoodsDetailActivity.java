/*
 * Shows one points-redeemable gift and lets a logged-in user order it. The goods id comes from the
 * launching intent and is posted with the access token to the detail endpoint. The reply fills the
 * title, subtitle, points price, market price, a one-image banner and an HTML description in a
 * WebView. A quantity counter starting at 1 drives both the shown points total and the "num" sent
 * by submitOrder, which opens ScoreOrderActivity on success. onCreate runs setExtra before
 * initData and initView before setListener, because the later steps read goodId and the view
 * fields.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.RebateTicket;
import com.rentetec.cang.model.ScoreGoods;
import com.rentetec.cang.model.ScoreGoodsOrder;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.DialogUtils;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ScoreGoodsDetailActivity extends BaseActivity implements View.OnClickListener
{
	private static final int REQUEST_LOGIN_COLLECTION = 1;

	TextView tvPrice;
	TextView tvPriceBefore;

	ScrollView mScrollView;
	LinearLayout contentInSV; // 滚动内容最外层View

	AutoScollBanner bannerView;
	WebView mWebView;
	TextView tvTitle;
	TextView tvSubTitle;
	TextView tvSaleCount;
	TextView btnAdd;
	TextView btnReduce;
	TextView btnBuy;
	TextView tvCount;
	TextView tvScoreTotal;

	TextView btnHind;

	int page1height;

	private ScoreGoods mDetail;

	private DialogUtils mDialogUtils;

	private int goodId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mDialogUtils = new DialogUtils(this);
		setExtra();
		initView();
		setListener();
		initData();
	}

	int limit = -1; // 第一页滚动限值 -1 表示未设置

	/**
	 * Heights are measured only after layout, so the limit is taken on the first focus gain; the
	 * -1 guard keeps later focus changes from recomputing it. Example: content 2000 px tall in an
	 * 800 px scroll view gives limit 2000 - 400 = 1600.
	 */
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && limit == -1)
		{
			page1height = contentInSV.getMeasuredHeight();
			limit = page1height - mScrollView.getHeight() / 2;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (bannerView != null)
		{
			bannerView.stopSroll();
			bannerView = null;
		}
	}

	private void setExtra()
	{
		Intent intent = getIntent();
		// A missing extra yields 0, which initData treats as failure.
		goodId = intent.getIntExtra("flag_good_id", 0);

	}

	private void initData()
	{
		// An id of 0 shows the failure view without any network call.
		if (goodId == 0)
		{
			showFailture();
		}
		else
		{
			showLoading();
			HttpRequester params = new HttpRequester();
			params.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
			params.getParams().put("id", goodId + "");
			// Each outcome goes through mScrollView.post so the view updates run on the UI thread,
			// whichever thread delivers the callback.
			NetworkWorker.getInstance().post(AppUrls.getInstance().URL_SCORE_GOODS_DETAIL, new NetworkWorker.ICallback()
			{

				@Override
				public void onResponse(int status, String result)
				{
					// Status 200 shows the parsed detail. Any other status shows the failure
					// view.
					if (status == 200)
					{
						BaseObject<ScoreGoods> mObj = GsonParser.getInstance().parseToObj(result, ScoreGoods.class);
						// A null parse result means failure; a parsed wrapper with null data still
						// reaches handleData, which shows the no-data view.
						if (mObj != null)
						{
							mDetail = mObj.data;
							mScrollView.post(new Runnable()
							{

								@Override
								public void run()
								{
									handleData();
								}
							});

						}
						else
						{
							mScrollView.post(new Runnable()
							{

								@Override
								public void run()
								{
									showFailture();
								}
							});

						}
					}
					else
					{
						mScrollView.post(new Runnable()
						{

							@Override
							public void run()
							{
								showFailture();
							}
						});
					}
				}
			}, params);
		}
	}

	/**
	 * 方法描述：初始化View
	 */
	private void initView()
	{
		setActiviyContextView(R.layout.activity_score_goods_detail, true, true);
		setTitleText("", "积分礼品详情", 0, true);
		mScrollView = (ScrollView) findViewById(R.id.scrollview_content);
		// The scroll view's first child is the content whose measured height feeds limit and the
		// top-border check.
		contentInSV = (LinearLayout) mScrollView.getChildAt(0);

		bannerView = (AutoScollBanner) mScrollView.findViewById(R.id.auto_banner);
		bannerView.setScale(1f);
		tvTitle = (TextView) mScrollView.findViewById(R.id.tv_good_title);
		tvSubTitle = (TextView) mScrollView.findViewById(R.id.tv_good_sub_title);
		tvPrice = (TextView) mScrollView.findViewById(R.id.tv_price);
		tvPriceBefore = (TextView) mScrollView.findViewById(R.id.tv_price_before);
		tvSaleCount = (TextView) mScrollView.findViewById(R.id.tv_sale_count);
		btnAdd = (TextView) mScrollView.findViewById(R.id.btn_add);
		btnReduce = (TextView) mScrollView.findViewById(R.id.btn_reduce);
		// These views are looked up in the whole activity layout rather than inside the scroll
		// view.
		btnBuy = (TextView) findViewById(R.id.btn_pay);
		tvCount = (TextView) findViewById(R.id.tv_count);
		tvScoreTotal = (TextView) findViewById(R.id.tv_price_total);
		btnHind = (TextView) findViewById(R.id.btn_hind);
		initWebView();
	}

	private void handleData()
	{
		if (mDetail == null)
		{
			showNodata();
		}
		else
		{
			showSuccess();
			tvTitle.setText(mDetail.name);
			// scoreTotal reads mDetail.integral, so here it runs inside the non-null branch; with
			// curCount still 1 it shows the unit points price.
			scoreTotal();
			if (AppUtil.isNull(mDetail.subhead))
			{
				tvSubTitle.setVisibility(View.GONE);
			}
			else
			{
				tvSubTitle.setVisibility(View.VISIBLE);
				tvSubTitle.setText(mDetail.subhead);
			}
			tvPrice.setText("￥" + mDetail.integral);
			tvSaleCount.setText("市场参考价格：" + mDetail.price + "元");

			ArrayList<String> bannerPicPaths = new ArrayList<String>();
			// The banner receives a one-element list holding only goods_img.
			bannerPicPaths.add(mDetail.goods_img);
			bannerView.showUrlPicViews(bannerPicPaths);
			// The encoding is passed as UTF-8, so goods_desc is read as plain HTML text.
			mWebView.loadDataWithBaseURL(null, mDetail.goods_desc, "text/html", "UTF-8", null);
		}
	}

	/**
	 * URL-encodes with UTF-8, turning "a b" into "a+b"; if the encoding were unsupported the catch
	 * leaves the result as "".
	 */
	private String fmtString(String str)
	{
		String notice = "";
		try
		{
			notice = URLEncoder.encode(str, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		return notice;
	}

	/**
	 * 描述：设置监听器的设置
	 */
	private void setListener()
	{
		btnAdd.setOnClickListener(this);
		btnReduce.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
		btnHind.setOnClickListener(this);
		// On finger lift the top-border check runs; returning the scroll view's own onTouchEvent
		// result keeps normal scrolling working.
		mScrollView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_UP:
					doOnBorderListener();
					break;
				}
				return mScrollView.onTouchEvent(event);
			}
		});
	}

	/**
	 * 当ScrollView翻到顶部的时候触发
	 */
	private void doOnBorderListener()
	{
		// Fires when the view is scrolled to the very top and the content is taller than the
		// viewport, or the content view is missing. Example: content 2000, view 800, scrollY 0
		// gives 2000 > 800, so onScrollTop runs.
		if ((contentInSV == null || contentInSV.getMeasuredHeight() > mScrollView.getScrollY() + mScrollView.getHeight())
				&& mScrollView.getScrollY() == 0)
		{
			// scroll view is at top
			onScrollTop();
		}
	}

	private void onScrollTop()
	{

	}

	/**
	 * Followed links load inside this same WebView because shouldOverrideUrlLoading loads them
	 * itself and returns true; the view becomes visible once a page finishes.
	 */
	private void initWebView()
	{
		mWebView = (WebView) mScrollView.findViewById(R.id.web_good_detail);

		WebSettings wSet = mWebView.getSettings();
		wSet.setDefaultTextEncodingName("UTF-8");
		wSet.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				mWebView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Sets up the WebView like initWebView, but only while mWebView is still null, and then loads
	 * goods_desc as a URL instead of as HTML data.
	 */
	private void onScrollBottom()
	{
		if (mWebView == null)
		{
			mWebView = (WebView) mScrollView.findViewById(R.id.web_good_detail);

			WebSettings wSet = mWebView.getSettings();
			wSet.setDefaultTextEncodingName("UTF-8");
			wSet.setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					view.loadUrl(url);
					return true;
				}

				public void onPageFinished(WebView view, String url)
				{
					super.onPageFinished(view, url);
					mWebView.setVisibility(View.VISIBLE);
				}
			});
			mWebView.loadUrl(mDetail.goods_desc);
		}

	}

	/**
	 * The quantity shared by the count label, scoreTotal and the "num" order parameter.
	 */
	private int curCount = 1;

	private void addCount()
	{
		// The pre-increment makes the label show the new value, for example 1 becomes 2.
		tvCount.setText("" + (++curCount));
		scoreTotal();
	}

	private void reduceCount()
	{
		// The count never drops below 1; a tap at 1 changes nothing.
		if (curCount > 1)
		{
			tvCount.setText("" + (--curCount));
			scoreTotal();
		}
	}

	private void scoreTotal()
	{
		// The total is the unit points times the count, for example 50 × 3 shown as "150".
		tvScoreTotal.setText(mDetail.integral * curCount + "");
	}

	/**
	 * A null goods adds no extra, so the started screen reads id 0 and shows the failure view.
	 */
	public static void invoke(Context context, ScoreGoods mDetail)
	{
		Intent i = new Intent(context, ScoreGoodsDetailActivity.class);
		if (mDetail != null)
		{
			i.putExtra("flag_good_id", mDetail.id);
		}
		context.startActivity(i);
	}

	/**
	 * A rebate ticket's id goes under the same extra key, so it is fetched from the same
	 * goods-detail endpoint.
	 */
	public static void invoke(Context context, RebateTicket mDetail)
	{
		Intent i = new Intent(context, ScoreGoodsDetailActivity.class);
		if (mDetail != null)
		{
			i.putExtra("flag_good_id", mDetail.id);
		}
		context.startActivity(i);
	}

	@Override
	public void onClick(View v)
	{
		if (v == btnBuy)
		{
			// Without a login only the login dialog appears and no order is sent.
			if (AppStatic.getInstance().isLogin)
			{
				submitOrder();
			}
			else
			{
				mDialogUtils.showLoginDialog(0);
			}

		}
		else if (v == btnAdd)
		{
			addCount();
		}
		else if (v == btnReduce)
		{
			reduceCount();
		}
		else if (v == btnHind)
		{
			// The hint button toggles the description WebView between shown and gone.
			mWebView.setVisibility(mWebView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		else
		{
			// Other views, including the title, fall through to the base class handler.
			super.onClick(v);
		}
	}

	private void submitOrder()
	{
		// Posts token, goods id and the current count while the base class lodDialog is shown.
		DialogUtil.showDialog(lodDialog);
		HttpRequester params = new HttpRequester();
		params.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
		params.getParams().put("id", goodId + "");
		params.getParams().put("num", "" + curCount);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_SCORE_GOODS_SUBMIT_ORDER, new NetworkWorker.ICallback()
		{

			@Override
			public void onResponse(int status, String result)
			{
				// The dialog is dismissed only while the activity is not finishing.
				if (!isFinishing())
				{
					DialogUtil.dismissDialog(lodDialog);
				}
				if (status == 200)
				{
					BaseObject<ScoreGoodsOrder> mObj = GsonParser.getInstance().parseToObj(result, ScoreGoodsOrder.class);
					// The order page opens only when both the wrapper and its data parsed; any
					// other case shows the submit-failed toast.
					if (mObj != null && mObj.data != null)
					{
						ScoreOrderActivity.invoke(ScoreGoodsDetailActivity.this, mObj.data);
					}
					else
					{
						AppUtil.showToast(getApplicationContext(), "提交失败");
					}
				}
				else
				{
					AppUtil.showToast(getApplicationContext(), "提交失败");
				}
			}
		}, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}
