/*
 * Builds the request descriptions that the app's modules pass to the network layer. Each method
 * fills a fresh HttpDataRequest, or a PostHttpDataRequest for POST calls, with three things: an
 * endpoint URL derived from BASE_URL, a method string set through setSort, and a map of query or
 * body parameters. Callers reach the methods through the shared instance from getInstance. That
 * instance holds only constant strings, so calls can come in any order and each one returns an
 * independent object. Some methods return null instead of a request when a required argument is
 * missing, so callers must check the result before sending it.
 */
package com.obrebex.app.framework.bussiness.net.api;

import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.request.PostHttpDataRequest;
import com.obrebex.app.framework.utils.UserBehaviorUtil;
import com.obrebex.app.live.model.UserBehaviorModel;

import java.util.HashMap;
import java.util.Map;

/** 
 * 一个中间层，目的在于给各个模块的调用返回网络路径，和post参数
 * 
 * @ClassName: IOlympicPro  
 */
public class IOlympicPro {
	
	/**
	 * Read once when the class loads, from the obrebex.backend system property, falling back to a
	 * fixed default host. Every endpoint field below is built by appending a path to it, so
	 * changing the property after class loading does not change them.
	 */
	public static final String BASE_URL = System.getProperty("obrebex.backend", "http://api.sports.example");
	
	/**
	 * Holds the single instance, created on the first getInstance call and reused afterwards.
	 */
	private static IOlympicPro mOlympic = null;
	
	/**
	 * Endpoints are fixed when the instance is built. Several methods share SCHEDULES_URL,
	 * GALLERY_URL or LIVE_URL and differ only in the parameter keys they send.
	 */
	private final String SCHEDULES_URL = BASE_URL + "/schedule.json";
	private final String RESULT_URL = BASE_URL + "/result.json";
	private final String MEDALRANK_URL = BASE_URL + "/medal.json";
	private final String GALLERY_URL = BASE_URL + "/image.json";
	private final String LIVE_URL = BASE_URL + "/live.json";
	private final String HOME_URL = BASE_URL + "/home.json";
	private final String FEEDBACK_URL =BASE_URL + "/feedback.json";
	private final String UPDATE_URL = BASE_URL + "/update.json";
	private final String CHINA_URL = BASE_URL + "/medalCHN.json";
	private final String CHAT_URL = BASE_URL + "/speech.json";
	private final String ORDERFAV_URL = BASE_URL + "/favorite.json";
	/**
	 * The news detail and news list constants resolve to the same path. The list request sends a
	 * date key, while the detail request sends an id key.
	 */
	private final String ALERT_NEWS_DETAIL_URL = BASE_URL + "/news.json";
	private final String ALERT_NEWS_LIST_URL = BASE_URL + "/news.json";
	private final String SUBMIT_USERBEHAVIOR_URL = BASE_URL + "/stat.json";
	
	//反馈
	private final String FEED_EMAIL = "mail";
	private final String FEED_CONTENT = "content";
	
	//赛程
	private final String PARAMS_TAG_DISCIPLINECODE = "disciplineCode";
	private final String PARAMS_TAG_NOC = "Noc";
	private final String PARAMS_TAG_FOCUS="focus";
	private final String PARAMS_TAG_STARTTIME="startTime";
	private final String PARAMS_TAG_ENDTIME="endTime";
	private final String PARAMS_TAG_SCHEDULECODE = "scheduleCode";
	
