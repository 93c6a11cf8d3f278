/*
 * Binds Community entries to item_community rows and shows a letter header and divider only on the
 * first row of each letter group, which it finds through the SectionIndexer methods.
 * updateListView swaps the list and redraws it. After setDouble turns on multi-select mode, each
 * row shows a check box that is checked when the community title is in selectedCommunities. Check
 * changes go, with the row position, to the context cast to CommunityCheckListener. getSections
 * returns null, so the index offers no section labels.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rentetec.cang.R;
import com.rentetec.cang.model.Community;

import java.util.List;

/**
 * 社区列表适配器
 * 
 */
public class CommunityListAdapter extends BaseAdapter implements SectionIndexer {
	/**社区列表*/
	private List<Community> list = null;
	/** 上下文对象 */
	private Context mContext;
	/**
	 * Assigned only in setDouble, so it stays null while multi-select is off.
	 */
	private CommunityCheckListener mCheckListener;
	private boolean isDouble=false;
	/**
	 * getView compares it against mContent.title, so it holds titles. It must be non-null once
	 * isDouble is true.
	 */
	private List<String> selectedCommunities;

	public CommunityListAdapter(Context mContext, List<Community> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}
	/**
	 * @param isDouble
	 * @param selectedCommunities 选中的小区列表
	 */
	public void setDouble(boolean isDouble,List<String> selectedCommunities) {
		this.isDouble = isDouble;
		this.selectedCommunities=selectedCommunities;
		// The context given to the constructor must implement CommunityCheckListener, otherwise
		// this cast throws ClassCastException.
		mCheckListener=(CommunityCheckListener)mContext;
	}

	/**
	 * 更新列表
	 * 
	 * @param list
	 */
	public void updateListView(List<Community> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Community getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_community, null);
			viewHolder.tvTitle = (TextView) view
					.findViewById(R.id.item_community_name);
			viewHolder.tvLetter = (TextView) view
					.findViewById(R.id.item_community_letterTv);
			viewHolder.iView = (TextView) view
					.findViewById(R.id.item_community_address);
			viewHolder.divider = view.findViewById(R.id.divider_in_title);
			viewHolder.mBox=(CheckBox)view.findViewById(R.id.item_community_box);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		final Community mContent = list.get(position);
		// A row starts a group when the first index with its letter is the row itself. For letters
		// A, A, B, rows 0 and 2 show the header and row 1 hides it.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.letter);
			viewHolder.divider.setVisibility(View.VISIBLE);
		} else {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(mContent.title);
		if(isDouble){
			viewHolder.mBox.setVisibility(View.VISIBLE);
			// The listener is replaced on each bind, so a recycled box reports its current
			// position. Because it is attached before setChecked, the setChecked calls below also
			// reach the listener whenever they change the box's state.
			viewHolder.mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton isView, boolean isCheck) {
					if(mCheckListener!=null){
						mCheckListener.communityCheck(position, isCheck);
					}
				}
			});
			if(selectedCommunities.contains(mContent.title)){
				viewHolder.mBox.setChecked(true);
			}else{
				viewHolder.mBox.setChecked(false);
			}
		}
		return view;

	}

	final static class ViewHolder {
		TextView tvLetter, tvTitle, iView;
		View divider;
		CheckBox mBox;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the letter's first char as an int without changing its case, so "B" gives 66.
		return list.get(position).letter.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		// Linear scan that returns the first match. It upper-cases each stored letter before
		// comparing, so "b" matches section 66. It returns -1 when no entry matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).letter;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	/**
	 * Implemented by the hosting context. The position is the index into the adapter's list.
	 */
	public interface CommunityCheckListener {
		void communityCheck(int position,boolean isCheck);
	}
}
