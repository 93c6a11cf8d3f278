/*
 * Click handler that opens a screen chosen by a banner's types value, using the banner's link as
 * the target. Type 1 opens the link as a web page, type 2 a goods detail, type 3 a category list
 * and type 4 the activity screen. Any other value does nothing. The screens are started from the
 * stored activity, so onClick depends on which constructor filled it in.
 */
package com.rentetec.cang.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rentetec.cang.model.Banner;
import com.rentetec.cang.ui.ActiveActivity;
import com.rentetec.cang.ui.CategoryListActivity;
import com.rentetec.cang.ui.CommonWebActivity;
import com.rentetec.cang.ui.GoodsDetailActivity;
import com.core.framework.develop.LogUtil;

public class BannerOnClickListener implements View.OnClickListener {
    private Banner mBanner;
    private Activity mContext;
    private String mAnalsKey;
    private int mSourceFrom;
    private int index = -1;

    public BannerOnClickListener(Activity activity, Banner banner) {
        super();
        this.mBanner = banner;
        this.mContext = activity;
    }

    public BannerOnClickListener(Banner banner, String anals_key, int sourcefrom) {
        super();
        this.mBanner = banner;
        this.mAnalsKey = anals_key;
        this.mSourceFrom = sourcefrom;
    }

    /**
     * Reuses the two-argument constructor for the activity and banner, then adds the key and
     * source values.
     */
    public BannerOnClickListener(Activity activity, Banner banner, String anals_key, int sourcefrom) {
        this(activity, banner);
        this.mAnalsKey = anals_key;
        this.mSourceFrom = sourcefrom;
    }

    @Override
    public void onClick(View v) {
        LogUtil.d("mBanner.type = " + mBanner.types);
        // The link is opened as a URL, and ad_name is passed as the second text argument.
        if (mBanner.types == 1) {    // link to url
            CommonWebActivity.invoke(mContext, mBanner.link, mBanner.ad_name);
        } else if (mBanner.types == 2) {
            // The link must be an integer string. For example, "123" opens goods 123, while text
            // such as "abc" makes Integer.valueOf throw NumberFormatException.
            GoodsDetailActivity.invoke(mContext, Integer.valueOf(mBanner.link));

        } else if (mBanner.types == 3) {
            // The link goes in as the fourth argument, with 0 and empty strings filling the other
            // slots.
            CategoryListActivity.invoke(mContext, 0, "", mBanner.link,
                    "");
        } else if (mBanner.types == 4) {
            // The link is passed unparsed, as a string extra under the key "id".
            mContext.startActivity(new Intent(mContext, ActiveActivity.class)
                    .putExtra("id", mBanner.link));

        }
    }

}
