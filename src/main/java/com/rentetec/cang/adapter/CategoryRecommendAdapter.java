/*
 * Shows home-page categories as square icons with names beneath them, and tapping a row opens
 * CategoryListActivity for that row's category id. Rows are reused through a ViewHolder kept in
 * the view's tag.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.controller.AbstractListAdapter;
import com.rentetec.cang.model.Category;
import com.rentetec.cang.ui.CategoryListActivity;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;

/**
 * @Description: 首页分类适配器
 *
 */
public class CategoryRecommendAdapter extends AbstractListAdapter<Category> {

	private Context mContext;

	public CategoryRecommendAdapter(Activity context) {
		super(context);
		mContext = context;
	}

	public CategoryRecommendAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_operation,
					null);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_operation_pic);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_operation_name);
			
			ViewGroup.LayoutParams lp = holder.ivIcon.getLayoutParams();
			// Five icons span the screen, and 10 dp is taken off per icon. For example, a 1080 px
			// screen at density 3 gives (1080 - 30*5)/5 = 186 px per side. The size is set only on
			// inflation.
			lp.height = lp.width = (ScreenUtil.WIDTH - ScreenUtil.dip2px(mContext, 10) * 5)/5;
			holder.ivIcon.setLayoutParams(lp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Category category = mList.get(position);
		holder.tvTitle.setText(category.cat_name);
		Image13lLoader.getInstance().loadImageFade(category.sign_img, holder.ivIcon);
		// The listener is replaced on every bind, so a recycled row opens the category it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CategoryListActivity.invoke(mContext, 0, "", category.cat_id + "", "");
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}
}
