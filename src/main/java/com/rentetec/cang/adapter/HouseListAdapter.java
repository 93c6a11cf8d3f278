/*
 * Binds House entries to rows grouped by letter. A row shows its letter header only when it is the
 * first row whose letter starts with the same character. getSectionForPosition maps a row to the
 * char code of its letter, and getPositionForSection maps that code back to the first matching row
 * by scanning from the top. Every bind therefore costs one scan of the list.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.House;

import java.util.List;

/**
 * 楼栋/房间列表适配器：按首字母分组，每组第一行显示字母
 */
public class HouseListAdapter extends BaseAdapter implements SectionIndexer {
	/** 楼栋或房间列表 */
	private List<House> list = null;
	private Context mContext;

	public HouseListAdapter(Context mContext, List<House> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 更新列表
	 */
	public void updateListView(List<House> list) {
		// Replaces the reference rather than copying the list, then notifies so every row binds
		// again against the new data.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public House getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * The title is the building alone when the room is null or empty. Otherwise building and room
	 * are joined by a space, for example building "B1" with room "101" shows "B1 101".
	 */
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_house, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.item_house_name);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.item_house_letterTv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Header example with letters A, A, B. Row 1 maps to section 'A' (65), whose first row is
		// 0, so its header is hidden. Row 2 maps to 'B', whose first row is 2, so it shows "B". A
		// null letter always hides the header.
		House mContent = list.get(position);
		// 每个字母的第一行显示字母标题
		if (mContent.letter != null && position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.letter);
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// 房间显示房号，楼栋显示楼栋名
		viewHolder.tvTitle.setText(mContent.room == null || mContent.room.length() == 0 ? mContent.building : mContent.building + " " + mContent.room);
		return view;
	}

	final static class ViewHolder {
		TextView tvLetter, tvTitle;
	}

	/**
	 * 根据位置获取分类首字母的char值
	 */
	public int getSectionForPosition(int position) {
		String letter = list.get(position).letter;
		// A null or empty letter gives -1, which no character code equals, so looking up -1
		// returns -1 and never matches a row.
		return letter == null || letter.length() == 0 ? -1 : letter.charAt(0);
	}

	/**
	 * 根据首字母的char值获取其第一次出现的位置，没有时返回-1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).letter;
			// The stored letter is upper-cased before its first character is compared with the
			// section code.
			if (sortStr != null && sortStr.length() > 0 && sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
