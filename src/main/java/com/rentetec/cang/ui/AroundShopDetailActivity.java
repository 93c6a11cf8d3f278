/*
 * Shows one nearby shop fetched from the server by id and lets the user call it or get directions
 * to it. onCreate reads the id from the launching intent, binds the views, sends the detail
 * request and starts a Baidu location client. The response callback stores the shop in mDetail and
 * posts handleData to the UI thread, which fills the text, banner, web content and product tags.
 * The location listener stops the client after its first fix and keeps latitude and longitude,
 * which the address click uses to choose between a transit route from the user's position and
 * opening the shop's own coordinates.
 */
package com.rentetec.cang.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.AroundShop;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.HotSearchLayout;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 周边商家详情页面
 */
public class AroundShopDetailActivity extends BaseActivity implements View.OnClickListener {

    ViewGroup contentInSV;
    /**
     * Measured height of the scroll view's content, captured once the window first gains focus.
     */
    int page1height;
    ScrollView mScrollView;
    WebView mWebView;
    AutoScollBanner bannerView;
    TextView tvTitle, tvAddress, tvPhone, tvLabel;
    private LinearLayout layoutAddress;
    private ViewGroup layoutPhone;
    private static final int REQUEST_LOGIN_COLLECTION = 1;
    private int shopId;
    private AroundShop mDetail;
    /**
     * -1 means the scroll limit has not been computed yet; onWindowFocusChanged fills it once and
     * then never recomputes it.
     */
    int limit = -1;
    private HotSearchLayout hotSearchLayout;
    private String[] categorys;
    private int curCount = 1;
    LocationClient mLocationClient = null;
    /**
     * 0.0 for both coordinates means no location fix has arrived; onClick checks for exactly that
     * pair.
     */
    private Double longitude = 0.0;
    private Double latitude = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setExtra must run before initData, which needs shopId. initView must run before
        // setListener, which attaches listeners to the views it binds.
        setExtra();
        initView();
        setListener();
        initData();

        mLocationClient = new LocationClient(getApplicationContext());// 创建定位客户端

        // The listener is registered before start so the first fix is not missed.
        mLocationClient.registerLocationListener(new MyLocationListener());// 注册定位监听接口


        initLocation();
        mLocationClient.start();
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度

        option.setCoorType("bd09ll");//设置返回经纬度坐标类型：百度经纬度坐标

        // Requests repeat every 1000 ms, but MyLocationListener stops the client on its first
        // callback, so in practice only one fix is taken.
        option.setScanSpan(1000);//设置发起定位请求的间隔，单位ms

        option.setIsNeedAddress(true);//设置是否需要地址信息

        option.setOpenGps(true);//设置是否使用gps

        option.setLocationNotify(true);//设置是否当gps有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要poi结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位进程
        option.SetIgnoreCacheException(false);//设置是否收集Crash信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        mLocationClient.setLocOption(option);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have real sizes only after layout, so the heights are read on focus instead of in
        // onCreate. Example: content 2400 px and scroll view 1600 px give limit = 2400 - 800 =
        // 1600.
        if (hasFocus && limit == -1) {
            page1height = contentInSV.getMeasuredHeight();
            limit = page1height - mScrollView.getHeight() / 2;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any location requests still running if no fix arrived before the page closed.
        mLocationClient.stop();
        if (bannerView != null) {
            bannerView.stopSroll();
            bannerView = null;
        }
    }

    private void setExtra() {
        // A missing extra yields 0, which initData treats as an immediate failure without a
        // request.
        shopId = getIntent().getIntExtra("flag_shop_id", 0);
    }

