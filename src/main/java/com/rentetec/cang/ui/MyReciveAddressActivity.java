/*
 * Lists the user's delivery addresses page by page, on top of BaseList2Activity's pull-to-refresh
 * paging. setParam builds the page and token parameters and hands them to setPramre. The base
 * class then calls back into notifyData with the reply and the same refresh flag; it also triggers
 * loadNextPage and refreshData. The adapter reports row actions through AddressListener: delete,
 * edit and set default. The field po carries the chosen row from that action to the later dialog
 * click or network callback. Adding and editing both use AddAddressActivity with request code 1,
 * and a RESULT_OK reply reloads from page 1.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.adapter.MyReciveAddressAapter;
import com.rentetec.cang.base.BaseList2Activity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.listener.AddressListener;
import com.rentetec.cang.model.AddressInfo;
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
 * 我的收货地址
 * 
 * @ClassName: MyReciveAddressActivity
 */
public class MyReciveAddressActivity extends BaseList2Activity implements AddressListener {

    /**
     * Shared with the adapter and changed in place, followed by notifyDataSetChanged. Reassigning
     * it would detach it from the adapter.
     */
    private List<AddressInfo> mList;
    private MyReciveAddressAapter mAdapter;
    /**
     * Created lazily on the first delete and reused afterwards.
     */
    private Dialog mConfirmDialog;
    /**
     * Row position of the latest delete or set-default action. The confirm dialog and both network
     * callbacks read it later, so a second action before a reply arrives replaces the row they act
     * on.
     */
    private int po;
    /**
     * Checkbox the adapter passed with the latest set-default action. The reply checks or unchecks
     * it.
     */
    private CheckBox mBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_myreciveaddress, true, true);
        setTitleTextRightText("", "收货地址", "", true);
        initView();
        mList = new ArrayList<AddressInfo>();
        mAdapter = new MyReciveAddressAapter(this, mList);
        mListView.setAdapter(mAdapter);
        // The first load asks for page 1 in refresh mode, so notifyData clears before filling.
        setParam(1, true);
    }

    private void initView() {
        mPullListView = (PullListView) findViewById(R.id.myRA_pLv);
        mListView = mPullListView.getRefreshableView();
        mPullListView.setMode(3);
        mPullListView.setOnRefreshListener(this);
        findViewById(R.id.myRA_addBtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MyReciveAddressActivity.this, AddAddressActivity.class), 1);
            }
        });
    }

    /**
     * curpage is sent as "page". isRefesh is passed through to the base class and comes back to
     * notifyData, where it decides between replacing the list and appending to it.
     */
    private void setParam(int curpage, boolean isRefesh) {
        HttpRequester mHttpRequester = new HttpRequester();
        mHttpRequester.mParams.put("page", curpage);
        mHttpRequester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        setPramre(AppUrls.getInstance().URL_address_list, mHttpRequester, isRefesh);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply for request code 1 (add or edit) triggers a reload. A cancelled
        // edit leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setParam(1, true);
                    break;
                default:
                    break;
            }
        }
    }

    private void deleteAddress(String info) {
        DialogUtil.showDialog(lodDialog);
        HttpRequester mHttpRequester = new HttpRequester();
        mHttpRequester.mParams.put("address_id", info);
        mHttpRequester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_address_delete, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int statusCode, String content) {
                DialogUtil.dismissDialog(lodDialog);
                try {
                    JSONObject jObj = new JSONObject(content);
                    if (jObj.getString("status").equals("1")) {
                        // With a single page, the row at po is removed locally without another
                        // request. With more pages, the whole list is reloaded from page 1
                        // instead.
                        if (totalPage == 1) {
                            mList.remove(po);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            setParam(1, true);
                        }
                        Toast.makeText(MyReciveAddressActivity.this, "删除地址成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Failure text comes from the "info" field here, while defaultAddress
                        // reads "message".
                        Toast.makeText(MyReciveAddressActivity.this, jObj.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mHttpRequester);
    }

    private void defaultAddress(String id) {
        DialogUtil.showDialog(lodDialog);
        HttpRequester mHttpRequester = new HttpRequester();
        mHttpRequester.mParams.clear();
        mHttpRequester.mParams.put("address_id", id);
        mHttpRequester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_address_default, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int statusCode, String content) {
                DialogUtil.dismissDialog(lodDialog);
                try {
                    JSONObject jObj = new JSONObject(content);
                    // On success the tapped box is checked, the row at po gets default_id "1", and
                    // the adapter is told the new position with setFirst(false) before redrawing.
                    // On failure the box is unchecked again.
                    if (jObj.getString("status").equals("1")) {
                        mBox.setChecked(true);
                        mList.get(po).setDefault_id("1");
                        mAdapter.setCurPosition(po);
                        mAdapter.setFirst(false);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mBox.setChecked(false);
                        Toast.makeText(MyReciveAddressActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mHttpRequester);
    }

    @Override
    public void addressDelete(int position) {
        // Only remembers the row. The request is sent from the confirm dialog's OK button.
        po = position;
        showConfirmDialog();
    }

    @Override
    public void addressUpdate(int position) {
        Intent intent = new Intent(this, AddAddressActivity.class);
        // The selected AddressInfo goes in the "address" extra. Request code 1 is shared with
        // adding, so either result reloads page 1.
        intent.putExtra("address", mList.get(position));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void notifyData(JSONObject content, boolean isRefesh) {
        try {
            Gson mGson = new Gson();
            List<AddressInfo> list = mGson.fromJson(content.getJSONObject("data").getJSONArray("list").toString(), new TypeToken<List<AddressInfo>>() {
            }.getType());// 解析数据
            totalPage = content.getJSONObject("data").getInt("page_count");

            if (list != null && list.size() > 0) {
                if (isRefesh) {
                    mList.clear();
                }
                mList.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    protected void loadNextPage() {
        // curPage is kept by the base class. Passing false makes notifyData append this page after
        // the rows already held.
        setParam(curPage, false);
    }

    @Override
    protected void refreshData() {
        setParam(1, true);
    }

    @Override
    public void setDefault(int position, CheckBox box) {
        mBox = box;
        po = position;
        // The request carries the row's address_id. The box and position are stored first, because
        // the reply uses them.
        defaultAddress(mList.get(position).getAddress_id());
    }

    /**
     * 提示信息
     */
    private void showConfirmDialog() {
        // The dialog is built once. Its OK handler reads po at click time, so a reused dialog
        // deletes the row from the latest addressDelete call.
        if (null == mConfirmDialog) {
            View cView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
            // 确定
            cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                    // The dialog is dismissed before the request so the loading dialog from
                    // deleteAddress is not covered by it.
                    deleteAddress(mList.get(po).getAddress_id());
                }
            });
            // 取消
            cView.findViewById(R.id.dialog_confirm_cancelTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                }
            });
            ((TextView) cView.findViewById(R.id.dialog_confirm_tv)).setText("确认删除该地址？");
            mConfirmDialog = DialogUtil.getCenterDialog(this, cView);
            mConfirmDialog.show();
        } else {
            mConfirmDialog.show();
        }
    }
}
