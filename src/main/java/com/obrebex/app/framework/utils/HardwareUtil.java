/*
 * Screen metrics helpers: full display metrics for a context, and dp-to-pixel conversion using the
 * system density.
 */
package com.obrebex.app.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕参数
 */
public class HardwareUtil {

	public static DisplayMetrics getDeviceDisplayMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static int dpToPx(int dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, cast to 15; at density 2.75 it gives 28.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
