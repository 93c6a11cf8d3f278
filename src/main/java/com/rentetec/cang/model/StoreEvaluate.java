/*
 * Holds one store rating: credit, plus percent with its class and text, all as Strings.
 */
package com.rentetec.cang.model;

public class StoreEvaluate {
	public String credit;
	public String percent;
	public String percent_class;
	public String percent_text;
	public String text;
}
