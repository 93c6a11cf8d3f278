/*
 * Shows one goods card. The constructor inflates the item layout, keeps references to its image
 * and text views, and sets the picture height from the screen width. initGoodView then fills those
 * views from a GoodInfo. init runs in every constructor, so the views are ready before
 * initGoodView is called.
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
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;

public class GiftCardItemLayout extends LinearLayout{
	Context context;
	ImageView ivPic;
	TextView tvTitle;
	TextView tvSubTitle;
	TextView tvPrice;
	TextView tvPriceBefore;
	
	GoodInfo mGoods;

	public GiftCardItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	public GiftCardItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GiftCardItemLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		// Inflated without a parent and then added as a child, so the root element's layout
		// attributes from the XML are not applied, and addView gives it this LinearLayout's
		// default params instead.
		View view = LayoutInflater.from(context).inflate(R.layout.layer_gift_card_item_one, null);
		ivPic = (ImageView)view.findViewById(R.id.iv_goods_pic);
		tvTitle = (TextView)view.findViewById(R.id.tv_goods_title);
		tvSubTitle = (TextView)view.findViewById(R.id.tv_goods_sub_title);
		tvPrice = (TextView)view.findViewById(R.id.tv_goods_price);
		tvPriceBefore = (TextView)view.findViewById(R.id.tv_goods_price_before);

		addView(view);
		ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
		// Height is half of the screen width after a 7dp gap is taken off. For example, a width of
		// 1080 with a gap of 21px gives (1080 - 21) / 2 = 529 by integer division.
		lp.height = (ScreenUtil.WIDTH - ScreenUtil.dip2px(getContext(), 7)) / 2;
		ivPic.setLayoutParams(lp);
	}

	public void initGoodView(GoodInfo Goods, int position) {
		this.mGoods = Goods;
		Image13lLoader.getInstance().loadImageFade(Goods.thumb_image, ivPic);
		// The current price uses a half-width yen sign, while the market price below uses the
		// full-width one.
		tvPrice.setText("¥ " + mGoods.goods_price);
		tvTitle.setText(mGoods.goods_name);
		tvSubTitle.setText(mGoods.goods_jingle);
		AppUtil.setPaintFlags(tvPriceBefore);
		tvPriceBefore.setText("￥ " + mGoods.goods_marketprice);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

}
