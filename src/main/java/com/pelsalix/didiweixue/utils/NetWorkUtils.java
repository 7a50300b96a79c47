package com.pelsalix.didiweixue.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

	/**
	 * @return -1 when there is no connection, otherwise the connected network's type
	 *         (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE ...)
	 */
	@SuppressWarnings("deprecation")
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
