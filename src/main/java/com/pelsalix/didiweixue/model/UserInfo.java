/*
 * The logged-in user as the server returns it and as GetUserInfo stores it, with one preference
 * key per field. Every field has a getter and a setter because GetUserInfo copies each one in and
 * out. sId is the value that service calls send as sid.
 */
package com.pelsalix.didiweixue.model;

/**
 * 当前用户，字段名与服务端返回的JSON一致
 */
public class UserInfo {
	private String userId;
	private String sId;
	private String userName;
	private String password;
	private String email;
	private String userUrl;
	private String enterpriseid;
	/**
	 * "0" 默认密码，"1" 正常
	 */
	private String userState;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSId() {
		return sId;
	}

	public void setSId(String sId) {
		this.sId = sId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserUrl() {
		return userUrl;
	}

	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public String getEnterpriseid() {
		return enterpriseid;
	}

	public void setEnterpriseid(String enterpriseid) {
		this.enterpriseid = enterpriseid;
	}

	public String getUserState() {
		return userState;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}
}
