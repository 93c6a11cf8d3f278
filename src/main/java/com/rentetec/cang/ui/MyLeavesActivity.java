/*
 * Lists the user's feedback messages page by page, and the title bar's right button opens
 * LeavingActivity to write a new one. setParam builds a request carrying only the page number and
 * hands it to the base class's setPramre. The parsed reply comes back in notifyData, which reads
 * the row count and the item array from the content object and merges the items into mList, the
 * list the adapter displays. A refresh requests page 1 and replaces the rows; loadNextPage
 * requests the base class's curPage and appends to them.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;

import com.rentetec.cang.adapter.MyLeavesAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.LeaveInfo;
import com.core.framework.net.HttpRequester;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLeavesActivity extends BaseList2Activity {
    private List<LeaveInfo> mList = null;
    private MyLeavesAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseView();
        setTitleTextRightText("", "我的留言", "留言", true);
        // mList must exist before the adapter is built on it, because the adapter holds this
        // instance and is only notified after each change.
        mList = new ArrayList<LeaveInfo>();
        mAdapter = new MyLeavesAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // The first load asks for page 1 as a refresh, so it replaces any rows.
        setParam(1, true);
    }

    private void setParam(int curpage, boolean isRefesh) {
        HttpRequester requester = new HttpRequester();
        requester.mParams.put("curpage", String.valueOf(curpage));
        setPramre(AppUrls.getInstance().URL_feedback_list, requester, isRefesh);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startActivity(new Intent(MyLeavesActivity.this, LeavingActivity.class));
    }

    @Override
    protected void notifyData(JSONObject content, boolean isRefesh) {
        try {
            JSONObject object1 = content.getJSONObject("content");
            if (object1 != null) {
                // The totalRows string is parsed into the inherited totalPage field.
                totalPage = Integer.valueOf(object1.getString("totalRows"));
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds a list of LeaveInfo
                // rather than untyped maps.
                List<LeaveInfo> listtemp = gson.fromJson(object1.getJSONArray("items").toString(),
                        new TypeToken<List<LeaveInfo>>() {
                        }.getType());
                if (listtemp != null && listtemp.size() > 0) {
                    showSuccess();
                    // With 10 rows loaded, a refresh returning 3 items leaves 3 rows, while a
                    // later page of 3 appends to give 13.
                    if (isRefesh)
                        mList.clear();
                    mList.addAll(listtemp);
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty refresh clears mList; an empty later page keeps the rows already
                    // loaded. The no-data state shows only when no rows remain.
                    if (isRefesh)
                        mList.clear();
                    mAdapter.notifyDataSetChanged();
                    if (mList.isEmpty())
                        showNodata();
                    else
                        showSuccess();
                }
            }
        } catch (JSONException e) {
            // A missing key or an unexpected JSON shape ends here and shows the failure state.
            showFailture();
            e.printStackTrace();
        }
    }

    @Override
    protected void loadNextPage() {
        setParam(curPage, false);
    }

    @Override
    protected void refreshData() {
        setParam(1, true);
    }

}
