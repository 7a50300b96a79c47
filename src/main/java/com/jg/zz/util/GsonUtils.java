/*
 * Static helpers over one Gson instance, which can be shared across threads, that turn objects and
 * lists into JSON and back.
 */
package com.jg.zz.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON to and from objects with one shared Gson.
 */
public class GsonUtils {
	private static final Gson GSON = new Gson();

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	public static <T> T getFromGson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	/**
	 * @param type the list's full type, e.g. new TypeToken&lt;List&lt;NewsInfo&gt;&gt;() {}.getType()
	 * @return a raw list, so callers may either assign it or cast it to their element type
	 */
	@SuppressWarnings("rawtypes")
	public static List getListFromGson(String json, Type type) {
		// The element type comes only from the Type passed in. Passing List.class would give
		// generic maps instead of the element class.
		return GSON.fromJson(json, type);
	}
}
