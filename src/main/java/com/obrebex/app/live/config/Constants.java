/*
 * Gathers the app's shared constant values in one class: string keys for stored settings and
 * passed extras, integer status and entry-source codes, HTTP method names, and storage paths. Most
 * fields are compile-time literals, which Java copies into every class that uses them, so changing
 * one needs those classes recompiled too. The four paths built from MobileUtil.getSdCardPath() are
 * not compile-time constants; they are computed once, when this class is first initialized, and
 * keep whatever storage root was reported at that moment.
 */
package com.obrebex.app.live.config;

import com.obrebex.app.framework.utils.MobileUtil;

public class Constants {
	
	public static  final  String UTF8 = "utf-8";
	
	public static final int OLYMIPCNEWS_SIZE = 480;
	
	public static final float  SCROLLDIRECTION_MIN_WIDTH = 100 ;
	
	public static final String  OLYMIPCNEWS_URL = "http://api.k.sohu.com/api/paper/lastTermLink.go?subId=308&sid=2&referSite=sohuOlympic";
	
	public static final String  OLYMIPCREPORT_URL = "http://m.sohu.com/c/533/?_trans_=000019_aoyun_saiqianzhan_android" ;
    
	public static final String  KEY_REPORT_URL = "race_pre";
	
	public static final String KEY_GAME_CODE = "game_code";
	
	public static final String KEY_GAME_NAME = "game_name";
	
	public static final String KEY_GAME_TYPE = "game_type";
	
	public static final String	KEY_GOTO_PAGE = "to_page";
	
	public static final String GOTO_LIVE = "to_live";
	
	public static final String GOTO_RESULT = "to_result";
	
	public static final String ISUPGRADE = "isUpgrade";
    
	public static final String APK_EXT = ".apk";
	
	public static final String EXTRA_UPGRADE_IN = "extra_upgrade_in";
	
	public static final String APPTYPE = "app_type";
	
	public static final int READ_BUFFER = 1024;
	
    /**
     * The storage root is joined to the relative part with no separator added, so the root must
     * already end in a slash; the trailing slash here lets a file name be appended directly.
     */
    public static final String LOG_PATH = MobileUtil.getSdCardPath() + "Android/data/com.obrebex.app.olympic/log/";
	
	/**
	 * Holds the same text as NAME, so if both are used as keys in one store they refer to the same
	 * entry.
	 */
	public static final String THREE_MINUTES = "3minutes";
	
	public static final String ONE_HOUR = "1hour";
	
	/**
	 * Base path with no extension; APK_TEMP_PATH and APK_REAL_PATH repeat it and add ".apk.temp"
	 * and the APK_EXT value, so all three must be changed together. These lie directly under
	 * Android/, not under Android/data/ as LOG_PATH does.
	 */
	public static final String  APK_PATH = MobileUtil.getSdCardPath() + "Android/com.obrebex.app.olympic/upgrades/sohu_olympic";
	
	public static final String  APK_TEMP_PATH = MobileUtil.getSdCardPath() + "Android/com.obrebex.app.olympic/upgrades/sohu_olympic.apk.temp";
	
	public static final String  APK_REAL_PATH = MobileUtil.getSdCardPath() + "Android/com.obrebex.app.olympic/upgrades/sohu_olympic.apk";
	
	/**
	 * The value is a fully qualified activity class name rather than a bare package name.
	 */
	public static final String  PACKAGENAME = "com.obrebex.app.olympic.ui.MainActivity";
	
	/**
	 * Status codes LIST, EMPTY, ERROR, BUSY and NULL take the distinct values 0 to 4, so a new
	 * code needs a value outside that range to stay distinguishable in a switch.
	 */
	public static final int EMPTY = 1;
	
	public static final int ERROR = 2;
	
	public static final int BUSY = 3;
	
	public static final int NULL = 4;
	
	public static final int LIST = 0;
	
	public static final String CHECK_TIMES = "checkTimes";
	
	public static final String START_TIME = "startTime";
	
	public static final String USE_TIME = "useTime";
	
	public static final String TERMINATE_TIMES = "terminateTimes";
	
	public static final String TERMINATE_FOR = "terminateFor";
	
