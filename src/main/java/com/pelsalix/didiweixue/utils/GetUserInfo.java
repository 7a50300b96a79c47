/*
 * Keeps the logged-in user in the private "userInfo" preferences file. setUserInfo writes every
 * UserInfo field under its own key, getUserInfo builds a fresh UserInfo from those keys, and the
 * single getters and setters read or change one key each. getInstance shares one object per
 * application context. After clear, the user id reads as null and the state as "".
 */
package com.pelsalix.didiweixue.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelsalix.didiweixue.model.UserInfo;

/**
 * 当前登录用户，保存在SharedPreferences中。未登录时用户id为null，状态为空字符串。
 */
public class GetUserInfo {
	private static final String PREFS = "userInfo";
	private static GetUserInfo instance;
	/**
	 * The application context is stored rather than the caller's, so a passed-in activity is not
	 * held by the static instance.
	 */
	private Context appContext;
	private SharedPreferences sp;

	private GetUserInfo(Context context) {
		appContext = context.getApplicationContext();
		sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized GetUserInfo getInstance(Context context) {
		if (instance == null
				|| instance.appContext != context.getApplicationContext()) {
			instance = new GetUserInfo(context);
		}
		return instance;
	}

	public UserInfo getUserInfo() {
		UserInfo info = new UserInfo();
		info.setUserId(sp.getString("userId", null));
		info.setSId(sp.getString("sId", null));
		info.setUserName(sp.getString("userName", null));
		info.setPassword(sp.getString("password", null));
		info.setEmail(sp.getString("email", null));
		info.setUserUrl(sp.getString("userUrl", null));
		info.setEnterpriseid(sp.getString("enterpriseid", null));
		// The default is "" rather than null, so callers can compare the state without a null
		// check.
		info.setUserState(sp.getString("userState", ""));
		return info;
	}

	public void setUserInfo(UserInfo info) {
		// All keys go into one edit, so they change together, and commit writes synchronously
		// before returning.
		sp.edit().putString("userId", info.getUserId())
				.putString("sId", info.getSId())
				.putString("userName", info.getUserName())
				.putString("password", info.getPassword())
				.putString("email", info.getEmail())
				.putString("userUrl", info.getUserUrl())
				.putString("enterpriseid", info.getEnterpriseid())
				.putString("userState",
						info.getUserState() == null ? "" : info.getUserState())
				.commit();
	}

	public String getUId() {
		return sp.getString("userId", null);
	}

	public String getSId() {
		return sp.getString("sId", null);
	}

	public String getUserName() {
		return sp.getString("userName", null);
	}

	public String getEnterpriseid() {
		return sp.getString("enterpriseid", null);
	}

	public void setPassword(String password) {
		sp.edit().putString("password", password).commit();
	}

	public void setEnterpriseid(String enterpriseid) {
		sp.edit().putString("enterpriseid", enterpriseid).commit();
	}

	public void setUserState(String state) {
		sp.edit().putString("userState", state).commit();
	}

	/**
	 * firstEntry lives in the same file as the user fields, so clear resets it too.
	 */
	public void setFirstEntry(boolean firstEntry) {
		sp.edit().putBoolean("firstEntry", firstEntry).commit();
	}

	/**
	 * 注销：清除保存的用户信息
	 */
	public void clear() {
		// Removes every key in the file, including firstEntry, not only the user fields.
		sp.edit().clear().commit();
	}
}
