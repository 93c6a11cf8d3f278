/*
 * Groups a property-fee payment page: the owner, the fee items, the payment methods, a points
 * balance as a long and an integral_scale int.
 */
package com.rentetec.cang.model;

import java.util.ArrayList;
import java.util.List;

public class PFeeOrderPageInfo {

	public HouseOwner yezhu;
	public List<PropertyFee> list;
	public ArrayList<PayInfo> payment_list;
	public long integral;
	public int integral_scale;
}
