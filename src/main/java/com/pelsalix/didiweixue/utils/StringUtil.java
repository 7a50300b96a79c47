package com.pelsalix.didiweixue.utils;

/**
 * Text checks. Blank text is not trimmed: " " counts as not empty.
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
