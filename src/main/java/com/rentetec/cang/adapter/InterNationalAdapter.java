/*
 * Binds an alphabetically sorted BrandInfo list to rows with an optional letter header, a logo and
 * the brand name. A row shows the header only when getPositionForSection, scanning from the top,
 * finds this row to be the first whose letter starts with the same character. The list must
 * already be grouped by letter to get one header per group.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.BrandInfo;
import com.core.framework.image.image13.Image13lLoader;

import java.util.List;

/**
 * 国际大牌列表：按首字母排好的品牌，每个字母的第一行显示该字母
 */
public class InterNationalAdapter extends BaseAdapter {
	private List<BrandInfo> list;
	private LayoutInflater mInflater;

	public InterNationalAdapter(Context context, List<BrandInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public BrandInfo getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_international, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.item_international_letterTv);
			viewHolder.iv = (ImageView) view.findViewById(R.id.item_international_Iv);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.item_international_titleTv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Every brand needs a non-empty letter, because charAt(0) is taken without a check both
		// here and in the scan. For example, with letters A, B, B, row 2's 'B' first appears at
		// row 1, so row 2 hides its header.
		BrandInfo brand = list.get(position);
		// 该字母的第一行显示字母
		if (position == getPositionForSection(brand.getLetter().charAt(0))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(brand.getLetter());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(brand.getBrand_name());
		// img_list_default is the fallback drawable handed to the loader.
		Image13lLoader.getInstance().loadImage(brand.brand_pic, viewHolder.iv, R.drawable.img_list_default);
		return view;
	}

	/**
	 * 该首字母第一次出现的位置，没有时为-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Returns the first match only. If letters were not grouped, for example A, B, A, row
			// 2 would find row 0 and show no header of its own.
			if (list.get(i).getLetter().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	final static class ViewHolder {
		TextView tvLetter, tvTitle;
		ImageView iv;
	}
}
