/*
 * Shows the category grid, taking the list from a preferences cache when a stored string exists
 * and otherwise fetching it over the network. A successful, non-empty response both fills the
 * layout and saves the raw JSON under the same key, so later creations skip the request.
 * onCreateView must run before initData, called from onActivityCreated, because initData uses the
 * layout field that onCreateView assigns.
 */
package com.rentetec.cang.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseFragment;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.LoadStateController;
import com.rentetec.cang.model.Category;
import com.rentetec.cang.parser.gson.BaseObjectList;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.rentetec.cang.view.CategoryNewLayout;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.DB.beans.Preferences;

import java.util.List;

public class CatergoryFragment extends BaseFragment implements LoadStateController.OnLoadErrorListener {
    private CategoryNewLayout mCategoryLayout;
    private boolean isLoading = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // setView fills baseLayout, which the next line searches, so it has to come first.
        setView(inflater, R.layout.fragment_catergroy, true);
        mCategoryLayout = (CategoryNewLayout) baseLayout.findViewById(R.id.gv_category);
        // Load-error callbacks from the shared state controller come back to this fragment's
        // onAgainRefresh.
        mLoadStateController.setOnLoadErrorListener(this);
        return baseLayout;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // Use the cached category list if there is one, otherwise fetch it and cache the response
        String data = Preferences.getInstance().get("key_category_list");
        // The cached path never calls showLoading or showSuccess; it only hands the parsed list to
        // the layout.
        if (!AppUtil.isNull(data)) {
            BaseObjectList<Category> obj = GsonParser.getInstance().parseToObj4List(data, Category.class);
            List<Category> categoryList = obj.data;
            mCategoryLayout.setList(categoryList);
        } else {
            showLoading();
            NetworkWorker.getInstance().get(AppUrls.getInstance().URL_CATEGORY_ALL, new NetworkWorker.ICallback() {
                @Override
                public void onResponse(int code, String content) {
                    BaseObjectList<Category> obj = GsonParser.getInstance().parseToObj4List(content, Category.class);
                    // A null parse result or an empty data list shows the no-data state and stores
                    // nothing, so the next creation requests again.
                    if (null != obj && !AppUtil.isEmpty(obj.data)) {
                        showSuccess();
                        mCategoryLayout.setList(obj.data);
                        // The raw response string is cached rather than the parsed list, and the
                        // cached path parses it again with the same parser call.
                        Preferences.getInstance().save("key_category_list", content);
                    } else {
                        showNodata();
                    }
                }
            });
        }

    }

    @Override
    public void heavyBuz() {

    }

    @Override
    public void onAgainRefresh() {

    }

}
