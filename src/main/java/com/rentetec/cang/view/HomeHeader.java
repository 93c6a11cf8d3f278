/*
 * Builds the home page header. init inflates the header layout into this view, sizes the two
 * auto-scrolling banners from the screen width, and looks up the grids, the list and the section
 * titles. initAllViews then fills each section from a HomeContent, hiding a section and its title
 * when its list is empty, and starts a background task that fetches three banner sets in order.
 * The first two sets fill the main banner and the topic banner, and the third feeds
 * doRecommendBuz. onResume and onPause start and stop the scrolling of both banners.
 */
package com.rentetec.cang.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.HomeBannerAdapter;
import com.rentetec.cang.adapter.CategoryRecommendAdapter;
import com.rentetec.cang.adapter.HomeGoodsListAdapter;
import com.rentetec.cang.adapter.NewArriveAdapterV2;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.CommonListAdapter;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Banner;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.model.HomeContent;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.util.List;

/**
 * @Description 首页头部，包含banner,各种分类，推荐商品
 */
public class HomeHeader extends LinearLayout {
    private Context context;
    private AutoScollBanner mBannerView;
    private AutoScollBanner mTopicView;
    private GridViewInScrollView mGvOperation;
    private GridViewInScrollView mGvNewArrival;
    private GridViewInScrollView mGvRecommend;
    private ListViewInScrollView mHotListView;
    private CategoryRecommendAdapter mOperationAdapter;
    private NewArriveAdapterV2 mNewArriveAdapter;
    private HomeBannerAdapter mRecommendAdapter;
    private HomeGoodsListAdapter mHotGoodsAdapter;
    private ViewGroup layoutTitleNewArrival;
    private View layoutTitleRecommend;
    private ViewGroup layoutTitleHotGoods;

    /**
     * The last content passed to initAllViews, which the section methods read. doHotGoodsBuz
     * called on its own before initAllViews sees null here and hides the hot list.
     */
    HomeContent data;

    public HomeHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HomeHeader(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public HomeHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with this view as root, so the layout's views become its children directly and
        // findViewById below can be called on this view.
        LayoutInflater.from(context).inflate(R.layout.layout_header, this);
        mBannerView = (AutoScollBanner) findViewById(R.id.auto_banner);
        ViewGroup.LayoutParams lParams = mBannerView.getLayoutParams();
        // Banner height is 0.504 of the screen width less a 10dp margin. For example, a width of
        // 1080 and a 30px margin give 1050 * 0.504 = 529.2, which the cast truncates to 529.
        lParams.height = (int) ((ScreenUtil.WIDTH - ScreenUtil.dip2px(getContext(), 10)) * 0.504f);
        mBannerView.setLayoutParams(lParams);
        mTopicView = (AutoScollBanner) findViewById(R.id.auto_banner_topic);
        lParams = mTopicView.getLayoutParams();
        // The topic strip uses the same width at 0.2224, e.g. 1050 * 0.2224 = 233.52, so 233 px.
        lParams.height = (int) ((ScreenUtil.WIDTH - ScreenUtil.dip2px(getContext(), 10)) * 0.2224f);
        mTopicView.setLayoutParams(lParams);
        mGvOperation = (GridViewInScrollView) findViewById(R.id.gv_operation);
        mGvNewArrival = (GridViewInScrollView) findViewById(R.id.gv_new_arrive);
        mGvRecommend = (GridViewInScrollView) findViewById(R.id.gv_recommend);
        mHotListView = (ListViewInScrollView) findViewById(R.id.lv_hot_goods);

        layoutTitleNewArrival = (ViewGroup) findViewById(R.id.layout_title_new_arrival);
        layoutTitleRecommend = findViewById(R.id.layout_title_recommend);
        layoutTitleHotGoods = (ViewGroup) findViewById(R.id.layout_title_hot_goods);

    }

    /**
     * Sections are refreshed in the listed order, and the recommend grid is not among them because
     * it is filled later from the third banner response. requestLayout at the end lets the
     * children that appeared or disappeared be measured again.
     */
    public void initAllViews(HomeContent data) {
        this.data = data;
        doBannerBuz();
        doOperationBuz();
        doNewArrivalBuz();
        doHotGoodsBuz();
        requestLayout();
    }

