/*
 * Shows a two-level category tree as nested expandable lists. The top-level nodes of tree become
 * groups, drawn as indented text views. Each second-level node is drawn as a new inner
 * ExpandableListView whose TreeViewAdapter is given that node, and the inner list resizes itself
 * when its group opens or closes. setData must run before the list asks for counts, because every
 * count and lookup reads tree directly.
 */
package com.rentetec.cang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.rentetec.cang.model.CategoryTreeNode;

/**
 * @Description: 用于显示展开的分类列表的树形图
 */
public class CategoryExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Handed to each inner list so clicks on its rows reach the caller.
	 */
	private ExpandableListView.OnChildClickListener stvClickEvent;// 父类的事件处理句柄

	private Context parentContext;// 父上下文

	CategoryTreeNode tree;

	/**
	 * 构造, 存储父类上下文以备创建子视图用
	 * 
	 * @param view
	 *            父视图
	 */
	public CategoryExpandAdapter(Context view, ExpandableListView.OnChildClickListener stvClickEvent) {
		this.parentContext = view;
		this.stvClickEvent = stvClickEvent;
	}

	public void setData(CategoryTreeNode tree) {
		this.tree = tree;
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Children are the second level: child childPosition of top-level node groupPosition.
		return tree.getNode(groupPosition).getNode(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}


	public int getChildrenCount(int groupPosition) {
		return tree.getNode(groupPosition).getChildCount();
	}

	public ExpandableListView getExpandableListView() {
		// 48 is one row's height in pixels, so an inner list starts at the height of its header
		// row alone.
		android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
				android.widget.AbsListView.LayoutParams.FILL_PARENT, 48);
		// 重新构造一个子列表, 用于创建一个子视图
		ExpandableListView superTreeView = new ExpandableListView(this.parentContext);
		// 设置子列表的布局管理器参数
		superTreeView.setLayoutParams(lp);

		return superTreeView;
	}


	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// a ListView displays the child tree.
		final ExpandableListView treeView = getExpandableListView();

		// convertView is never reused here, so every call builds a new inner list and adapter.
		final TreeViewAdapter treeViewAdapter = new TreeViewAdapter(parentContext, 0);
		final CategoryTreeNode treeNode = (CategoryTreeNode) getChild(groupPosition, childPosition);
		
		treeViewAdapter.setTree(treeNode);
		treeView.setAdapter(treeViewAdapter);
		treeView.setOnChildClickListener(stvClickEvent);

		treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				// The expanded height is one row per child of the node, plus the header row, plus
				// 10. For example, 3 children give 3*48+48+10 = 202 pixels.
				android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
						android.widget.AbsListView.LayoutParams.FILL_PARENT, 
						treeNode.getChildCount() * 48 + 48 + 10);
				treeView.setLayoutParams(lp);
			}
		});
		treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			public void onGroupCollapse(int groupPosition) {
				// Collapsing shrinks the list back to the single header row.
				android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
						android.widget.AbsListView.LayoutParams.FILL_PARENT,
						48);
				treeView.setLayoutParams(lp);
			}
		});
		treeView.setPadding(36, 0, 0, 0);
		
		return treeView;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public CategoryTreeNode getGroup(int groupPosition) {
		return tree.getNode(groupPosition);
	}

	public int getGroupCount() {
		return tree.getChildCount();
	}

	/** 这一层view为大分类 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The group text comes from the top-level node's own category.
		final TextView textView = TreeViewAdapter.getTextView(parentContext);
		CategoryTreeNode groupNode = getGroup(groupPosition);
		textView.setText(groupNode.me.getGc_name());
		textView.setPadding(36, 0, 0, 0);
		return textView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}

}
