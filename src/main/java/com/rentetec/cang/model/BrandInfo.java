/*
 * Adds only the letter on top of InternationalBrand, passing null for all four arguments of the
 * parent constructor.
 */
package com.rentetec.cang.model;

/**
 * 国际大牌列表的一行：国家品牌（InternationalBrand）加上按拼音排序用的首字母
 */
public class BrandInfo extends InternationalBrand {

	/** 品牌名拼音的首字母（A-Z），不是字母时为"#" */
	private String letter;

	public BrandInfo() {
		super(null, null, null, null);
	}

	/**
	 * Reads the brand_name field inherited from InternationalBrand.
	 */
	public String getBrand_name() {
		return brand_name;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}
