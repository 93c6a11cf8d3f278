// Stands in for com.core.framework.net.HttpRequester of the maker's missing framework library:
// the parameters of one request (sent as query string or form body by NetworkWorker) and its method.
package com.core.framework.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequester {

	/** Parameter name to value (String, Number, java.io.File or a collection of Files). */
	public Map<String, Object> mParams = new LinkedHashMap<String, Object>();

	private String method = "get";

	public Map<String, Object> getParams() {
		return mParams;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}
}
