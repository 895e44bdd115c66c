/*
 * Schedules services through AlarmManager: a daily service start for image cache cleanup, and
 * one-shot match reminders sent to GameNotification. Each start and cancel pair builds an equal
 * PendingIntent (same request code, target class and data), so cancel finds the alarm that start
 * set. A reminder's request code comes from the last 8 digits of the match time plus a digit for
 * the reminder kind. The game id goes into the intent data, so reminders for different games stay
 * distinct.
 */
package com.obrebex.app.framework.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obrebex.app.framework.service.CleanImageCache;
import com.obrebex.app.framework.service.GameNotification;
import com.obrebex.app.live.model.ParamsToLiveModel;

import java.util.Calendar;

// 比赛提醒与图片缓存清理的alarm
public class AlarmUtil{

	private static final String id1 = "1";
	private static final String id2 = "2";
	private static final long TIME_1 = 3600000;
	private static final long TIME_2 = 180000;
	
	public static void startImageCleanAlarm(Context context) {
		Intent service = new Intent(context, CleanImageCache.class);
		// Request code 0 and flags 0; closeImageCleanAlarm builds the same intent, so its cancel
		// matches this alarm.
		PendingIntent mAlarmSender = PendingIntent.getService(context, 0, service, 0);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Sets the first trigger to 9:00 today. If that time has already passed, AlarmManager
		// fires the alarm right away.
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),mAlarmSender);
		// The PendingIntent is the same as in the line above, so this repeating alarm replaces
		// that one-shot alarm. The period is 24*60*60*1000 = 86,400,000 ms, one day.
		am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 24 * 60 * 60 * 1000, mAlarmSender);
	}
	public static void closeImageCleanAlarm(Context context) {

		Intent service = new Intent(context, CleanImageCache.class);

		PendingIntent mAlarmSender = PendingIntent.getService(context, 0, service, 0);

		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		am.cancel(mAlarmSender);

	}

	/**
	 * date is the match start in epoch ms, and nothing is scheduled if it is already past. Tag
	 * "1hour" fires at date minus 3,600,000 ms (one hour) and is skipped if that moment has
	 * passed. Tag "3minutes" fires at date minus 180,000 ms (three minutes) with no such check.
	 * Any other tag leaves tm at 0.
	 */
	public static void GameNotice(Context context, long date, String gameName, String tag, ParamsToLiveModel params) {
		long now = System.currentTimeMillis();
		long tm = 0;
		if (date >= now) {
			String time = String.valueOf(date);
			String strId = "";
			int length = time.length();
			
			if ("1hour".equals(tag)){
				strId = id1;
				tm = (date - TIME_1);
				if(tm < now){
					return;
				}
			}
			else if ("3minutes".equals(tag)){
				strId = id2;
				tm = (date - TIME_2);
			}
				
			
			// Example: date 1345678901234 has 13 digits, so the last 8 are "78901234". With tag
			// "1hour" that becomes "789012341", request code 789012341. At most 9 digits, so the
			// value fits in an int.
			if (length > 8) {
				time = time.substring(length - 8, length) + strId;
			}
			int id = Integer.valueOf(time);
			Intent service = new Intent(context, GameNotification.class);
			service.putExtra("tag", tag);
			service.putExtra("3minutes", gameName);
			// A data URI with scheme "game" and the game id makes intents for different games
			// unequal under Intent.filterEquals, even when their request codes collide.
			service.setData(Uri.fromParts("game", String.valueOf(params.getGameId()), null));
			Bundle bundle = new Bundle();
			bundle.putSerializable("to_page", params);
			SLog.d("poll","我的关注闹钟："+tag+params.getGameId()+params.getGameName()+params.getGoToPage()+tm);
			service.putExtras(bundle);
			PendingIntent mAlarmSender = PendingIntent.getService(context, id, service, 0);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP wakes the device at wall-clock time tm.
			am.set(AlarmManager.RTC_WAKEUP, tm, mAlarmSender);
		}
	}
	

	/**
	 * Rebuilds the reminder's PendingIntent from the same date, tag and game, then cancels it.
	 * Unlike GameNotice, it does not compare date with now, so it also works on reminders whose
	 * time has passed. An unknown tag gives an empty suffix, as it does when scheduling.
	 */
	public static void cancleNotice(Context context,long date,String gameName, String tag, ParamsToLiveModel params){
		String time = String.valueOf(date);
		String strId = "";
		int length = time.length();
		
		if ("1hour".equals(tag)){
			strId = id1;
		}
		
		else if ("3minutes".equals(tag)){
			strId = id2;
		}
		
		
		// Must derive the same request code, target service and data as GameNotice so the PendingIntent
		// matches. Intent extras play no part in that match.
		if (length > 8) {
			time = time.substring(length - 8, length) + strId;
		}
		
		int id = Integer.valueOf(time);
		Intent service = new Intent(context, GameNotification.class);
		service.putExtra("tag", tag);
		service.putExtra("3minutes", gameName);
		service.setData(Uri.fromParts("game", String.valueOf(params.getGameId()), null));
		SLog.e("cancleNotice ====================================");
		Bundle bundle = new Bundle();
		bundle.putSerializable("to_page", params);
		SLog.e("cancleNotice params ====================================" + params.getGameId() + params.getGameName() + params.getGoToPage());
		service.putExtras(bundle);
		PendingIntent mAlarmSender = PendingIntent.getService(context, id, service, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(mAlarmSender);
	}
}
