package com.rentetec.cang.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * GET请求地址拼接
 */
public class APIUtil {

	/**
	 * For an AppUrls address, which already carries "?method=...": each parameter is appended as
	 * "&key=value", URL-encoded. An empty list leaves the address unchanged.
	 */
	public static String parseGetUrlHasMethod(List<Map.Entry<String, String>> params, String url) {
		StringBuilder sb = new StringBuilder(url);
		appendParams(sb, params);
		return sb.toString();
	}

	/**
	 * Like parseGetUrlHasMethod, but starts the query with "?" when the address has none yet.
	 */
	public static String parseGetUrl(List<Map.Entry<String, String>> params, String url) {
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0 && params != null && !params.isEmpty()) {
			sb.append('?');
			String query = parseGetUrlHasMethod(params, "");
			// parseGetUrlHasMethod starts every pair with "&"; the first one follows the "?".
			sb.append(query.substring(1));
			return sb.toString();
		}
		appendParams(sb, params);
		return sb.toString();
	}

	private static void appendParams(StringBuilder sb, List<Map.Entry<String, String>> params) {
		if (params == null) {
			return;
		}
		for (Map.Entry<String, String> entry : params) {
			sb.append('&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
	}

	private static String encode(String text) {
		try {
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
