/*
 * BaseNetwork subclass whose constructor sets the inherited BASE_API to an empty string.
 */
package com.rentetec.cang.common;

//测试服务器
public class TestNetwork extends BaseNetwork {
	public TestNetwork() {
		BASE_API = "";
	}
}
