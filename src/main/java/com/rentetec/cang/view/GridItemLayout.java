package com.rentetec.cang.view;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * One cell of the two-column goods grid (CommonListAdapter in grid mode). A tap opens the goods
 * detail.
 */
public class GridItemLayout extends LinearLayout {
	Context context;
	ImageView ivPic;
	TextView tvTitle;
	TextView tvSubTitle;
	TextView tvPrice;
	Goods mGoods;

	public GridItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public GridItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GridItemLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.layer_grid_item_one, null);
		ivPic = (ImageView) view.findViewById(R.id.iv_goods_pic);
		tvTitle = (TextView) view.findViewById(R.id.tv_goods_title);
		tvSubTitle = (TextView) view.findViewById(R.id.tv_goods_sub_title);
		tvPrice = (TextView) view.findViewById(R.id.tv_goods_price);
		addView(view);

		// Square picture, half of the screen width less 20dp, as in the other grid cells.
		ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
		lp.height = (ScreenUtil.WIDTH - ScreenUtil.dip2px(getContext(), 20)) / 2;
		ivPic.setLayoutParams(lp);
	}

	public void initGoodView(Goods goods, int position) {
		mGoods = goods;
		Image13lLoader.getInstance().loadImageFade(goods.goods_thumb, ivPic);
		tvTitle.setText(goods.goods_name);
		// The brief is preferred over the subhead; blank when both are empty.
		String sub = TextUtils.isEmpty(goods.goods_brief) ? goods.goods_subhead : goods.goods_brief;
		tvSubTitle.setText(TextUtils.isEmpty(sub) ? "" : sub);
		tvPrice.setText("￥" + goods.shop_price);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsDetailActivity.invoke(context, mGoods);
			}
		});
	}
}
