/*
 * A grid cell that shows one Goods item. Construction inflates the item layout into the cell and
 * sets the picture height from the screen width. initGoodView then binds the thumbnail, a price
 * with an enlarged whole-number part, the title and a subtitle, and sends taps to the goods detail
 * screen. Any constructor must have run before initGoodView is called.
 */
package com.rentetec.cang.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;

public class CategoryListGridItemLayout extends LinearLayout {
	Context context;
	TextView tvSubTitle;
	TextView tvTitle;
	TextView tvPrice;
	TextView btnbuy;
	TextView tvPriceBefore;
	ImageView ivPic;
	Goods mGoods;


	public CategoryListGridItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CategoryListGridItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CategoryListGridItemLayout(Context context) {
		super(context);
		init(context);
	}

	/** 初始化 */
	private void init(Context context) {

		this.context=context;
		// With a null parent the inflated root's own layout_ attributes are not applied, so
		// addView gives it this LinearLayout's default params.
		View view = LayoutInflater.from(context).inflate(R.layout.item_category_goods_grid_one_v2,null);
		ivPic=(ImageView)view.findViewById(R.id.iv_goods_pic);
		tvPrice=(TextView)view.findViewById(R.id.tv_goods_price);
		tvTitle=(TextView)view.findViewById(R.id.tv_goods_title);
		tvSubTitle=(TextView)view.findViewById(R.id.tv_goods_sub_title);
		tvPriceBefore=(TextView)view.findViewById(R.id.tv_goods_price_before);
		btnbuy=(TextView)view.findViewById(R.id.btn_buy);
		addView(view);

		ViewGroup.LayoutParams lp=ivPic.getLayoutParams();
		// Height is half of the screen width minus 20dp; on a 1080px screen where 20dp converts to
		// 60px this gives (1080-60)/2 = 510px.
		lp.height=(int)(ScreenUtil.WIDTH-ScreenUtil.dip2px(getContext(), 20.0F))/2;
		ivPic.setLayoutParams(lp);

	}

	/**
	 * 设置数据
	 * @param goods
	 * @param position
	 */
	public void initGoodView(Goods goods, int position) {
		mGoods = goods;

		String url = mGoods.goods_thumb;
		Image13lLoader.getInstance().loadImage(url,ivPic, R.drawable.img_list_default_supermarket);

		// A price whose text has no decimal point gets ".00", so "12" becomes "12.00" while "12.5"
		// stays as it is.
		String mark = ""+mGoods.shop_price;
		if(!mark.contains(".")){
			mark+=".00";
		}

		SpannableString ss = new SpannableString(mark);
		// The earlier step guarantees a '.', so indexOf never returns -1 here; for "12.00" only
		// "12" is drawn at 1.5x.
		ss.setSpan(new RelativeSizeSpan(1.5f), 0,mark.indexOf("."),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPrice.setText(ss);
		tvTitle.setText(mGoods.goods_name);

		String mark2=	mGoods.goods_subhead;


		// A non-empty brief wins, otherwise the subhead is used; a null or empty result shows as
		// blank text.
		if(!TextUtils.isEmpty(mGoods.goods_brief)){
			mark2=mGoods.goods_brief;
		}else{
			mark2=	mGoods.goods_subhead;
		}

		tvSubTitle.setText((TextUtils.isEmpty(mark2)?"":mark2));
		// Both listeners read mGoods when clicked, so rebinding the cell also changes the goods
		// they open.
		btnbuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailActivity.invoke(context, mGoods);
			}
		});
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailActivity.invoke(context, mGoods);
			}
		});
	}
}
