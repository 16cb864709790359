/*
 * Treats null, empty and whitespace-only text alike as blank.
 */
package com.dalnelix.util;

public class StringUtil {

	/** null、空串或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