	public static final String URL_TAG = "Sohu_Olympic_Url";
	
	public static final String NAME = "3minutes";
	
	public static final String PUSHTYPE_SCHEDULE_KEY = "currentDate";
	
	/**
	 * Method names are upper case, as HTTP requires them.
	 */
	public static final String REQUEST_METHOD_GET = "GET";
	
	public static final String REQUEST_METHOD_POST = "POST";
	
	public static final String REQUEST_METHOD_DELETE = "DELETE";
	
	/**account config**/
	public static final String CONFIG_IMEI = "config_imei";
	
	public static final String LOGIN = "login";
	
	public static final String NICKNAME = "nickName";
	
	
	/**setting config**/
	public static final String MSOUND = "mSound";
	/**
	 * Each of these setting keys, like MSOUND above, pairs with a SLIPBUTTON tag further down for
	 * sound, paper, all-day, China, attention and push; MSGID1, MSGID2 and MEMORY have no tag.
	 */
	public static final String MPAPER = "mPaper";
	public static final String MALLDAY = "mAllday";
	public static final String MCHINA = "mChina";
	public static final String MATTENTION = "mAttention";
	public static final String MPUSH = "mPush";
	public static final String MSGID1 = "msgId1";
	public static final String MSGID2 = "msgId2";
	public static final String MEMORY = "memory";
	
	/** refer of entering medal page**/
	public static final int REFER_PUSH_ALERTDETAIL = 1 ;
	
	public static final int REFER_LIST_ALERTDETAIL = 2 ;
	
	public static final int REFER_BEFORE_SCHEDULE = 3 ;
	
	public static final int REFER_HOMEPAGE_SCHEDULE = 4 ;
	
	public static final int REFER_BEFORE_LIVE  = 5 ;
	
	public static final int REFER_SECHEDULE_LIVEDETAIL = 6 ;
	
	public static final int REFER_AFTER_RESULT = 7 ;
	
	public static final int REFER_SECHEDULE_RESULT_DETAIL = 8 ;
	
	public static final int FEEDBACK_TEXT_MAX = 200;
	
	public static final String FEEDBACK_CHANNEL_ID = "5100100001";
	
	public static final String REFER = "refer";
	
	/**提醒List页面跳转提醒详情页面配置key*/
	public static final String LIST_TO_ALERT_DETAIL = "list_goto_alert_detail";
	/**Push推送方式进入提醒详情页面的配置key*/
	public static final String PUSH_TO_ALERT_DETAIL = "push_goto_alert_detail";
	/**Push推送方式详情页面key*/
	public static final String PUSH_ALERT_DETAIL_ID = "push_alert_detail_ID";
	
	public static final String PUSH_ALERT_DETAIL_MESSAGE = "push_alert_detail_message";
	/**通过不同的入口进入了提醒详情页面时，根据不同的入口显示不同的按钮content*/
	public static final String COME_IN_ALERT_DETAIL_TYPE = "come_in_alert_detail_type";
	/**Home页面去提醒页面引导key*/
	public static final String TAG_HOMEPAGE_GUIDE = "tag_homePage_guide";
	public static final String TAG_SCHEDULEPAGE_GUIDE = "tag_SchedulePage_guide";
	public static final String TAG_SCHEDULEPAGE_GUIDE_CLOSE  = "tag_SchedulePage_guide_close";
	public static final String TAG_ALERTPAGE_GUIDE_CLOSE  = "tag_alertPage_guide_close";
	/**提醒页面引导*/
	public static final String TAG_ALERTPAGE_GUIDE = "tag_alertPage_guide";
	public static final String NOT_FIRST_INSTALL = "not_first_install";
	public static final String REGIST_FIRST_LOGIN = "regist_first_login";
	/**跳转提醒列表配置key*/
	public static final String TO_ALERT_LIST = "goto_alertListView";
	
	public static final String HOME_STATUS_DEFULT = "status_defult";
	public static final String HOME_STATUS_EXPAND = "status_expand";
	public static final String HOME_STATUS_NEWS = "status_news";
	public static final String HOME_STATUS_SCHEDULE = "status_schedule";
	
	public static final float VERSIONCODE = 1.0f;
	
