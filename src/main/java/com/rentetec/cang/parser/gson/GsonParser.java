/*
 * Turns server JSON text into generic envelope objects with Gson, passing the payload class at
 * runtime through a hand-built ParameterizedType. On a Gson syntax failure, parseToObj4List and
 * parseToObj log the error and then hand the text to checkResponseState. That method always throws
 * its message field as a GsonParseException, which is caught and logged, and the caller still gets
 * null.
 */
package com.rentetec.cang.parser.gson;

import com.rentetec.cang.model.BeanWraper;
import com.rentetec.cang.utils.AppUtil;
import com.core.framework.develop.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public class GsonParser {

	private static GsonParser instance;

	public static GsonParser getInstance() {
		if (null == instance) {
			// tricky:避免多余的同步代码
			synchronized (GsonParser.class) {
				if (null == instance) {
					instance = new GsonParser();
				}
			}
		}
		return instance;
	}

	/**
	 * 适用于data是对象列表
	 *
	 * */
	public BaseObjectList parseToObj4List(String json, Class clazz) {
		// Input rejected by AppUtil.isNull gives null without parsing.
		BaseObjectList result;
		try {
			if (AppUtil.isNull(json)) {
				result = null;
			} else {
				Gson gson = new Gson();
				Type type = getType(BaseObjectList.class, clazz);
				result = gson.fromJson(json, type);
			}
		} catch (JsonSyntaxException e) {
			LogUtil.w(e);
			result = null;
			try {
				checkResponseState(json);
			} catch (JSONException ex) {

				LogUtil.w(ex);
			} catch (GsonParseException ex) {
				LogUtil.w(ex);
			}
		}
		return result;
	}

	public BaseObject parseToObj(String json, Class clazz) {
		BaseObject result = null;
		try {
			if (json == null) {
				result = null;
			} else {
				Gson gson = new Gson();
				Type type = getType(BaseObject.class, clazz);
				result = gson.fromJson(json, type);
			}
		} catch (JsonSyntaxException e) {
			LogUtil.w(e);

			try {
				checkResponseState(json);
			} catch (JSONException ex) {

				LogUtil.w(ex);
			} catch (GsonParseException ex) {

				LogUtil.w(ex);
			}
		}
		return result;
	}

	public BeanWraper parseToWrapper(String json, Class clazz) {
		// Starts as an empty wrapper, so a status other than 1, or invalid JSON caught below,
		// returns this empty object, while null input returns null.
		BeanWraper result = new BeanWraper();
		try {
			if (json == null) {
				result = null;
			} else {
				JSONObject obj = new JSONObject(json);
				int status = obj.optInt("status");
				if(status == 1) {
					Gson gson = new Gson();
					Type type = getType(BeanWraper.class, clazz);
					// Only the data field is deserialized into the wrapper; status is read through
					// JSONObject instead.
					String data = obj.optString("data");
					result = gson.fromJson(data, type);
				}
			}
		} catch (JsonSyntaxException e) {
			LogUtil.w(e);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Describes raw<args>; for example getType(BaseObject.class, OrderManagerObject.class) stands
	 * for BaseObject<OrderManagerObject>, so Gson builds data as an OrderManagerObject. The owner
	 * type is null because the raw classes are top-level.
	 */
	private ParameterizedType getType(final Class raw, final Type... args) {
		return new ParameterizedType() {
			@Override
			public Type getRawType() {
				return raw;
			}

			@Override
			public Type[] getActualTypeArguments() {
				return args;
			}

			@Override
			public Type getOwnerType() {
				return null;
			}
		};
	}

	/**
	 * 读取服务器返回的错误信息并以异常抛出，某些异常可以通过这个异常提示用户
	 * 
	 * @param json
	 *            服务器端返回的数据
	 */
	private void checkResponseState(String json) throws JSONException,
			GsonParseException {
		JSONObject jsonObject = new JSONObject(json);
		jsonObject.optInt("state");
		// 读取错误信息
		String msg = jsonObject.optString("message");
		throw new GsonParseException(msg);
	}
}
