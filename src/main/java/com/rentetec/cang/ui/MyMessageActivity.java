/*
 * Shows the user's system messages as a paged pull-to-refresh list. setPram sends the page number
 * and the access token through the base class's setPramre. notifyData reads page_count and the
 * list array from the reply's data object and merges the parsed MessageInfo items into mList,
 * which the adapter shows. A refresh requests page 1 and replaces the rows; loadNextPage requests
 * curPage and appends to them.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.MyMessageAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.MessageInfo;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageActivity extends BaseList2Activity {

    private MyMessageAdapter mAdapter;
    private List<MessageInfo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseView();
        setTitleText("", "我的消息", 0, true);
        mList = new ArrayList<MessageInfo>();
        mPullListView.setBackgroundColor(getResources().getColor(R.color.milky));
        // Converts the 8dp gap to pixels for this screen's density.
        mListView.setDividerHeight(ScreenUtil.dip2px(this, 8));
        mAdapter = new MyMessageAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        setPram(1, true);
    }

    private void setPram(int page, boolean isRefresh) {
        HttpRequester requester = new HttpRequester();
        requester.mParams.clear();
        requester.mParams.put("page", page + "");
        requester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        setPramre(AppUrls.getInstance().URL_info_list, requester, isRefresh);
    }

    @Override
    protected void notifyData(JSONObject content, boolean isRefesh) {
        try {
            JSONObject object = content.getJSONObject("data");
            if (object != null) {
                // page_count is stored directly in the inherited totalPage field.
                totalPage = object.getInt("page_count");
                Gson gson = new Gson();
                List<MessageInfo> listtemp = gson.fromJson(object.getJSONArray("list").toString(), new TypeToken<List<MessageInfo>>() {
                }.getType());

                // When a page has no items nothing changes here, so a refresh that returns nothing
                // keeps the old rows, and no view state is set.
                if (listtemp != null && listtemp.size() > 0) {
                    if (isRefesh)
                        mList.clear();
                    mList.addAll(listtemp);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged; the list and view state stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    protected void loadNextPage() {
        setPram(curPage, false);
    }

    @Override
    protected void refreshData() {
        setPram(1, true);
    }
}
