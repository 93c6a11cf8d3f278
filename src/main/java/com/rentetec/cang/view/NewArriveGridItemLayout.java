/*
 * Shows one Goods as a grid card. The item layout is inflated into this view, and the picture
 * height is set from the screen width. initGoodView then fills in the picture, title, subtitle and
 * a price whose whole-number part is enlarged. Both the buy button and the whole card open
 * GoodsDetailActivity for the goods that was bound last.
 */
package com.rentetec.cang.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.Goods;
import com.rentetec.cang.ui.GoodsDetailActivity;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;

public class NewArriveGridItemLayout extends LinearLayout{
	TextView tvTitle;
	ImageView ivIcon;
	TextView tvSubTitle;
	TextView tvPrice;
	TextView tvPriceBefore;
	TextView btnbuy;

	public NewArriveGridItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NewArriveGridItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NewArriveGridItemLayout(Context context) {
		super(context);
		init(context);
	}
	Context context;
	
	private void init(Context context){
		this.context = context;
		// The layout is inflated without a root and then added, so it becomes this card's single
		// child.
		View view = LayoutInflater.from(context).inflate(R.layout.item_goods_new_arrive_v2, null);
		this.ivIcon = (ImageView) view.findViewById(R.id.iv_pic);
		this.tvTitle = (TextView) view.findViewById(R.id.tv_title);
		this.tvSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
		this.tvPrice = (TextView) view.findViewById(R.id.tv_price);
		this.tvPriceBefore = (TextView) view.findViewById(R.id.tv_price_before);
		this.btnbuy=  (TextView) view.findViewById(R.id.btn_buy);
		addView(view);
		
		ViewGroup.LayoutParams lp = ivIcon.getLayoutParams();
		// Half of the screen width after a 20 dp reduction: if dip2px returns 60 for 20 on a
		// 1080-wide screen, the height is (1080 - 60) / 2 = 510.
		lp.height = (ScreenUtil.WIDTH - ScreenUtil.dip2px(getContext(), 20))/2;
		ivIcon.setLayoutParams(lp);
	}
	Goods mGoods;
	public void initGoodView(final Goods goods,final  int position){	
		this.mGoods = goods;
		// Shows the thumb of the first picture when the list is not empty, and a default image
		// otherwise.
		if(!AppUtil.isEmpty(mGoods.pictures)){
			Image13lLoader.getInstance().loadImageFade(mGoods.pictures.get(0).thumb_url, ivIcon);
		}else{
			ivIcon.setImageResource(R.drawable.img_list_default);
		}
		tvTitle.setText(mGoods.goods_name);
		String price = mGoods.shop_price;
		// The subtitle prefers goods_brief over goods_subhead and is cleared when both are null by
		// AppUtil.isNull.
		if(AppUtil.isNull(mGoods.goods_subhead) && AppUtil.isNull(mGoods.goods_brief)){
			tvSubTitle.setText("");
		}else{
			tvSubTitle.setText(AppUtil.isNull(mGoods.goods_brief)?mGoods.goods_subhead:mGoods.goods_brief);
		}
		
		// Makes sure a dot is present so the span end below can be found: "12" becomes "12.00".
		if(!price.contains(".")){
			 price+=".00";
		}
		SpannableString ss = new SpannableString("￥"+price);
		// The span runs from after the ￥ sign up to the dot: for "12.50", indexOf(".") is 2, so
		// characters 1 to 3 ("12") are drawn at 1.8 times the size.
		ss.setSpan(new RelativeSizeSpan(1.8f), 1,price.indexOf(".")+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
		
		tvPrice.setText(ss);

			
		btnbuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the mGoods field at click time, so the listener always opens the goods
				// bound last.
				GoodsDetailActivity.invoke(context, mGoods);
			}
		});
			
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailActivity.invoke(context, mGoods);
			}
		});
	}
	
	
		
}
