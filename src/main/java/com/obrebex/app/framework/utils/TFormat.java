/*
 * Regular expressions for user-entered text. Each match method compiles its pattern anew and
 * returns a Matcher, so the caller chooses matches() to check a whole field or find() to scan for
 * occurrences.
 */
package com.obrebex.app.framework.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * the format of the textfield
 *
 */
public class TFormat
{

	/**
	 * 匹配昵称
	 * */
	public static Matcher matchNickname(String text)
	{
		Pattern p = Pattern.compile("[a-zA-Z\u4e00-\u9fa5][0-9a-zA-Z\u4e00-\u9fa5]{1,11}");
		return p.matcher(text);
	}

	/**
	 * 检查昵称是否含有“搜狐”、”sohu“、"souhu"，或以“微博”、"weibo"、"官方"为开头
	 * 
	 * */
	public static boolean checkNickName(String text)
	{
		// The checks are case-sensitive, so "SOHU" passes; they stop at the first broken rule,
		// showing a toast before returning false.
		if (text.contains("搜狐") || text.contains("sohu") || text.contains("souhu"))
		{
			SToast.ToastShort("昵称不能包含搜狐、sohu、souhu");
			return false;
		}
		else if (text.startsWith("微博") || text.startsWith("weibo") || text.startsWith("官方"))
		{
			SToast.ToastShort("昵称不能以微博、weibo、官方开头");
			return false;
		}
		return true;
	}

	/**
	 * 匹配密码
	 * */
	public static Matcher matchPassword(String text)
	{
		// 6 to 16 ASCII letters, digits and punctuation; spaces and non-ASCII characters are
		// excluded.
		Pattern p = Pattern.compile("[a-zA-Z0-9\\!\\\"\\#\\$\\%\\&\\'\\(\\)\\*\\+\\,\\-\\.\\/\\:\\;\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]{6,16}");
		return p.matcher(text);
	}

	/**
	 * 匹配@人
	 * */
	public static Matcher matchAt(String text)
	{
		Pattern p = Pattern.compile("@[0-9a-zA-Z\u4e00-\u9fa5]+");
		return p.matcher(text);
	}

	/**
	 * 匹配话题 #话题#
	 * */
	public static Matcher matchTopic(String text)
	{
		// A topic starts with #, its first character is neither a space nor #, and it ends at the
		// next #, so "# a#" does not match.
		Pattern p = Pattern.compile("#([^ #]+[^#]*)#");
		return p.matcher(text);
	}

	/**
	 * 匹配url
	 * */
	public static Matcher matchURL(String text)
	{
		Pattern p = Pattern.compile("http://[0-9a-zA-Z\\.\\-/_]+");
		return p.matcher(text);
	}

	public static Matcher matchURLForMessageActivity(String text)
	{
		Pattern p = Pattern.compile("((http://|www.)([a-z]|[A-Z]|[0-9]|[/.]|[~])*)");
		return p.matcher(text);
	}
	//匹配表情
	public static Matcher matchExpression(String text)
	{
		// 1 to 10 letters, digits, ideographs or ASCII or full-width question marks inside square
		// brackets.
		Pattern p = Pattern.compile("\\[[0-9a-zA-Z\u4e00-\u9fa5\\?？]{1,10}\\]");
		return p.matcher(text);
	}
}