    /**
     * Each call starts a new network task, so every initAllViews call fetches all three banner
     * sets again.
     */
    private void doBannerBuz() {
        //banner处理逻辑
        loadBannerData();
    }

    public void onResume() {
        mBannerView.startSroll();
        mTopicView.startSroll();
    }

    public void onPause() {
        mBannerView.stopSroll();
        mTopicView.stopSroll();
    }

    private void doOperationBuz() {
        // A new adapter is made on every call, unlike the other sections, which reuse their
        // adapter and only swap the list.
        if (data != null && !AppUtil.isEmpty(data.category)) {
            mOperationAdapter = new CategoryRecommendAdapter(context);
            mGvOperation.setAdapter(mOperationAdapter);
            mOperationAdapter.setList(data.category);
            mOperationAdapter.notifyDataSetChanged();
            mGvOperation.setVisibility(View.VISIBLE);
        } else {
            mGvOperation.setVisibility(View.GONE);
        }
    }

    private void doNewArrivalBuz() {
        if (data != null && !AppUtil.isEmpty(data.goods_new)) {
            List<Goods> goodss = data.goods_new;
            // On the first fill the list is set before the adapter is attached, so the grid's
            // first layout already has items. Later calls swap the list and notify.
            if (mNewArriveAdapter == null) {
                mNewArriveAdapter = new NewArriveAdapterV2(context);
                mNewArriveAdapter.setList(goodss);
                mNewArriveAdapter.setFixedViewMode(true);
                mGvNewArrival.setAdapter(mNewArriveAdapter);
            } else {
                mNewArriveAdapter.setList(goodss);
                mNewArriveAdapter.notifyDataSetChanged();
            }
            layoutTitleNewArrival.setVisibility(View.VISIBLE);
            mGvNewArrival.setVisibility(View.VISIBLE);
        } else {
            mGvNewArrival.setVisibility(View.GONE);
            layoutTitleNewArrival.setVisibility(GONE);
        }
    }

    /**
     * Public because it is called from the banner task's third result rather than from
     * initAllViews. A null or empty list hides both the grid and its title.
     */
    public void doRecommendBuz(List<Banner> banners) {
        if (AppUtil.isEmpty(banners)) {
            mGvRecommend.setVisibility(View.GONE);
            layoutTitleRecommend.setVisibility(GONE);
        } else {
            //精品推荐
            if (mRecommendAdapter == null) {
                mRecommendAdapter = new HomeBannerAdapter(context);
                mRecommendAdapter.setList(banners);
                mGvRecommend.setAdapter(mRecommendAdapter);
            } else {
                mRecommendAdapter.setList(banners);
                mRecommendAdapter.notifyDataSetChanged();
            }
            layoutTitleRecommend.setVisibility(View.VISIBLE);
            mGvRecommend.setVisibility(View.VISIBLE);
        }
    }

    public void doHotGoodsBuz() {
        if (data != null && !AppUtil.isEmpty(data.goods_hot)) {
            List<Goods> goodss = data.goods_hot;
            // The FROM_HOME source and list view mode are set only when the adapter is first made,
            // and they carry over to later refreshes that just swap the list.
            if (mHotGoodsAdapter == null) {
                mHotGoodsAdapter = new HomeGoodsListAdapter(getContext());
                mHotGoodsAdapter.setFrom(CommonListAdapter.FROM_HOME);
                mHotGoodsAdapter.setViewMode(false);
                mHotGoodsAdapter.setList(goodss);
                mHotListView.setAdapter(mHotGoodsAdapter);
            } else {
                mHotGoodsAdapter.setList(goodss);
                mHotGoodsAdapter.notifyDataSetChanged();
            }
            layoutTitleHotGoods.setVisibility(View.VISIBLE);
            mHotListView.setVisibility(View.VISIBLE);
        } else {
            mHotListView.setVisibility(GONE);
            layoutTitleHotGoods.setVisibility(GONE);
        }
    }

