/*
 * Schedules and cancels the daily wake-up alarms that start StartPollService, and picks the poll
 * interval for the current time of day. setAllAlarm reads the push and all-day preferences, turns
 * each fixed clock time into today's epoch milliseconds, moves past times to tomorrow with
 * getAlarmTime, and registers one daily repeating alarm per request code through setPollAlarm.
 * cancelAllAlarm clears them all once push is off. getPollRate does not depend on the alarms and
 * is read by PollService when it sets its own repeating alarm.
 */
package com.obrebex.app.live.poll;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SLog;

public class PollAlarmUtil {
	private String tag = "";


	/**
	 * 设置所有的定时器
	 * @param ct
	 */
	public static void setAllAlarm(Context ct){
		PushSharePreference sharePrefer = new PushSharePreference(ct);
		
		// Push defaults to on and all-day to off when never stored, so a fresh install gets the
		// check alarms plus the 07:00/23:00 start-stop pair.
		boolean mPush = sharePrefer.getBooleanValueByKey("mPush", true);
		boolean mAllday = sharePrefer.getBooleanValueByKey("mAllday", false);
		
		long now = System.currentTimeMillis();
		// Date part only; each clock constant is appended as "date HH:mm:ss" and parsed back to
		// epoch milliseconds.
		String today = DateUtil.getFormateDate(now, DateUtil.DATE_SAMPLETYPE);
		
		if(mPush){

			// Each check time has its own request code so the alarms coexist; e.g. at 05:00 the
			// 04:30 time has passed and first fires tomorrow, while 06:50 fires today.
			long time1 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_1);
    		time1 = PollAlarmUtil.getAlarmTime(now, time1);
    		PollAlarmUtil.setPollAlarm(ct, time1, PollConstants.CHECK_TIME_1_ID, "start");

			long time5 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_5);
    		time5 = PollAlarmUtil.getAlarmTime(now, time5);
    		PollAlarmUtil.setPollAlarm(ct, time5, PollConstants.CHECK_TIME_5_ID, "start");
    		
