/*
 * Activity built on BaseList2Activity that only calls initBaseView in onCreate. Its paging,
 * refresh and data-notify overrides have empty bodies.
 */
package com.rentetec.cang.ui;

import android.os.Bundle;

import com.rentetec.cang.base.BaseList2Activity;

import org.json.JSONObject;

public class SaledQueryActivity extends BaseList2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseView();
    }


    @Override
    protected void loadNextPage() {

    }

    @Override
    protected void notifyData(JSONObject content, boolean isRefesh) {

    }

    @Override
    protected void refreshData() {

    }


}
