/*
 * Lists categories from the list given at construction, each row with an image, a name and a
 * title. The name block alternates sides, left-aligned on even positions and right-aligned on odd
 * ones. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.rentetec.cang.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.CategoryInfo;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

/**
 * 分类adapter
 *
 */
public class CatergoryAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CategoryInfo> mList;
	/**
	 * Must be an Activity, because getView casts it to read the margin dimension.
	 */
	private Context mContext;

	public CatergoryAdapter(Context context, List<CategoryInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list reads as empty. getItem has no guard and needs a position inside the list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CategoryInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_catergory, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CategoryInfo cInfo = getItem(position);
		holder.cNameTv.setText(cInfo.getGc_name());
		holder.eNameTv.setText(cInfo.getGc_title());
		
		// New params are built on every bind because addRule adds to the existing rules. Reusing a
		// recycled row's params would keep the other side's ALIGN_PARENT rule.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Positions 0 and 2 align left with a left margin of all_margin, while 1 and 3 align right
		// with the same margin on the right.
		if (position%2 == 0) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.setMargins(((Activity)mContext).getResources().getDimensionPixelSize(R.dimen.all_margin), 0, 0, 0);
		}else {
			params.setMargins(0, 0, ((Activity)mContext).getResources().getDimensionPixelSize(R.dimen.all_margin), 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		holder.layout.setLayoutParams(params);
		
		// An empty or null banner URL sets the default image directly. Otherwise the loader also
		// gets the default image to use while loading.
		if (TextUtils.isEmpty(cInfo.getThumb_bananer())) {
			holder.iView.setImageResource(R.drawable.img_list_default);
		}else {
			Image13lLoader.getInstance().loadImage(cInfo.getThumb_bananer(), holder.iView,R.drawable.img_list_default);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iView;
		TextView cNameTv;
		TextView eNameTv;
		LinearLayout layout;
		public ViewHolder(View view) {
			iView = (ImageView) view.findViewById(R.id.item_catergory_iv);
			cNameTv = (TextView) view.findViewById(R.id.item_catergory_cNameTv);
			eNameTv = (TextView) view.findViewById(R.id.item_catergory_eNameTv);
			layout = (LinearLayout) view.findViewById(R.id.item_catergory_namelayout);
		}
	}
}