	private final String CONSTANTS_COUNTRYCODE = "CHN";
	/**
	 * Appended to the caller's day string, so a start day of the form YYYY-MM-DD becomes
	 * YYYY-MM-DD 00:00:00. The end constant does the same with 23:59:59, so a range covers whole
	 * days.
	 */
	private final String CONSTANTS_STARTTIME =" 00:00:00";
	private final String CONSTANTS_ENDTIME=" 23:59:59";
	/**
	 * Sent as the focus value by the venue request.
	 */
	private final String CONSTANTS_ALLSCHEDULES = "N";
	/**
	 * Same key text as PARAMS_TAG_SCHEDULECODE, so either constant produces the same scheduleCode
	 * parameter.
	 */
	private final String CONSTANTS_SCHEDULECODE = "scheduleCode";
	private final String CONSTANTS_SWITCH = "switch";
	//Live
	private final String PARAMS_LIVE_INIT = "init";
	private final String PARAMS_LIVE_SPEECHID = "speechStartId";
	private final String PARAMS_LIVE_SPEECHSIZE = "speechSize";
	private final String PARAMS_LIVE_LIVEID = "liveStartId" ;
	private final String PARAMS_LIVE_SIZE = "liveSize";	
	
	//CHAT
	private final String PARAMS_CHAT_NAME = "name";
	private final String PARAMS_CHAT_CONTENT = "content";
	
	//MEDAL
	private final String PARAMS_MEDAL_GROUPBY = "groupBy";
	
	//ALERT
	private final String ALERT_NEWS_LIST_DATE = "date";
	private final String ALERT_NEWS_DETAIL_ID = "id";
	
	//ORDER
	private final String CONSTANTS_VENUE = "venue";
	
	
	/**
	 * The platform tag pair, sent only by the focus and full schedule range requests.
	 */
	private final String TAG_OS = "os";
	private final String TAG_ANDROID = "android";

	private IOlympicPro(){
		
	}
	
	/**
	 * Returns the single instance, constructing it on the first call.
	 */
	public static IOlympicPro getInstance(){
		if (null == mOlympic) {
			mOlympic = new IOlympicPro();
		}
		return mOlympic;
	}
	
	/**
	 * A plain GET with no parameters, so the endpoint alone identifies the request.
	 */
	public HttpDataRequest getUpdateHttpRequest(){
		HttpDataRequest request = new HttpDataRequest();
		request.setUrl(UPDATE_URL);
		request.setSort("GET");
		return request;
	}
	
	/**
	 * 1、更新关注数据
	 * 2、删除关注数据
	 * 
	 * @Title: getOrderFavHttpRequest  
	 * @param scheduleCode
	 * @param type 关注开关
	 * @return HttpDataRequest
	 */
	public HttpDataRequest getOrderFavHttpRequest(String scheduleCode, String type){
		
		// Sent as URL query parameters because this is a GET. type is passed through unchanged as
		// the switch value.
		Map<String, String> urlParam = new HashMap<String, String>();
		urlParam.put(CONSTANTS_SCHEDULECODE, scheduleCode);
		urlParam.put(CONSTANTS_SWITCH, type);
		
		HttpDataRequest request = new HttpDataRequest();
		request.setUrl(ORDERFAV_URL);
		request.setSort("GET");
		request.setUrlParams(urlParam);
		return request;
	}
	
