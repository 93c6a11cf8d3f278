/*
 * Shows the property bound to the current user, or a no-data panel when nothing is bound. Each
 * time the screen resumes, getData posts the access token to the property endpoint. When the reply
 * holds a data object, Gson maps it into pInfo and sett copies four of its fields into the text
 * views. Both buttons open BindingPropertyInfoActivity: the bind button opens it empty, and the
 * update button opens it with the last parsed pInfo.
 */
package com.rentetec.cang.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.model.PropertyInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的物业
 * 
 * @ClassName: MyPropertyActivity
 */
public class MyPropertyActivity extends BaseActivity {

    private TextView mNameTv;
    private TextView mPhoneTv;
    private TextView mPlaceTv;
    private TextView mPlaceCodeTv;
    private LinearLayout mNoLayout;
    private LinearLayout mDataLayout;
    private TextView mUpdateTv;
    private TextView mBingdingTv;

    /**
     * Set from each successful reply that carries a data object. A reply without data leaves the
     * previous value in place, and the update button hands this object to the binding screen.
     */
    private PropertyInfo pInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_myproperty);
        setTitleTextRightText("", "我的物业", "", true);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate makes the screen show fresh data after
        // returning from the binding screen, and it also covers the first display.
        getData();
    }

    private void initView() {
        mNameTv = (TextView) findViewById(R.id.myProperty_nameTv);
        mPhoneTv = (TextView) findViewById(R.id.myProperty_phoneTv);
        mPlaceTv = (TextView) findViewById(R.id.myProperty_placeTv);
        mPlaceCodeTv = (TextView) findViewById(R.id.myProperty_doorCodeTv);
        mNoLayout = (LinearLayout) findViewById(R.id.myProperty_nodataLayout);
        mDataLayout = (LinearLayout) findViewById(R.id.myProperty_dataLayout);
        // The bind button's view is not kept in a field because its visibility never changes,
        // unlike the update button below.
        findViewById(R.id.myProperty_bingdingTv).setOnClickListener(this);
        mUpdateTv = (TextView) findViewById(R.id.myProperty_updateBingdingTv);
        mUpdateTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.myProperty_bingdingTv:
                startActivity(new Intent(this, BindingPropertyInfoActivity.class));
                break;
            case R.id.myProperty_updateBingdingTv:
                // Request code 22 with the current pInfo. The update button is made visible only
                // after a non-null pInfo was parsed, so pInfo is normally set when this runs.
                BindingPropertyInfoActivity.invokeForResult(this, 22, pInfo);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The loading dialog opens before the post and is closed by the callback. A reply whose status
     * is not "1" only shows the server's info text and leaves the panels as they were.
     */
    private void getData() {
        DialogUtil.showDialog(lodDialog);
        HttpRequester mHttpRequester = new HttpRequester();
        mHttpRequester.mParams.put("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_my_property, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int statusCode, String content) {
                // The dialog is dismissed before any parsing, so a JSONException below cannot
                // leave it on screen.
                DialogUtil.dismissDialog(lodDialog);
                try {
                    JSONObject jObj = new JSONObject(content);
                    if (jObj == null || !jObj.getString("status").equals("1")) {
                        Toast.makeText(MyPropertyActivity.this, jObj == null ? "获取失败" : jObj.getString("info"), Toast.LENGTH_SHORT).show();
                    } else {
                        // A missing data field and an explicit JSON null are handled alike: the
                        // no-data panel shows and the update button hides, since there is nothing
                        // to update.
                        if (jObj.has("data") && !jObj.isNull("data")) {
                            Gson mGson = new Gson();
                            pInfo = mGson.fromJson(jObj.getJSONObject("data").toString(), PropertyInfo.class);
                            if (pInfo != null) {
                                mNoLayout.setVisibility(View.GONE);
                                mDataLayout.setVisibility(View.VISIBLE);
                                mUpdateTv.setVisibility(View.VISIBLE);
                                sett(mNameTv, pInfo.getRoom_name());
                                sett(mPhoneTv, pInfo.getRoom_mobile());
                                sett(mPlaceTv, pInfo.getCommunity());
                                sett(mPlaceCodeTv, pInfo.getRoom());
                            } else {
                                mNoLayout.setVisibility(View.VISIBLE);
                                mDataLayout.setVisibility(View.GONE);
                                mUpdateTv.setVisibility(View.GONE);
                            }
                        } else {
                            mNoLayout.setVisibility(View.VISIBLE);
                            mDataLayout.setVisibility(View.GONE);
                            mUpdateTv.setVisibility(View.GONE);
                        }

                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. Panels and texts keep whatever the
                    // previous load set.
                    e.printStackTrace();
                }
            }
        }, mHttpRequester);
    }

    /**
     * 设定物业信息
     */
    private void sett(TextView tView, String string) {
        // Null and empty both become an empty string, so a field absent from the reply clears text
        // left over from an earlier load.
        tView.setText(TextUtils.isEmpty(string) ? "" : string);
    }
}
