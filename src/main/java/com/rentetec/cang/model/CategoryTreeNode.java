/*
 * Builds an in-memory category tree in which each node wraps one CategoryInfo and links to its
 * parent and children. buildTree walks a list, looks up each entry's children by its gc id through
 * CategoryTable, and recurses until a lookup comes back empty. The accessors then read children by
 * position.
 */
package com.rentetec.cang.model;

import com.rentetec.cang.model.tables.CategoryTable;
import com.rentetec.cang.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * category treenode
 *
 */
public class CategoryTreeNode{

    public CategoryInfo me;
    public List<CategoryTreeNode> children = new ArrayList<CategoryTreeNode>();
    public CategoryTreeNode parent;

    public CategoryTreeNode(CategoryInfo me) {
        this.me = me;
    }

    /**
     * Builds depth-first, so each child's subtree is complete before the next sibling is added.
     * Nodes are appended, so calling this twice adds the same categories again.
     */
    public void buildTree(List<CategoryInfo> children) {
        for (int i = 0; i < children.size(); i++) {
            CategoryInfo c = children.get(i);
            CategoryTreeNode node = new CategoryTreeNode(c);
            addNode(node);

            // Queries the table once per category, so a tree of n categories costs n lookups.
            List<CategoryInfo> childc = CategoryTable.getInstance().getListByParentId(c.getGc_id());
            if (!AppUtil.isEmpty(childc)) {
                node.buildTree(childc);
            }
        }
    }

    public void addNode(CategoryTreeNode node) {
        // The back link is set before the node is added, so the parent is reachable from any node.
        node.parent = this;
        children.add(node);
    }

    public int getChildCount() {

        return children.size();
    }

    /**
     * The position must be between 0 and getChildCount() minus 1, or the list throws
     * IndexOutOfBoundsException.
     */
    public CategoryTreeNode getNode(int position) {

        return children.get(position);
    }

    public CategoryInfo getCategory(int position) {

        return children.get(position).me;
    }

}
