/*
 * Result holder whose public order_list field carries OrderInfo entries.
 */
package com.rentetec.cang.parser;

import com.rentetec.cang.model.OrderInfo;

import java.util.ArrayList;

/**
 * 订单管理结果类
 */
public class OrderManagerObject {
    public ArrayList<OrderInfo> order_list;
}
