package com.pelsalix.didiweixue.utils;

import android.content.Context;

import com.jg.zz.util.ZZHttpHelper;

/**
 * Blocking web service calls for code that runs off the main thread. Every call goes through
 * ZZHttpHelper, so the one service address setting holds for all of them.
 */
public class HttpUtil {

	/**
	 * @return the operation's reply text, or null when the call failed
	 */
	public static String getSoap(String methodName, String paramsName, String params) {
		final String[] result = new String[1];
		ZZHttpHelper.getHttpHelper().getSoap(methodName, paramsName, params,
				new ZZHttpHelper.HttpCallBack() {
					@Override
					public void callSucc(String response) {
						result[0] = response;
					}

					@Override
					public void callFail(String error) {
					}
				});
		return result[0];
	}

	public static boolean isNetworkAvailable(Context context) {
		return ZZHttpHelper.isNetworkAvailable(context);
	}
}
