/*
 * Treats null, empty and whitespace-only strings as empty, by checking the length after trim.
 */
package com.dradalin.wifi.util;

public class StringUtils {

	public static boolean stringNullOrEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
