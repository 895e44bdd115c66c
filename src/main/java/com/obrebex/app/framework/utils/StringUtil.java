/*
 * Regex-based string cleanup; both methods return null for null input.
 */
package com.obrebex.app.framework.utils;

/**
 * 字符串过滤
 */
public class StringUtil {

	/**
	 * 只留字母、数字与汉字
	 */
	public static String StringFilter(String str) {
		if (str == null) {
			return null;
		}
		// Keeps ASCII letters, digits and CJK ideographs U+4E00 to U+9FA5: "a b!中" becomes "ab中".
		return str.replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5]", "");
	}

	/**
	 * 去掉空格、制表符与换行
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return null;
		}
		// \s also matches tabs and line breaks, so all whitespace is removed: "a b\n" becomes
		// "ab".
		return str.replaceAll("\\s*|\t|\r|\n", "");
	}
}
