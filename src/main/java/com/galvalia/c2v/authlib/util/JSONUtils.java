/*
 * Converts JSON text into Java maps and lists with org.json, and Java objects into JSON text with
 * Gson. getList parses an array and hands each element to getMap. getJsonValue and getJsonIntValue
 * then read single values from such maps. Parse failures print a stack trace and return null, so
 * callers must check for null.
 */
package com.galvalia.c2v.authlib.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * Every element must be a JSON object, because getJSONObject throws otherwise; that one
	 * element then makes the whole result null.
	 */
	public static List<Map<String, Object>> getList(String jsonString) {
		List<Map<String, Object>> list = null;
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				list.add(getMap(jsonObject.toString()));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Elements are kept as org.json returns them, so nested objects stay JSONObject or JSONArray
	 * and are not converted to maps.
	 */
	public static List<Object> json2Array(String jsonString) {
		List<Object> list = null;
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			list = new ArrayList<Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.get(i));
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String bean2json(Object bean) {
		Gson gson = new Gson();
		JsonElement jsonElement = gson.toJsonTree(bean);
		return gson.toJson(jsonElement);
	}

	/**
	 * Null, empty or whitespace-only text returns null. Values come from get, so nested values
	 * keep their org.json types and a JSON null is stored as JSONObject.NULL.
	 */
	public static Map<String, Object> getMap(String jsonString) {
		if (Utilities.isEmpty(jsonString)) {
			return null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			Map<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();
				value = jsonObject.get(key);
				valueMap.put(key, value);
			}
			return valueMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Example: {"a":"x","list":[{"b":1},{"c":2}]} gives {a="x", b="1", c="2"}, and "list" itself
	 * is not stored. For an array of plain values such as {"ids":[1,2]}, each element is put under
	 * "ids", so only the last, "2", remains. Inner keys overwrite outer keys of the same name.
	 */
	public static Map<String, Object> getMapFromWebJson(String jsonString) {
		if (Utilities.isEmpty(jsonString)) {
			return null;
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonString);
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			Map<String, Object> valueMap = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();
				// An array is flattened into the map; any other value is stored as its text, so
				// nested objects are stored as their JSON text.
				value = jsonObject.opt(key);

				if (value instanceof JSONArray) {
					JSONArray array = new JSONArray(value.toString());
					System.out.println(array);
					for (int i = 0; i < array.length(); i++) {
						if (array.get(i) instanceof JSONObject) {
							JSONObject jons = new JSONObject(array.get(i).toString());
							Iterator<String> keyArray = jons.keys();
							while (keyArray.hasNext()) {
								key = (String) keyArray.next();
								value = jons.optString(key);
								valueMap.put(key, value);
							}
						} else {
							valueMap.put(key, array.get(i) == null ? "" : array.get(i).toString());
						}
					}
				} else {
					valueMap.put(key, jsonObject.optString(key));
				}
			}
			return valueMap;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the trimmed text, or "" when the key is absent or mapped to null; jsonMap itself
	 * must not be null.
	 */
	public static String getJsonValue(Map<String, Object> jsonMap, String key) {

		String accessPwd = "";
		if (jsonMap.containsKey(key) && jsonMap.get(key) != null) {
			accessPwd = Utilities.nvl(jsonMap.get(key));
		}
		return accessPwd;
	}

	/**
	 * 取得整数值，不是数字时返回-1
	 */
	public static int getJsonIntValue(Map<String, Object> jsonMap, String key) {
		// Any value that is not all ASCII digits gives -1, including " 12", "-5" and "1.0",
		// because isHalfNum checks the untrimmed text. A digit string too large for int, such as
		// "99999999999", fails parsing and gives 0.
		int retValue = -1;
		if (jsonMap.containsKey(key) && jsonMap.get(key) != null
				&& Utilities.isHalfNum(jsonMap.get(key).toString())) {
			retValue = Utilities.stringToInt(jsonMap.get(key).toString().trim(), true);
		}
		return retValue;

	}
}
