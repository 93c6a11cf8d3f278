/*
 * Builds a category picker of any depth out of nested expandable lists. Groups are the root's
 * children and show their names. A grandchild with no children is a clickable leaf row, while one
 * that has children becomes an inner ExpandableListView run by a new instance of this adapter.
 * That instance gets a one-branch copy of the path and a margin one level deeper, and its
 * selection listener forwards to this one, so a pick at any depth reaches the listener set on the
 * outermost adapter.
 */
package com.rentetec.cang.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentetec.cang.HApplication;
import com.rentetec.cang.R;
import com.rentetec.cang.model.CategoryInfo;
import com.rentetec.cang.model.CategoryTreeNode;
import com.core.framework.develop.LogUtil;

/**
 * @Description: 点 - > 下拉 ->树列表
 * 
 */
public class CategoryExpandAdapter2 extends BaseExpandableListAdapter {
	CategoryTreeNode tree; // 得到 全部分类的 树形结构
	int lastGroupPosition = -1;
	/** 左间距 */
	int LevelMargin;
	/** 当前列表视图 */
	ExpandableListView listView;

	/** 用户选中分类 */
	private OnCategorySelectListener mCategorySelectListener;

	public CategoryExpandAdapter2() {
	}

	public interface OnCategorySelectListener {
		void onCategorySelected(CategoryInfo category);
	}

	public void setData(CategoryTreeNode tree) {
		this.tree = tree;
	}

	public void setLevelMargin(int parentMargin) {
		// Each level adds one all_margin to its parent's margin. For example, with all_margin at
		// 16 px, nesting from 0 gives 16 and the next level gives 32.
		LevelMargin = (int) HApplication.getInstance_2().getResources().getDimension(R.dimen.all_margin) + parentMargin;
	}

	// 设置监听器
	public void setView(ExpandableListView view) {
		// The expand and collapse listeners set here only log the group position.
		listView = view;
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				LogUtil.d("qz lv onGroupExpand --" + groupPosition);
			}
		});
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				LogUtil.d("qz lv onGroupCollapse --" + groupPosition);
			}
		});
	}

	@Override
	public int getGroupCount() {
		LogUtil.d("qz lv getGroupCount");
		// A null tree reports zero groups, so the list can be attached before setData. The other
		// lookups still assume tree is set.
		return tree == null ? 0 : tree.getChildCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		LogUtil.d("qz lv getChildrenCount");
		return tree.getNode(groupPosition).getChildCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tree.getNode(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return tree.getNode(groupPosition).getNode(childPosition);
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
		return false;
	}

	/** 大分类 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_multi_list_parent, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv.setAlpha(0.8f);// 大分类 透明度
		holder.tv.setText(tree.getCategory(groupPosition).getGc_name());
		return convertView;
	}

	/** 小分类 */
	@SuppressWarnings("unused")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// 取到第二个子节点(不包含中间节点)
		CategoryTreeNode childNode = tree.getNode(groupPosition);
		// The node bound here is a grandchild of the root: groupPosition picks the root's child,
		// and childPosition picks that node's child.
		final CategoryTreeNode ccNode = childNode.getNode(childPosition);

		final CategoryInfo categoryInfo = ccNode.me;
		// 在此处选择是否为叶子节点
		if (ccNode.getChildCount() == 0) {
			ViewHolder holder = null;
			// convertView may be a nested list from the other branch, whose tag is not a
			// ViewHolder, so it is reused only when its tag is one.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = View.inflate(parent.getContext(), R.layout.item_multi_list_parent, null);
				holder = new ViewHolder(convertView);

				// The indent is set only when the row is inflated, so LevelMargin must already be
				// set before this adapter's list first draws.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv.getLayoutParams();
				lp.leftMargin = LevelMargin;// 设置左margin
				holder.tv.setLayoutParams(lp);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(categoryInfo.getGc_name());

			// Selection is caught on the text view itself, because isChildSelectable returns
			// false.
			holder.tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("filter---\u5c0f\u5206\u7c7b id=" + categoryInfo.getGc_id() + ",name=" + categoryInfo.getGc_name());
					if (mCategorySelectListener != null) {
						mCategorySelectListener.onCategorySelected(categoryInfo);
					}

				}
			});

		} else {
			// This branch never reuses views: each call builds a new inner list and adapter.
			final ExpandableListView lv = (ExpandableListView) View
					.inflate(parent.getContext(), R.layout.item_multi_list_child, null);
			final int height = (int) (parent.getContext().getResources().getDimension(R.dimen.category_height));
			convertView = lv;
			CategoryExpandAdapter2 adapter2 = new CategoryExpandAdapter2();
			lv.setPadding(LevelMargin, 0, 0, 0);

			// The copy's root carries childNode's category and holds ccNode as its only child. The
			// inner adapter therefore has exactly one group, ccNode, and its children are ccNode's
			// children.
			CategoryTreeNode singleLinkNode = new CategoryTreeNode(childNode.me);// 复制创建一个单链表
			singleLinkNode.children.add(ccNode);
			singleLinkNode.parent = childNode.parent;

			// The margin is set before setData and setAdapter, so leaf rows built by the inner
			// adapter already get the deeper indent.
			adapter2.setLevelMargin(LevelMargin);// 设置间距

			adapter2.setData(singleLinkNode);
			lv.setAdapter(adapter2);

			// Re-raises an inner pick through this adapter's own listener, so selections bubble up
			// level by level.
			adapter2.setOncategorySelectListener(new OnCategorySelectListener() {

				@Override
				public void onCategorySelected(CategoryInfo category) {
					LogUtil.d("filter---\u5c0f\u5206\u7c7b id=" + category.getGc_id() + ",name=" + category.getGc_name());
					if (mCategorySelectListener != null) {
						mCategorySelectListener.onCategorySelected(category);
					}
				}
			});
			lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
							android.widget.AbsListView.LayoutParams.FILL_PARENT, (ccNode.getChildCount() + 1) * height);
					lv.setLayoutParams(lp);

				}
			});
			lv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

				@Override
				public void onGroupCollapse(int groupPosition) {
					android.widget.AbsListView.LayoutParams lp = new android.widget.AbsListView.LayoutParams(
							android.widget.AbsListView.LayoutParams.FILL_PARENT, height);
					lv.setLayoutParams(lp);

				}
			});

		}
		return convertView;
	}

	/**
	 * Group rows and leaf rows both inflate item_multi_list_parent, so this holder serves both of
	 * them.
	 */
	class ViewHolder {
		TextView tv;

		public ViewHolder(View v) {
			tv = (TextView) v.findViewById(R.id.tv_level);
		}
	}

	class ChildViewHolder {
		ExpandableListView lv;

		public ChildViewHolder(View v) {
			lv = (ExpandableListView) v.findViewById(R.id.exlv_child);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public void setOncategorySelectListener(OnCategorySelectListener categorySelectListener) {
		mCategorySelectListener = categorySelectListener;
	}
}
