package com.rentetec.cang.httputil;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求参数构造器，参数按添加的顺序保存，由APIUtil拼到GET地址上
 */
public class ParamBuilder {

	private List<Map.Entry<String, String>> mParamList = new ArrayList<Map.Entry<String, String>>();

	/**
	 * Numbers are sent as their text; a null value is sent as an empty string.
	 */
	public void append(String key, Object value) {
		mParamList.add(new AbstractMap.SimpleEntry<String, String>(key,
				value == null ? "" : String.valueOf(value)));
	}

	public List<Map.Entry<String, String>> getParamList() {
		return mParamList;
	}
}
