package com.rentetec.cang.model;

import java.util.List;

/**
 * 规格组合
 */
public class SpecSet {
	public int attr_type;//是否多选
//	1表示多选（复选框），0表示单选(单选框)
	public String name;//规格名称
	public List<Specs> values;//具体的规格
	
	/**
	 * Non-static inner class, so a Specs needs an enclosing SpecSet; price is a string.
	 */
	public class Specs{
		public String id;//规格的id
		public String attr_thumb;//规格缩略图地址
		public String attr_img;//规格图片地址
		public String price;//加减金额
		public String format_price;//格式化加减金额
		public String label;
	}

}
