/*
 * Static getters and setters for typed values in the settings file that SharedPrefManager
 * provides. Each put opens its own editor and calls apply, so the value can be read back at once
 * while the disk write happens asynchronously.
 */
package com.obrebex.app.framework.utils;

import android.content.SharedPreferences;

import com.obrebex.app.live.config.SharedPrefManager;

/**
 * 用户设置读写，存于SharedPrefManager的设置文件；put即写入，commit()同步落盘并返回结果。
 */
public class SharePrefrenceUtil {
	private static SharedPreferences prefs() {
		return SharedPrefManager.getInstance().getSettingSharedPref();
	}

	/**
	 * A fresh editor on each call; edits are not batched across methods.
	 */
	private static SharedPreferences.Editor editor() {
		return prefs().edit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		// apply updates the in-memory values at once and writes to disk in the background, without
		// reporting success.
		editor().putBoolean(key, value).apply();
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		editor().putString(key, value).apply();
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		editor().putInt(key, value).apply();
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		editor().putLong(key, value).apply();
	}

	/**
	 * Opens a new editor and commits it synchronously, returning whether the write succeeded.
	 */
	public static boolean commit() {
		return editor().commit();
	}
}
