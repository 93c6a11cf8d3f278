/*
 * One page of goods items, with the total page count and item number.
 */
package com.rentetec.cang.model;

import java.util.List;

public class EnjoyBlock {
    public int total_page;
    public int item_number;
    public List<GoodInfo> items;
}
