/*
 * Shows a paged list of vouchers the user can claim. setPram builds a request with a page number
 * and access token and hands it to the inherited setPramre; notifyData reads the total page count
 * and the voucher list from the response's data object. Tapping a row's state button claims that
 * voucher when its per-user count is above zero, and a successful claim reloads page 1. It also
 * marks the screen so the left title button reports RESULT_OK to the caller.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.MyVoucherAdapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.common.CustomToast;
import com.rentetec.cang.model.Voucher;
import com.rentetec.cang.view.pulltorefresh.PullListView;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 领券中心
 * @File: VoucherCenterActivity.java
 */
public class VoucherCenterActivity extends BaseList2Activity implements
        MyVoucherAdapter.VoucherListener {

    private MyVoucherAdapter mAdapter;
    private List<Voucher> mList;
    /**
     * Index of the last tapped row, which getVoucher reads to pick the type_id.
     */
    private int curPosition = 0;
    /**
     * Becomes true after any successful claim and stays true for the life of the activity.
     */
    private boolean needRefreshAfterBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_vochercenter, true, true);
        setTitleText("", "领券中心", 0, true);
        mPullListView = (PullListView) findViewById(R.id.voucherCenter__lv);
        mPullListView.setOnRefreshListener(this);
        mPullListView.setMode(3);
        mListView = mPullListView.getRefreshableView();
        mList = new ArrayList<Voucher>();
        mAdapter = new MyVoucherAdapter(VoucherCenterActivity.this, 1);
        mAdapter.setmList(mList);
        mListView.setAdapter(mAdapter);
        // The initial load asks for page 1 with need set to true, the same arguments refreshData
        // uses.
        setPram(1, true);
    }

    private void setPram(int page, boolean need) {
        HttpRequester request = new HttpRequester();
        request.mParams.clear();
        request.mParams.put("page", String.valueOf(page));
        request.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        setPramre(AppUrls.getInstance().URL_voucher_center, request, need);
    }

    @Override
    protected void notifyData(JSONObject content, boolean addData) {
        try {
            totalPage = content.getJSONObject("data").getInt("page_count");
            List<Voucher> result = new Gson().fromJson(
                    content.getJSONObject("data").getJSONArray("list")
                            .toString(), new TypeToken<List<Voucher>>() {
                    }.getType());
            if (result != null && result.size() > 0) {
                if (addData) {
                    mList.clear();
                }
                mList.addAll(result);
            }
            mAdapter.notifyDataSetChanged();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void loadNextPage() {
        // Relies on the inherited curPage for the page to request, and passes false so results are
        // appended.
        setPram(curPage, false);
    }

    @Override
    protected void refreshData() {
        setPram(1, true);
    }

    @Override
    public void stateTvClick(int position) {
        curPosition = position;
        // A count of zero or less means the user has claimed this voucher the maximum number of
        // times, so no request is sent.
        if (mList.get(position).getMax_single_user_use() > 0) {
            getVoucher();
        } else {
            CustomToast.showToast(VoucherCenterActivity.this, "该券已领取到最大次数", 1500);
        }
    }

    private void getVoucher() {
        DialogUtil.showDialog(lodDialog);
        HttpRequester request = new HttpRequester();
        request.mParams.clear();
        request.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        request.mParams.put("type_id",
                String.valueOf(mList.get(curPosition).getType_id()));
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_voucher_get,
                new NetworkWorker.ICallback() {
                    @Override
                    public void onResponse(int initByRemote, String content) {
                        DialogUtil.dismissDialog(lodDialog);
                        try {
                            JSONObject resJson = new JSONObject(content);
                            if (resJson != null
                                    && resJson.getString("status")
                                    .equals("1")) {
                                CustomToast.showToast(VoucherCenterActivity.this,
                                        "领取成功", 1500);
                                VoucherCenterActivity.this.needRefreshAfterBack = true;
                                // Reloads from page 1 so the list replaces the old rows with
                                // updated counts.
                                refreshData();
                            } else {
                                CustomToast.showToast(VoucherCenterActivity.this,
                                        resJson == null ? "领取失败" : resJson
                                                .getString("info"), 1500);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, request);
    }

    @Override
    public void onLeftClick() {
        // The result is set before the base handling of the left click, so the caller receives it.
        if (this.needRefreshAfterBack) {
            setResult(RESULT_OK);
        }
        super.onLeftClick();
    }
}
