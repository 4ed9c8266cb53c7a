package com.sydenex.server.renovation.network;

import com.sydenex.server.renovation.tools.CMLog;
import com.google.gson.Gson;

/**
 * Json数据解析辅助类
 */
public class GsonHelper {
	private static Gson gson = new Gson();

	/**
	 * JSON解析为对象类
	 * 
	 * @param json
	 *            json数据
	 * @param type
	 *            javabean
	 * @return javabean
	 */
	public static <T> T toType(String json, Class<T> type) {
		T parserInfo = null;
		try {
			if (json != null && !"".equals(json.trim())) {
				parserInfo = gson.fromJson(json.trim(), type);
			}
		} catch (Exception e) {
			CMLog.e("数据转换出错", "exception:" + e.getMessage());
		}
		return parserInfo;
	}
	

	/**
	 * 对象转成JSON
	 * 
	 * @param object
	 *            JavaBean
	 * @return json数据
	 */
	public static  <T> String toJson(T object) {
		String json = gson.toJson(object);
		return json;
	}

}
