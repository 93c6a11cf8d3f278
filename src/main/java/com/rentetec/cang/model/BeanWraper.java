/*
 * Generic paged response wrapper whose items may arrive under either list or data, along with a
 * page count and totals.
 */
package com.rentetec.cang.model;

import com.rentetec.cang.utils.AppUtil;

import java.util.List;

public class BeanWraper<T> {

    public List<T> data;
    public int page_count;
    public int total_points;
    public int count_month;
    public List<T> list;
    public float count_money;

    /**
     * Counts list alone, so items held only in data give 0 here.
     */
    public int getItemsCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }

    public int getPageCount() {
        return page_count;
    }

    /**
     * Prefers a non-empty list, then falls back to a non-empty data. If both are empty it returns
     * list as is, which may be null or empty.
     */
    public List<T> getItems() {
        if (!AppUtil.isEmpty(list)) {
            return list;
        } else if (!AppUtil.isEmpty(data)) {
            return data;
        }

        return list;
    }
}
