/*
 * Tracks usage counters and durations in public mutable fields. For each timed section (alert,
 * schedule, medal, gallery), callers set a start time and an end time, then call the matching cal
 * method. That method adds end minus start to the section's total and zeroes both marks for the
 * next span.
 */
package com.obrebex.app.live.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserBehaviorModel {

	public long startTime = 0;

	public long useTime = 0;

	public int CheckInNumbers = 0;
 
	public int terminateTimes = 0;

	// 上一次退出原因
	public String terminateFor = "";

	// 设置使用的时间
	public long useAlertTime = 0;
	// 赛程使用的时间
	public long useScheduleTime = 0;
	// 电视使用的时间
	public long useLiveTime = 0;
	// 奖牌使用的时间
	public long useMedalTime = 0;
	// 图集使用的时间
	public long useGalleryTime = 0;

	// 使用设置开始的时间
	public long useAlertStartTime = 0;
	// 使用设置结束的时间
	public long useAlertEndTime = 0;

	// 开始使用赛程的时间
	public long useStartScheduleTime = 0;
	// 结束赛程的时间
	public long useEndScheduleTime = 0;


	// 开始使用奖牌时间
	public long startUseMedalTime = 0;
	// 结束使用奖牌时间
	public long endUseMedalTime = 0;

	// 开始使用图集时间
	public long startUseGalleryTime = 0;
	// 结束使用图集时间
	public long endUseGalleryTime = 0;

	public long memoryUse;

	/**
	 * 获取开始时间
	 * 
	 * @return
	 */
	public String getStartTime() {
		// A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		// startTime is read as epoch milliseconds in the default time zone, so 0 prints the epoch.
		SimpleDateFormat dataFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dataFormat.format(new Date(startTime));

	}

	/**
	 * 重置设置统计的时间
	 */
	public void resetUseAlertTime() {
		useAlertStartTime = 0;
		useAlertEndTime = 0;
	}

	/**
	 * 累计设置统计的时间
	 */
	public void calUseAlertTime() {
		// For example, start 1000 and end 4000 add 3000. If end is still 0 while start is set, the
		// difference is negative and lowers the total.
		useAlertTime += useAlertEndTime - useAlertStartTime;
		resetUseAlertTime();
	}

	/**
	 * 重置赛程统计的时间
	 */
	public void resetScheduleTime() {
		useStartScheduleTime = 0;
		useEndScheduleTime = 0;
	}

	/**
	 * 累计赛程统计的时间
	 */
	public void calUseScheduleTime() {
		useScheduleTime += useEndScheduleTime - useStartScheduleTime;
		resetScheduleTime();
	}

	/**
	 * 重置奖牌统计的时间
	 */
	public void resetUseMedalTime() {
		startUseMedalTime = 0;
		endUseMedalTime = 0;
	}

	/**
	 * 累计奖牌统计的时间
	 */
	public void calUseMedalTime() {
		useMedalTime += endUseMedalTime - startUseMedalTime;
		resetUseMedalTime();
	}

	/**
	 * 重置图集统计的时间
	 */
	public void resetUseGalleryTime() {
		startUseGalleryTime = 0;
		endUseGalleryTime = 0;
	}

	/**
	 * 累计图集统计的时间
	 */
	public void calUseGalleryTime() {
		useGalleryTime += endUseGalleryTime - startUseGalleryTime;
		resetUseGalleryTime();
	}

}
