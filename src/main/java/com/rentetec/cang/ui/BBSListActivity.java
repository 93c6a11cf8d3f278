/*
 * Lists forum posts for the current community in one of two sections chosen by the flag_page_type
 * extra: 0 for the neighbourhood section, 1 for the flea market. initData builds a POST request
 * with the section type, token and community id. BaseListActivity loads it and calls handlerData
 * or one of the load* error hooks, each of which first ends the pull-to-refresh animation. While
 * the page is resumed, a broadcast receiver updates a post's praise count in the adapter. The post
 * button shows only when the stored community matches the bound one and, in section 0, when the
 * user is a checked merchant.
 */
package com.rentetec.cang.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.BBSListAdapter;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.Posts;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.utils.DialogUtils;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import java.util.List;

/**
 * 论坛主页面--小区周边和跳蚤市场
 */
public class BBSListActivity extends BaseListActivity implements PullToRefreshBase.OnRefreshListener,
        LoadStateController.OnLoadErrorListener {

    TextView tvRight;
    /**
     * Used as an index into titles, so only 0 and 1 are expected.
     */
    private int pageType;
    public static final int PAGE_TYPE_LIFE_AROUND = 0;
    public static final int PAGE_TYPE_FLOHMARKT = 1;
    private String[] titles = {"小区周边", "跳蚤市场"};
    private DialogUtils mDialogUtils;
    public UpdatePostsReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogUtils = new DialogUtils(this);
        // Created here so the same receiver object is registered in onResume and unregistered in
        // onPause.
        mReceiver = new UpdatePostsReceiver();
        setExtra();
        initView();
        setListener();
        initData(false);
        mLoadStateController.setTipText(null, "暂内容发布，敬请期待！");
    }

    private void registBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentetec.cang.ACTION.POSTS.UPDATE.PRAISE");
        //注册广播
        registerReceiver(mReceiver, filter);
    }

    private void unregistBroadcast() {
        //注销广播
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration in onResume pairs with unregistration in onPause, so praise updates are
        // received only while this page is in the foreground.
        registBroadcast();
        //判断是否是商家,没有隐藏按钮
        if ((pageType == 0 && !"3".equals(PreferencesUtils.getString("store_ifcheck"))) ||
                HApplication.getInstance_2().community_id != PreferencesUtils.getInteger("bind_community_id", 0)) {
            // Example: section 1 with a matching community keeps the button visible; section 0
            // with store_ifcheck "2" hides it.
            tvRight.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregistBroadcast();
    }

    private void setExtra() {
        pageType = getIntent().getIntExtra("flag_page_type", 0);
    }

    private void initView() {
        setActiviyContextView(R.layout.activity_bbs_list, true, true);
        setTitleText("", titles[pageType], 0, true);
        tvRight = (TextView) findViewById(R.id.baseTitle_rightTv);
        tvRight.setTextColor(getResources().getColor(R.color.white));

        tvRight.setText("发帖");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(this);
        mPullListView = (PullListView) findViewById(R.id.pull_listview);
        mListView = mPullListView.getRefreshableView();
        mAdapter = new BBSListAdapter(this);
        ((BBSListAdapter) mAdapter).setPageType(pageType);

        mListView.setAdapter(mAdapter);

    }

    private void setListener() {
        mPullListView.setOnRefreshListener(this);
        mListView.setOnScrollListener(new MyOnScrollListener());
    }

    private void initData(boolean isRefresh) {
        if (!isRefresh) {
            showLoading();
        }
        HttpRequester requester = new HttpRequester();
        requester.setMethod("post");
        // Section 1 is sent as types "2"; any other pageType is sent as "1".
        requester.getParams().put("types", (pageType == 1 ? 2 : 1) + "");
        requester.getParams().put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        requester.getParams().put("community_id", "" + HApplication.getInstance_2().community_id);
        setHttpRequester(requester);
        // A refresh skips the loading view and calls immediateLoadData, so the current list stays
        // on screen during a pull. A first load or retry shows the loading view and uses
        // reLoadData.
        if (isRefresh) {
            immediateLoadData(AppUrls.getInstance().URL_BBS_POSTS_LIST, Posts.class);
        } else {
            reLoadData(AppUrls.getInstance().URL_BBS_POSTS_LIST, Posts.class);
        }
    }

    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        mPullListView.onRefreshComplete();
        // The accumulated allData, not just the latest page, is bound to the adapter.
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
            mAdapter.setList(allData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadError(String errorInfo, Throwable error, int times) {
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    protected void loadTimeOut(String errorInfo, Throwable error) {
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    protected void loadNoNet() {
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    protected void loadServerError() {
        mPullListView.onRefreshComplete();
        showFailture();
    }

    @Override
    public void onRefresh() {
        if (!isLoading()) {
            initData(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == tvRight) {
            if (AppStatic.getInstance().isLogin) {
                // The merchant check here reads the logged-in user's store_ifcheck, while onResume
                // reads the stored preference value.
                if (pageType == 0 && !AppStatic.getInstance().getmUserInfo().store_ifcheck.equals("3")) {//判断是否是商家
                    Toast.makeText(BBSListActivity.this, "抱歉，您还不是商家，目前不能发帖", Toast.LENGTH_SHORT).show();
                } else {
                    BBSSendPostsActivity.invoke(this, pageType);
                }
            } else {
                mDialogUtils.showLoginDialog(0);
            }
        } else {
            super.onClick(view);
        }
    }

    public static void invoke(Context context, int pageType) {
        Intent intent = new Intent(context, BBSListActivity.class);
        intent.putExtra("flag_page_type", pageType);
        context.startActivity(intent);
    }

    @Override
    public void onAgainRefresh() {
        initData(false);
    }

    public class UpdatePostsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.rentetec.cang.ACTION.POSTS.UPDATE.PRAISE")) {
                int count = intent.getIntExtra("target_count", 0);
                int posts_position = intent.getIntExtra("posts_position", -1);
                String postsId = intent.getStringExtra("target_id");
                // An empty list, or a position outside 0..count-1 (including the -1 default),
                // drops the broadcast without searching.
                if (mAdapter.getCount() == 0 || mAdapter.getCount() <= posts_position || -1 >= posts_position) {
                    // Removing the sticky broadcast keeps it from being delivered again when the
                    // receiver is next registered.
                    removeStickyBroadcast(intent);
                    return;
                }
                Posts target = (Posts) mAdapter.getItem(posts_position);
                // The fast path trusts the sent position. If the list has changed since then, the
                // whole list is searched by id. Example: position 3 now holds another post, and
                // the match is found at index 5.
                if (target.id.equals(postsId)) {
                    target.good_num = count;
                    target.is_praise = 1;
                    mAdapter.notifyDataSetChanged();
                } else {
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        Posts posts = (Posts) mAdapter.getItem(i);
                        if (posts.id.equals(postsId)) {
                            posts.good_num = count;
                            posts.is_praise = 1;
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
                removeStickyBroadcast(intent);

            }
        }
    }

}
