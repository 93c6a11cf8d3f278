/*
 * Loads the home page content and shows it as a header plus a recommended-goods list. onCreateView
 * inflates the pull list, and initView adds a HomeHeader above HomeGoodsListAdapter.
 * onActivityCreated issues a GET for the home data with the community id. The callback parses
 * HomeContent, fills the header through initAllViews and the list from goods_recommend, and sets
 * the success, no-data or failure state. isLoading is set for each request and cleared in the
 * callback, so pull-to-refresh is ignored while a request is pending. onResume and onPause are
 * forwarded to the header.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.adapter.HomeGoodsListAdapter;
import com.rentetec.cang.base.BaseFragment;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.model.HomeContent;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.view.HomeHeader;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;

import java.util.List;

/**
 * 主页 精选 fragment
 *
 */
public class SupermaketHomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener, View.OnClickListener, LoadStateController.OnLoadErrorListener {

    PullListView mPullListView;
    ListView mListView;

    HomeGoodsListAdapter mAdapter;
    HomeHeader mHeader;

    /**
     * True from the start of initData until the response callback runs; onRefresh uses it to drop
     * overlapping pulls.
     */
    boolean isLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mHeader is created in onCreateView, which Android runs before onResume, so it is set
        // here.
        mHeader.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHeader.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Unlike the search fragments, the layout is inflated anew on every onCreateView.
        setView(inflater,R.layout.fragment_supermaket_home,true);
        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_grid);
        // Refresh is driven by this fragment's onRefresh, registered on the next line.
        mPullListView.setMode(1);
        mPullListView.setOnRefreshListener(this);
        mListView = mPullListView.getRefreshableView();
        initView();
        setListener();
        return baseLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every activity creation triggers a full load with the loading state.
        initData(false);
    }




    public void initView() {
        mHeader = new HomeHeader(getActivity());
        // Header is added before setAdapter; older ListView versions reject headers added after an
        // adapter is set.
        mListView.addHeaderView(mHeader);
        mAdapter = new HomeGoodsListAdapter(getContext());
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {

    }

    /**
     * Latest parsed home content, replaced on each successful response.
     */
    HomeContent data;

    private void initData(boolean isRefresh) {
        isLoading = true;
        if (!isRefresh) {
            showLoading();
        }
        ParamBuilder param = new ParamBuilder();
        // 0 in headquarters view, else the application's community id.
        param.append("community_id", HApplication.getInstance_2().is_look_headquarters? 0 : HApplication.getInstance_2().community_id);
        NetworkWorker.getInstance().get(
                APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_HOME_DATA),
                new NetworkWorker.ICallback() {
                    @Override
                    public void onResponse(int status, String result) {
                        // Runs for any status, so a finished request always ends the pull
                        // animation and clears isLoading.
                        mPullListView.onRefreshComplete();
                        isLoading = false;
                        if (status == 200) {
                            BaseObject<HomeContent> object = GsonParser.getInstance().parseToObj(result, HomeContent.class);
                            // A response that fails to parse shows the no-data view, not the
                            // failure view.
                            if (object == null) {
                                showNodata();
                                return;
                            }

                            data = object.data;
                            if (data == null) {
                                showNodata();
                            } else {
                                LogUtil.d("home data="+data.toString());
                                // Header and list are filled from the same HomeContent, and
                                // success is shown only after both.
                                mHeader.initAllViews(data);
                                List<Goods> goodss = data.goods_recommend;
                                mAdapter.setList(goodss);
                                mAdapter.notifyDataSetChanged();
                                showSuccess();
                            }
                        } else
                            showFailture();
                    }
                });
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 点击无网络时刷新按钮
     */
    @Override
    public void onAgainRefresh() {
        // Shows loading and re-requests; isLoading is not checked on this path.
        initData(false);
    }


    /**
     * 刷新回调，加载中时忽略
     */
    @Override
    public void onRefresh() {
        // A pull while a request is still pending is dropped. The pending request's callback then
        // ends the refresh animation.
        if(!isLoading) {
            initData(true);
        }
    }
}
