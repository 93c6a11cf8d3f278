/*
 * Abstract base for paged list screens that load JSON from a URL by GET or POST and pass
 * successful replies to subclasses. A subclass starts a load through setPramreGet or setPramre.
 * Each response clears isLoading, ends the pull-to-refresh animation, and routes the body by its
 * status field to notifyData, doNoData or showFailture. Pull gestures go to onRefresh, which
 * compares curPage with totalPage to choose between loadNextData and refreshData. The inflated
 * root view is kept in a field and reused across onCreateView calls.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragment;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.rentetec.cang.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonListFragement extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener {
    protected View view;
    protected Button mButton;
    protected RelativeLayout mNoLayout;
    protected Button mNoBtn;
    protected TextView mNoTv;
    protected PullListView mPullListView;
    protected ListView mListView;
    protected HttpRequester requester;
    protected String url;
    /**
     * Starts true and is set false after the first response of any kind, so only requests made
     * before then show the loading state.
     */
    protected boolean isF = true;
    protected int curPage = 1;
    /**
     * With both at 1, onRefresh finds no further page until something raises totalPage.
     */
    protected int totalPage = 1;
    /**
     * Starts true, so a pull before the first response only ends the refresh animation and starts
     * nothing.
     */
    protected boolean isLoading = true;
    protected CommonListFragementListener mListener;
    protected boolean isResult = true;

    @Nullable
    public View onCreateView(LayoutInflater paramLayoutInflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The view is null only on first creation; later calls keep the same widgets and listeners
        // and only detach the view from its old parent.
        if (view == null) {
            view = paramLayoutInflater.inflate(R.layout.fragment_mynote, null);
            mPullListView = (PullListView) view.findViewById(R.id.myNote_f_pLv);
            mPullListView.setMode(3);
            mPullListView.setOnRefreshListener(this);
            mListView = mPullListView.getRefreshableView();

            mButton = (Button) view.findViewById(R.id.myNote_btn);
            mNoLayout = (RelativeLayout) view.findViewById(R.id.myNote_noLayout);
            mNoBtn = (Button) view.findViewById(R.id.view_no_btn);
            mNoTv = (TextView) view.findViewById(R.id.view_no_tv);

            mButton.setOnClickListener(this);
            mNoBtn.setOnClickListener(this);
        } else {
            // 缓存的 RootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        return view;
    }

    /**
     * Buttons are matched by identity against the stored fields, so a click from any other view is
     * ignored.
     */
    public void onClick(View paramView) {
        if (paramView == mButton) {
            onDataBtnClick();
        } else if (paramView == mNoBtn) {
            onNoDataClick();
        }
    }

    protected abstract void onNoDataClick();

    protected abstract void onDataBtnClick();

    protected abstract void refreshData();

    protected abstract void loadNextData();

    /**
     * The isF parameter is only passed on as the type flag for notifyData; the isF field that
     * controls the loading state is not changed here.
     */
    protected void setPramreGet(String url, boolean isF) {
        this.url = url;
        getData(isF);
        // Set false right after the request is sent; the no-data and failure paths, and onRefresh,
        // set it back to true.
        isResult = false;
    }

    protected void setPramre(String url, HttpRequester requester, boolean isF) {
        this.url = url;
        this.requester = requester;
        postData(isF);
        isResult = false;
    }

    /**
     * Matches getData except that it posts with the caller's requester, where getData sends a
     * fresh HttpRequester.
     */
    private void postData(final boolean type) {
        if (isF)
            showLoading();
        NetworkWorker.getInstance().post(url, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int code, String content) {
                Log.e("-----------", "----===" + content);
                isLoading = false;
                mPullListView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(content);
                    // A body like {"status":"1",...} goes to notifyData and {"status":"0"} goes to
                    // doNoData; a non-JSON body or a missing status key throws JSONException and
                    // lands in the catch.
                    if (object != null && object.getString("status").equals("1")) {
                        notifyData(object, type);
                    } else {
                        isResult = true;
                        doNoData();
                    }
                } catch (JSONException e) {
                    isResult = true;
                    showFailture();
                    e.printStackTrace();
                }
                // Cleared after every response, whatever its outcome, so later loads skip
                // showLoading.
                isF = false;
            }
        }, requester);
    }

    private void getData(final boolean type) {
        if (isF)
            showLoading();
        NetworkWorker.getInstance().get(url, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int code, String content) {
                Log.e("-----------", "----===" + content);
                isLoading = false;
                mPullListView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(content);
                    if (object != null && object.getString("status").equals("1")) {
                        notifyData(object, type);
                    } else {
                        isResult = true;
                        doNoData();
                    }
                } catch (JSONException e) {
                    isResult = true;
                    showFailture();
                    e.printStackTrace();
                }
                isF = false;
            }
        }, new HttpRequester());
    }

    protected abstract void notifyData(JSONObject obj, boolean type);

    /**
     * Toggles the list and the no-data layout in opposite directions, so exactly one of them is
     * visible.
     */
    protected void showData(boolean result) {
        if (result) {
            mNoLayout.setVisibility(View.GONE);
            mPullListView.setVisibility(View.VISIBLE);
        } else {
            mPullListView.setVisibility(View.GONE);
            mNoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook run when the status is not "1"; subclasses override it to show their own empty
     * state.
     */
    protected void doNoData() {

    }

    /**
     * With curPage 1 and totalPage 3 and the header shown, curPage becomes 2 and loadNextData
     * runs. At curPage 3 the fragment shows a toast, ends the animation and switches mode instead.
     * With the footer shown, it sets curPage back to 1 and calls refreshData.
     */
    public void onRefresh() {
        isResult = true;
        if (!isLoading) {
            // Stays true until the response callback of the subclass's request clears it, which
            // blocks overlapping pulls.
            isLoading = true;
            if (mPullListView.isHeaderShown()) {
                if (curPage < totalPage) {
                    curPage++;
                    loadNextData();
                } else {
                    Toast.makeText(getActivity(), "已经没有更多了", Toast.LENGTH_SHORT).show();
                    mPullListView.onRefreshComplete();
                    isLoading = false;
                    mPullListView.setMode(1);
                }
            } else if (mPullListView.isFooterShown()) {
                mPullListView.setMode(3);
                curPage = 1;
                refreshData();
            }
        } else
            mPullListView.onRefreshComplete();
    }

    public void setCommonFragementListener(CommonListFragementListener listener) {
        this.mListener = listener;
    }

    public interface CommonListFragementListener {
        void showCount(String first, String second, String third);
    }
}
