/*
 * Shows a paged message list like LiuyanFragment, but the message type is chosen by the caller
 * instead of being fixed. The type from the latest setPram call is kept in msgType, so refresh and
 * next-page loads reuse it. Replies are parsed into a list that the adapter shares, and empty
 * pages and parse errors map to the inherited no-data and failure states.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.rentetec.cang.adapter.Liuyan1Adapter;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.LiuyanInfo;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiuyanFragment1 extends CommonListFragement {
    private Liuyan1Adapter mAdapter;
    private List<LiuyanInfo> mList;
    /**
     * Stays 0 until setPram is first called. refreshData and loadNextData send whatever value it
     * holds.
     */
    private int msgType = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null == mAdapter) {
            mList = new ArrayList<LiuyanInfo>();
            mAdapter = new Liuyan1Adapter(getActivity(), mList);
            mListView.setAdapter(mAdapter);
            mNoBtn.setVisibility(View.GONE);
            mNoTv.setText("没有该内容");
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setPram(boolean isRefresh, int msg_type, int page) {
        // The type is stored before the isResult check, so a skipped request still changes the
        // type that later refreshes use. Example: setPram(true, 2, 1), then loadNextData sends
        // msg_type=2 with curPage.
        msgType = msg_type;
        if (isResult) {
            setPramreGet(AppUrls.getInstance().URL_liuyan_list + "&token="
                    + NetworkWorker.getInstance().ACCESS_TOKEN + "&msg_type="
                    + msgType + "&page=" + page, isRefresh);
        }
    }

    @Override
    protected void onDataBtnClick() {

    }

    @Override
    protected void onNoDataClick() {

    }

    @Override
    protected void notifyData(JSONObject content, boolean isRefesh) {
        List<LiuyanInfo> list;
        try {
            list = new Gson().fromJson(content.getJSONObject("data")
                            .getJSONArray("list").toString(),
                    new TypeToken<List<LiuyanInfo>>() {
                    }.getType());
            // Read from data.page_count into totalPage, which the inherited paging logic uses.
            totalPage = content.getJSONObject("data").getInt("page_count");
            if (null != list && list.size() > 0) {
                // Old rows are cleared only when the refreshed page has rows. An empty reply calls
                // showData(false) and keeps the existing rows.
                if (isRefesh) {
                    mList.clear();
                }
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
                showData(true);
            } else {
                showData(false);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            showFailture();
        } catch (JSONException e) {
            showFailture();
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshData() {
        // A refresh always restarts at page 1 with the type from the last setPram call.
        setPram(true, msgType, 1);
    }

    @Override
    protected void loadNextData() {
        setPram(false, msgType, curPage);
    }

}
