/*
 * Shows one ScoreGoods as a card. The layout is inflated into this view, and the picture height is
 * set from the screen width. initGoodView shows the integral value as the price, the name and the
 * image. Both the buy button and the card open ScoreGoodsDetailActivity for the goods passed in.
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
import com.rentetec.cang.model.ScoreGoods;
import com.rentetec.cang.ui.ScoreGoodsDetailActivity;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;

public class ScoreGoodsItemLayout extends LinearLayout{
	ImageView ivPic;
	TextView tvTitle;
	TextView tvPrice;
	TextView tvBuy;

	public ScoreGoodsItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ScoreGoodsItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScoreGoodsItemLayout(Context context) {
		super(context);
		init(context);
	}
	Context context;
	
	private void init(Context context){
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.layer_score_goods_item_one, null);
		this.ivPic = (ImageView) view.findViewById(R.id.iv_goods_pic);
		this.tvTitle = (TextView) view.findViewById(R.id.tv_goods_title);
		this.tvPrice = (TextView) view.findViewById(R.id.tv_goods_price);
		this.tvBuy=  (TextView) view.findViewById(R.id.btn_buy);
		addView(view);
		
		ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
		// Half of the screen width after a 7 dp reduction: if dip2px returns 21 on a 1080-wide
		// screen, the height is (1080 - 21) / 2 = 529.
		lp.height = (ScreenUtil.WIDTH - ScreenUtil.dip2px(getContext(), 7))/2;
		ivPic.setLayoutParams(lp);
	}
	
	ScoreGoods mGoods;
	public void initGoodView(final ScoreGoods goods,final  int position){	
		this.mGoods = goods;
		// Concatenating with an empty string makes a String, so the CharSequence setText overload
		// is chosen and a number is never taken as a resource id.
		tvPrice.setText(""+goods.integral);
		tvTitle.setText(goods.name);
		Image13lLoader.getInstance().loadImageFade(goods.goods_img, ivPic);
			
		tvBuy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captures the goods parameter rather than the field. Each call replaces both
				// listeners, so a reused card opens the goods from its latest bind.
				ScoreGoodsDetailActivity.invoke(context, goods);
			}
		});
			
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScoreGoodsDetailActivity.invoke(context, goods);
			}
		});
	}
}
