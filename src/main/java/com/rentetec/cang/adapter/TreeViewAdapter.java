/*
 * Shows two levels of a CategoryTreeNode as an expandable list: the groups are the tree's children
 * and each group's rows are that child's own children. Every row is a TextView built in code,
 * indented by the given left padding plus 36 pixels for groups or 72 for children. setTree swaps
 * the tree and refreshes the list.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rentetec.cang.model.CategoryTreeNode;

/**
 * 分类树的一层：组是树的子分类，组下的行是再下一级分类。
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {

	/** 一行的高度，与 CategoryExpandAdapter 展开时的计算一致 */
	public static final int ITEM_HEIGHT = 48;

	private Context mContext;
	private int mPaddingLeft;
	private CategoryTreeNode mTree;

	public TreeViewAdapter(Context context, int paddingLeft) {
		mContext = context;
		mPaddingLeft = paddingLeft;
	}

	public void setTree(CategoryTreeNode tree) {
		mTree = tree;
		notifyDataSetChanged();
	}

	/**
	 * Shared with other screens so their rows get the same height and alignment; the height is in
	 * pixels, as AbsListView.LayoutParams takes it.
	 */
	public static TextView getTextView(Context context) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return textView;
	}

	@Override
	public int getGroupCount() {
		// Before setTree there are no groups, so the other methods, which use mTree without a null
		// check, are not called.
		return mTree == null ? 0 : mTree.getChildCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mTree.getNode(groupPosition).getChildCount();
	}

	@Override
	public CategoryTreeNode getGroup(int groupPosition) {
		return mTree.getNode(groupPosition);
	}

	@Override
	public CategoryTreeNode getChild(int groupPosition, int childPosition) {
		return mTree.getNode(groupPosition).getNode(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A new TextView is built for every row and convertView is ignored, so each call allocates
		// a view.
		TextView textView = getTextView(mContext);
		textView.setText(getGroup(groupPosition).me.getGc_name());
		// With a paddingLeft of 20, group text starts at 56 pixels and child text at 92, so
		// children sit one step further right.
		textView.setPadding(mPaddingLeft + 36, 0, 0, 0);
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		TextView textView = getTextView(mContext);
		textView.setText(getChild(groupPosition, childPosition).me.getGc_name());
		textView.setPadding(mPaddingLeft + 72, 0, 0, 0);
		return textView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be selected, so the list's child click listener fires for each row.
		return true;
	}
}
