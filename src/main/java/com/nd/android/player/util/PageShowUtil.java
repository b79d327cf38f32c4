/*
 * Returns value trimmed, or fallback when value is null or only whitespace.
 */
package com.nd.android.player.util;

/**
 * 页面显示：空值用默认文字代替
 */
public class PageShowUtil {

	public static String convertStringInfo(String value, String fallback) {
		return StringUtil.isNull(value) ? fallback : value.trim();
	}
}