    /**
     * 加载banner数据
     */
    private void loadBannerData() {
        // The task takes no input, publishes one List<Banner> per request through
        // onProgressUpdate, and has an unused String result.
        AsyncTask<Void, List<Banner>, String> asyncTask = new AsyncTask<Void, List<Banner>, String>() {

            // Counts delivered results so that onProgressUpdate knows which view the next one
            // belongs to. It is set to 0 in onPreExecute, before any progress can arrive.
            int i;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                i = 0;
            }

            @Override
            protected String doInBackground(Void... params) {
                // Each of the three blocks requests URL_BANNER with a different mark and ends by
                // publishing one value: the list on status 1, or null on any other status or any
                // exception. This keeps the counter in onProgressUpdate aligned with B1, B2 and
                // B3.
                try {
                    ParamBuilder param = new ParamBuilder();
                    param.append("mark", "B1");
                    String b1 = NetworkWorker.getInstance().getSync(APIUtil.parseGetUrl(param.getParamList(), AppUrls.getInstance().URL_BANNER));
                    BaseObjectList<Banner> obj = GsonParser.getInstance().parseToObj4List(b1, Banner.class);
                    if (obj != null && obj.status == 1) {
                        publishProgress(obj.data);
                    }else {
                        // The cast passes a null varargs array, so onProgressUpdate receives
                        // values == null rather than an array that holds null.
                        publishProgress((List<Banner>[])null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress((List<Banner>[])null);
                }

                try {
                    ParamBuilder param = new ParamBuilder();
                    param.append("mark", "B2");
                    String b2 = NetworkWorker.getInstance().getSync(APIUtil.parseGetUrl(param.getParamList(), AppUrls.getInstance().URL_BANNER));
                    BaseObjectList<Banner> obj = GsonParser.getInstance().parseToObj4List(b2, Banner.class);
                    if (obj != null && obj.status == 1) {
                        publishProgress(obj.data);
                    }else {
                        publishProgress((List<Banner>[])null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress((List<Banner>[])null);
                }

                try {
                    ParamBuilder param = new ParamBuilder();
                    param.append("mark", "B3");
                    String b2 = NetworkWorker.getInstance().getSync(APIUtil.parseGetUrl(param.getParamList(), AppUrls.getInstance().URL_BANNER));
                    BaseObjectList<Banner> obj = GsonParser.getInstance().parseToObj4List(b2, Banner.class);
                    if (obj != null && obj.status == 1) {
                        publishProgress(obj.data);
                    }else {
                        publishProgress((List<Banner>[])null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress((List<Banner>[])null);
                }
                // Nothing is returned, and onPostExecute has no work, because all UI updates
                // happen in onProgressUpdate.
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

            }

            @Override
            protected void onProgressUpdate(List<Banner>... values) {
                super.onProgressUpdate(values);

                // Progress values are handled on the main thread in the order they were published,
                // so i of 0, then 1, then anything else maps to B1, B2 and B3.
                AutoScollBanner view = null;
                if (i == 0) {
                    view = mBannerView;
                    LogUtil.d("banner---init---0--" + i + "--" + view);
                    i++;
                } else if (i == 1) {
                    view = mTopicView;
                    LogUtil.d("banner---init---1--" + i + "--" + view);
                    i++;
                } else {
                    // The third result goes to the recommend grid. view is still null here, and
                    // the method returns before the banner handling below.
                    doRecommendBuz(values != null ? values[0] : null);
                    LogUtil.d("banner---init---2--" + i + "--" + view);
                    return;
                }

                // A null array or an empty list hides the banner. Otherwise the list is handed to
                // the banner and the banner is shown.
                if (values == null || AppUtil.isEmpty(values[0])) {
                    view.setVisibility(View.GONE);
                }else {
                    view.showBannerViews(values[0]);
                    view.setVisibility(View.VISIBLE);
                }
            }

        };
        // Runs on the thread pool rather than the default serial executor, so this fetch does not
        // wait behind other AsyncTasks.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


}
