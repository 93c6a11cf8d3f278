/*
 * Shows the user's balance and offers ways to recharge it. The balance is reloaded from the shared
 * user info each time the screen resumes. The recharge button fetches the supported payment
 * methods once and builds a dialog listing them, along with a dialog_recharge_gwkTv option that
 * opens RechargeByGWKActivity. A list entry opens RechargeByOnLineActivity with its PayInfo. A
 * RESULT_OK from RechargeByGWKActivity closes this screen with RESULT_OK.
 */
package com.rentetec.cang.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.PayWayAdapter;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppStatic;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.PayInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资金
 * 
 */
public class MyBalanceActivity extends BaseActivity {

    private TextView mBalanceTv;
    private ListView mListView;
    private Dialog mRechargeDialog;
    /**
     * Filled from the payment_list JSON array; stays null if the response reports failure or fails
     * to parse.
     */
    private List<PayInfo> wayList;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setActiviyContextView(R.layout.activity_mybalance);
        setTitleTextRightText("", "我的余额", "", true);
        initView();
    }

    @Override
    public void onClick(View arg0) {
        // The base class handles every click first; the switch then handles only this screen's two
        // ids.
        super.onClick(arg0);
        switch (arg0.getId()) {
            case R.id.myBalance_rechargeTv:
                getPayWay();
                break;
            // This id lives in the recharge dialog; getPayWay registers the activity as its click
            // listener.
            case R.id.dialog_recharge_gwkTv:
                mRechargeDialog.dismiss();
                startActivityForResult(new Intent(this, RechargeByGWKActivity.class), 2);
                break;
        }
    }

    private void initView() {
        mBalanceTv = (TextView) findViewById(R.id.myBalance_balanceTv);
        findViewById(R.id.myBalance_rechargeTv).setOnClickListener(this);
        findViewById(R.id.myBalance_balanceDetailTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyBalanceActivity.this, MyBalanceDetailActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the figure updates after returning from a recharge screen.
        mBalanceTv.setText(AppStatic.getInstance().getmUserInfo().surplus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the one used to start RechargeByGWKActivity.
        if (resultCode == RESULT_OK && requestCode == 2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 获得支持的充值方式
     */
    private void getPayWay() {
        // The dialog is built only once; later taps show the cached dialog without a new request,
        // so the method list is never refreshed.
        if (mRechargeDialog == null) {
            DialogUtil.showDialog(lodDialog);
            HttpRequester p = new HttpRequester();
            p.mParams.clear();
            p.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
            NetworkWorker.getInstance().post(AppUrls.getInstance().URL_payway_get, new NetworkWorker.ICallback() {

                @Override
                public void onResponse(int status, String result) {
                    // The loader closes on every response, and the dialog is still built on
                    // failure with the list hidden, so the dialog_recharge_gwkTv option stays
                    // usable.
                    DialogUtil.dismissDialog(lodDialog);
                    View rView = LayoutInflater.from(MyBalanceActivity.this).inflate(R.layout.dialog_recharge, null);
                    rView.findViewById(R.id.dialog_recharge_gwkTv).setOnClickListener(MyBalanceActivity.this);
                    mListView = (ListView) rView.findViewById(R.id.dialog_recharge_wayList);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // Skips null entries, but the dialog is dismissed either way.
                            if (wayList.get(position) != null) {
                                startActivity(new Intent(MyBalanceActivity.this, RechargeByOnLineActivity.class).putExtra("PayInfo", (Serializable) wayList.get(position)));
                            }
                            mRechargeDialog.dismiss();
                        }
                    });
                    // 解析json数据
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json != null) {
                            String status1 = json.getString("status");
                            // The status is compared as the string "1".
                            if ("1".equals(status1)) {
                                JSONObject data = json.getJSONObject("data");
                                Gson gson = new Gson();
                                // The TypeToken gives Gson the generic List<PayInfo> type, which a
                                // plain class literal cannot express.
                                wayList = gson.fromJson(data.getJSONArray("payment_list").toString(), new TypeToken<List<PayInfo>>() {
                                }.getType());
                                PayWayAdapter pAdapter = new PayWayAdapter(MyBalanceActivity.this, wayList, 1);
                                mListView.setAdapter(pAdapter);
                            } else {
                                mListView.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure hides the list, but the dialog is still created and
                        // shown below.
                        mListView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }

                    mRechargeDialog = DialogUtil.getCenterDialog(MyBalanceActivity.this, rView);
                    mRechargeDialog.show();
                }
            }, p);
        } else

            mRechargeDialog.show();
    }
}
