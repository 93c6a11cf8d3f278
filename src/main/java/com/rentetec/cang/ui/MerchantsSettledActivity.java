/*
 * Shows the signed-in user's merchant application, fetching page info with the access token when
 * the screen is created and whenever it gets a new intent. When the response has status 1 and
 * data, handleData fills the status banners, two photo grids and the shop fields from store_info.
 * The stored check flag (ifcheck) sets which banners and bottom button show, and what the submit
 * button does: for 2 it opens the apply screen and closes this one, and for 3 it opens the update
 * screen with the loaded data. A returning result with request code 11 and RESULT_OK reloads the
 * page.
 */
package com.rentetec.cang.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.base.BaseActivity;
import com.rentetec.cang.common.APIUtil;
import com.rentetec.cang.common.AppUrls;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.httputil.ParamBuilder;
import com.rentetec.cang.model.Community;
import com.rentetec.cang.model.MerchantsSettled;
import com.rentetec.cang.model.ShopCategory;
import com.rentetec.cang.parser.gson.BaseObject;
import com.rentetec.cang.parser.gson.GsonParser;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.NetworkWorker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MerchantsSettledActivity extends BaseActivity {

    GridView mGridView;
    PicAdapter mAdapter;

    GridView mGridViewYYZZ;
    PicAdapter mAdapterLicense;

    TextView btnSubmit;

    TextView etShopName;
    TextView etDescribe;
    TextView etShopPhone;
    TextView tvShopAddress;
    TextView tvShopType;
    TextView tvCommunityForShop;

    TextView tvServerReason;
    TextView tvStatus;
    ViewGroup layoutStatusBar;
    ViewGroup layoutStatusFailed;
    ViewGroup layoutBottom;

    /**
     * Data from the last successful load, replaced on each reload and read by onClick to decide
     * where the submit button leads.
     */
    private com.rentetec.cang.model.MerchantsSettled info;

    private ShopCategory shopCategroy;
    private List<Community> selectedCommunities;

    private String region;
    private String regionId;

    private String mFilePath = "";
    private String yyzzFilePath = "";
    private Dialog mIconDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener, because the listeners are attached to views that
        // initView looks up.
        setExtra();
        initView();
        setListener();

        loadPageData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity can be reused with a new intent, so the application state is fetched again
        // rather than kept.
        loadPageData();
    }

    private void setExtra() {
        selectedCommunities = new ArrayList<Community>();
        Intent intent= getIntent();
    }

    private void initView() {
        // The content layout has to be set before any findViewById call below, or those lookups
        // find nothing.
        setActiviyContextView(R.layout.activity_merchants_settled, true, true);
        setTitleText("", "商户入驻", 0, true);

        mGridView = (GridView) findViewById(R.id.gv_photo);
        mGridViewYYZZ = (GridView) findViewById(R.id.gv_license);
        btnSubmit = (TextView) findViewById(R.id.btn_submit);

        etShopName = (TextView) findViewById(R.id.et_shop_name);
        etDescribe = (TextView) findViewById(R.id.et_describe);
        etShopPhone = (TextView) findViewById(R.id.et_shop_phone);
        tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
        tvShopType = (TextView) findViewById(R.id.tv_shop_type);
        tvCommunityForShop = (TextView) findViewById(R.id.tv_community_for_shop);

        tvServerReason = (TextView) findViewById(R.id.tv_server_reason);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        layoutStatusBar = (ViewGroup) findViewById(R.id.layout_status_bar);
        layoutStatusFailed = (ViewGroup) findViewById(R.id.layout_status_failed);
        layoutBottom = (ViewGroup) findViewById(R.id.layout_bottom);
    }

    private void setListener() {
        // Both views route clicks to this activity's onClick, which compares the view reference to
        // choose the action.
        btnSubmit.setOnClickListener(this);
        tvCommunityForShop.setOnClickListener(this);
    }

    private void loadPageData() {
        // The callback always replaces the loading state with exactly one of failure, success or
        // no-data.
        showLoading();
        ParamBuilder params = new ParamBuilder();
        params.append("token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_SHOP_APPLY_PAGE_INFO), new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int code, String responseJson) {
                // A non-200 code, a null parse or a status other than 1 all count as failure;
                // status 1 with null data is shown as an empty page.
                if (code == 200) {
                    BaseObject<com.rentetec.cang.model.MerchantsSettled> baseObject = GsonParser.getInstance().parseToObj(responseJson, com.rentetec.cang.model.MerchantsSettled.class);
                    if (baseObject == null || baseObject.status != 1) {
                        showFailture();
                    } else {
                        if (baseObject.data != null) {
                            showSuccess();
                            info = baseObject.data;
                            handleData();
                        } else {
                            showNodata();
                        }
                    }
                } else {
                    showFailture();
                }
            }
        });
    }

    private void handleData() {
        // With no store_info the page stays in the success state but no field, grid or banner is
        // filled.
        if (info.store_info != null) {
            // ifcheck 1 hides the bottom bar, so no submit action is offered while the application
            // is pending; values other than 1, 2 and 3 leave banner visibility as the layout sets
            // it.
            if (info.store_info.ifcheck == 1) {
                layoutStatusBar.setVisibility(View.VISIBLE);
                layoutStatusFailed.setVisibility(View.GONE);
                tvStatus.setText("审核中");
                layoutBottom.setVisibility(View.GONE);
            } else if (info.store_info.ifcheck == 2) {
                layoutStatusBar.setVisibility(View.VISIBLE);
                layoutStatusFailed.setVisibility(View.VISIBLE);
                layoutBottom.setVisibility(View.VISIBLE);
                tvServerReason.setText(info.store_info.refuse_info);
                tvStatus.setText("审核不通过");
                btnSubmit.setText("重新申请");
            } else if (info.store_info.ifcheck == 3) {
                layoutStatusBar.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.VISIBLE);
                btnSubmit.setText("修改资料");
            }

            // New adapters are built on every load, so a reload fully replaces the previously
            // shown photos.
            mAdapter = new PicAdapter(this);
            mAdapter.setList(info.store_info.shijing_img);
            mGridView.setAdapter(mAdapter);
            mAdapterLicense = new PicAdapter(this);
            // The license is a single image URL, wrapped in a one-element list so the same grid
            // adapter can show it.
            ArrayList<String> m = new ArrayList<String>();
            m.add(info.store_info.yyzz_img);
            mAdapterLicense.setList(m);
            mGridViewYYZZ.setAdapter(mAdapterLicense);

            etShopName.setText(info.store_info.title);
            etDescribe.setText(AppUtil.isNull(info.store_info.remark) ? "暂无描述" : info.store_info.remark);
            etShopPhone.setText(info.store_info.phone);
            tvShopAddress.setText(info.store_info.address);
            // Linear search for the category whose id equals cat_id; the first match wins, and no
            // match leaves the type text unchanged.
            for (int i = 0; i < info.cat_list.size(); ++i) {
                if (info.store_info.cat_id == info.cat_list.get(i).id) {
                    tvShopType.setText(info.cat_list.get(i).title);
                    break;
                }
            }

            // community_id is a map whose values are joined with a full-width comma, e.g. values A
            // and B build "A，B，", which becomes "A，B"; an empty map leaves the text as it was.
            Collection<String> values = info.store_info.community_id.values();
            Iterator<String> iterator = values.iterator();
            String str = "";
            while(iterator.hasNext()){
                str += iterator.next()+"，";
            }
            // Only shown when at least one community was listed; drops the trailing separator
            if(str.endsWith("，")){
                tvCommunityForShop.setText(str.subSequence(0,str.length()-1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {
            // Only ifcheck 2 and 3 lead anywhere; for 1 the button is hidden and a click does
            // nothing here.
            if (info.store_info.ifcheck == 2) {
                MerchantsSettledApplyActivity.invoke(this);
                finish();
            } else if (info.store_info.ifcheck == 3) {
                MerchantsSettledUpdateActivity.invoke(this, info);
            }
        } else if (v == tvCommunityForShop) {

        } else {
            // Clicks on any other view, such as the base activity's title bar, are handled by
            // BaseActivity.
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 11 and RESULT_OK triggers a reload; other results are
        // ignored.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            loadPageData();
        }
    }

    public static void invoke(Context context) {
        Intent i = new Intent(context, MerchantsSettledActivity.class);
        context.startActivity(i);
    }

    /**
     * Three columns share the screen width minus 40dp; e.g. at 1080px wide and density 3, (1080 -
     * 120) / 3 = 320px per cell.
     */
    public int computeItemSize() {
        int gridColum = 3;
        return (ScreenUtil.WIDTH - ScreenUtil.dip2px(this, 40)) / gridColum;
    }

    class PicAdapter extends AbstractListAdapter<String> {
        /**
         * Cell edge in pixels, computed once when the adapter is built and used for both width and
         * height so every cell is square.
         */
        private int size = 0;

        public PicAdapter(Activity context) {
            super(context);
            this.size = computeItemSize();
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Standard view-holder reuse: a new row is inflated and sized only when nothing is
            // recycled, since recycled views keep their tag and layout params.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_merchants_settled_grid_pic, null);
                holder = new ViewHolder();
                holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_thumbnail);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size, size);
                convertView.setLayoutParams(lp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Runs for recycled views too, so a reused cell gets the image for its new position
            // instead of keeping the old one.
            Image13lLoader.getInstance().loadImageFade(mList.get(i), holder.ivPic);
            return convertView;
        }
    }

    /**
     * Stored as the row's tag so getView can reach the image view again without searching the
     * layout.
     */
    class ViewHolder {
        public ImageView ivPic;
    }
}
