/*
 * Static helpers that convert between epoch milliseconds, Date, Calendar and text in several
 * patterns. Months come in as 1 to 12 and are shifted down by one for Calendar's zero-based MONTH
 * field. Each call makes its own SimpleDateFormat, so nothing is shared between calls. getPosition
 * combines getFormateDate and getLongDate to find a day index. getInstance lazily creates an
 * instance, though the class keeps no instance state.
 */
package com.obrebex.app.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**Common DateType*/
    public static final int DATE_COMMONTYPE = 1;
    /**Sample DateType*/
    public static final int DATE_SAMPLETYPE = 2;
    /**Point DateType*/
    public static final int DATE_POINTTYPE = 3;

	/**
	 * Time tag format is 'T'
	 */
	private static final String timeTag = "T";
	
	private static final String blankTag = " ";

	private static DateUtil mInstance;
	public static DateUtil getInstance(){
		if(mInstance == null){
			mInstance = new DateUtil();
		}
		return mInstance;
	}
	/**
	 * 获取日期对应的星期名称
	 * @return
	 */
	public static String getWeekend(Date date){
		// Formatting and then re-parsing with a date-only pattern drops the time of day. Only the
		// weekday is used afterward.
		SimpleDateFormat d=new SimpleDateFormat("yyyy-MM-dd");
		String datetemp= d.format(date);
		try {
			date = d.parse(datetemp);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat weekFormat = new SimpleDateFormat("E");  
       
		// Pattern "E" gives the short weekday name in the device's default locale.
		return weekFormat.format(date);
	}
	
	/**
	 * 获取指定日期是星期几，星期日为0
	 * @return
	 */
	public static int getWeekendNum(int year, int month, int day){
		Calendar time = Calendar.getInstance();
		// clear resets every field, so values from the current time are not carried over and the
		// result is midnight.
		time.clear();
		time.set(Calendar.YEAR, year);
		time.set(Calendar.MONTH, month - 1);
		time.set(Calendar.DAY_OF_MONTH, day);
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting 1 gives 0 for Sunday
		// through 6 for Saturday.
		int weekNum = time.get(Calendar.DAY_OF_WEEK)-1;       

		return weekNum;
	}

	/**
	 * 获取指定月份的天数
	 * @return
	 */
	public static int getMaxDayOfMonth(int year, int month){
        Calendar cal = Calendar.getInstance();  
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // getActualMaximum follows the calendar rules, so month 2 gives 29 in a leap year and 28
        // otherwise.
        int day = cal.getActualMaximum(Calendar.DAY_OF_MONTH);  
        
		return day;
	}
	
	/**
	 * 按类型格式化时间
	 * 
	 * @param times
	 * @param type
	 */
	public static String getFormateDate(long times, int type){
		Date date = new Date(times);
		SimpleDateFormat dateFormat = null;
		// Any unknown type falls back to the common pattern. 'IMG' is quoted, so it is literal
		// text in the output.
		switch (type) {
		case DATE_COMMONTYPE:
			dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH:mm:ss");
			break;
		case DATE_SAMPLETYPE:
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			break;
		case DATE_POINTTYPE:
			dateFormat = new SimpleDateFormat("yyyy.MM.dd");
			break;
		default:
			dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH:mm:ss");
			break;
		}
		return dateFormat.format(date);
	}
	
	public static Date calendarConvertToDate(Calendar cal){
		return cal.getTime();
	}
	
	public static Calendar dateConvertToCalendar(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}
	
	/**
	 * 将指定日期偏移step天后格式化为yyyy-MM-dd
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param step
	 * @return
	 */
	public static String getOperateDay(int year, int month, int day, int step){
		Calendar time = Calendar.getInstance();
		time.clear();
		time.set(Calendar.YEAR, year);
		time.set(Calendar.MONTH, month - 1);
		time.set(Calendar.DAY_OF_MONTH, day);
		// step may be negative, and add rolls across month and year boundaries. For example, day 1
		// with step -1 gives the last day of the previous month.
		time.add(Calendar.DAY_OF_MONTH, step);
		// The pattern ends with a space, so the returned string has a trailing blank.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
		return sdf.format(time.getTime());
	}
	
	
	/**
	 * 将日期转换成时间
	 * @param date
	 * @return
	 */
	public static long getLongDate(String date) {
		if(date != null && date.contains(timeTag)){
			// Turns a "yyyy-MM-ddTHH:mm:ss" value into the space-separated form the parser below
			// expects. The time zone is the device default.
			date = date.replaceAll(timeTag, blankTag);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		Date d = null;
		try {
			d = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}
	
	/**
	 * 取得当前日期
	 * 格式 yyyy-MM-dd HH:mm:ss
	 * @return 时间
	 */
	public static long getCurrentDateAndTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		Date d = null;
		try {
			// Formatting to whole seconds and parsing back drops the milliseconds. For example,
			// 1700000000789 becomes 1700000000000.
			d = formatter.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d.getTime();
	}
	
	public static String getCurrentScheduleDate(){
		// There are no leading zeros, so month 8 day 1 comes out as "8月1日".
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日",Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		return str;
	}
	
	/**
	 * 得到排期结果页中要显示的日期列表的默认位置
	 * @return
	 */
	public static int getPosition() {
		// Midnight today in ms: today's yyyy-MM-dd text with " 00:00:00" appended, parsed back by
		// getLongDate.
		long today = getLongDate(getFormateDate(System.currentTimeMillis(),
				DateUtil.DATE_SAMPLETYPE)+" 00:00:00");
		long startDay = getLongDate("2012-07-25 00:00:00");
		long time = today - startDay;
		int position;
		if (time <= 0) {
			position = 0;
		} else {
			// Whole days since the fixed start date, using integer division. 36 hours gives 1. A
			// result before the start gives 0, and anything past 19 is clamped to 19.
			position = (int) (time / (24 * 60 * 60 * 1000));
		}
		// 位置最大为19
		if (position > 19) {
			position = 19;
		}
		return position;
	}
	
	/**
	 * 得到赛程中的日期，原格式为月-日
	 * @param tempStr
	 * @return
	 */
	public static String getDateChanged(String tempStr) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.CHINA);
		// This fixed text is returned whenever tempStr does not parse.
		String str = "8月1日";
		Date tempDate;
		try {
			// The parse gets no year, but only month and day are printed. For example, "08-05"
			// gives "8月5日".
			tempDate = format.parse(tempStr);
			if (tempDate == null) {
				return str;
			}
		} catch (ParseException e) {
			return str;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日",Locale.CHINA);
		Date curDate = new Date(tempDate.getTime());
		str = formatter.format(curDate);
		return str;
	}
	
	/**
	 * 将“MM月dd日”格式的日期转换为“M月d日”格式
	 * @param str
	 * @return
	 */
	public static String getDataType(String str) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日", Locale.CHINA);
		String s = "8月1日";
		Date tempDate;
		try {
			// Drops the leading zeros. For example, "08月05日" gives "8月5日". Unparseable input
			// returns the fixed default.
			tempDate = format.parse(str);
			if (tempDate == null) {
				return s;
			}
		} catch (ParseException e) {
			return s;
		}
		SimpleDateFormat formatter = new SimpleDateFormat("M月d日", Locale.CHINA);
		Date curDate = new Date(tempDate.getTime());
		s = formatter.format(curDate);
		return s;
	}
	
	/**
	 * 给定两个日期 返回隔多少天
	 * @return
	 */
	public static int getBetweenDays(long startTimes, long endTimes){
		
		// The absolute difference makes the argument order irrelevant. Division truncates, so 47
		// hours gives 1.
		return (int) (Math.abs(startTimes - endTimes)/(24*60*60*1000));
	}
	
	/**
	 * 取当前时间 yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String getFormatCurrentTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		return formatter.format(curDate);
	}
	  
	  public static int getDaysBetween(Calendar d1, Calendar d2) {  
	        long sl = d1.getTimeInMillis();  
	        long el = d2.getTimeInMillis();  
	        long ei = el - sl;  
	        // The result is signed, negative when d2 is before d1. It truncates toward zero, so
	        // -36 hours gives -1.
	        return (int)(ei / (1000 * 60 * 60 * 24));  
	    }
}
