package com.rentetec.cang.common;

/**
 * 服务器地址的基类，子类在构造方法中设置BASE_API
 */
public class BaseNetwork {

	/**
	 * Address of api.php; AppUrls puts "?method=..." behind it.
	 */
	public String BASE_API;
}
