/*
 * Turns system connectivity changes into the poll module's own broadcasts: an active network that
 * is connected sends the connected action, and no active network sends the disconnected action.
 */
package com.obrebex.app.live.poll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrebex.app.framework.utils.SLog;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// An active network that is not yet connected sends nothing, so listeners hear only the
		// two clear states.
		if (activeNetInfo != null) {
			if (activeNetInfo.isConnected()){
				SLog.d("poll", "网络已连接！");
				Intent i = new Intent();
				i.setAction(PollConstants.DATA_CONNECTED_ACTION);
				context.sendBroadcast(i);
			}
		} else {
			SLog.d("poll", "网络未连接！");
			Intent i = new Intent();
			i.setAction(PollConstants.DATA_DISCONNECTED_ACTION);
			context.sendBroadcast(i);
		}
	}
}
