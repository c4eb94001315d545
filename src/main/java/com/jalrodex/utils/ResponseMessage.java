package com.jalrodex.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads the server's answer envelope {"success":true|false,"data":...}.
 */
public class ResponseMessage {

	/**
	 * Returns null when the server reports failure or the answer is not an envelope, "" for
	 * success with no data, and otherwise the data as JSON text.
	 */
	public static String JsonToString(String response) {
		JSONObject envelope;
		try {
			envelope = JSONObject.parseObject(response);
		} catch (Exception e) {
			return null;
		}
		if (envelope == null || !envelope.getBooleanValue("success")) {
			return null;
		}
		Object data = envelope.get("data");
		return data == null ? "" : JSONObject.toJSONString(data);
	}
}
