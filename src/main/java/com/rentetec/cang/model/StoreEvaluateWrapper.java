/*
 * Groups three StoreEvaluate ratings: delivery, description and service credit.
 */
package com.rentetec.cang.model;

public class StoreEvaluateWrapper {

	public StoreEvaluate store_deliverycredit;
	public StoreEvaluate store_desccredit;
	public StoreEvaluate store_servicecredit;
	
}
