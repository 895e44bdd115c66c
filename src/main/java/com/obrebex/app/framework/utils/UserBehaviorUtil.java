/*
 * Saves a UserBehaviorModel through SharePrefrenceUtil under fixed keys, restores it, and prints
 * the Application's current behavior record to standard output. saveUserBehavior and
 * getUserBehavior must use the same key for each field. Several keys differ from the field names,
 * such as memoryUse under "memory", CheckInNumbers under "checkTimes" and useAlertTime under
 * "messViewTime".
 */
package com.obrebex.app.framework.utils;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.live.model.UserBehaviorModel;

public class UserBehaviorUtil
{
	public static void saveUserBehavior(UserBehaviorModel userBehavior)
	{
		// Only puts values; no SharePrefrenceUtil.commit is called here.
		SharePrefrenceUtil.putLong("startTime", userBehavior.startTime);
		SharePrefrenceUtil.putLong("useTime", userBehavior.useTime);
		SharePrefrenceUtil.putInt("terminateTimes", userBehavior.terminateTimes);
		SharePrefrenceUtil.putString("terminateFor", userBehavior.terminateFor);
		SharePrefrenceUtil.putLong("memory", userBehavior.memoryUse);
		SharePrefrenceUtil.putInt("checkTimes", userBehavior.CheckInNumbers);
		SharePrefrenceUtil.putLong("messViewTime", userBehavior.useAlertTime);
		SharePrefrenceUtil.putLong("scheViewTime", userBehavior.useScheduleTime);
		SharePrefrenceUtil.putLong("liveViewTime", userBehavior.useLiveTime);
		SharePrefrenceUtil.putLong("medalsViewTime", userBehavior.useMedalTime);
		SharePrefrenceUtil.putLong("photoViewTime", userBehavior.useGalleryTime);
	}

	public static UserBehaviorModel getUserBehavior()
	{
		UserBehaviorModel temp = new UserBehaviorModel();
		// startTime also marks whether a record exists: if it is absent or 0, the method returns
		// null and reads no other field, so a model saved with startTime 0 reads back as null.
		temp.startTime = SharePrefrenceUtil.getLong("startTime", 0l);
		if (temp.startTime == 0l)
		{
			temp = null;
		}
		else
		{
			// Missing numeric values default to 0, and terminateFor defaults to an empty string.
			temp.useTime = SharePrefrenceUtil.getLong("useTime", 0l);
			temp.terminateTimes = SharePrefrenceUtil.getInt("terminateTimes", 0);
			temp.terminateFor = SharePrefrenceUtil.getString("terminateFor", "");
			temp.memoryUse = SharePrefrenceUtil.getLong("memory", 0l);
			temp.CheckInNumbers = SharePrefrenceUtil.getInt("checkTimes", 0);
			temp.useAlertTime = SharePrefrenceUtil.getLong("messViewTime", 0l);
			temp.useScheduleTime = SharePrefrenceUtil.getLong("scheViewTime", 0l);
			temp.useLiveTime = SharePrefrenceUtil.getLong("liveViewTime", 0l);
			temp.useMedalTime = SharePrefrenceUtil.getLong("medalsViewTime", 0l);
			temp.useGalleryTime = SharePrefrenceUtil.getLong("photoViewTime", 0l);
		}
		return temp;
	}

	public static void printBehavior()
	{
		System.out.println("**************** UserBehavor ****************");
		// startTime prints through getStartTime(), the rest straight from the fields; durations go
		// through getSecondTime, while counts and memory print raw.
		System.out.println("startTime       === " + Application.getInstance().behavior.getStartTime());
		System.out.println("useTime         === " + getSecondTime(Application.getInstance().behavior.useTime));
		System.out.println("CheckInNumbers  === " + Application.getInstance().behavior.CheckInNumbers);
		System.out.println("terminateTimes  === " + Application.getInstance().behavior.terminateTimes);
		System.out.println("terminateFor    === " + Application.getInstance().behavior.terminateFor);
		System.out.println("useAlertTime    === " + getSecondTime(Application.getInstance().behavior.useAlertTime));
		System.out.println("useScheduleTime === " + getSecondTime(Application.getInstance().behavior.useScheduleTime));
		System.out.println("useLiveTime     === " + getSecondTime(Application.getInstance().behavior.useLiveTime));
		System.out.println("useMedalTime    === " + getSecondTime(Application.getInstance().behavior.useMedalTime));
		System.out.println("useGalleryTime  === " + getSecondTime(Application.getInstance().behavior.useGalleryTime));
		System.out.println("memoryUse       === " + Application.getInstance().behavior.memoryUse);
		System.out.println("**************** UserBehavor ****************");
	}
	public static String getSecondTime(long time)
	{
		// Integer division truncates to whole seconds, so 2999 ms gives "2"; negative values round
		// toward zero.
		return Long.toString(time/(long)1000);		
	}

}
