/*
 * Turns JSON response strings from the backend into the app's model objects: schedules, match
 * results, medal tables, per-date medal lists, galleries, alerts, version info, and live text and
 * chat. Every method is static and shares only the constant key names. Most build an org.json
 * tree, read each key behind a has() check and fall back to empty strings or zeros, while a few
 * hand whole objects to Gson. Most parse failures are caught and printed, so callers get null, an
 * empty result or a partly filled result instead of an exception. Schedule parsing first loads
 * saved favourites from the local database so followed entries can be flagged.
 */
package com.obrebex.app.framework.bussiness.net.api;

import android.content.Context;

import com.google.gson.Gson;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.db.DBFactory;
import com.obrebex.app.live.db.DBOperatorInterface;
import com.obrebex.app.live.model.AlertModel;
import com.obrebex.app.live.model.ChatModel;
import com.obrebex.app.live.model.ChinaMedalModel;
import com.obrebex.app.live.model.CountryModel;
import com.obrebex.app.live.model.HomeModel;
import com.obrebex.app.live.model.LiveContentModel;
import com.obrebex.app.live.model.LiveModel;
import com.obrebex.app.live.model.MedalMoel;
import com.obrebex.app.live.model.MedalType;
import com.obrebex.app.live.model.Pin;
import com.obrebex.app.live.model.PinDetail;
import com.obrebex.app.live.model.ResultModel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.model.SohuException;
import com.obrebex.app.live.model.ThirdResultModel;
import com.obrebex.app.live.model.VersionInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	private static final String TAG_TITLE = "title";
	private static final String TAG_CODE = "scheduleCode";
	private static final String TAG_DATA = "data";
	private static final String TAG_CONTENT = "content";
	private static final String TAG_RESULT = "result";
	private static final String TAG_HOMENATION = "homeNation";
	private static final String TAG_HOMENATIONZH = "homeNationZH";
	private static final String TAG_HOMESTATUS = "homeStatus";
	private static final String TAG_HOMEATHLIST = "homeAthList";
	private static final String TAG_AWAYNATION = "awayNation";
	private static final String TAG_AWAYNATIONZH = "awayNationZH";
	private static final String TAG_AWAYSTATUS = "awayStatus";
	private static final String TAG_AWAYATHLIST = "awayAthList";
	private static final String TAG_TEXTSCORE = "textScore";
	private static final String TAG_NATION = "nation";
	private static final String TAG_NATIONNAME = "nationName";
	private static final String TAG_NATIONZH = "nationZH";
	private static final String TAG_RANK = "rank";
	private static final String TAG_ATHLIST = "athList";
	private static final String TAG_DATE = "date";
	private static final String TAG_IMG = "img";
	private static final String TAG_DESC = "desc";
	private static final String TAG_SOURCE = "source";
	private static final String TAG_IMG_TITLE = "title";
	private static final String TAG_WIDTH = "width";
	private static final String TAG_HEIGHT = "height";
	private static final String TAG_PIC = "pic";
	private static final String TAG_SPEECH = "speech";
	private static final String TAG_MORE = "more";
	private static final String TAG_COUNT = "count";
	private static final String TAG_VERSIONCODE = "versionCode";
	private static final String TAG_URL = "url";
	private static final String TAG_BD = "bd";

	private static final String TAG_STATUS = "status";
	private static final String TAG_LIST = "list";
	private static final String TAG_ID = "id";
	private static final String TAG_SUB_TITLE = "sub_title";
	private static final String TAG_IMAGE = "image";
	private static final String TAG_IMAGE_COUNT = "image_count";
	private static final String TAG_THUMBNAIL = "thumbnail";

	private static final String TAG_CHANNEL_ID = "channel_id";
	private static final String TAG_CREATE_TIME = "create_time";
	private static final String TAG_IMAGES = "images";
	private static final String TAG_NAME = "name";

	private static final String TAG_TOTALGOLD = "totalGold";
	private static final String TAG_TOTALSILVER = "totalSilver";
	private static final String TAG_TOTALBRONZE = "totalBronze";
	private static final String TAG_TOTALMEDAL = "totalMedal";

	/**
	 * Base for gallery detail image URLs, read from the obrebex.backend system property with a
	 * built-in fallback, plus a fixed /g path; getGalleryDetailInfo puts it in front of each
	 * image's img value.
	 */
	private static final String IMGPREFIX = System.getProperty("obrebex.backend", "http://s8.images.example") + "/g";

	private static final String TAG_LIVE = "live";
	private static final String TAG_LENGTH = "length";

	private static final String TAG_TIME = "time";

	// //////////用于奖牌信息////////////////////////////////
	// 金牌
	private static final String TAG_MEDALLIST = "medalList";
	private static final String TAG_DISCGOLDLIST = "discGoldList";
	// 银牌
	private static final String TAG_DISCSILVERLIST = "discSilverList";
	// 铜牌
	private static final String TAG_DISCBRONZELIST = "discBronzeList";
	// 参数名称
	private static final String TAG_COMPETIORNAME = "competitorName";
	private static final String TAG_DISCIPLINENAME = "disciplineName";
	private static final String TAG_EVENTNAME = "eventName";
	private static final String TAG_MEDAL = "medal";
	/**
	 * Values of the medal field; getMedalList maps them to MedalType, and any other non-empty
	 * value leaves the type unset.
	 */
	private static final String MEDAL_GOLD = "1";
	private static final String MEDAL_SILVER = "2";
	private static final String MEDAL_BRONZE = "3";
	// ///////////////////////////////////////////////////////////////

	private static final String TAG_MSG = "msg";
	// out error
	private static final String TAG_ERROR = "-1";

	/**
	 * @param json
	 * @return
	 * @Description 过滤解析json异常
	 */
	public static SohuException parseErrorMsg(String json) {
		// Returns an exception object only when the top-level status equals -1. A missing msg key
		// throws inside the try, and the catch turns that case into null as well.
		SohuException se = null;
		try {
			JSONObject ret = new JSONObject(json);
			if (ret.has(TAG_STATUS)) {

				String failInfo = ret.getString(TAG_STATUS);

				if (TAG_ERROR.equals(failInfo)) {
					se = new SohuException();
					se.setErrMsg(ret.getString(TAG_MSG));
				}
			}
		} catch (JSONException e) {
			se = null;
		}
		return se;
	}

	/**
	 * Same key text as TAG_RESULT, read from inside the data object by feedBackInfo.
	 */
	private static final String FEED_RESULT = "result";

	/**
	 * @param json
	 * @return
	 * @Description 解析赛程列表信息
	 */
	public static List<ScheduleModel> parserScheduleInfos(String json) {
		// Stays null when data is absent or the text cannot be parsed; otherwise a list is
		// returned, possibly cut short.
		List<ScheduleModel> modelList = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has(TAG_DATA)) {
				// 获取已关注的key
				Map<String, ScheduleModel> keyMap = new HashMap<String, ScheduleModel>();
				// Favourites are read from the database before any parsing, so the lookup below is
				// a map check rather than a query per entry.
				getLocalFavData(Application.getInstance()
						.getApplicationContext(), keyMap);
				JSONArray objArray = obj.getJSONArray(TAG_DATA);
				modelList = new ArrayList<ScheduleModel>();
				Gson gson = new Gson();
				if (objArray == null || objArray.length() == 0) {
					return modelList;
				}
				int size = objArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jo = objArray.getJSONObject(i);
					// Gson fills the model from the element's own JSON text, so field mapping
					// depends on ScheduleModel's field names, not on the TAG constants.
					ScheduleModel model = gson.fromJson(jo.toString(),
							ScheduleModel.class);
					// A missing scheduleCode throws JSONException, which ends the loop; the
					// entries added so far are still returned.
					if (JudgeHasStored(jo.getString("scheduleCode"), keyMap)) {
						model.setHasStored(true);
					} else {
						model.setHasStored(false);
					}
					modelList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modelList;
	}

	/**
	 * @param json
	 * @return
	 * @Description 解析比赛结果
	 */
	public static ResultModel parserResult(String json) {
		ResultModel rm = null;
		// Null or empty input skips parsing and returns null.
		if (json != null && !json.equals("")) {
			try {
				JSONObject jo = new JSONObject(json);
				if (jo.has(TAG_DATA)) {
					rm = new ResultModel();
					// Picks the response shape with a plain substring test on the raw text.
					// Without homeNation anywhere, data is an array of ranked entries; with it,
					// data is one object holding a home side and an away side.
					if (!json.contains("homeNation")) {
						JSONArray array = jo.getJSONArray(TAG_DATA);
						int size = array.length();

						List<ThirdResultModel> mList = new ArrayList<ThirdResultModel>();
						for (int i = 0; i < size; i++) {
							JSONObject object = array.getJSONObject(i);
							ThirdResultModel model = new ThirdResultModel();
							model.setNation(object.has(TAG_NATION) ? object
									.getString(TAG_NATION) : "");
							model.setNationZH(object.has(TAG_NATIONZH) ? object
									.getString(TAG_NATIONZH) : "");
							model.setRank(object.has(TAG_RANK) ? object
									.getString(TAG_RANK) : "");
							model.setScore(object.has(TAG_RESULT) ? object
									.getString(TAG_RESULT) : "");
							// parserList never returns null here because object is non-null, so
							// each entry gets at least an empty player list.
							model.setPlayerList(parserList(object, TAG_ATHLIST));
							mList.add(model);
						}
						rm.setList(mList);
					} else {
						JSONObject obj = jo.getJSONObject(TAG_DATA);
						rm.setHomeNation(obj.has(TAG_HOMENATION) ? obj
								.getString(TAG_HOMENATION) : "");
						rm.setHomeNationZH(obj.has(TAG_HOMENATIONZH) ? obj
								.getString(TAG_HOMENATIONZH) : "");
						if (obj.has(TAG_HOMESTATUS)) {
							String homeStatus = obj.getString(TAG_HOMESTATUS);
							// Only L and W get a fixed display label; any other status gives an
							// empty string, and a missing status leaves the field untouched.
							if (homeStatus.equals("L")) {
								rm.setHomeStatus("负");
							} else if (homeStatus.equals("W")) {
								rm.setHomeStatus("胜");
							} else {
								rm.setHomeStatus("");
							}
						}
						rm.setHomeAthList(parserList(obj, TAG_HOMEATHLIST));
						rm.setAwayNation(obj.has(TAG_AWAYNATION) ? obj
								.getString(TAG_AWAYNATION) : "");
						rm.setAwayNationZH(obj.has(TAG_AWAYNATIONZH) ? obj
								.getString(TAG_AWAYNATIONZH) : "");
						if (obj.has(TAG_AWAYSTATUS)) {
							String awayStatus = obj.getString(TAG_AWAYSTATUS);
							if (awayStatus.equals("L")) {
								rm.setAwayStatus("负");
							} else if (awayStatus.equals("W")) {
								rm.setAwayStatus("胜");
							} else {
								rm.setAwayStatus("");
							}
						}
						rm.setAwayAthList(parserList(obj, TAG_AWAYATHLIST));
						rm.setTextScore(obj.has(TAG_TEXTSCORE) ? obj
								.getString(TAG_TEXTSCORE) : "");
					}
				}
			} catch (JSONException e) {
				// Any JSON error discards the partly built result, so callers never see half of a
				// head-to-head record.
				rm = null;
				e.printStackTrace();
			}
		}
		return rm;
	}

	/**
	 * @param json
	 * @return
	 * @Description 解析奖牌榜
	 */
	public static List<CountryModel> parserMedalRank(String json) {
		List<CountryModel> list = null;
		if (json != null && !json.equals("")) {
			// The list exists before parsing, so non-empty input always returns a list, even if a
			// malformed entry stops the loop partway.
			list = new ArrayList<CountryModel>();
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.has(TAG_DATA)) {
					JSONArray array = obj.getJSONArray(TAG_DATA);
					int size = array.length();
					for (int i = 0; i < size; i++) {
						CountryModel cm = new CountryModel();
						JSONObject object = array.getJSONObject(i);
						// getInt throws if a present value is not numeric, and that ends the loop
						// at this country.
						cm.setGold(object.has(TAG_TOTALGOLD) ? object
								.getInt(TAG_TOTALGOLD) : 0);
						cm.setSilver(object.has(TAG_TOTALSILVER) ? object
								.getInt(TAG_TOTALSILVER) : 0);
						cm.setBronze(object.has(TAG_TOTALBRONZE) ? object
								.getInt(TAG_TOTALBRONZE) : 0);
						cm.setMedalCount(object.has(TAG_TOTALMEDAL) ? object
								.getInt(TAG_TOTALMEDAL) : 0);
						cm.setRank(object.has(TAG_RANK) ? object
								.getInt(TAG_RANK) : 0);
						cm.setShortName(object.has(TAG_NATION) ? object
								.getString(TAG_NATION) : "");
						cm.setCountryName(object.has(TAG_NATIONNAME) ? object
								.getString(TAG_NATIONNAME) : "");
						list.add(cm);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * @param obj
	 * @param tag
	 * @return
	 * @Description 解析外层json
	 */
	private static List<String> parserList(JSONObject obj, String tag) {
		// Returns null only for a null object. A missing tag gives an empty list, and each element
		// is stringified, so nested objects or numbers come back as their JSON text.
		List<String> list = null;
		if (obj == null) {
			return list;
		}
		list = new ArrayList<String>();
		if (obj.has(tag)) {
			try {
				JSONArray array = obj.getJSONArray(tag);
				int length = array.length();
				for (int i = 0; i < length; i++) {
					String player = array.get(i).toString();
					list.add(player);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * @param context
	 * @param keyMap
	 * @Description 获取关注赛事
	 */
	private static void getLocalFavData(Context context,
			Map<String, ScheduleModel> keyMap) {
		// The connection is closed right after reading and before the map is filled, so nothing
		// below touches the database.
		DBOperatorInterface mDb = DBFactory.NewDbOperator(context);
		List<ScheduleModel> list = mDb.getFavoriteList();
		mDb.close();
		if (list == null || list.size() == 0) {
			return;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			// If two favourites share a schedule code, the later one replaces the earlier in the
			// map; only key presence matters to JudgeHasStored.
			keyMap.put(list.get(i).getScheduleCode(), list.get(i));
		}
	}

	/**
	 * @param code
	 * @param keyMap
	 * @return
	 * @Description 判断该条赛程是否已经关注
	 */
	private static boolean JudgeHasStored(String code,
			Map<String, ScheduleModel> keyMap) {
		// A null map counts as no favourites rather than raising an error.
		if (keyMap != null && keyMap.containsKey(code)) {
			return true;
		}
		return false;
	}

	private static final boolean BOOLTRUE = true;
	private static final boolean BOOLFALSE = false;

	/**
	 * @param json
	 * @return
	 * @Description 解析图集列表
	 */

	public static List<Pin> getGalleryInfo(String json) {
		// Null means bad input, a status other than "1" or a parse error before the list exists.
		// An empty list means status "1" with no usable data or list, or a failure after the list
		// was made.
		List<Pin> pinList = null;
		if (json != null && !json.equals("")) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.has(TAG_STATUS)) {
					String status = obj.getString(TAG_STATUS);
					if (status.equals("1")) {
						pinList = new ArrayList<Pin>();
						if (obj.has(TAG_DATA)) {
							JSONObject dataObj = obj.getJSONObject(TAG_DATA);
							if (dataObj.has(TAG_LIST)) {
								JSONArray listArray = dataObj
										.getJSONArray(TAG_LIST);
								boolean more = BOOLFALSE;
								// more is read once from the data object and copied onto every
								// pin. A missing more key throws here, and the catch below returns
								// the still empty list.
								if (dataObj.getString(TAG_MORE).equals("1")) {
									more = BOOLTRUE;
								} else {
									more = BOOLFALSE;
								}
								int size = listArray.length();
								for (int i = 0; i < size; i++) {
									JSONObject pinObj = listArray
											.getJSONObject(i);
									Pin pin = new Pin();
									pin.setId(pinObj.has(TAG_ID) ? pinObj
											.getString(TAG_ID) : "");
									pin.setSubTitle(pinObj.has(TAG_SUB_TITLE) ? pinObj
											.getString(TAG_SUB_TITLE) : "");
									pin.setUrl(pinObj.has(TAG_IMAGE) ? pinObj
											.getString(TAG_IMAGE) : "");
									// Every pin gets the same fixed width and height; neither is
									// read from the response.
									pin.setWidth(270);
									pin.setHeight(210);
									pin.setCount(pinObj.has(TAG_IMAGE_COUNT) ? pinObj
											.getString(TAG_IMAGE_COUNT) : "");
									pin.setMore(more);
									pinList.add(pin);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pinList;
	}

	/**
	 * @param json
	 * @return
	 * @Description 解析图集详细内容
	 */
	public static PinDetail getGalleryDetailInfo(String json) {
		PinDetail pinDetail = null;
		List<Pin> pinList = null;
		if (json != null && !json.equals("")) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.has(TAG_STATUS)) {
					String status = obj.getString(TAG_STATUS);
					if (status.equals("1")) {
						if (obj.has(TAG_DATA)) {
							// The detail object is made before its required fields are read. If
							// channel_id, create_time or title is missing, the catch returns it
							// partly filled instead of null.
							pinDetail = new PinDetail();
							JSONObject dObj = obj.getJSONObject(TAG_DATA);
							pinDetail.setChannelId(dObj.getInt(TAG_CHANNEL_ID));
							pinDetail.setCreateTime(dObj
									.getString(TAG_CREATE_TIME));
							pinDetail.setTitle(dObj.getString(TAG_TITLE));
							if (dObj.has(TAG_IMAGES)) {
								pinList = new ArrayList<Pin>();
								JSONArray listArray = dObj
										.getJSONArray(TAG_IMAGES);
								int size = listArray.length();
								for (int i = 0; i < size; i++) {
									JSONObject pinObj = listArray
											.getJSONObject(i);
									Pin pin = new Pin();
									pin.setOriginalImage(pinObj.has(TAG_SOURCE) ? pinObj
											.getString(TAG_SOURCE) : "");
									pin.setSubTitle(pinObj.has(TAG_IMG_TITLE) ? pinObj
											.getString(TAG_IMG_TITLE) : "");
									// Only the relative img value is joined to IMGPREFIX. For
									// example, an img of "/a.jpg" becomes IMGPREFIX followed by
									// "/a.jpg", while source is stored unchanged as the original
									// image.
									pin.setUrl(pinObj.has(TAG_IMG) ? IMGPREFIX
											+ pinObj.getString(TAG_IMG) : "");
									pin.setDesc(pinObj.has(TAG_DESC) ? pinObj
											.getString(TAG_DESC) : "");
									pinList.add(pin);
								}
							}
							// The list stays null when the images key is absent, so readers of
							// PinDetail must handle a null list as well as an empty one.
							pinDetail.setList(pinList);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return pinDetail;
	}

	/**
	 * @param json
	 * @return
	 * @Description 解析紧急通知列表
	 */
	public static List<AlertModel> parserAlertNewsList(String json) {
		// Null when data is absent or parsing fails; an empty data array gives an empty list.
		List<AlertModel> modelList = null;
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has(TAG_DATA)) {
				JSONArray objArray = obj.getJSONArray(TAG_DATA);
				modelList = new ArrayList<AlertModel>();
				Gson gson = new Gson();
				if (objArray == null || objArray.length() == 0) {
					return modelList;
				}
				int size = objArray.length();
				for (int i = 0; i < size; i++) {
					JSONObject jo = objArray.getJSONObject(i);
					AlertModel model = gson.fromJson(jo.toString(),
							AlertModel.class);
					modelList.add(model);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modelList;
	}

	/**
	 * Gson maps the whole data object onto AlertModel; null or empty input and a missing data key
	 * both give null.
	 */
	public static AlertModel parserAlertNewsDetail(String json) {
		AlertModel mTempAlert = null;
		if (json != null && !json.equals("")) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.has(TAG_DATA)) {
					JSONObject dataObj = obj.getJSONObject(TAG_DATA);
					if (dataObj != null) {
						Gson gson = new Gson();
						mTempAlert = gson
								.fromJson(dataObj.toString(), AlertModel.class);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mTempAlert;
	}
	
	/**
	 * @param json
	 * @return
	 * @Description 解析检测到的最新版本信息
	 */
	public static VersionInfo parserUpdateInfos(String json) {
		VersionInfo mTempUpdate = null;
		if (json != null && !json.equals("")) {
			try {
				// Created before parsing, so any non-empty input returns a VersionInfo. If data is
				// missing, none of the defaults below are applied and every field stays at its
				// initial value.
				mTempUpdate = new VersionInfo();
				JSONObject obj = new JSONObject(json);
				if (obj.has(TAG_DATA)) {
					JSONObject dataObj = obj.getJSONObject(TAG_DATA);
					if (dataObj != null) {
						
						mTempUpdate.setGoldInfo(dataObj.has(TAG_TOTALGOLD) ? dataObj
								.getString(TAG_TOTALGOLD) : "0");
						mTempUpdate.setRankInfo(dataObj.has(TAG_RANK) ? dataObj
								.getString(TAG_RANK) : "无");
						mTempUpdate
								.setVersionCode(dataObj.has(TAG_VERSIONCODE) ? dataObj
										.getString(TAG_VERSIONCODE) : "1");
						mTempUpdate.setTitle(dataObj.has(TAG_TITLE) ? dataObj
								.getString(TAG_TITLE)
								: "示例奥运2012");
						mTempUpdate.setDesc(dataObj.has(TAG_CONTENT) ? dataObj
								.getString(TAG_CONTENT) : "无");
						mTempUpdate.setUrl(dataObj.has(TAG_URL) ? dataObj
								.getString(TAG_URL) : "无");
						mTempUpdate.setBdInfo(dataObj.has(TAG_BD) ? dataObj
								.getString(TAG_BD) : "");
						// Race info is set only when count exists, so it keeps its initial value
						// otherwise; parserList stringifies each element.
						if(dataObj.has(TAG_COUNT)){
							List<String> list = parserList(dataObj, TAG_COUNT);
							mTempUpdate.setRaceInfo(list);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return mTempUpdate;
	}
	
	/**
	 * @param json
	 * @return
	 * @Description 初始化实况首次加载
	 */
	public static LiveModel parserLiveModelInit(String json) {
		// Null or empty input returns null, but parse errors still return this model with
		// whichever lists were set.
		LiveModel model = new LiveModel();
		if (json != null && !json.equals("")) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.has(TAG_DATA)) {
					JSONObject dataObj = obj.getJSONObject(TAG_DATA);
					model.setLiveList(parserOnlyLive(dataObj));
					model.setChatList(parserOnlyChat(dataObj));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			model = null;
		}
		return model;
	}

	/**
	 * @param dataObj
	 * @return
	 * @Description 实况专用
	 */
	public static List<LiveContentModel> parserOnlyLive(JSONObject dataObj) {
		List<LiveContentModel> liveList = new ArrayList<LiveContentModel>();
		// A new formatter on each call keeps calls from sharing SimpleDateFormat state, which is
		// not safe to share across threads.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		try {
			if (dataObj != null) {
				if (dataObj.has(TAG_LIVE)) {
					JSONArray listArray = dataObj.getJSONArray(TAG_LIVE);
					int size = listArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jo = listArray.getJSONObject(i);
						LiveContentModel model = new LiveContentModel();
						model.setId(jo.has(TAG_ID) ? jo.getInt(TAG_ID) : 0);
						model.setAction(jo.has(TAG_CONTENT) ? jo
								.getString(TAG_CONTENT) : "");
						model.setImage(jo.has(TAG_PIC) ? jo.getString(TAG_PIC)
								: null);
						model.setThumbnail(jo.has(TAG_THUMBNAIL) ? jo
								.getString(TAG_THUMBNAIL) : "");
						if (jo.has(TAG_TIME)) {
							// time is read as epoch milliseconds and shown as hours, minutes and
							// seconds in the device's default time zone; the date part is dropped.
							long time = jo.getLong(TAG_TIME);
							Date date = new Date(time);
							String ctime = formatter.format(date);
							model.setTime(ctime);
						}
						// The entry is added before length is parsed. A non-numeric length throws
						// NumberFormatException, which the catch turns into the end of the loop,
						// so that entry stays in the list and later entries are lost.
						liveList.add(model);
						if (jo.has(TAG_LENGTH)) {
							String str = jo.getString(TAG_LENGTH);
							// An empty length string counts as size 0 instead of failing in
							// Integer.valueOf.
							if (str == null || str.equals("")) {
								model.setSize(0);
							} else {
								model.setSize(Integer.valueOf(str));
							}
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return liveList;
	}

	/**
	 * @param dataObj
	 * @return
	 * @Description 解析聊天信息
	 */
	public static List<ChatModel> parserOnlyChat(JSONObject dataObj) {
		// Holds chat entries despite its name; only entries whose cleaned content is non-empty are
		// kept.
		List<ChatModel> liveList = new ArrayList<ChatModel>();
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		try {
			if (dataObj != null) {
				if (dataObj.has(TAG_SPEECH)) {

					JSONArray listArray = dataObj.getJSONArray(TAG_SPEECH);
					int size = listArray.length();
					for (int i = 0; i < size; i++) {
						JSONObject jo = listArray.getJSONObject(i);
						ChatModel model = new ChatModel();
						model.setId(jo.has(TAG_ID) ? jo.getInt(TAG_ID) : 0);
						model.setName(jo.has(TAG_NAME) ? jo.getString(TAG_NAME)
								: "");

						if (jo.has(TAG_TIME)) {
							long time = jo.getLong(TAG_TIME);
							Date date = new Date(time);
							String ctime = formatter.format(date);
							model.setTime(ctime);
						}
						if (jo.has(TAG_CONTENT)) {
							// Content is trimmed and every pair of full-width question marks is
							// removed. A message made only of such pairs or spaces ends up empty
							// and is skipped, and entries with no content key are never added.
							String str = jo.getString(TAG_CONTENT).trim()
									.replaceAll("？？", "");
							if (!str.equals("")) {
								model.setContent(str);
								liveList.add(model);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return liveList;
	}

	/**
	 * @param json
	 * @return
	 * @Description 解析首页信息
	 */
	public static HomeModel parserHome(String json) {
		// Same contract as parserLiveModelInit: null for null or empty input, otherwise a model
		// that may be partly filled after a parse error.
		HomeModel mm = new HomeModel();
		if (json != null && !json.equals("")) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.has(TAG_DATA)) {
					JSONObject dataObj = obj.getJSONObject(TAG_DATA);
					mm.setGold(dataObj.has(TAG_TOTALGOLD) ? dataObj
							.getString(TAG_TOTALGOLD) : "0");
					mm.setRank(dataObj.has(TAG_RANK) ? dataObj
							.getString(TAG_RANK) : "0");
					if(dataObj.has(TAG_COUNT)){
						List<String> list = parserList(dataObj, TAG_COUNT);
						mm.setList(list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			mm = null;
		}
		return mm;
	}

	/**
	 * @param json
	 * @return
	 * @Description 意见反馈信息
	 */
	public static boolean feedBackInfo(String json) {
		// Returns true only when data.result is the integer 1. A missing key, another value or any
		// exception gives false.
		try {
			JSONObject obj = new JSONObject(json);
			if (obj.has(TAG_DATA)) {
				JSONObject dataObj = obj.getJSONObject(TAG_DATA);
				if (dataObj.has(FEED_RESULT)) {
					int result = dataObj.getInt(FEED_RESULT);
					if (result == 1) {
						return BOOLTRUE;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return BOOLFALSE;
	}

	public static ChinaMedalModel parserChinaMedal(String json) {
		// Null for null or empty input. Otherwise the model is returned even when parsing stops
		// early, with the medal lists that were set before the error.
		ChinaMedalModel cmm = new ChinaMedalModel();
		if (json != null && !json.equals("")) {
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.has(TAG_DATA)) {
					JSONArray array = obj.getJSONArray(TAG_DATA);
					// Only the first element of the data array is read; an empty array throws here
					// and the model is returned with no lists set.
					obj = array.getJSONObject(0);
					if (obj.has(TAG_DISCGOLDLIST)) {
						JSONArray gold = obj.getJSONArray(TAG_DISCGOLDLIST);
						List<MedalMoel> goldList = new ArrayList<MedalMoel>();
						// An empty date is passed because this summary does not group medals by
						// day.
						goldList = getMedalList(gold, "");
						cmm.setGoldList(goldList);
					}
					if (obj.has(TAG_DISCBRONZELIST)) {
						JSONArray bronz = obj.getJSONArray(TAG_DISCBRONZELIST);
						List<MedalMoel> bronzList = new ArrayList<MedalMoel>();
						bronzList = getMedalList(bronz, "");
						cmm.setBronzeList(bronzList);
					}

					if (obj.has(TAG_DISCSILVERLIST)) {
						JSONArray sliver = obj.getJSONArray(TAG_DISCSILVERLIST);
						List<MedalMoel> sliverList = new ArrayList<MedalMoel>();
						sliverList = getMedalList(sliver, "");
						cmm.setSilverList(sliverList);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			cmm = null;
		}
		return cmm;
	}

	public static List<MedalMoel> parserChinaMedalByDate(String json) {
		// Null for null or empty input, a missing data key or any JSON error; the early return
		// inside the try is the only way to get a list.
		List<MedalMoel> list = null;
		if (json != null && !json.equals("")) {
			list = new ArrayList<MedalMoel>();
			List<String> keys = new ArrayList<String>();
			try {
				JSONObject obj = new JSONObject(json);
				if (obj.has(TAG_DATA)) {
					JSONArray array = obj.getJSONArray(TAG_DATA);
					obj = array.getJSONObject(0);
					// Without medalList, obj stays the first array element and keys stays empty,
					// so the loop adds nothing and an empty list is returned.
					if (obj.has(TAG_MEDALLIST)) {
						obj = obj.getJSONObject(TAG_MEDALLIST);

						Iterator<String> iterator = obj.keys();
						if (iterator != null) {
							while (iterator.hasNext()) {
								String str = iterator.next();
								keys.add(str);
							}

						}
					}

					// Keys come from the JSON object in no guaranteed order, so they are sorted
					// before the day groups are built.
					keys = sortList(keys);
					int size = keys.size();
					for (int i = 0; i < size; i++) {
						// Each day adds a header item holding only the date, then that day's
						// medals. Only the medals have the medal flag set to true, which tells the
						// two kinds apart.
						JSONArray ay = obj.getJSONArray(keys.get(i));
						MedalMoel mm = new MedalMoel();
						mm.setDate(keys.get(i));
						list.add(mm);
						list.addAll(getMedalList(ay, keys.get(i)));
					}
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			list = null;
		}
		return list;
	}

	/**
	 * Returns null for a null array. Otherwise medals are returned in array order, each with the
	 * date group it belongs to.
	 */
	private static List<MedalMoel> getMedalList(JSONArray array, String date) {
		List<MedalMoel> list = new ArrayList<MedalMoel>();
		if (array != null) {
			int size = array.length();
			for (int j = 0; j < size; j++) {
				try {
					JSONObject jo = array.getJSONObject(j);
					MedalMoel mm = new MedalMoel();

					// Ranks count down along the array: with three entries, index 0 gets rank 3
					// and index 2 gets rank 1.
					mm.setRank(size - j);

					mm.setPlayer(jo.has(TAG_COMPETIORNAME) ? jo
							.getString(TAG_COMPETIORNAME) : "");
					mm.setGameClass(jo.has(TAG_DISCIPLINENAME) ? jo
							.getString(TAG_DISCIPLINENAME) : "");
					mm.setGameContent(jo.has(TAG_EVENTNAME) ? jo
							.getString(TAG_EVENTNAME) : "");
					mm.setCode(jo.has(TAG_CODE) ? jo
							.getString(TAG_CODE) : "");
					if (jo.has(TAG_DATE)) {
						String time = jo.getString(TAG_DATE);
						int length = time.length();
						// Only the last five characters are kept. A 16-character value keeps
						// characters 12 to 16, and values shorter than five are kept whole.
						if(length >= 5){
							time = time.substring(length - 5, length);
						}
						mm.setTime(time);
					}
					mm.setDate(date);
					if (jo.has(TAG_MEDAL)) {
						String m = jo.getString(TAG_MEDAL);
						if (m != null && !m.equals("")) {
							if (m.equals(MEDAL_GOLD)) {
								mm.setType(MedalType.GOLD);
							} else if (m.equals(MEDAL_SILVER)) {
								mm.setType(MedalType.SILVER);
							} else if (m.equals(MEDAL_BRONZE)) {
								mm.setType(MedalType.BRONZE);
							}
						}
					}
					// Marks the item as a real medal rather than a day header.
					mm.setMedal(BOOLTRUE);
					list.add(mm);
				} catch (Exception e) {
					e.printStackTrace();
					// keep the medals parsed so far
					break;
				}
			}
		} else {
			return null;
		}
		return list;
	}

	/**
	 * Bubble sort that moves the larger key forward, so the result is in descending numeric order.
	 * For example, "3","12","7" becomes "12","3","7" and then "12","7","3". A pass with no swap
	 * ends early.
	 */
	private static List<String> sortList(List<String> list) {
		int count = list.size();
		String strs[] = new String[count];
		for (int i = 0; i < count; i++) {
			strs[i] = list.get(i);
		}
		boolean isExchanged = false;
		for (int i = 0, size = strs.length - 1; i < size; i++) {
			isExchanged = false;
			for (int j = size; j > i; j--) {
				// compareStr returns false for keys it cannot read as numbers, so such keys are
				// never moved by a swap.
				if (compareStr(strs[j], strs[j - 1])) {
					String temp = strs[j];
					strs[j] = strs[j - 1];
					strs[j - 1] = temp;
					isExchanged = true;
				}
			}
			if (isExchanged == false)
				break;
		}
		List<String> strList = new ArrayList<String>();
		for (String str : strs) {
			strList.add(str);
		}
		return strList;
	}

	/**
	 * True only when date1 is numerically greater than date2. Both are read as whole numbers after
	 * the month and day marker characters are removed, so "12" against "3" gives true; a parse
	 * failure is logged and gives false.
	 */
	private static boolean compareStr(String date1, String date2) {
		String s = date1.replace("月", "").replace("日", "");
		String s1 = date2.replace("月", "").replace("日", "");

		boolean f = false;
		try {
			int one = Integer.valueOf(s);
			int two = Integer.valueOf(s1);
			if (one > two) {
				f = true;
			} else {
				f = false;
			}
		} catch (Exception e) {
			SLog.e(e.toString());
			f = false;
		}
		return f;
	}

}
