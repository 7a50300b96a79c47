/*
 * Calls the server's user methods through HttpUtil.getSoap and interprets the replies. Every
 * request goes through call, which packs alternating keys and values into an ordered JSON object
 * sent as "param". update and sendFeedBack reduce the reply to one message with resultOf, while
 * updateVersion and qqLogin map it to model objects and return null on any failure.
 */
package com.pelsalix.didiweixue.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jg.zz.util.GsonUtils;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.model.Version;
import com.pelsalix.didiweixue.utils.HttpUtil;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关的服务：版本、QQ登录、修改密码、意见反馈。每个方法在后台线程调用。
 */
public class UserInfoService {
	/**
	 * One Gson instance is shared by the instance methods.
	 */
	private Gson gson = new Gson();

	/**
	 * 获取服务端版本，失败时为null
	 */
	public Version updateVersion() {
		String result = HttpUtil.getSoap("AppGetVersion", null, null);
		// Any reply whose text contains "Error" anywhere counts as a failure and gives null.
		if (result == null || result.contains("Error")) {
			return null;
		}
		return gson.fromJson(result, Version.class);
	}

	/**
	 * QQ登录：用QQ的openid换取本系统的用户，失败时为null
	 */
	public UserInfo qqLogin(String openId, String accessToken, String nickName,
			String pic) {
		String result = call("AppQQLogin", "openid", openId, "accesstoken", accessToken,
				"nickname", nickName, "userurl", pic);
		if (result == null || result.contains("Error")) {
			return null;
		}
		// The login reply is a JSON array of users; only the first one is used, and an empty array
		// gives null.
		List<UserInfo> users = gson.fromJson(result,
				new TypeToken<List<UserInfo>>() {
				}.getType());
		return users.isEmpty() ? null : users.get(0);
	}

	/**
	 * 修改密码
	 * 
	 * @return "success"，或服务端的错误信息
	 */
	public String update(String userName, String userId, String sid,
			String oldPwd, String newPwd) {
		return resultOf(call("AppUpdatePassword", "username", userName, "customerid", userId,
				"sid", sid, "oldpassword", oldPwd, "newpassword", newPwd));
	}

	/**
	 * 意见反馈
	 * 
	 * @return "success"，或服务端的错误信息
	 */
	public String sendFeedBack(String sid, String content, String userId,
			String email) {
		return resultOf(call("AppAddFeedBack", "sid", sid, "content", content,
				"customerid", userId, "email", email));
	}

	/**
	 * 参数（键、值交替）以JSON发给服务端的方法，返回回复，没有回复时为null
	 */
	public static String call(String method, String... keysAndValues) {
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		// Keys and values must alternate, and there must be an even number of them. For example,
		// call("M", "a", "1", "b", "2") sends {"a":"1","b":"2"}, while an odd count throws
		// ArrayIndexOutOfBoundsException on the last key. A repeated key keeps its first position
		// but takes the later value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return HttpUtil.getSoap(method, "param", GsonUtils.toJson(data));
	}

	/**
	 * {"Result":…} 或 {"Error":…} 取出其中的文字；没有回复时提示网络
	 */
	public static String resultOf(String reply) {
		if (reply == null) {
			return "无法连接服务器,请检查网络环境";
		}
		try {
			JSONObject json = new JSONObject(reply);
			// "Result" wins over "Error", and when neither is present the whole reply is returned.
			// For example, {"Result":"success"} gives "success", {"Error":"x"} gives "x", and
			// {"Code":1} gives the reply text unchanged.
			return json.has("Result") ? json.getString("Result") : json
					.optString("Error", reply);
		} catch (JSONException e) {
			return reply;
		}
	}
}