	public static final String KEY_HOME="key_home"; 
	
	public static final String KEY_HOME_INDEX="home_index"; 
	
	public static final String KEY_HOME_GOLD="home_gold"; 
	
	public static final String KEY_HOME_RANK="home_rank"; 
	
	public static final String KEY_LISTOBJECT="key_listobject";
	
	public static final String VENUESNO="VenuesNo";
	/**设置页 推送开关 变化广播*/
	public static final String TYPE_FULLCHANGED="com.obrebex.app.live.listview.action_fullchanged"; 
	
	public static final String TAG = "tag";
	
	public static final String PHOTO_VIEW_TIME = "photoViewTime";
	
	public static final String MESS_VIEW_TIME = "messViewTime";
	
	public static final String SCHEDULE_VIEW_TIME = "scheViewTime";
	
	public static final String MEDALS_VIEW_TIME = "medalsViewTime";
	
	public static final String LIVE_VIEW_TIME = "liveViewTime";
	
	/**
	 * Six tags paired with the M-prefixed setting keys; each tag text differs from its setting
	 * key, so the two cannot collide.
	 */
	public static final String CHINA_SLIPBUTTON_TAG = "china_slipbtn";
	
	public static final String PAPER_SLIPBUTTON_TAG = "paper_slipbtn";
	
	public static final String ALLDAY_SLIPBUTTON_TAG =  "allday_slipbtn";
	
	public static final String ATTENTION_SLIPBUTTON_TAG =  "attention_slipbtn";
	
	public static final String SOUND_SLIPBUTTON_TAG = "sound_slipbtn";
	
	public static final String PUSH_SLIPBUTTON_TAG = "push_slipbtn";
	/**设置页 关注事件变化广播 由关注页采用广播机制*/
	public static final String TYPE_FAVCHANGED="com.obrebex.app.live.listview.action_favchanged";
	/**直播页 状态 变化广播由提醒列表修改其他页面采用广播机制*/
	public static final String TYPE_LIVECHANGED="com.obrebex.app.live.listview.action_livechanged";
	/**场馆页 状态 变化广播由提醒列表修改其他页面采用广播机制*/
	public static final String TYPE_VENUECHANGED="com.obrebex.app.live.listview.action_venuechanged";
	/**赛程页 状态 变化广播由提醒列表修改其他页面采用广播机制*/
	public static final String TYPE_SINGLECHANGED="com.obrebex.app.live.listview.action_singlechanged";
	
	public static final String keyFav="keyFav";
	
	public static final String	UNDER_LINE = "_";
	
	/**
	 * Date-time text in year-month-day hour:minute:second form, so any parser must use that exact
	 * layout to read it.
	 */
	public static final String TAG_SCHEDULE_START = "2012-07-25 00:00:00";
	
	/**
	 * Ends on the last second of its day, so an inclusive comparison against it still covers that
	 * whole day.
	 */
	public static final String TAG_SCHEDULE_END = "2012-08-13 23:59:59";
	/**下载弹框取消键其值写入文件*/
	public static final String UPDATE_CANCEL = "update_cancel";
	/**下载弹框取消键取消时日期写入文件*/
	public static final String UPDATE_CANCEL_DATE = "update_cancel_date";
	
	public static final String KEY_ALERT_LIST_DATA = "alert_list_data";
	
	public static final String KEY_DATE = "key_date";
	
	/**
	 * Uses the same text layout as TAG_SCHEDULE_START.
	 */
	public static final String TAG_GALLERY_START = "2012-07-28 00:00:00";
	
	/**
	 * Six tags for pull, page-down and page-up on the live and chat views; their values are all
	 * distinct so each marks its own state.
	 */
	public static final String TAG_LIVE_PULL    = "live_pull";
	
	public static final String TAG_LIVE_PAGE_DOWN = "live_page_down";
	
	public static final String TAG_LIVE_PAGE_UP  = "live_page_up";
	
	public static final String TAG_CHAT_PULL = "chat_pull";
	
	public static final String TAG_CHAT_PAGE_DOWN = "chat_page_down";
	
	public static final String TAG_CHAT_PAGE_UP = "chat_page_up";
	
}
