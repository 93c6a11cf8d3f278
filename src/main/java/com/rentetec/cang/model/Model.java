/*
 * Minimal holder with one public int id that defaults to 0.
 */
package com.rentetec.cang.model;

public class Model {
	public  int id;
}
