/*
 * Turns each battery broadcast into a percentage stored in the public battery field.
 */
package com.obrebex.app.live.poll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * 记录电量百分比，供轮询日志输出
 */
public class BatteryInfoReceiver extends BroadcastReceiver {
	public int battery;

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// For example, level 45 and scale 50 give 90; a scale of 0 or below keeps the raw level.
		battery = scale > 0 ? level * 100 / scale : level;
	}
}
