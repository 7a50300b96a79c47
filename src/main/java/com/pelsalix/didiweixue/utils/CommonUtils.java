/*
 * Stores app-wide boolean switches in the private "common" preferences file. Callers choose the
 * key and the default, and each call opens the file through the given context. Saving uses apply,
 * so the disk write is queued and the method returns before it finishes, while later reads in the
 * same process already see the new value.
 */
package com.pelsalix.didiweixue.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide on/off settings kept in SharedPreferences.
 */
public class CommonUtils {
	private static final String PREFERENCES = "common";

	public static boolean getSharedPreference(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void saveSharedPreference(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
