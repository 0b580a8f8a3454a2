// Stand-in (stubs/) for Firebase's DataSnapshot: JSON objects come out as HashMaps and arrays as
// ArrayLists, as Firebase gives them.
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DataSnapshot {
	private final String key;
	private final Object value;

	DataSnapshot(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Ignores its type argument, which Firebase uses to convert; numbers stay org.json's Integer,
	 * not Firebase's Long.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(GenericTypeIndicator<T> type) {
		return (T) plain(value);
	}

	private static Object plain(Object json) {
		if (json instanceof JSONObject) {
			JSONObject object = (JSONObject) json;
			HashMap<String, Object> map = new HashMap<>();
			for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
				String key = keys.next();
				map.put(key, plain(object.opt(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			JSONArray array = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) list.add(plain(array.opt(i)));
			return list;
		}
		return json == JSONObject.NULL ? null : json;
	}
}
