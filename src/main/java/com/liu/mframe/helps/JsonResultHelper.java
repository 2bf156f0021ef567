package com.liu.mframe.helps;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Reads the backend's response envelope:
 *
 * <pre>
 * {"status": 1, "msg": "", "data": {...} or [...]}
 * </pre>
 *
 * status 1 is a success and data holds the payload, an object or an array; any other status is
 * a failure and msg says why (a message containing "重新登录" asks for a new login). A body that
 * is not this envelope counts as a failure with a generic message; nothing here throws on it.
 */
public class JsonResultHelper {
	private static final String UNKNOWN_ERROR = "数据错误，请稍后重试！";

	private static JsonObject envelope(String raw) {
		try {
			JsonElement element = JsonParser.parseString(raw);
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return "";
		}
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	public static boolean isSuccess(String raw) {
		JsonObject object = envelope(raw);
		return object != null && "1".equals(text(object.get("status")));
	}

	/** The payload as JSON text, "" when there is none. */
	public static String getData(String raw) {
		JsonObject object = envelope(raw);
		return object == null ? "" : text(object.get("data"));
	}

	/** The failure message; never null. */
	public static String getErrorMessage(String raw) {
		JsonObject object = envelope(raw);
		String message = object == null ? "" : text(object.get("msg"));
		return message.equals("") ? UNKNOWN_ERROR : message;
	}

	/** One value of a data object, bare ("1", not "\"1\""); "" when it is missing. */
	public static String getSuccessData(String data, String key) {
		JsonObject object = envelope(data);
		return object == null ? "" : text(object.get(key));
	}
}
