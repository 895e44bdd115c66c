package com.obrebex.app.framework.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the static isSDCardMounted current on media broadcasts; the image pools save to the card
 * only while it is true.
 */
public class ExternalStorageReceiver extends BroadcastReceiver {
	public static boolean isSDCardMounted = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		isSDCardMounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
	}
}
