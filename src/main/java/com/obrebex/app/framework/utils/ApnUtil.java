/*
 * Reads the access point name of the active network.
 */
package com.obrebex.app.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前接入点
 */
public class ApnUtil {

	/**
	 * 当前网络的接入点名（小写，如"cmwap"），无则为null
	 */
	public static String getActivityApnType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service, no active network or no extra info all give null.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || info.getExtraInfo() == null) {
			return null;
		}
		// Lower-cased so callers can compare against fixed lowercase names.
		return info.getExtraInfo().toLowerCase();
	}
}
