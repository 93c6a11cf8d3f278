/*
 * Checked exception that carries only a message string, passed straight to Exception.
 */
package com.rentetec.cang.parser.gson;

/**
 * 当解析json出错时抛出此异常，可以根据服务器返回的错误信息提示用户
 */
public class GsonParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public GsonParseException(String msg) {
		super(msg);
	}
}
