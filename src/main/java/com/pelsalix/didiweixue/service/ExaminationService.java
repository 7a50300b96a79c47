/*
 * Fetches a user's questionnaires and exam reports through HttpUtil.getSoap, sending the
 * parameters as one JSON object under the argument name "userinfo". Both public methods build the
 * request and pass it to getList, which decides between a parsed list, a single error item and
 * null.
 */
package com.pelsalix.didiweixue.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelsalix.didiweixue.model.Examination;
import com.pelsalix.didiweixue.utils.HttpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷和考试成绩报告。与 ShelfCityService 一样：没有应答返回 null，应答为数组时解析为列表，
 * 为 {"Error":…} 时返回只含该错误的一项。
 */
public class ExaminationService {

	/**
	 * 用户的问卷
	 * @param answered "0" 未答的问卷，"1" 已答的问卷
	 */
	public List<Examination> getQuestionNaires(String userid, String sid, String answered) {
		// LinkedHashMap keeps insertion order, so the JSON is {"userid":…,"sid":…,"answered":…} in
		// that order.
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("userid", userid);
		data.put("sid", sid);
		data.put("answered", answered);
		return getList("AppGetQuestionNaireByUserId", new Gson().toJson(data));
	}

	/**
	 * 用户的考试成绩报告
	 */
	public List<Examination> getExamReports(String userid, String sid) {
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("userid", userid);
		data.put("sid", sid);
		return getList("AppGetExamReportByUserId", new Gson().toJson(data));
	}

	private List<Examination> getList(String method, String value) {
		String result = HttpUtil.getSoap(method, "userinfo", value);
		List<Examination> examinations = null;
		if (result != null) {
			// The empty list exists before parsing so the error branch has something to add to; a
			// successful Gson parse replaces it.
			examinations = new ArrayList<Examination>();
			try {
				// Building a JSONArray throws JSONException when the reply is not an array, and
				// that sends control to the error branch.
				examinations = new Gson().fromJson(new JSONArray(result).toString(),
						new TypeToken<List<Examination>>() {
						}.getType());
			} catch (JSONException e) {
				try {
					Examination examination = new Examination();
					// {"Error":"x"} gives a list with one Examination whose Error is "x". A reply
					// that is neither an array nor an object with Error ends with the empty list
					// after the stack trace is printed.
					examination.setError(new JSONObject(result).getString("Error"));
					examinations.add(examination);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			}
		}
		return examinations;
	}
}
