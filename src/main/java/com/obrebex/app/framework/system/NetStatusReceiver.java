/*
 * Broadcast receiver that recomputes the shared static netStatus from the mobile and Wi-Fi
 * NetworkInfo on each connectivity broadcast, replacing the snapshot Application takes at startup.
 * Only when both infos are present and the status moves to a different active network type does it
 * tell the main activity. It passes true for Wi-Fi and false for mobile, and skips the call if no
 * activity is set.
 */
package com.obrebex.app.framework.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.ui.MainActivity;

public class NetStatusReceiver extends BroadcastReceiver {
	private final String TAG = "NetStatusReceiver : ";
	public static final int NETSTATUS_INAVAILABLE = 0;
	public static final int NETSTATUS_WIFI = 1;
	public static final int NETSTATUS_MOBILE = 2;
	public static int netStatus = NETSTATUS_INAVAILABLE;
	public static boolean updateSuccess=false;
	/**
	 * Per-instance memory of the last active type that was reported; it starts as unavailable, so
	 * the first active status seen triggers a notice.
	 */
	private int lastActiveNetStatus = NETSTATUS_INAVAILABLE;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The branches where one or both infos are null update netStatus but never notify the
		// activity.
		if(mobileNetInfo == null && wifiNetInfo == null){
			netStatus = NETSTATUS_INAVAILABLE;
			SLog.w(SLog.getTraceInfo() + TAG + "no net connected!");
		}else if(mobileNetInfo == null && wifiNetInfo != null){
			if(!wifiNetInfo.isConnectedOrConnecting()){
				netStatus = NETSTATUS_INAVAILABLE;
				SLog.w(SLog.getTraceInfo() + TAG + "no net connected!");
			}
			else{
				SLog.d(SLog.getTraceInfo() + TAG + "wifi net connected!");
				netStatus = NETSTATUS_WIFI;
			}
		}else if(wifiNetInfo == null && mobileNetInfo != null){
			if(!mobileNetInfo.isConnectedOrConnecting()){
				netStatus = NETSTATUS_INAVAILABLE;
				SLog.w(SLog.getTraceInfo() + TAG + "no net connected!");
			}else{
				netStatus = NETSTATUS_MOBILE;
				SLog.d(SLog.getTraceInfo() + TAG + "mobile net connected!");
			}
		}else{
			if(!mobileNetInfo.isConnectedOrConnecting() && !wifiNetInfo.isConnectedOrConnecting()){
				netStatus = NETSTATUS_INAVAILABLE;
				SLog.w(SLog.getTraceInfo() + TAG + "no net connected!");
			}
			else if(wifiNetInfo != null && wifiNetInfo.isConnected()){
				SLog.d(SLog.getTraceInfo() + TAG + "wifi net connected!");
				netStatus = NETSTATUS_WIFI;
			}else if(mobileNetInfo != null && mobileNetInfo.isConnected()){
				netStatus = NETSTATUS_MOBILE;
				SLog.d(SLog.getTraceInfo() + TAG + "mobile net connected!");
			}
			// An unavailable status never overwrites lastActiveNetStatus, so Wi-Fi to none to
			// Wi-Fi gives only one notice, while Wi-Fi to mobile gives a notice with false.
			if(netStatus != NETSTATUS_INAVAILABLE && netStatus != lastActiveNetStatus){
				MainActivity mainActivity = Application.getInstance().getMainActivity();
				if(netStatus == NETSTATUS_MOBILE){
					if (mainActivity != null)
						mainActivity.noticeNetStatusChanged(false);
				}else if(netStatus == NETSTATUS_WIFI){
					if (mainActivity != null)
						mainActivity.noticeNetStatusChanged(true);
				}
				lastActiveNetStatus = netStatus;
			}
		}
	}
}
