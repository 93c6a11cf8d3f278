/*
 * Shows the detail page for one goods item, whose id arrives as the "flag_good_id" intent extra.
 * onCreate reads the id, binds the views, wires the listeners and requests the detail JSON;
 * handleData then fills the banner, prices, spec list, attribute grid, HTML description, share
 * data and promotion countdown. Quantity, spec choice (which re-fetches the price), favoriting and
 * adding to the cart all read the shared mDetail, specs and curCount fields. Favoriting and adding
 * to the cart need a login, either done at once or resumed through a login dialog, dialogRight and
 * onActivityResult.
 */
package com.rentetec.cang.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.GoodParamsListAdapter;
import com.rentetec.cang.adapter.SpecsFilterAdapter;
import com.rentetec.cang.adapter.SpecsFilterAdapter.OnSpecsChangedListener;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.model.GoodsDetail;
import com.rentetec.cang.model.SpecSet;
import com.rentetec.cang.model.SpecSet.Specs;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.DialogUtils;
import com.rentetec.cang.utils.DialogUtils.DialogListener;
import com.rentetec.cang.utils.ShareUtil;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.net.NetworkWorker.ICallback;
import com.core.framework.util.DialogUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers ScheduleHandler, a non-static inner Handler that keeps a reference to
 * this activity while countdown messages are queued.
 */