    private void initData() {
        if (shopId == 0) {
            showFailture();
        } else {
            showLoading();
            final ParamBuilder params = new ParamBuilder();
            // The id is sent twice: in the URL built from ParamBuilder and as a post parameter on
            // the requester.
            params.append("id", shopId);
            HttpRequester requester = new HttpRequester();
            requester.getParams().clear();
            requester.getParams().put("id", shopId + "");
            NetworkWorker.getInstance().post(
                    APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_YELLOW_SHOP_DETAIL),
                    new NetworkWorker.ICallback() {
                        @Override
                        public void onResponse(int code, String response) {
                            if (code == 200) {
                                // A non-200 code or an unparsable body shows the failure view. A
                                // parsed object whose data is null reaches handleData, which shows
                                // the no-data view instead.
                                BaseObject<AroundShop> object = GsonParser.getInstance().parseToObj(response, AroundShop.class);
                                if (object != null) {
                                    mDetail = object.data;
                                    // The view updates are posted through the scroll view so they
                                    // run on the UI thread.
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
                    }, requester);
        }
    }

    private void initView() {
        setActiviyContextView(R.layout.activity_around_shop_detail, true, true);
        setTitleText("", "商家详情", 0, true);
        mScrollView = (ScrollView) findViewById(R.id.scrollview_content);
        // The scroll view's single child holds the whole page; its height is used for the scroll
        // limit and the border check.
        contentInSV = (ViewGroup) mScrollView.getChildAt(0);
        bannerView = (AutoScollBanner) mScrollView.findViewById(R.id.auto_banner);
        bannerView.setScale(1f);
        bannerView.setBannerScaleType(ImageView.ScaleType.CENTER_CROP);
        tvTitle = (TextView) mScrollView.findViewById(R.id.tv_good_title);
        tvAddress = (TextView) mScrollView.findViewById(R.id.tv_shop_address);
        tvPhone = (TextView) mScrollView.findViewById(R.id.tv_shop_phone);
        tvLabel = (TextView) mScrollView.findViewById(R.id.tv_shop_label);
        layoutPhone = (ViewGroup) findViewById(R.id.layout_phone);
        layoutAddress = (LinearLayout) findViewById(R.id.layout_address);
        layoutAddress.setOnClickListener(this);
        hotSearchLayout = (HotSearchLayout) findViewById(R.id.layout_shop_foods);
        initWebView();
    }

    private void handleData() {
        if (mDetail == null) {
            showNodata();
        } else {
            showSuccess();
            tvTitle.setText(mDetail.title);
            tvPhone.setText(mDetail.phone);
            tvAddress.setText(mDetail.address);
            tvLabel.setText(mDetail.category_name);
            ArrayList<String> imgs = new ArrayList<String>();
            // The banner gets a one-element list holding the shop's single imgs value.
            imgs.add(mDetail.imgs);
            bannerView.showUrlPicViews(imgs);
            // The content is loaded as plain HTML text with UTF-8 encoding.
            mWebView.loadDataWithBaseURL(null, mDetail.content, "text/html", "UTF-8", null);
            // Product tags are added only after mDetail is set, because initHotView reads it
            // without a null check.
            initHotView();
        }
    }

    private String fmtString(String value) {
        String notice = "";
        try {
            notice = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return notice;
    }

    private void setListener() {
        tvTitle.setOnClickListener(this);
        layoutPhone.setOnClickListener(this);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Borders are checked only when the finger lifts, meaning once per gesture rather
                // than on every move.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        doOnBorderListener();
                        break;
                }

                // The event is passed on to the scroll view's own handler so normal scrolling
                // still works.
                return mScrollView.onTouchEvent(event);
            }
        });
    }

    private void doOnBorderListener() {

        // The bottom test runs first. When the content is no taller than the viewport it is true
        // even at scrollY 0, so onScrollTop is not reached. Example: content 2400, viewport 1600,
        // scrollY 800 gives 2400 <= 2400, which counts as the bottom.
        if (contentInSV != null && contentInSV.getMeasuredHeight() <= mScrollView.getScrollY() + mScrollView.getHeight()) {

        } else if (mScrollView.getScrollY() == 0) { // 开头
            onScrollTop();
        }
    }

    private void onScrollTop() {

    }

    private void initWebView() {
        mWebView = (WebView) mScrollView.findViewById(R.id.web_good_detail);
        WebSettings wSet = mWebView.getSettings();
        wSet.setDefaultTextEncodingName("UTF-8");
        wSet.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded inside the same WebView, and returning true tells the WebView
                // the navigation is handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView is made visible only once a page has finished loading.
                mWebView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void onScrollBottom() {
        if (mWebView == null) {
            mWebView = (WebView) mScrollView.findViewById(R.id.web_good_detail);
            WebSettings wSet = mWebView.getSettings();
            wSet.setDefaultTextEncodingName("UTF-8");
            wSet.setJavaScriptEnabled(true);
            wSet.setDomStorageEnabled(true);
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
            mWebView.loadUrl(mDetail.content);
        }

    }

    public static void invoke(Context context, AroundShop detail) {
        Intent intent = new Intent(context, AroundShopDetailActivity.class);
        if (detail != null) {
            // A null detail leaves the extra unset, so the page opens with shopId 0 and shows the
            // failure view.
            intent.putExtra("flag_shop_id", detail.id);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view == layoutPhone) {
            AppUtil.callTo(this, mDetail.phone);
        } else if (view == layoutAddress) {
            // A server-supplied map_content URL wins over any location logic and is opened in the
            // in-app web page.
            if (mDetail.map_content != null) {
                CommonWebActivity.invoke(this, mDetail.map_content, "商家定位");
            } else {
                // Without a fix, the map is opened at the shop itself. The geo URI is built as
                // latitude y, longitude x, then the address label.
                if (latitude == 0 && longitude == 0) {  //判断是否定位成功
                    CustomToast.showToast(AroundShopDetailActivity.this, "定位失败", 1500);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri uri;
                    // The intent is limited to the Baidu Map app when it is installed. Otherwise
                    // it opens the Baidu web map with no shop position.
                    if (AppUtil.isInstallByread("com.baidu.BaiduMap")) {  //判断百度地图客户端是否存在
                        String locationInfo = "geo:" + mDetail.y + "," + mDetail.x + "," + mDetail.address;
                        uri = Uri.parse(locationInfo);
                        intent.setPackage("com.baidu.BaiduMap");
                    } else {
                        CustomToast.showToast(AroundShopDetailActivity.this, "没有安装百度地图客户端或者百度地图版本过低，即将为您打开百度地图", 1500);
                        uri = Uri.parse("http://map.baidu.com/");
                    }
                    intent.setData(uri);
                    startActivity(intent); //启动调用
                } else {
                    BaiduMapRoutePlan.setSupportWebRoute(true);

                    LatLng pt_start = new LatLng(latitude, longitude);  //开始点
                    // The end point uses y as latitude and x as longitude, matching the order in
                    // the geo URI above. Double.valueOf implies both are numeric strings.
                    LatLng pt_end = new LatLng(Double.valueOf(mDetail.y), Double.valueOf(mDetail.x));  //结束点
                    RouteParaOption para = new RouteParaOption()
                            .startPoint(pt_start)
                            .endPoint(pt_end)
                            .busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way)
                            .startName("我的位置")
                            .endName(mDetail.address);

                    // Any exception from opening the route is caught and printed, so it does not
                    // escape onClick.
                    try {
                        BaiduMapRoutePlan.openBaiduMapTransitRoute(para, AroundShopDetailActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void initHotView() {
        if (mDetail.products != null) {
            // One tag per comma-separated entry. Example: "tea,cake" gives two tags. A null
            // products field adds none, and an empty string still yields one empty tag.
            categorys = mDetail.products.split(",");
            // One layout-params object with equal margins on all sides is shared by every tag.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) getResources().getDimension(R.dimen.tv_hot_search_margin);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.tv_hot_search_margin);
            lp.topMargin = (int) getResources().getDimension(R.dimen.tv_hot_search_margin);
            lp.bottomMargin = (int) getResources().getDimension(R.dimen.tv_hot_search_margin);
            for (int i = 0; i < categorys.length; i++) {
                TextView view = new TextView(this);
                view.setText(categorys[i]);
                view.setTextColor(getResources().getColor(R.color.main_yellow));
                view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tv_shop_products));
                hotSearchLayout.addView(view, lp);
            }
        }
    }

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Stopping here ends the 1000 ms repeat after the first result, so later fixes do not
            // overwrite the stored coordinates.
            mLocationClient.stop();
            longitude = bdLocation.getLongitude();    //获取定位经度
            latitude = bdLocation.getLatitude();    //获取定位纬度
        }
    }
}