    		long time2 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_2);
    		time2 = PollAlarmUtil.getAlarmTime(now, time2);
    		PollAlarmUtil.setPollAlarm(ct, time2, PollConstants.CHECK_TIME_2_ID, "start");

    		long time3 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_3);
    		time3 = PollAlarmUtil.getAlarmTime(now, time3);
    		PollAlarmUtil.setPollAlarm(ct, time3, PollConstants.CHECK_TIME_3_ID, "start");

    		long time4 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_4);
    		time4 = PollAlarmUtil.getAlarmTime(now, time4);
    		PollAlarmUtil.setPollAlarm(ct, time4, PollConstants.CHECK_TIME_4_ID, "start");

    		// Outside all-day mode the service is also started with the start tag at
    		// POLL_START_TIME and with the stop tag at POLL_STOP_TIME.
    		if(!mAllday){

    			long time6 = DateUtil.getLongDate(today + " " + PollConstants.POLL_START_TIME);
    			time6 = PollAlarmUtil.getAlarmTime(now, time6);
    			PollAlarmUtil.setPollAlarm(ct, time6, PollConstants.POLL_START_TIME_ID, "start");

    			long time7 = DateUtil.getLongDate(today + " " + PollConstants.POLL_STOP_TIME);
    			time7 = PollAlarmUtil.getAlarmTime(now, time7);
    			PollAlarmUtil.setPollAlarm(ct, time7, PollConstants.POLL_STOP_TIME_ID, "stop");
    			
    			// The 04:30 alarm registered above is cancelled again here, so in this mode only
    			// the other four check alarms and the start/stop pair stay set.
    			PollAlarmUtil.cancelPollAlarm(ct, DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_1), PollConstants.CHECK_TIME_1_ID);
    			
    		}else{
    			// All-day mode drops the start/stop pair; cancellation matches on request code and
    			// target service, not on the computed time.
    			long time6 = DateUtil.getLongDate(today + " " + PollConstants.POLL_START_TIME);
    			PollAlarmUtil.cancelPollAlarm(ct, time6, PollConstants.POLL_START_TIME_ID);
    			
    			long time7 = DateUtil.getLongDate(today + " " + PollConstants.POLL_STOP_TIME);
    			PollAlarmUtil.cancelPollAlarm(ct, time7, PollConstants.POLL_STOP_TIME_ID);
    		}
		}
	}

	/**
	 * 取消所有的监听时间
	 * @param ct
	 */
	public static void cancelAllAlarm(Context ct){
		PushSharePreference sharePrefer = new PushSharePreference(ct);
		
		boolean mPush = sharePrefer.getBooleanValueByKey("mPush", true);
		
		String today = DateUtil.getFormateDate(System.currentTimeMillis(), DateUtil.DATE_SAMPLETYPE);
		
		// Clears alarms only when push is now off; with push on the call does nothing and
		// setAllAlarm's alarms stay in place.
		if(!mPush){
			long time6 = DateUtil.getLongDate(today + " " + PollConstants.POLL_START_TIME);
			PollAlarmUtil.cancelPollAlarm(ct, time6, PollConstants.POLL_START_TIME_ID);
			
			long time7 = DateUtil.getLongDate(today + " " + PollConstants.POLL_STOP_TIME);
			PollAlarmUtil.cancelPollAlarm(ct, time7, PollConstants.POLL_STOP_TIME_ID);

			long time1 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_1);
			PollAlarmUtil.cancelPollAlarm(ct, time1, PollConstants.CHECK_TIME_1_ID);
			
			long time2 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_2);
			PollAlarmUtil.cancelPollAlarm(ct, time2, PollConstants.CHECK_TIME_2_ID);

			long time3 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_3);
			PollAlarmUtil.cancelPollAlarm(ct, time3, PollConstants.CHECK_TIME_3_ID);

			long time4 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_4);
			PollAlarmUtil.cancelPollAlarm(ct, time4, PollConstants.CHECK_TIME_4_ID);
			
			long time5 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_5);
			PollAlarmUtil.cancelPollAlarm(ct, time5, PollConstants.CHECK_TIME_5_ID);

		}
		
	}
	
	/**
	 * 设置喚醒的定时器
	 * @param context
	 * @param fireTime
	 * @param id
	 */
	public static void setPollAlarm(Context context,long fireTime,int id,String tag){
		
		Intent mAlarmIntent = new Intent(context, StartPollService.class);
		// The tag reaches StartPollService as an extra; extras are not part of PendingIntent
		// matching, so cancelPollAlarm's untagged intent still finds this alarm.
		mAlarmIntent.putExtra(PollConstants.ALARM_TAG, tag);
		PendingIntent mAlarmSender = PendingIntent.getService(context, id, mAlarmIntent, 0);
		AlarmManager pollAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Repeats every 86,400,000 ms (one day) from fireTime and wakes the device; setting the
		// same id again replaces the earlier alarm.
		pollAlarm.setRepeating(AlarmManager.RTC_WAKEUP, fireTime, 1000*60*60*24, mAlarmSender);
		
		SLog.d("poll", "设置启动服务的闹钟 " + fireTime + " ID:" + id);
		
	}
	
	/**
	 * 取消喚醒的定时器
	 * @param context
	 * @param fireTime
	 * @param id
	 */
	public static void cancelPollAlarm(Context context,long fireTime,int id){
		Intent mAlarmIntent = new Intent(context, StartPollService.class);
		PendingIntent mAlarmSender = PendingIntent.getService(context, id, mAlarmIntent, 0);
		AlarmManager pollAlarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		pollAlarm.cancel(mAlarmSender);
		
	}
	
	
	/**
	 * 获取频率(毫秒)
	 */
	public static int getPollRate(){
		String today = DateUtil.getFormateDate(System.currentTimeMillis(), DateUtil.DATE_SAMPLETYPE);
		
		long now = System.currentTimeMillis();
		long time1 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_1);
		long time2 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_2);
		long time3 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_3);
		long time4 = DateUtil.getLongDate(today + " " + PollConstants.CHECK_TIME_4);
		
		SLog.d("poll",now + " ## " + time1 + " ## " + time2 + " ## " + time3 + " ## " + time4);
		
		// Ranges are half-open: 10:00 lies in [07:30, 16:30) and gives 60 minutes, 17:00 lies in
		// [16:30, 19:00) and gives 5 minutes, and 20:00 or 03:00 fall to the else branch with 1
		// minute.
		int interval = 0;
		if(time1<=now && now<time2){
			interval = PollConstants.POLL_RATE_1;//5分钟
		}else 	if(time2<=now && now<time3){
			interval = PollConstants.POLL_RATE_2;//60分钟
		}else 	if(time3<=now && now<time4){
			interval = PollConstants.POLL_RATE_1;//5分钟
		}else{
			interval = PollConstants.POLL_RATE_0;//1分钟
		}
		
		SLog.d("poll","获取的频率为：" + interval);
		return interval;
	}
	
	
	/**
	 * 设置定时启动
	 */
	public static long getAlarmTime(long now,long fireTime){
		// Only a strictly earlier time moves a day ahead: now 08:00 with fireTime 07:00 today
		// gives 07:00 tomorrow, and a time equal to now is kept.
		if(fireTime<now){
			fireTime = fireTime + 24*60*60*1000; //加一天
		}
		return fireTime;
	}
	
}