@SuppressLint("HandlerLeak")
public class GoodsDetailActivity extends BaseActivity implements
        OnClickListener,DialogListener {

    private DialogUtils mDialogUtils;
    ScrollView mScrollView;
    ListView lvSpecs;
    GridView gvAttrs;

    LinearLayout contentInSV;
    AutoScollBanner bannerView;
    TextView tvTitle;
    TextView tvSubTitle;
    TextView tvPrice;
    TextView tvPriceBefore;
    TextView tvPromoteTip;
    TextView tvCount;
    TextView btnHind;
    TextView btnAdd;
    TextView btnReduce;
    TextView btnBuy;
    TextView tvShopCartCount;
    TextView tvCollection;
    TextView tvHour;
    TextView tvMinute;
    TextView tvSecond;
    TextView tvBackHome;
    ViewGroup layoutShopCart;
    ViewGroup layoutPromotionTime;
    View lineDashed1;
    View lineDashed2;
    View layoutComments;
    WebView mWebView;

    TextView tvCommentsCount;
    RatingBar ratingbarComment;

    /**
     * Parsed detail response; stays null until the first request succeeds, so collection and
     * addToShopcart do nothing before then.
     */
    private GoodsDetail mDetail;

    private int goodId;
    /**
     * -1 means "not measured yet"; onWindowFocusChanged fills it once from the content height.
     */
    int limit = -1;
    int page1height;

    /**
     * Quantity to add to the cart; starts at 1 and reduceCount never lets it drop below 1.
     */
    private int curCount = 1;


    private SpecsFilterAdapter specsAdapter;
    private GoodParamsListAdapter proParamsAdapter;

    private ScheduleHandler mScheduleHandler;
    private ScheduledExecutorService mScheduleService;

    private String goods_price;
    private String promote_price;
    private String market_price;

    private ShareUtil shareUtil;

    private static final int REQUEST_LOGIN_ADD_TO_SHOPCART = 1;
    private static final int REQUEST_LOGIN_COLLECTION = 2;
    /**
     * Records which action opened the login dialog: true for favoriting, false for the cart, so
     * dialogRight can start login with the matching request code.
     */
    private boolean isCollect = true;

    /**
     * Comma-joined ids of the chosen spec values, sent as "spec_str" to the price lookup and as
     * "spec" to the cart; it stays unassigned when the goods has no spec sets.
     */
    private String specs;// 选中的规格属性

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the views so the login dialogs opened from onClick have it ready.
        mDialogUtils = new DialogUtils(this);

        // The order matters: goodId must be read before initData sends it, and initView must bind
        // the views before setListener and the response handlers touch them.
        setExtra();
        initView();
        setListener();
        initData();

        // Shows the cached cart count at once; onResume then replaces it with the server value.
        tvShopCartCount.setText("" + AppStatic.goodBusNum);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Measured once, on first focus, when layout sizes are real; e.g. content height 2000
            // and scroll view height 1000 give limit = 2000 - 500 = 1500.
            if (limit == -1) {
                page1height = contentInSV.getMeasuredHeight();
                limit = page1height - mScrollView.getHeight() / 2;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the cart badge catches changes made on other
        // screens.
        getGoodBusNum();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown executor and the banner's auto scroll before the activity goes away,
        // so neither keeps running on a dead screen.
        stopCountdown();
        if (null != bannerView) {
            bannerView.stopSroll();
            bannerView = null;
        }

        super.onDestroy();
    }

    private void setExtra() {
        // A missing extra yields 0, which initData treats as "no goods" and answers with the
        // failure view.
        goodId = getIntent().getIntExtra("flag_good_id", 0);
    }

    private void initData() {
        // Only a non-zero id is requested; 0 goes straight to the failure view with no network
        // call.
        if (goodId == 0) {
            showFailture();
        } else {
            showLoading();
            ParamBuilder params = new ParamBuilder();
            params.append("goods_id", "" + goodId);
            // The current access token goes with the request.
            params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
            NetworkWorker.getInstance().get(
                    APIUtil.parseGetUrlHasMethod(params.getParamList(),
                            AppUrls.getInstance().URL_GOODS_DETAIL),
                    new NetworkWorker.ICallback() {
                        @Override
                        public void onResponse(int status, String result) {
                            // A 200 status leads to a data or failure view; any other status
                            // shows the failure view.
                            if (status == 200) {
                                // A null parse result means the body could not be read, which
                                // leads to the failure view; a parsed object whose data is null
                                // instead reaches handleData, which shows the no-data view.
                                BaseObject<GoodsDetail> object = GsonParser
                                        .getInstance().parseToObj(result,
                                                GoodsDetail.class);
                                if (null != object) {
                                    mDetail = object.data;
                                    // Posting to the scroll view runs handleData on the UI thread,
                                    // where view updates are allowed.
                                    mScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleData();
                                        }
                                    });
                                } else {
                                    mScrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showFailture();
                                        }
                                    });
                                }
                            } else {
                                mScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showFailture();
                                    }
                                });
                            }
                        }
                    });
        }
    }

    private void initView() {
        // Sets the layout and title bar; the title bar's right icon leads to onRightClick, which
        // opens the share dialog.
        setActiviyContextView(R.layout.activity_goods_detail, true, true);

        setTitleText("", "商品详情", R.drawable.icon_share_white, true);

        mScrollView = (ScrollView) findViewById(R.id.scrollview_content);
        tvBackHome = (TextView) findViewById(R.id.tv_backHome);
        lvSpecs = (ListView) findViewById(R.id.lv_specs_filter);
        gvAttrs = (GridView) findViewById(R.id.gv_attrs);
        // The scroll view's single child holds the whole page; its measured height is used for the
        // limit value and the scroll border check.
        contentInSV = (LinearLayout) mScrollView.getChildAt(0);

        bannerView = (AutoScollBanner) mScrollView
                .findViewById(R.id.auto_banner);
        bannerView.setScale(1F);
        tvTitle = (TextView) mScrollView.findViewById(R.id.tv_good_title);
        tvSubTitle = (TextView) mScrollView
                .findViewById(R.id.tv_good_sub_title);
        tvPrice = (TextView) mScrollView.findViewById(R.id.tv_price);
        tvPriceBefore = (TextView) mScrollView
                .findViewById(R.id.tv_price_before);
        tvPromoteTip = (TextView) mScrollView.findViewById(R.id.tv_promote_tip);
        tvCount = (TextView) findViewById(R.id.tv_count);
        btnHind = (TextView) findViewById(R.id.btn_hind);
        btnAdd = (TextView) mScrollView.findViewById(R.id.btn_add);
        btnReduce = (TextView) mScrollView.findViewById(R.id.btn_reduce);
        btnBuy = (TextView) findViewById(R.id.btn_add_to_shopcart);
        tvShopCartCount = (TextView) findViewById(R.id.tv_shopcart_count);
        tvCollection = (TextView) findViewById(R.id.tv_collection);
        tvHour = (TextView) findViewById(R.id.tv_time_hour);
        tvMinute = (TextView) findViewById(R.id.tv_time_minute);
        tvSecond = (TextView) findViewById(R.id.tv_time_second);
        layoutShopCart = (ViewGroup) findViewById(R.id.layout_shop_cart);
        layoutPromotionTime = (ViewGroup) findViewById(R.id.layout_promotion_time);
        lineDashed1 = findViewById(R.id.line_dashed1);
        lineDashed2 = findViewById(R.id.line_dashed2);
        layoutComments = findViewById(R.id.layout_comments);

        tvCommentsCount = (TextView) findViewById(R.id.tv_comments_count);
        ratingbarComment = (RatingBar) findViewById(R.id.ratingbar);

        initWebView();
    }

    private void handleData() {
        // A successful response whose data field is null ends here with the no-data view.
        if (null == mDetail) {
            showNodata();
        } else {
            showSuccess();

            // The promotion layout and promote price are used only when is_promote is 1 and the
            // end value is positive; otherwise the regular goods price is shown. The same end
            // value seeds the countdown, which counts it down once per second.
            if (mDetail.is_promote == 1
                    && Long.valueOf(mDetail.promote_end_date) > 0) {// 处于优惠时间
                tvPromoteTip.setVisibility(View.VISIBLE);
                layoutPromotionTime.setVisibility(View.VISIBLE);
                lineDashed1.setVisibility(View.VISIBLE);
                lineDashed2.setVisibility(View.VISIBLE);
                setPrice(mDetail.promote_price, mDetail.market_price);
            } else {// 正常销售
                setPrice(mDetail.goods_price, mDetail.market_price);
            }

            tvTitle.setText(mDetail.goods_name);

            // The share subtitle is the brief when one exists, else the subhead.
            String shareSubTitle = mDetail.goods_subhead;
            if (!TextUtils.isEmpty(mDetail.goods_brief)) {
                shareSubTitle = mDetail.goods_brief;
            }

            // The first picture, when there is one, also becomes the share image.
            if (AppUtil.isEmpty(mDetail.pictures)) {
                shareUtil = new ShareUtil(this, mDetail.goods_name,
                        shareSubTitle, mDetail.share_url);
            } else {
                shareUtil = new ShareUtil(this, mDetail.goods_name,
                        shareSubTitle, mDetail.share_url,
                        mDetail.pictures.get(0).img_url);
            }

            tvCommentsCount.setText("共" + mDetail.comment_total + "条评价");
            ratingbarComment.setRating(mDetail.score);

            bannerView.showPictureViews(mDetail.pictures);

            // Selected state marks the favorite icon; collection() flips it after each successful
            // toggle.
            tvCollection.setSelected(mDetail.is_collection == 1);

            //设置筛选项
            if (AppUtil.isEmpty(mDetail.spe)) {
                lvSpecs.setVisibility(View.GONE);
            } else {
                lvSpecs.setVisibility(View.VISIBLE);
                specsAdapter = new SpecsFilterAdapter(this);
                specsAdapter.setList(mDetail.spe);
                // Preselects the first value of every spec set, e.g. sets whose first ids are "3"
                // and "7" give specs = "3,7". Each set is assumed to have at least one value.
                specs = mDetail.spe.get(0).values.get(0).id;
                if (mDetail.spe.size() > 1) {
                    for (int i = 1; i < mDetail.spe.size(); i++) {
                        specs += "," + mDetail.spe.get(i).values.get(0).id;
                    }
                }
                LogUtil.d("GoodsDetail--specs=" + specs);
                lvSpecs.setAdapter(specsAdapter);
                specsAdapter.setOnSpecsChangedListener(new OnSpecsChangedListener() {
                    @Override
                    public void onChanged(HashMap<SpecSet, Specs> data) {
                        // An empty selection leaves specs and the price as they are. Otherwise ids
                        // are joined with a trailing comma and the last character is cut; the
                        // order follows HashMap iteration, not the order of spe.
                        if (!data.isEmpty()) {
                            Collection<Specs> collection = data.values();
                            Iterator<Specs> iterator = collection.iterator();
                            String specsStr = "";
                            while (iterator.hasNext()) {
                                Specs spec = iterator.next();
                                specsStr += spec.id + ",";
                            }
                            specs = specsStr.substring(0, specsStr.length() - 1);
                            LogUtil.d("detail----specs="+specs);
                            // Each spec change asks the server for the price of that combination.
                            getPrice();
                        }
                    }
                });
            }

            // The attribute grid is hidden when the goods has no attributes.
            if (AppUtil.isEmpty(mDetail.pro)) {
                gvAttrs.setVisibility(View.GONE);
            } else {
                gvAttrs.setVisibility(View.VISIBLE);
                proParamsAdapter = new GoodParamsListAdapter(this);
                proParamsAdapter.setList(mDetail.pro);
                gvAttrs.setAdapter(proParamsAdapter);
            }

            // A null base URL loads the description HTML as inline data, so relative links in it
            // have no base.
            mWebView.loadDataWithBaseURL(null, mDetail.goods_desc, "text/html",
                    "UTF-8", null);

            // Started last, after mDetail is set, because the countdown reads promote_end_date
            // from it.
            startCountdown();
        }
    }

    private void initWebView() {
        mWebView = (WebView) mScrollView.findViewById(R.id.web_good_detail);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // JavaScript is on for the description HTML; the wide viewport and overview mode scale
        // pages to the screen width, and all zoom is turned off.
        webSettings.setJavaScriptEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);// 设置webview推荐使用的窗口。setLoadWithOverviewMode和setUseWideViewPort方法设置webview推荐使用的窗口。使html界面自适应屏幕
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The view is made visible after each page finishes loading.
                mWebView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setListener() {
        layoutShopCart.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        btnHind.setOnClickListener(this);
        tvCollection.setOnClickListener(this);
        tvBackHome.setOnClickListener(this);
        layoutComments.setOnClickListener(this);

        mScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a finger lift triggers the border check; every other action passes straight
                // through.
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    doOnBorderListener();
                    break;
                default:
                    break;
                }
                // The event is always handed on to the scroll view's own handler, so scrolling
                // keeps working, and its result becomes the listener's result.
                return mScrollView.onTouchEvent(event);

            }
        });

    }

    private void doOnBorderListener() {

        // Holds when the view is scrolled to the very top and either there is no content view or
        // the content still reaches below the visible bottom.
        if (((null == contentInSV)
                || (contentInSV.getMeasuredHeight() > mScrollView.getScrollY()
                        + mScrollView.getHeight()))
                && mScrollView.getScrollY() == 0) {
            onScrollTop();
        }
    }

    private void onScrollTop() {
    }

    private void onScrollBottom() {
        if (null == mWebView) {
            mWebView = (WebView) mScrollView.findViewById(R.id.web_good_detail);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mWebView.setVisibility(View.VISIBLE);
                }
            });
            mWebView.loadUrl(mDetail.goods_detail_url);
        }
    }

    private void addCount() {
        // There is no upper limit here; the server decides whether the quantity is acceptable.
        curCount++;
        tvCount.setText("" + curCount);
    }

    private void reduceCount() {
        // Keeps the quantity at 1 or more.
        if (curCount > 1) {
            curCount--;
            tvCount.setText("" + curCount);
        }
    }

    private void setPrice(String price, String priceBefore) {
        // Whole prices get two decimals, e.g. "12" becomes "12.00", so indexOf(".") always finds a
        // point below.
        if (!price.contains(".")) {
            price += ".00";
        }
        SpannableString ss = new SpannableString("￥" + price);

        // Index 0 holds the currency sign, so spans start at 1. For "12.00" the color span covers
        // 1..6, the whole number.
        ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(
                        R.color.main_yellow)), 1, price.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The enlarged span stops at the point: for "12.00" it covers 1..3, so only "12" is shown
        // at 1.8 times the size.
        ss.setSpan(new RelativeSizeSpan(1.8F), 1, price.indexOf(".") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPrice.setText(ss);

        // The old price shows only when it is non-empty and parses to a positive float; "0" or ""
        // hide it.
        if (!TextUtils.isEmpty(priceBefore) && (Float.valueOf(priceBefore) > 0)) {
            AppUtil.setPaintFlags(tvPriceBefore);
            tvPriceBefore.setText("￥" + priceBefore + "元");
            tvPriceBefore.setVisibility(View.VISIBLE);
        } else {
            tvPriceBefore.setVisibility(View.GONE);
        }
    }

    private void getPrice(){
        // Posts the goods id and the current specs string to the spec price endpoint.
        HttpRequester requester = new HttpRequester();
        requester.getParams().clear();
        requester.getParams().put("goods_id", "" + goodId);
        requester.getParams().put("spec_str", specs);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_GOODS_PRICE_UNDER_SPECS, new ICallback() {
            @Override
            public void onResponse(int status, String result) {
                if (status == 200) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only a body status of 1 updates the prices; other statuses and parse
                        // errors leave the shown price as it was.
                        if (json.optInt("status") == 1) {
                            JSONObject priceJson = json.optJSONObject("data");
                            market_price = priceJson.optString("market_price");
                            goods_price = priceJson.optString("goods_price");
                            promote_price = priceJson.optString("promote_price");
                            // Uses the same promotion test as handleData, so the promote or
                            // regular price shown matches what the page started with.
                            if (mDetail.is_promote == 1
                                    && Long.valueOf(mDetail.promote_end_date) > 0){
                                setPrice(promote_price, market_price);
                            } else {// 正常销售
                                setPrice(goods_price, market_price);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, requester);
    }
    
    public static void invoke(Context context, Goods goodInfo) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        // A null goods adds no extra, so the opened page reads id 0 and shows the failure view.
        if (null != goodInfo) {
            intent.putExtra("flag_good_id", goodInfo.goods_id);
        }
        context.startActivity(intent);
    }

    public static void invoke(Context context, int good_id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("flag_good_id", good_id);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Favoriting and adding to the cart run at once when logged in; otherwise isCollect
        // records which action to resume after login.
        if (v == tvCollection) {
            if (AppStatic.getInstance().isLogin) {
                collection();
            } else {
                isCollect = true;
                mDialogUtils.showLoginDialog(-1);
            }
        } else if (v == btnBuy) {
            if (AppStatic.getInstance().isLogin) {
                addToShopcart();
            } else {
                isCollect = false;
                mDialogUtils.showLoginDialog(-1);
            }
        } else if (v == layoutShopCart) {
            if (AppStatic.getInstance().isLogin) {
                GoodBusActivity.invoke(this);
            } else {
                mDialogUtils.showLoginDialog(0);
            }
        } else if (v == btnAdd) {
            addCount();
        } else if (v == btnReduce) {
            reduceCount();
        } else if (v == btnHind) {
            // Toggles the description and sets the label from the new state; the attribute grid
            // then takes the same visibility as the description.
            mWebView
                    .setVisibility(mWebView.getVisibility() == View.VISIBLE ? View.GONE
                            : View.VISIBLE);
            btnHind.setText(mWebView.getVisibility() == View.VISIBLE ? "点击隐藏"
                    : "点击显示");

            gvAttrs.setVisibility(mWebView.getVisibility() == View.VISIBLE ? View.VISIBLE
                    : View.GONE);

        } else if (v == tvBackHome) {
            // Opens the main screen and closes this one, so back does not return here.
            MainActivity.invoke(this);
            finish();
        } else if (v == layoutComments) {
            GoodsCommentActivity.invoke(this, goodId);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onRightClick() {
        // shareUtil exists only after handleData runs, so a tap before the detail loads does
        // nothing.
        if (null != shareUtil) {
            shareUtil.showShareDialog();
        }
    }

    // 商品收藏/取消收藏
    private void collection() {
        // Needs a loaded detail and a positive id; otherwise the tap does nothing and no progress
        // dialog appears.
        if (null != mDetail && goodId > 0) {
            DialogUtil.showDialog(lodDialog);
            ParamBuilder params = new ParamBuilder();
            params.append("goods_id", goodId);
            params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
            NetworkWorker.getInstance().get(
                    APIUtil.parseGetUrlHasMethod(params.getParamList(),
                            AppUrls.getInstance().URL_COLLECTION_GOODS),
                    new ICallback() {
                        @Override
                        public void onResponse(int status, String result) {
                            // The progress dialog is dismissed only while the activity is alive,
                            // since dismissing it on a finishing activity would touch a closed
                            // window.
                            if (!GoodsDetailActivity.this.isFinishing()) {
                                DialogUtil.dismissDialog(lodDialog);
                            }

                            try {
                                JSONObject object = new JSONObject(result);
                                if (null != object
                                        && object.getString("status").equals(
                                                "1")) {
                                    AppUtil.showToast(GoodsDetailActivity.this,
                                            object.getString("info"));
                                    // On success the local favorite flag is flipped instead of
                                    // refetched: 0 becomes 1, anything else becomes 0, and the
                                    // icon follows.
                                    if (mDetail.is_collection == 0) {
                                        mDetail.is_collection = 1;
                                        tvCollection.setSelected(true);
                                    } else {
                                        mDetail.is_collection = 0;
                                        tvCollection.setSelected(false);
                                    }
                                } else {
                                    AppUtil.showToast(GoodsDetailActivity.this,
                                            (null == object) ? ""
                                                    : object.getString("info"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    private void addToShopcart() {
        // Same guard as collection: nothing is sent before the detail loads.
        if (null != mDetail && goodId > 0) {
            DialogUtil.showDialog(lodDialog);
            HttpRequester requester = new HttpRequester();
            requester.getParams().clear();
            requester.getParams().put("goods_id", String.valueOf(goodId));
            requester.getParams().put("token",
                    NetworkWorker.getInstance().ACCESS_TOKEN);
            // Sends the chosen quantity and the spec ids chosen on this page with the cart
            // request.
            requester.getParams().put("number", "" + curCount);
            requester.getParams().put("spec", specs);
            NetworkWorker.getInstance().post(
                    AppUrls.getInstance().URL_Cart_add, new ICallback() {
                        @Override
                        public void onResponse(int status, String result) {
                            if (!GoodsDetailActivity.this.isFinishing()) {
                                DialogUtil.dismissDialog(lodDialog);
                            }
                            try {
                                JSONObject object = new JSONObject(result);
                                if (null != object
                                        && object.getString("status").equals(
                                                "1")) {
                                    // The server returns the new cart total; it updates the shared
                                    // count and the badge before the dialog opens.
                                    AppStatic.goodBusNum = Integer
                                            .valueOf(object
                                                    .getJSONObject("data")
                                                    .getString("goods_amount"));
                                    tvShopCartCount.setText(""
                                            + AppStatic.goodBusNum);
                                    showDetailDialog();
                                } else {
                                    AppUtil.showToast(GoodsDetailActivity.this,
                                            (null == object) ? ""
                                                    : object.getString("info"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, requester);
        }
    }

    public void startCountdown() {
        if (null != mDetail) {
            // A countdown runs only when the end value is positive; each call stops any running
            // executor first, so two never tick together.
            if (Long.valueOf(mDetail.promote_end_date) > 0) {
                stopCountdown();
                if (null == mScheduleHandler) {
                    mScheduleHandler = new ScheduleHandler();
                }
                // A fresh executor is made each time, because one that has been shut down cannot
                // be reused.
                mScheduleService = Executors.newSingleThreadScheduledExecutor();
                mScheduleService.scheduleWithFixedDelay(new Runnable() {
                    // Starts from the remaining value and is decremented once per tick, one second
                    // apart, with the first tick after one second.
                    long time = Long
                            .valueOf(mDetail.promote_end_date);

                    @Override
                    public void run() {
                        // The test reads the value before decrementing: from 10, the first tick
                        // sends 9, and when the value reaches 0 the executor stops itself.
                        if (time-- > 0) {
                            Message msg = new Message();
                            msg.what = 0;
                            msg.obj = time;
                            mScheduleHandler.sendMessage(msg);
                        } else {
                            stopCountdown();
                        }
                    }
                }, 1, 1, TimeUnit.SECONDS);
            }
        }
    }

    public void stopCountdown() {
        // shutdownNow interrupts the ticking task; this is safe to call when nothing runs or the
        // executor is already stopped.
        if (null != mScheduleService && !mScheduleService.isShutdown()) {
            mScheduleService.shutdownNow();
        }
    }

    public class ScheduleHandler extends Handler {

        /**
         * Seconds per minute and per hour, used to split the remaining seconds.
         */
        final long MINUTE = 60;
        final long HOUR = 3600;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The handler was created on the UI thread in startCountdown, so these view
                // updates run there even though ticks come from the executor thread.
                long time = (Long) msg.obj;

                // Splits seconds into parts, e.g. 3725 gives 1 hour, (3725 % 3600) / 60 = 2
                // minutes and 3725 % 60 = 5 seconds.
                tvHour.setText(time / HOUR + "");
                tvMinute.setText((time % HOUR) / MINUTE + "");
                tvSecond.setText(time % MINUTE + "");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login the action that asked for it runs again; a cancelled login does
        // nothing.
        if (requestCode == REQUEST_LOGIN_COLLECTION) {
            if (resultCode == Activity.RESULT_OK) {
                collection();
            }
        } else if (requestCode == REQUEST_LOGIN_ADD_TO_SHOPCART) {
            if (resultCode == Activity.RESULT_OK) {
                addToShopcart();
            }
        }
    }

    private void getGoodBusNum() {
        ParamBuilder params = new ParamBuilder();
        params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().get(
                APIUtil.parseGetUrlHasMethod(params.getParamList(),
                        AppUrls.getInstance().URL_Cart_num_get),
                new ICallback() {
                    @Override
                    public void onResponse(int status, String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // The badge changes only on status "1"; any other response keeps the
                            // current count.
                            if (null != object
                                    && "1".equals(object.getString("status"))) {
                                AppStatic.goodBusNum = object.getJSONObject(
                                        "data").getInt("num");
                                tvShopCartCount.setText(""
                                        + AppStatic.goodBusNum);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    
    @Override
    public void dialogRight() {
        // Called when the user confirms the login dialog; the request code lets onActivityResult
        // resume favoriting or adding to the cart.
        if (isCollect) {
            UserLoginActivity.invokeForResult(this,
                    REQUEST_LOGIN_COLLECTION);
        } else {
            UserLoginActivity.invokeForResult(this,
                    REQUEST_LOGIN_ADD_TO_SHOPCART);
        }
    }
    
    
    private Dialog detailDialog;
    private void showDetailDialog() {

        // The dialog is inflated once and reused, so later adds only show it again.
        if (detailDialog == null) {
            View dialogView = LayoutInflater.from(this).inflate(
                    R.layout.dialog_gooddetail, null);
            dialogView.findViewById(R.id.dialog_gd_closeTv).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            detailDialog.dismiss();
                        }
                    });
            dialogView.findViewById(R.id.dialog_gd_finishTv)
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            detailDialog.dismiss();
                        }
                    });
            dialogView.findViewById(R.id.dialog_gd_goodBusTv)
                    .setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the cart screen and closes this page.
                            startActivity(new Intent(GoodsDetailActivity.this,
                                    GoodBusActivity.class));
                            finish();
                        }
                    });
            detailDialog = DialogUtil.getCenterDialog(this, dialogView);
            detailDialog.show();
        } else {
            detailDialog.show();
        }
    }
}
