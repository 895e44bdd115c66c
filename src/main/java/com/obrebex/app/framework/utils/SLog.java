/*
 * Thin wrapper over android.util.Log with a default tag. Verbose, debug, info and warning output
 * is gated on the DEBUG switch, while e() and a() always log.
 */
package com.obrebex.app.framework.utils;

import android.util.Log;

/**
 * 日志工具，包装android.util.Log；DEBUG为false时只输出a()与e()。
 */
public class SLog {
	/**
	 * Public and mutable, so setting it false at runtime silences v, d, i and w from then on.
	 */
	public static boolean DEBUG = true;
	private static final String TAG = "obrebex";

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf passes a null message through as the text "null".
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	/**
	 * Errors are not gated on DEBUG.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg, Throwable tr) {
		e(TAG, msg, tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * 总是输出
	 */
	public static void a(String msg) {
		// Logs at info level with the default tag, whatever DEBUG is set to.
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * 调用处的 "类.方法(行号): "
	 */
	public static String getTraceInfo() {
		// Index 0 is this method itself and index 1 is its caller; a trace shorter than 2 gives an
		// empty string.
		StackTraceElement[] trace = new Throwable().getStackTrace();
		if (trace.length < 2) {
			return "";
		}
		StackTraceElement e = trace[1];
		String cls = e.getClassName();
		return cls.substring(cls.lastIndexOf('.') + 1) + "." + e.getMethodName() + "(" + e.getLineNumber() + "): ";
	}
}