	/**
	 * Combines a focus filter with a day range. With start and end days given as YYYY-MM-DD, the
	 * body gets full timestamps running from the first second of the start day to the last second
	 * of the end day. It also carries os=android and a refer value of 4.
	 */
	public HttpDataRequest postScheduleFocusHttpRequest(String stype,String startTime,String endTime){
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put(TAG_OS, TAG_ANDROID);
		bodyParams.put(PARAMS_TAG_FOCUS, stype);
		bodyParams.put(PARAMS_TAG_STARTTIME, startTime+CONSTANTS_STARTTIME);
		bodyParams.put(PARAMS_TAG_ENDTIME, endTime+CONSTANTS_ENDTIME);
		bodyParams.put("refer", Integer.toString(4));
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(SCHEDULES_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
	}
	
	/**
	 * 日程页的更多-全部赛程数据
	 */
	public HttpDataRequest postScheduleFullHttpRequest(String stype,String startTime,String endTime){
		// Sends only the platform tag and the day range, with no focus filter or refer value.
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put(TAG_OS, TAG_ANDROID);
		bodyParams.put(PARAMS_TAG_STARTTIME, startTime+CONSTANTS_STARTTIME);
		bodyParams.put(PARAMS_TAG_ENDTIME, endTime+CONSTANTS_ENDTIME);
		
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(SCHEDULES_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
	}
	
	/**
	 * 通过场馆名称获取对应场馆的赛程接口
	 * @param name 场馆名称
	 * @param startTime //YYYY-MM-DD
	 * @param endTime //YYYY-MM-DD
	 * @return
	 */
	public HttpDataRequest postVenueDetailHttpRequest(String name,String startTime,String endTime){
		// Fixes focus to the all-schedules value and adds the venue name. Unlike the other two
		// range requests, it sends no os tag.
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put(PARAMS_TAG_FOCUS, CONSTANTS_ALLSCHEDULES);
		bodyParams.put(CONSTANTS_VENUE, name);
		bodyParams.put(PARAMS_TAG_STARTTIME, startTime+CONSTANTS_STARTTIME);
		bodyParams.put(PARAMS_TAG_ENDTIME, endTime+CONSTANTS_ENDTIME);
		
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(SCHEDULES_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
	}
	
	/**
	 * 通过比赛项目代码获取对应比赛类型赛程接口
	 * @param stype 比赛项目代码
	 * @return
	 */
	public HttpDataRequest postSchedulesFilterHttpRequest(String stype){
		Map<String, String> bodyParams = new HashMap<String, String>();
		// Only the discipline code is sent, so this request carries no date range or platform tag.
		bodyParams.put(PARAMS_TAG_DISCIPLINECODE, stype);
		
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(SCHEDULES_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
	}
	
	//2 result
	/**
     * 结果,具体比赛的结果
     * @param scheduleCode 比赛编号
     * @param tag 来源标记
     * @return
     */
	public HttpDataRequest postResultHttpRequest(String scheduleCode, int tag){
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put(CONSTANTS_SCHEDULECODE, scheduleCode);
		// The int tag becomes its decimal text for refer; for example, 3 is sent as "3".
		bodyParams.put("refer", Integer.toString(tag));
		
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(RESULT_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
	}
	
	//3 medals
	//奖牌数
	public HttpDataRequest postMedalRankHttpReques(){
		// An empty map is still attached, so the POST goes out with a body that has no parameters.
		Map<String, String> bodyParams = new HashMap<String, String>();
		
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(MEDALRANK_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
		
	}	
	
	
	//4  image
	/**
	 * 图片组数据
	 * @param sort 分类ID，可为null
	 * @param lastId 组ID，可为null
	 * @return
	 */
	public HttpDataRequest postGalleryHttpRequest(String sort,String lastId){
		
		Map<String, String> bodyParams = new HashMap<String, String>();
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(GALLERY_URL);
		
		// Taken together, the nested checks add one key for each non-null argument: channel_id for
		// sort and id for lastId. When both are null, neither key is added. For example, sort "5"
		// with a null lastId gives channel_id=5 and v=1.
		if(null != sort && null != lastId){
			bodyParams.put("channel_id", sort);
			bodyParams.put("id", lastId);
		}else{
			if(null == sort && null == lastId){
				
			}else{
				if(null != sort && null == lastId){
					bodyParams.put("channel_id", sort);	
				}

				if(null == sort && null != lastId){
					bodyParams.put("id", lastId);

				}
			}
		}
		// Added in every case, so even with both arguments null the body is never empty.
		bodyParams.put("v", "1");
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
	}
	
	/**
	 * 图片返回组的初始数据
	 * @param cateId 分类ID
	 * @param resId 图片组ID
	 * @return
	 */
	public HttpDataRequest postGalleryDetailHttpRequest(String cateId, String resId){
		
		Map<String, String> bodyParams = new HashMap<String, String>();
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(GALLERY_URL);
		
		// Both arguments present sends channel_id and group_id. Only resId present sends group_id
		// alone. When resId is null, the body stays empty whatever cateId is.
		if((null != cateId) && (null != resId)){
			bodyParams.put("channel_id", cateId);
			bodyParams.put("group_id", resId);
		}else{
			if((null == cateId) && (null != resId)){
				bodyParams.put("group_id", resId);
			}
			
		}
		
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
	}
	
	//5 alert
	/**
	 * 获取告警列表
	 * @param date 不含年份的日期，请求时会加上"2012-"前缀
	 * @return
	 */
	public HttpDataRequest postAlertListHttpRequest(String date){
		Map<String, String> bodyParams = new HashMap<String, String>();
		// The caller passes a month-and-day string, and a fixed year plus a hyphen are prepended
		// here. The date sent therefore always falls in that one year.
		bodyParams.put(ALERT_NEWS_LIST_DATE, "2012-"+ date);
		
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(ALERT_NEWS_LIST_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
	}
	
	
	/**
	 * 获取资讯告警具体详情
	 * @param alertID 具体要查看的告警ID
	 * @return
	 */
	public HttpDataRequest postAlertDetailHttpRequest(String alertID){
		
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put(ALERT_NEWS_DETAIL_ID, alertID);
		// The detail request always sends refer 1, whereas the result and live requests take refer
		// from their caller.
		bodyParams.put("refer", Integer.toString(1));
		
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(ALERT_NEWS_DETAIL_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;		
	}
		
	//6   live
	/**
	 * 比赛直播数据(初始化化数据)
	 * @param scheduleCode 具体让指定的比赛ID
	 * @param init 是否是初始化数据
	 * @return
	 */
	public HttpDataRequest postLiveHttpRequest(String scheduleCode, String init, int tag){
		Map<String, String> bodyParams = new HashMap<String, String>();
		// init is passed through as given. The paging request postLiveAllHttpRequest posts to the
		// same endpoint with init fixed to "0".
		bodyParams.put(CONSTANTS_SCHEDULECODE, scheduleCode);
		bodyParams.put("init", init);
		bodyParams.put("refer", Integer.toString(tag));
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(LIVE_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
		
	}
	

	
	
	//7    home
	/**
	 * 首页
	 * @return
	 */
	public HttpDataRequest getHomeHttpRequest(){
		
		// A GET with no parameters, like the update request.
		HttpDataRequest request = new HttpDataRequest();
		request.setUrl(HOME_URL);
		request.setSort("GET");
		return request;	
	}
	
	
	//8   FeedBack
	/**
	 * 反馈接口
	 * @param content反馈内容
	 * @param email用户邮箱
	 * @return
	 */
	public HttpDataRequest postFeedbackHttpRequest(String content, String email ){
		// Null content produces no request at all, so callers must handle a null return. A null
		// email is not checked and is still put into the map.
		if(null == content){
			return null;
		}
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put(FEED_CONTENT, content);
		bodyParams.put(FEED_EMAIL, email);
		
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(FEEDBACK_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;	
	}
	
	
	
	
	
	
	
	//CHINA
	/**
	 * 已获得金牌项目以及项目数量
	 * @param gorup 分组方式
	 * @return
	 */
	public HttpDataRequest postChinaMedalHttpRequestt(String gorup){
		Map<String, String> bodyParams = new HashMap<String, String>();
		
		// The grouping value is sent as given, without any check.
		bodyParams.put(PARAMS_MEDAL_GROUPBY, gorup);
	
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(CHINA_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;
		
	}	
	
	//CHAT
	/**
	 * 聊天内容
	 * @param scheduleCode 比赛编号
	 * @param speechStartId 起始speech_id
	 * @param speechSize 获取speech的数量
	 * @param liveStardId 起始live_id
	 * @param liveSize 获取live的数量
	 * @return
	 */
	public HttpDataRequest postLiveAllHttpRequest(
			String scheduleCode,String speechStartId,int speechSize,String 
	       liveStardId, int liveSize){
		// Fixed to "0" for every paging call, which sets these requests apart from an initial load
		// on the shared live endpoint.
		String init = "0";
		Map<String, String> bodyParams = new HashMap<String, String>();
		
		bodyParams.put(CONSTANTS_SCHEDULECODE, scheduleCode);
		bodyParams.put("init", init);
		bodyParams.put(PARAMS_LIVE_SPEECHID, speechStartId);
		// Both sizes become decimal strings through concatenation, so a speechSize of 20 is sent
		// as "20". The start ids are sent unchanged.
		bodyParams.put(PARAMS_LIVE_SPEECHSIZE, speechSize + "");	
		bodyParams.put(PARAMS_LIVE_LIVEID, liveStardId);
		bodyParams.put(PARAMS_LIVE_SIZE, liveSize + "");
		
		
		PostHttpDataRequest request = new PostHttpDataRequest();
		request.setUrl(LIVE_URL);
		request.setBodyParams(bodyParams);
		request.setSort("POST");
		return request;		
	}
	
	/**
	 * 发送聊天内容
	 * @param game_code 比赛编号
	 * @param str_nickName 用户昵称
	 * @param str_chatContent 聊天内容
	 * @return
	 */
	public HttpDataRequest getSendChatHttpRequest(String game_code, String str_nickName, String str_chatContent){
		// Both null and the empty string stop the request and return null. The nickname and
		// content are not checked and go into the query as given.
		if(null == game_code || ("".equals(game_code))){
			return null;
		}
		Map<String, String> urlParam = new HashMap<String, String>();
		
		// Uses PARAMS_TAG_SCHEDULECODE, whose text matches the scheduleCode key the other methods
		// send.
		urlParam.put(PARAMS_TAG_SCHEDULECODE, game_code);
		urlParam.put(PARAMS_CHAT_NAME, str_nickName);
		urlParam.put(PARAMS_CHAT_CONTENT, str_chatContent);
		
		HttpDataRequest request = new HttpDataRequest();
		request.setUrl(CHAT_URL);
	
		request.setUrlParams(urlParam);
		request.setSort("GET");
		return request;	
		
	}
	
	
	/**
	 * 发送用户行为统计
	 * @param behavior 用户行为数据
	 * @return
	 */
	public HttpDataRequest getUserBehaviortHttpRequest(UserBehaviorModel behavior ){
		// A null model returns null instead of a request.
		if(null == behavior){
			return null;
		}
		
		UserBehaviorModel behaviorTemp = behavior;
		
		Map<String, String> urlParam = new HashMap<String, String>();
		
		// Every duration field goes through UserBehaviorUtil.getSecondTime before it is stored.
		// Counters and memory use are written with Integer.toString and Long.toString.
		urlParam.put("startTime", UserBehaviorUtil.getSecondTime(behaviorTemp.startTime));
		urlParam.put("useTime", UserBehaviorUtil.getSecondTime(behaviorTemp.useTime));
		urlParam.put("terminateTimes", Integer.toString(behaviorTemp.terminateTimes));
		// The terminateFor reason is the only field copied as it is, without conversion.
		urlParam.put("terminateFor", behaviorTemp.terminateFor);
		urlParam.put("memory", Long.toString(behaviorTemp.memoryUse));
		urlParam.put("checkTimes", Integer.toString(behaviorTemp.CheckInNumbers));
		urlParam.put("messViewTime", UserBehaviorUtil.getSecondTime(behaviorTemp.useAlertTime));
		urlParam.put("scheViewTime", UserBehaviorUtil.getSecondTime(behaviorTemp.useScheduleTime));
		urlParam.put("liveViewTime", UserBehaviorUtil.getSecondTime(behaviorTemp.useLiveTime));
		urlParam.put("medalsViewTime", UserBehaviorUtil.getSecondTime(behaviorTemp.useMedalTime));
		urlParam.put("photoViewTime", UserBehaviorUtil.getSecondTime(behaviorTemp.useGalleryTime));

		// Submitted as a GET, so all of these statistics travel in the URL query rather than in a
		// body.
		HttpDataRequest request = new HttpDataRequest();
		request.setUrl(SUBMIT_USERBEHAVIOR_URL);
	
		request.setUrlParams(urlParam);
		request.setSort("GET");
		return request;	
		
	}
	
	
	
	
}
