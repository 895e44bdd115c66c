/*
 * Static helpers for device facts: screen size, device IDs and model, network type, carrier name,
 * external storage state and space, and the soft keyboard. Calls that take no Context use the
 * Application singleton.
 */
package com.obrebex.app.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obrebex.app.framework.system.Application;

/**
 * 终端信息：屏幕、设备、网络、存储卡、软键盘
 */
public class MobileUtil {

	public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
		return HardwareUtil.getDeviceDisplayMetrics(context);
	}

	/**
	 * Reads fresh metrics on each call, so the value follows the current rotation.
	 */
	public static int getScreenWidthIntPx() {
		return getDeviceDisplayMetrics(Application.getInstance()).widthPixels;
	}

	public static int getScreenHeightIntPx() {
		return getDeviceDisplayMetrics(Application.getInstance()).heightPixels;
	}

	/**
	 * 简单测量出view的宽、高
	 */
	public static void measureView(View child) {
		// A view with no layout params is measured as if it were match_parent wide and
		// wrap_content high.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Parent spec 0 means unspecified with size 0: a fixed pixel width is measured exactly,
		// and match_parent or wrap_content leave the width unconstrained.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		// Only a positive fixed height is exact; zero, match_parent and wrap_content all let the
		// view take its natural height.
		if (p.height > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * IMEI，取不到时用ANDROID_ID
	 */
	public static String getUniqueID(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Can throw when the phone-state permission is missing; the catch logs it and falls
			// through to the Android ID.
			id = tm.getDeviceId();
		} catch (Exception e) {
			SLog.w("MobileUtil", "getDeviceId: " + e);
		}
		// An empty string from the telephony service is treated the same as null.
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getProductType() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Wi-Fi时为"WIFI"，否则为移动网络类型名
	 */
	public static String getNetType() {
		ConnectivityManager cm = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network, meaning no connection, returns the empty string.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		String sub = info.getSubtypeName();
		// Mobile networks report their subtype name, for example "LTE"; if that is empty, the
		// broader type name such as "MOBILE" is used.
		return sub != null && sub.length() > 0 ? sub : info.getTypeName();
	}

	/**
	 * 运营商名称
	 */
	public static String getMobileType() {
		TelephonyManager tm = (TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Empty when no operator is registered, for example with no SIM.
		return tm.getNetworkOperatorName();
	}

	public static String getPackageName() {
		return Application.getInstance().getPackageName();
	}

	/**
	 * 存储卡根目录，以"/"结尾
	 */
	public static String getSdCardPath() {
		// The trailing slash lets callers append a file name directly.
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}

	public static boolean isSDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储卡可用空间是否小于size字节
	 */
	public static boolean isSDCardRealFull(long size) {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Compares available bytes, the space this app can use, against the threshold: with 5 MB
		// free and size 10 MB, the result is true.
		return sf.getAvailableBytes() < size;
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		// Does nothing when no view has focus, since hiding needs a window token.
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// SHOW_FORCED keeps the keyboard open until it is hidden explicitly; because this is a
			// toggle, calling it while the keyboard is shown hides it.
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
}
