/*
 * Generic response envelope holding a status code, info text, token and a typed data payload.
 */
package com.rentetec.cang.parser.gson;

import java.io.Serializable;

/*基类：任务状态*/
public class BaseObject<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int STATUS_OK = 1;

	public static final int STATUS_FAILED = 0;

	public int status;

	public String info;

	public String token;
	
	public T data;
}
