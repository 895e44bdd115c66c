/*
 * Central switch for the poll service: maps boot, app-start, connectivity, push on/off, stop and
 * system date or time change broadcasts to starting, stopping or restarting PollService by its
 * action. Stop paths set PollService.stopBySelf first so the service's onDestroy does not send the
 * app-start action and bring itself back. Starting depends on the push preference, read afresh on
 * every broadcast.
 */
package com.obrebex.app.live.poll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SLog;

public class PollBroadCastReceiver extends BroadcastReceiver {
	private boolean mPush = true;
	private PushSharePreference sharePrefer;
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	SLog.d("poll", "收到广播");
    	
    	sharePrefer = new PushSharePreference(context);
    	// Read before dispatch because startPollService checks it; defaults to true when unset.
    	mPush = sharePrefer.getBooleanValueByKey("mPush", true);
    	
    	//开机自启动
    	if(intent.getAction().equals(PollConstants.BOOT_ACTION)){
    		SLog.d("poll", "开机启动广播");
    		startPollService(context);
    	}
    	//应用启动
    	if(intent.getAction().equals(PollConstants.APP_ACTION)){
    		SLog.d("poll", "应用启动广播");
    		startPollService(context);
    	}
    	//网络状态变更
    	if(intent.getAction().equals(PollConstants.DATA_CONNECTED_ACTION)){
    		SLog.d("poll", "网络连接广播");
    		startPollService(context);
    	}else if(intent.getAction().equals(PollConstants.DATA_DISCONNECTED_ACTION)){
    		SLog.d("poll", "网络断开广播");
    		// Set before stopping so PollService.onDestroy sees a deliberate stop and skips its
    		// restart broadcast.
    		PollService.stopBySelf=true;
    		stopPollService(context);
    	}
    	//推送开关
    	if(intent.getAction().equals(PollConstants.POLL_OPEN_ACTION)){
    		SLog.d("poll", "推送开关开启");
    		startPollService(context);
    	}else if(intent.getAction().equals(PollConstants.POLL_CLOSE_ACTION)){
    		SLog.d("poll", "推送开关关闭");
    		PollService.stopBySelf=true;
    		stopPollService(context);
    	}
    	//停止服务
    	if(intent.getAction().equals(PollConstants.POLL_STOP_ACTION)){
    		SLog.d("poll", "停止服务广播");
    		PollService.stopBySelf=true;
    		stopPollService(context);
    	}
    	//系统日期变更
    	if(intent.getAction().equals(PollConstants.POLL_DATE_CHANGED)){
    		SLog.d("poll", "系统日期变更广播");
    		// A clock change makes both the service's current rate and the day-based alarm times
    		// stale, so the service is restarted and all daily alarms are recomputed against the
    		// new date.
    		PollService.stopBySelf=true;
    		stopPollService(context);
    		startPollService(context);
    		PollAlarmUtil.setAllAlarm(context);
    	}
    	//系统时间变更
    	if(intent.getAction().equals(PollConstants.POLL_TIME_SET)){
    		SLog.d("poll", "系统时间变更广播");
    		PollService.stopBySelf=true;
    		stopPollService(context);
    		startPollService(context);
    		PollAlarmUtil.setAllAlarm(context);
    	}
    	
    	
    }
    
    private void startPollService(Context ct){
    	// With push off, start requests are ignored; stopping is not gated this way.
    	if(mPush){
    		Intent myIntent = new Intent();
    		myIntent.setAction(PollConstants.POLL_SERVICE_ACTION);
    		// Limiting the action-only intent to this package lets startService and stopService
    		// resolve it within the app.
    		myIntent.setPackage(ct.getPackageName());
    		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		ct.startService(myIntent);
    	}
    }
    
    private void stopPollService(Context ct){
    	Intent myIntent = new Intent();
    	myIntent.setAction(PollConstants.POLL_SERVICE_ACTION);
    	myIntent.setPackage(ct.getPackageName());
    	myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	ct.stopService(myIntent);
    }
}
