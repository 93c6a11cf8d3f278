/*
 * Fills a store home header. The banner gets the store's banner images, and one inflated item per
 * recommended good is appended into the first child of the recommendation scroll layout, each with
 * its thumbnail loaded with a fade and its name as the title. initAllViews supplies the data,
 * whose store_info and recommended_goods_list are dereferenced without null checks. Item clicks
 * reach an empty listener.
 */
package com.rentetec.cang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.GoodInfo;
import com.rentetec.cang.model.StoreDetail;
import com.rentetec.cang.view.banner.AutoScollBanner;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

public class ShopHomeHeader extends LinearLayout {

    private AutoScollBanner mBannerView;
    private RecommendScrollLayout mScrollLayout;
    private Context context;
    private StoreDetail data;

    public ShopHomeHeader(Context context) {
        super(context);
        init(context);
    }

    public ShopHomeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopHomeHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_header_shop_home, this);
        mBannerView = (AutoScollBanner) findViewById(R.id.auto_banner);
        mScrollLayout = (RecommendScrollLayout) findViewById(R.id.layout_goods_recommend);

        mScrollLayout.setOnItemListener(new RecommendScrollLayout.OnItemListener() {
            @Override
            public void onItemClick(View v, int position) {
            }
        });
    }

    /**
     * data must be assigned first, because both helpers read the field rather than taking a
     * parameter.
     */
    public void initAllViews(StoreDetail data) {
        this.data = data;
        doBannerBuz();
        doRecommendBuz();
    }

    private void doBannerBuz() {
        mBannerView.showUrlPicViews(data.store_info.getStore_banner());
    }

    /**
     * Items are appended to the container without clearing it first.
     */
    private void doRecommendBuz() {
        List<GoodInfo> goodss = data.recommended_goods_list;
        LayoutInflater inflater = LayoutInflater.from(context);
        // The first child of the scroll layout is cast to ViewGroup and used as the container for
        // the item rows.
        ViewGroup content = (ViewGroup) mScrollLayout.getChildAt(0);
        for (int i = 0; i < goodss.size(); i++) {
            // Inflated with no parent, then added to the container on the next line.
            View v = inflater.inflate(R.layout.item_new_arrival, null);
            content.addView(v);
            ImageView iv = (ImageView) v.findViewById(R.id.iv_new_arrival_pic);
            TextView tv = (TextView) v.findViewById(R.id.tv_new_arrival_title);
            Image13lLoader.getInstance().loadImageFade(goodss.get(i).thumb_image, iv);
            tv.setText(goodss.get(i).goods_name);
        }
    }
}
