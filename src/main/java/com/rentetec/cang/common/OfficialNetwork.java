/*
 * BaseNetwork subclass whose constructor assigns a fixed api.php address to the inherited
 * BASE_API.
 */
package com.rentetec.cang.common;

public class OfficialNetwork extends BaseNetwork {
	public OfficialNetwork() {
		BASE_API = "http://shop-test.example/api.php";
	}
}
