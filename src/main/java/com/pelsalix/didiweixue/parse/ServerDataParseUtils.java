/*
 * Turns the server's course-detail reply into a Book with its chapters, or null when the reply is
 * not a course.
 */
package com.pelsalix.didiweixue.parse;

import com.google.gson.Gson;
import com.pelsalix.didiweixue.model.Book;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务端返回的数据
 */
public class ServerDataParseUtils {

	/**
	 * 解析课程详情（含章节列表）
	 * 
	 * @return null when the reply is not a product object (an error, an empty reply or no JSON)
	 */
	public static Book parserBookDetails(String result) {
		try {
			JSONObject jsonObj = new JSONObject(result);
			// Without this check, an error object such as {"Error":…} would turn into a Book with
			// every field null; an array or an empty string throws JSONException first and also
			// gives null.
			if (!jsonObj.has("productId")) {
				return null;
			}
			return new Gson().fromJson(result, Book.class);
		} catch (JSONException e) {
			return null;
		}
	}
}
