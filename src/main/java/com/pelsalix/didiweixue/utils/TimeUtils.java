package com.pelsalix.didiweixue.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

	/**
	 * Rewrites a time from one pattern to another, e.g. "2015/03/05 02:30:00 PM" with
	 * "yyyy/MM/dd hh:mm:ss aa" to "2015-03-05 14:30" with "yyyy-MM-dd HH:mm" (the service writes
	 * AM/PM in English). A time that does not fit the pattern is returned as it is.
	 */
	public static String getStrToFormat(String time, String fromPattern, String toPattern) {
		if (time == null) {
			return "";
		}
		try {
			return new SimpleDateFormat(toPattern, Locale.ENGLISH)
					.format(new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
