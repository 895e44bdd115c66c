/*
 * User settings kept through SharePrefrenceUtil, each as a pair of a getter and a commit method.
 * The getter reads one key with a fixed default. The commit method puts the value, then calls
 * SharePrefrenceUtil.commit and returns that call's result, so the put has to come first.
 */
package com.obrebex.app.framework.utils;

/**
 * 类描述：设置工具类</br>
 */
public class SettingUtil
{
	/**
	 * The key strings are what is stored, so renaming one leaves earlier saved values unread; a
	 * constant's name can differ from its key, as ISPUSH_RACESCHEDULES stores under
	 * is_push_schedules.
	 */
	private static final String ISFIRSTMODE = "is_first_entrance";
	private static final String ISPUSH_ONOROFF="is_push_onoroff";//是否接收消息推送
	private static final String ISPUSH_FASTNEWS="is_push_fastnews";//是否接收快讯类通知
	private static final String ISPUSH_RACESCHEDULES="is_push_schedules";//是否接收昨日赛况
	private static final String ISPUSH_TIME="is_push_time";//推送时间
	private static final String IS_SOUND_ONOROFF="is_sound_onoroff";//铃声开关
	//是否使用流量控制
	private static final String IS_NETTYPE_CONTROL="is_nettype_control";
	
	/**
	 * 返回是否为首次进入的模式
	 * 
	 * @return
	 */
	public static boolean isFirstEntranceMode()
	{
		// Defaults to true, so an install with no saved value counts as a first entrance until
		// commitFirstEntranceMode(false) is stored.
		return SharePrefrenceUtil.getBoolean(ISFIRSTMODE, true);
	}

	/**
	 * 提交当前首次进入的模式
	 * 
	 * @return
	 */
	public static boolean commitFirstEntranceMode(boolean isFirstValue)
	{
		SharePrefrenceUtil.putBoolean(ISFIRSTMODE, isFirstValue);
		return SharePrefrenceUtil.commit();
	}
	
	/**
	 * 返回是否接收推送消息
	 * 
	 * @return
	 */
	public static boolean isPushOpenOrNotMode()
	{
		// The push, sound and traffic-control switches all default to false, i.e. off until a
		// value is committed.
		return SharePrefrenceUtil.getBoolean(ISPUSH_ONOROFF, false);
	}

	/**
	 * 提交是否接收推送消息
	 * @param isPushValue
	 * @return
	 */
	public static boolean commitPushOpenOrNotMode(boolean isPushValue)
	{
		SharePrefrenceUtil.putBoolean(ISPUSH_ONOROFF, isPushValue);
		return SharePrefrenceUtil.commit();
	}
	
	/**
	 * 是否接收快讯类推送
	 * 
	 * @return
	 */
	public static boolean isPushFastNewsMode()
	{
		return SharePrefrenceUtil.getBoolean(ISPUSH_FASTNEWS, false);
	}

	/**
	 * 提交是否接收快讯类推送
	 * @param isPushFastNewsValue
	 * @return
	 */
	public static boolean commitPushFastNewsMode(boolean isPushFastNewsValue)
	{
		SharePrefrenceUtil.putBoolean(ISPUSH_FASTNEWS, isPushFastNewsValue);
		return SharePrefrenceUtil.commit();
	}
	/**
	 * 是否接收昨日赛程类推送
	 * 
	 * @return
	 */
	public static boolean isPushRaceSchedulesMode()
	{
		return SharePrefrenceUtil.getBoolean(ISPUSH_RACESCHEDULES, false);
	}

	/**
	 * 提交是否接收昨日赛程推送
	 * @param isPushRaceSchedulesValue
	 * @return
	 */
	public static boolean commitRaceSchedulesMode(boolean isPushRaceSchedulesValue)
	{
		SharePrefrenceUtil.putBoolean(ISPUSH_RACESCHEDULES, isPushRaceSchedulesValue);
		return SharePrefrenceUtil.commit();
	}
	
	/**
	 * 返回推送时间设置
	 * 
	 * @return
	 */
	public static String isPushTimeMode()
	{
		// Despite the is- prefix, this returns the stored time string, or an empty string when
		// none is saved; its format is whatever commitPushTimeMode was given.
		return SharePrefrenceUtil.getString(ISPUSH_TIME, "");
	}
	
	/**
	 * 提交推送时间设置
	 * @param isPushTimeValue
	 * @return
	 */
	public static boolean commitPushTimeMode(String isPushTimeValue)
	{
		SharePrefrenceUtil.putString(ISPUSH_TIME, isPushTimeValue);
		return SharePrefrenceUtil.commit();
	}
	/**
	 * 返回声音开关
	 * 
	 * @return
	 */
	public static boolean  isSoundOnOrOffMode()
	{
		return SharePrefrenceUtil.getBoolean(IS_SOUND_ONOROFF, false);
	}
	/**
	 * 设置声音开关
	 * 
	 * @return
	 */
	public static boolean commitSoundOnOrOffMode( boolean isSoundOnOrOff)
	{
		SharePrefrenceUtil.putBoolean(IS_SOUND_ONOROFF, isSoundOnOrOff);
		
		return SharePrefrenceUtil.commit();
	}
	/**
	 * 返回流量控制设置
	 * 
	 * @return
	 */
	public static boolean isNetTypeControlMode()
	{
		return SharePrefrenceUtil.getBoolean(IS_NETTYPE_CONTROL, false);
	}
	
	/**
	 * 提交流量控制设置
	 * @param isNetTypeControlValue 
	 * @return
	 */
	public static boolean commitNetTypeControlMode( boolean isNetTypeControlValue)
	{
		SharePrefrenceUtil.putBoolean(IS_NETTYPE_CONTROL, isNetTypeControlValue);
		return SharePrefrenceUtil.commit();
	}
	
}
