/*
 * Shared constants for the poll module: broadcast actions that the receivers and service match on,
 * the alarm tag extra, the backend URL, poll intervals and the daily schedule. Each clock time is
 * an "HH:mm:ss" string paired with a distinct int used as its PendingIntent request code, so
 * reusing an id would make one alarm replace another.
 */
package com.obrebex.app.live.poll;

public class PollConstants {

	/**
	 * Action of the service's internal repeating broadcast, caught by PollService.AlarmReceiver.
	 */
	public static final String ALARM_ACTION = "com.obrebex.app.live.poll.AlarmAction";
	/**
	 * Extra key that carries the start or stop tag to StartPollService.
	 */
	public static final String ALARM_TAG = "tag";
	public static final String ALARM_TAG_START = "start";
	public static final String ALARM_TAG_STOP = "stop";
	
	public static final String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
	public static final String APP_ACTION = "com.obrebex.app.live.poll.APP_START";
	public static final String DATA_CONNECTED_ACTION = "com.obrebex.app.live.poll.DATA_CONNECTED";
	public static final String DATA_DISCONNECTED_ACTION = "com.obrebex.app.live.poll.DATA_DISCONNECTED";
	public static final String NOTIVICATION_ACTION = "com.obrebex.app.live.poll.NotificationReceiver";
	
	public static final String POLL_CLOSE_ACTION = "com.obrebex.app.live.poll.POLL_CLOSE";
	public static final String POLL_OPEN_ACTION = "com.obrebex.app.live.poll.POLL_OPEN";
	public static final String POLL_ALLDAY_OPEN_ACTION = "com.obrebex.app.live.poll.ALLDAY_POLL_OPEN";
	public static final String POLL_ALLDAY_CLOSE_ACTION = "com.obrebex.app.live.poll.ALLDAY_POLL_CLOSE";
	public static final String POLL_STOP_ACTION = "com.obrebex.app.live.poll.POLL_STOP_ACTION";
	
	public static final String POLL_DATE_CHANGED = "android.intent.action.DATE_CHANGED";
	public static final String POLL_TIME_SET = "android.intent.action.TIME_SET";
	
	public static final String POLL_SERVICE_ACTION = "com.obrebex.app.live.poll.PollService";
	public static final String POLL_HTTP_TAG = "androidPoll";
	/**
	 * The backend base comes from the obrebex.backend system property, read once at class load,
	 * with a default host; the path is appended to it.
	 */
	public static final String POLL_URL = System.getProperty("obrebex.backend", "http://api.news.example") + "/notification.json";
	
	public static final String ID1 = "id1";
	public static final String ID2 = "id2";
	
	public static final String APPTYPE = "app_type";
	
	/**
	 * Intervals in milliseconds as ints; 1000*60*60 is 3,600,000, well inside int range.
	 */
	public static final int POLL_RATE_1 = 1000*60*5; //5分钟
	public static final int POLL_RATE_2 = 1000*60*60; //60分钟
	public static final int POLL_RATE_3 = 1000*60*1; //1分钟
	public static final int POLL_RATE_0 = 1000*60*1; //1分钟
	
	/**
	 * These mark where getPollRate's bands change, in the order 04:30, 07:30, 16:30, 19:00; 06:50
	 * only gets a daily start alarm.
	 */
	public static final String CHECK_TIME_1 = "04:30:00";
	public static final int CHECK_TIME_1_ID = 181;
	
	public static final String CHECK_TIME_5 = "06:50:00";
	public static final int CHECK_TIME_5_ID = 185;
	
	public static final String CHECK_TIME_2 = "07:30:00";
	public static final int CHECK_TIME_2_ID = 182;
	
	public static final String CHECK_TIME_3 = "16:30:00";
	public static final int CHECK_TIME_3_ID = 183;
	
	public static final String CHECK_TIME_4 = "19:00:00";
	public static final int CHECK_TIME_4_ID = 184;
	
	public static final String POLL_START_TIME = "07:00:00";
	public static final int POLL_START_TIME_ID = 186;
	
	/**
	 * Hour form of POLL_START_TIME, compared with HOUR_OF_DAY in the service; the window is [7,
	 * 23), so 22:59 polls and 23:00 does not.
	 */
	public static final int POLL_START = 7;
	
	public static final String POLL_STOP_TIME = "23:00:00";
	public static final int POLL_STOP_TIME_ID = 187;
	
	public static final int POLL_STOP = 23;
	
	/**
	 * One day in milliseconds.
	 */
	public static final int CHECK_POLL_SERVICE_RATE = 86400000;//24小时
	
}
