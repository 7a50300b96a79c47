/*
 * Lazily created singleton that sends the user name and password as one JSON parameter to the
 * AppLogin SOAP method and hands the reply to the caller's callback.
 */
package com.jg.zz.Login;

import com.jg.zz.util.GsonUtils;
import com.jg.zz.util.ZZHttpHelper;

import java.util.LinkedHashMap;

/**
 * 登录服务：用户名和密码通过ZZHttpHelper发给服务端，结果交给回调
 */
public class LoginService {
	public static final String AppLogin = "AppLogin";
	private static LoginService loginService;

	private LoginService() {
	}

	public static LoginService getLoginService() {
		if (loginService == null) {
			loginService = new LoginService();
		}
		return loginService;
	}

	/**
	 * 成功时回调得到用户列表的JSON，或含"Error"的错误信息
	 */
	public void login(String name, String pwd, ZZHttpHelper.HttpCallBack callBack) {
		// The ordered map keeps username before password in the JSON.
		LinkedHashMap<String, String> loginData = new LinkedHashMap<String, String>();
		loginData.put("username", name);
		loginData.put("password", pwd);
		ZZHttpHelper.getHttpHelper().getSoap(AppLogin, "param",
				GsonUtils.toJson(loginData), callBack);
	}
}
