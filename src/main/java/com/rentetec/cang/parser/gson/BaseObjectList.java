/*
 * Generic list response envelope holding a status, a message, and typed lists in data and the
 * deprecated content.
 */
package com.rentetec.cang.parser.gson;

import java.io.Serializable;
import java.util.List;

/*基类：List模型*/
public class BaseObjectList<T> implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public static final int STATUS_OK = 1;

	public static final int STATUS_FAILED = 0;

	public int status;
	
	@Deprecated
	public List<T> content;
	
	public List<T> data;

	public String message;
}
