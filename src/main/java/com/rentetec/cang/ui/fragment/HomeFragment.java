/*
 * Builds the home screen: a title bar showing the community name, with a message badge and a
 * search icon, two image banners, a scrolling notice board, five promotion images and four
 * navigation entries. onCreateView inflates the layout, looks up and sizes the views, then
 * attaches click handlers and a message listener. onActivityCreated starts the banner load on a
 * background pool, and every onResume refreshes the message count and the notice titles. Clicks
 * are routed in onClick by view identity, and some targets require a login and a bound community
 * before they open. The community title comes from preferences at start and from the application
 * object after a switch.
 */
package com.rentetec.cang.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragment;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Banner;
import com.rentetec.cang.model.BeanWraper;
import com.rentetec.cang.model.NotifyMsg;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.receiver.YpcReceiver;
import com.rentetec.cang.ui.AroundShopActivity;
import com.rentetec.cang.ui.BBSListActivity;
import com.rentetec.cang.ui.BargainActivity;
import com.rentetec.cang.ui.CommunityListActivity2;
import com.rentetec.cang.ui.HotlineActivity;
import com.rentetec.cang.ui.MyMessageActivity;
import com.rentetec.cang.ui.NotifactionActivity;
import com.rentetec.cang.ui.PropertyFeeActivity;
import com.rentetec.cang.ui.PropertyServiceActivity;
import com.rentetec.cang.ui.ScoreMallActivity;
import com.rentetec.cang.ui.SearchActivity;
import com.rentetec.cang.ui.SupermarketMainActivity;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.DialogUtils;
import com.rentetec.cang.view.BillboardLayout;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView feeTv;
    private TextView serverTv;
    private TextView hotlineTv;
    private TextView aroundShopTv;
    private LinearLayout mGonggaoLayout;

    private ViewGroup layoutTitleBar;
    private ViewGroup layoutMsg;
    private TextView tvMiddle;
    private ImageView ivRight;
    private TextView tvMsgCount;
    private AutoScollBanner topBanner;//顶部banner
    private AutoScollBanner activityBanner;//活动banner
    private BillboardLayout layoutBillBoard;//广告栏

    private ImageView promote1;
    private ImageView promote2;
    private ImageView promote3;
    private ImageView promote4;
    private ImageView promote5;
    
    private DialogUtils mDialogUtils;

    boolean isLoading;

    /** Added to YpcReceiver with each new view and removed with that view. */
    private YpcReceiver.MsgListener mMsgListener;

    @Override
    public void onDestroyView() {
        YpcReceiver.removeMsgListener(mMsgListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both reloads run on every resume, not only the first, so the badge and notices catch up
        // after returning from other screens.
        getMsgCount();
        loadNotify();
    }

    String community_name;

    //切换小区信息后，改变标题信息
    private void setCommunityTitle() {
        community_name = HApplication.getInstance_2().community_name;
        tvMiddle.setText(community_name);
    }

    private void initCommunityTitle() {
        // An id of 0, the default when nothing is stored, or any negative id counts as unbound and
        // shows the fixed placeholder title instead of the stored name.
        int bind_community_id = PreferencesUtils.getInteger("bind_community_id", 0);
        if (bind_community_id > 0) {
            community_name = PreferencesUtils.getString("bind_community_name");
        } else {
            community_name = "未绑定小区";
        }
        tvMiddle.setText(community_name);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before setListener, because setListener dereferences every view field
        // that initView fills; the reverse order throws a NullPointerException.
        setView(inflater, R.layout.fragment_home, false);
        initView();
        setListener();
        return baseLayout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, because the banner task writes into topBanner and
        // activityBanner when its progress arrives.
        loadBannerData();
        // Created here rather than in onCreateView; onClick depends on it for the login dialogs.
        mDialogUtils = new DialogUtils(getActivity());
        initCommunityTitle();
    }

    @Override
    public void showMsgCount(String msgCount) {
        super.showMsgCount(msgCount);
        // A null, empty or "0" count hides the badge. INVISIBLE keeps its layout space, so the
        // title bar does not shift when the count appears or disappears.
        if (!TextUtils.isEmpty(msgCount) && !"0".equals(msgCount)) {
            tvMsgCount.setVisibility(View.VISIBLE);
            tvMsgCount.setText(msgCount);
        } else {
            tvMsgCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passed with the host activity to CommunityListActivity2, so the result is delivered to that
     * activity and not to this fragment.
     */
    public static final int REQUEST_CODE_SWITCH_COMMUNITY = 1233;

    public void initView() {
        layoutTitleBar = (ViewGroup) baseLayout.findViewById(R.id.layout_title_bar);
        ivRight = (ImageView) baseLayout.findViewById(R.id.iv_right);
        layoutMsg = (ViewGroup) baseLayout.findViewById(R.id.layout_left);
        tvMiddle = (TextView) baseLayout.findViewById(R.id.tv_middle);
        tvMsgCount = (TextView) baseLayout.findViewById(R.id.tv_msg_count);
        layoutBillBoard = (BillboardLayout) baseLayout.findViewById(R.id.layout_billboard);

        topBanner = (AutoScollBanner) baseLayout.findViewById(R.id.layout_banner_top);
        activityBanner = (AutoScollBanner) baseLayout.findViewById(R.id.layout_banner_activity);
        topBanner.setScale(0.49f);
        ViewGroup.LayoutParams lp = activityBanner.getLayoutParams();
        // Height is the screen width minus 10dp, times 0.239. Example: a width of 1080 where 10dp
        // is 20px gives (1080-20)*0.239 = 253.34, which truncates to 253.
        lp.height = (int) ((ScreenUtil.WIDTH - ScreenUtil.dip2px(getActivity(), 10)) * 0.239f);
        activityBanner.setLayoutParams(lp);
        promote1 = (ImageView) baseLayout.findViewById(R.id.promote_img_1);
        promote2 = (ImageView) baseLayout.findViewById(R.id.promote_img_2);
        promote3 = (ImageView) baseLayout.findViewById(R.id.promote_img_3);
        promote4 = (ImageView) baseLayout.findViewById(R.id.promote_img_4);
        promote5 = (ImageView) baseLayout.findViewById(R.id.promote_img_5);
        // Has to follow the five promote lookups above, because setViewHeight reads their layout
        // params.
        setViewHeight();
        feeTv = (TextView) baseLayout.findViewById(R.id.tv_navigation_payment);
        serverTv = (TextView) baseLayout.findViewById(R.id.tv_navigation_server);
        hotlineTv = (TextView) baseLayout.findViewById(R.id.tv_navigation_hotline);
        aroundShopTv = (TextView) baseLayout.findViewById(R.id.tv_navigation_yellow_page);
        mGonggaoLayout = (LinearLayout) baseLayout.findViewById(R.id.f_home_gonggaoLayout);
    }

    private void setViewHeight() {
        ViewGroup.LayoutParams lp = promote1.getLayoutParams();
        // promote1 spans the width minus a 10dp margin, at ratio 0.325. Example: (1080-20)*0.325 =
        // 344.5, which gives 344.
        lp.height = (int) ((ScreenUtil.WIDTH - ScreenUtil.dip2px(getActivity(), 10)) * 0.325);
        promote1.setLayoutParams(lp);
        // The other four images share one height: half of the width minus 17dp, times 1.132.
        // Example: a width of 1080 where 17dp is 34px gives (1046/2)*1.132 = 592.036, which gives
        // 592.
        int size2345 = (int) (((ScreenUtil.WIDTH - ScreenUtil.dip2px(getActivity(), 17)) / 2) * 1.132);
        lp = promote2.getLayoutParams();
        lp.height = size2345;
        promote2.setLayoutParams(lp);
        lp = promote3.getLayoutParams();
        lp.height = size2345;
        promote3.setLayoutParams(lp);
        lp = promote4.getLayoutParams();
        lp.height = size2345;
        promote4.setLayoutParams(lp);
        lp = promote5.getLayoutParams();
        lp.height = size2345;
        promote5.setLayoutParams(lp);
    }

    private void setListener() {
        hotlineTv.setOnClickListener(this);
        serverTv.setOnClickListener(this);
        feeTv.setOnClickListener(this);
        aroundShopTv.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        layoutMsg.setOnClickListener(this);
        tvMiddle.setOnClickListener(this);
        promote1.setOnClickListener(this);
        promote2.setOnClickListener(this);
        promote3.setOnClickListener(this);
        promote4.setOnClickListener(this);
        promote5.setOnClickListener(this);
        mGonggaoLayout.setOnClickListener(this);

        // Any count update from the receiver triggers a fresh getMsgCount, which feeds
        // showMsgCount.
        YpcReceiver.addMsgListener(mMsgListener = new YpcReceiver.MsgListener() {
            @Override
            public void onUpdateCount(Object... obj) {
                getMsgCount();
            }
        });
    }

    private void loadNotify() {    //加载该用户公告信息

        HttpRequester requester = new HttpRequester();
        // Clears any default parameters before adding token, first page and current community id.
        requester.getParams().clear();
        requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        requester.getParams().put("page", "1");
        requester.getParams().put("community_id", HApplication.getInstance_2().community_id + "");
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_NOTIFICATION_LIST, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int status, String result) {
                isLoading = false;
                if (status == 200) {
                    BeanWraper<NotifyMsg> wraper = GsonParser.getInstance().parseToWrapper(result, NotifyMsg.class);
                    // A missing wrapper or an empty list still passes one placeholder line, so the
                    // board never receives an empty list.
                    if (wraper == null || AppUtil.isEmpty(wraper.list)) {
                        ArrayList<String> data = new ArrayList<String>();
                        data.add("暂无通告");
                        layoutBillBoard.showView(data);
                    } else {
                        ArrayList<String> data = new ArrayList<>();
                        // At most the first five titles are shown. A null title becomes an empty
                        // string so that each kept entry still takes one slot.
                        for (int i = 0; i < wraper.list.size() && i < 5; i++) {
                            String title = wraper.list.get(i).title;
                            data.add(title == null ? "" : title);
                        }
                        layoutBillBoard.showView(data);
                    }
                } else {
                    // Any non-200 status shows the same single placeholder as an empty result.
                    ArrayList<String> data = new ArrayList<String>();
                    data.add("暂无通告");
                    layoutBillBoard.showView(data);
                }
            }
        }, requester);
    }


    private void loadBannerData() {

        // Runs on THREAD_POOL_EXECUTOR so it does not queue behind other tasks on the default
        // serial executor. The two requests inside it still run one after the other.
        new AsyncTask<Void, List<Banner>, String>() {
            // Counts delivered updates so that onProgressUpdate can tell the first result from the
            // second. It is reset in onPreExecute, and each new task has its own copy.
            int i;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                i = 0;
            }

            @Override
            protected String doInBackground(Void... params) {

                // Each request has its own try block, so a failure in the A1 request still
                // publishes null for the top slot and the A2 request still runs.
                try {
                    ParamBuilder param = new ParamBuilder();
                    param.append("mark", "A1");
                    String a1 = NetworkWorker.getInstance().getSync(APIUtil.parseGetUrl(param.getParamList(), AppUrls.getInstance().URL_BANNER));
                    BaseObjectList<Banner> obj = GsonParser.getInstance().parseToObj4List(a1, Banner.class);
                    if (obj != null && obj.status == 1) {
                        publishProgress(obj.data);
                    } else {
                        // Calling publishProgress(null) passes a null varargs array, so
                        // onProgressUpdate receives values == null and hides the banner.
                        publishProgress(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress(null);
                }

                // This second request has to run after the first: onProgressUpdate routes updates
                // by arrival order, so swapping them would put the community banners on top.
                try {
                    ParamBuilder param = new ParamBuilder();
                    param.append("mark", "A2");
                    // Unlike A1, this request is scoped to the current community, so it sends the
                    // community id.
                    param.append("community_id", HApplication.getInstance_2().community_id);
                    String a2 = NetworkWorker.getInstance().getSync(APIUtil.parseGetUrl(param.getParamList(), AppUrls.getInstance().URL_BANNER));
                    BaseObjectList<Banner> obj = GsonParser.getInstance().parseToObj4List(a2, Banner.class);
                    if (obj != null && obj.status == 1) {
                        publishProgress(obj.data);
                    } else {
                        publishProgress(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    publishProgress(null);
                }

                // Nothing uses the result, because every UI change happens in onProgressUpdate.
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

            @Override
            protected void onProgressUpdate(List<Banner>... values) {
                super.onProgressUpdate(values);
                AutoScollBanner view;
                // The first update goes to topBanner and every later one to activityBanner. Each
                // request publishes exactly once, so both slots are filled.
                if (i == 0) {
                    view = topBanner;
                    i++;
                } else {
                    view = activityBanner;
                }
                // Either a null array or an empty list hides the slot with GONE, so no empty
                // banner takes up space.
                if (values != null && !AppUtil.isEmpty(values[0])) {
                    view.setVisibility(View.VISIBLE);
                    view.showBannerViews(values[0]);
                } else {
                    view.setVisibility(View.GONE);
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onClick(View v) {
        if (v == ivRight) {
            SearchActivity.invoke(getActivity(), 0, 0, "", "");
        } else if (v == tvMiddle) {
            CommunityListActivity2.invokeForResult(getActivity(), REQUEST_CODE_SWITCH_COMMUNITY);
        } else if (v == layoutMsg) {
            // Messages need only a login. Fee, service and nearby shops further down also need
            // bind_community_id > 0.
            if (AppStatic.getInstance().isLogin) {
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(intent);
            } else {
                mDialogUtils.showLoginDialog(0);
            }
        } else if (v == promote1) {//超市
            SupermarketMainActivity.invoke(getActivity());
        } else if (v == promote2) {//砍价==拍卖
            BargainActivity.invoke(getActivity());
        } else if (v == promote3) {//积分商城
            ScoreMallActivity.invoke(getActivity());
        } else if (v == promote4) {//周边-好物分享
            BBSListActivity.invoke(getActivity(), 0);
        } else if (v == promote5) {//社区活动
            BBSListActivity.invoke(getActivity(), 1);
        } else if (v == feeTv) {
            if (AppStatic.getInstance().isLogin) {
                if (AppStatic.getInstance().getmUserInfo().bind_community_id > 0) {
                    PropertyFeeActivity.invoke(getActivity());
                } else {
                    // Dialog argument 1 is used when the user is logged in but has no bound
                    // community, and 0 when not logged in.
                    mDialogUtils.showLoginDialog(1);
                }
            } else {
                mDialogUtils.showLoginDialog(0);
            }
        } else if (v == serverTv) {
            if (AppStatic.getInstance().isLogin) {
                if (AppStatic.getInstance().getmUserInfo().bind_community_id > 0) {
                    PropertyServiceActivity.invoke(getActivity());
                } else {
                    mDialogUtils.showLoginDialog(1);
                }
            } else {
                mDialogUtils.showLoginDialog(0);
            }
        } else if (v == hotlineTv) {
            HotlineActivity.invoke(getActivity());
        } else if (v == aroundShopTv) {
            if (AppStatic.getInstance().isLogin) {
                if (AppStatic.getInstance().getmUserInfo().bind_community_id > 0) {
                    AroundShopActivity.invoke(getActivity(), 0, "", "", "");
                } else {
                    mDialogUtils.showLoginDialog(1);
                }
            } else {
                mDialogUtils.showLoginDialog(0);
            }
        } else if (v == mGonggaoLayout) {//跳我的通知
            NotifactionActivity.invoke(getActivity());
        }
    }


    /**
     * Public entry point for callers once a new community is chosen. It refreshes only the title;
     * banners and notices reload on the next load or resume.
     */
    public void onSwitchCommunity() {
        setCommunityTitle();
    }
}
