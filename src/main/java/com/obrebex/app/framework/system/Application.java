/*
 * Application-wide singleton that, on creation, records a start time, caches screen metrics, and
 * takes a snapshot of network and external-storage state into the receivers' static flags. It
 * registers those receivers and installs CrashHandler as the default uncaught-exception handler.
 * It then loads string-array resources for events, schedule days and venues into arrays and lookup
 * maps. Most array getters reload from resources when their array is null or empty, and
 * getInstance exposes the object stored by the constructor. The order of loading matters:
 * loadVenueMapImg reads venueNameIDs and venueImgUrls, so loadVenueInfos and loadVenueImgUrl must
 * run first.
 */
package com.obrebex.app.framework.system;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.utils.HardwareUtil;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.model.UserBehaviorModel;
import com.obrebex.app.live.ui.MainActivity;
import com.obrebex.app.live.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Application extends android.app.Application {
    /**
     * Set by the constructor, which the platform runs before onCreate, so getInstance can return
     * this object before its arrays are loaded.
     */
    private static Application instance = null;

	public int getScheduleFocusIndex() {
		return scheduleFocusIndex;
	}
	public void setScheduleFocusIndex(int scheduleFocusIndex) {
		this.scheduleFocusIndex = scheduleFocusIndex;
	}
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, which is
	 * the main thread for an Android Application, so runOnUIThread posts there.
	 */
	private Handler handler = new Handler();
	/**
	 * Static screen metrics, filled in onCreate and filled again by getScreenWidth while the width
	 * is still 0.
	 */
	public static float mScaleDensity;
	public static int mScreenWidth, mScreenHeight;
	private float scaleDensity;
	private MainActivity mainActivity;
	
	private String[] eventItems;
	private String[] eventItemsCodes;
	/**
	 * Parallel arrays indexed by venue position; venueNameIDs[i] is the key that venuePosTable
	 * maps to i and venueImage maps to venueImgUrls[i].
	 */
	private String[] venueNames, venuePosInfos, venueSports, venueNameIDs, homeTexts,venueImgUrls,dayPos;
	private String[] scheduleDay;
	private Map<String, String> eventInfos = new HashMap<String, String>();
	private Map<String, Integer> venuePosTable = new HashMap<String, Integer>();
	private Map<String,String> venueImage = new HashMap<String, String>();
	private Map<String, Integer> dayArrayTable = new HashMap<String, Integer>();
	private Map<String, List<ScheduleModel>> venueContentInfos = new HashMap<String, List<ScheduleModel>>();
	private String currentScheduleDay;
	private List<String> gameList;
	public UserBehaviorModel behavior;
	
	/**
	 * Starts true and changes only through setKilled.
	 */
	boolean killed = true;
	private int scheduleFocusIndex;
	
	public Application() {
		instance = this;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		behavior=new UserBehaviorModel();
		behavior.startTime=System.currentTimeMillis();
		DisplayMetrics dms = HardwareUtil.getDeviceDisplayMetrics(getApplicationContext());
		mScaleDensity = dms.scaledDensity;
		mScreenWidth = dms.widthPixels;
		mScreenHeight = dms.heightPixels;
		SLog.i("Application", "~~~~~~~~~~~~~~~mScaleDensity=" + mScaleDensity);
		SLog.i("Application", "~~~~~~~~~~~~~~~mScreenWidth=" + mScreenWidth);
		SLog.i("Application", "~~~~~~~~~~~~~~~mScreenHeight=" + mScreenHeight);
		// Runs before the crash handler is installed, so an exception thrown here reaches whatever
		// default handler was set before.
		setNetAndSDCard();
		
		//开启崩溃重启关闭代码
		CrashHandler handler = CrashHandler.getInstance();
		handler.init(this.getApplicationContext());
        // From here on, an uncaught exception on any thread without its own handler goes to
        // CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        
		scaleDensity = MobileUtil.getDeviceDisplayMetrics(this).scaledDensity;

		// Order is required: loadVenueInfos fills venueNameIDs and loadVenueImgUrl fills
		// venueImgUrls before loadVenueMapImg pairs them; swapping them would index a null array.
		loadEvents();
		loadScheduleDays();
		loadScheduleDaysFormats();
		loadVenueInfos();
		loadVenueImgUrl();
		loadVenueMapImg();
	}
	/** 加载赛事地点基础资料 */
	private void loadVenueInfos() {
		// loadVenueID must run before loadVenueMapTable, which iterates venueNameIDs.
		loadVenueNames();
		loadVenueID();
		loadVenuePositions();
		loadVenueSports();
		loadVenueMapTable();	
		loadHomeText();
	}
	//加载地点图片
	private void loadVenueImgUrl() {
		Resources res = getResources();
		venueImgUrls = res.getStringArray(R.array.venue_img);
		// The array holds paths on the backend.
		for (int i = 0; i < venueImgUrls.length; i++) {
			// Rewrites the array returned by getStringArray in place, so a path "x.jpg" becomes
			// BASE_URL followed by "x.jpg".
			venueImgUrls[i] = IOlympicPro.BASE_URL + venueImgUrls[i];
		}
	}
	private void loadVenueMapImg(){
		// Pairs indices 0 to 31 by hand, so both arrays need at least 32 entries or this throws
		// ArrayIndexOutOfBoundsException; entries past 31 are not mapped, and a repeated ID keeps
		// the later URL.
		venueImage.put(venueNameIDs[0], venueImgUrls[0]);
		venueImage.put(venueNameIDs[1], venueImgUrls[1]);
		venueImage.put(venueNameIDs[2], venueImgUrls[2]);
		venueImage.put(venueNameIDs[3], venueImgUrls[3]);
		venueImage.put(venueNameIDs[4], venueImgUrls[4]);
		venueImage.put(venueNameIDs[5], venueImgUrls[5]);
		venueImage.put(venueNameIDs[6], venueImgUrls[6]);
		venueImage.put(venueNameIDs[7], venueImgUrls[7]);
		venueImage.put(venueNameIDs[8], venueImgUrls[8]);
		venueImage.put(venueNameIDs[9], venueImgUrls[9]);
		venueImage.put(venueNameIDs[10], venueImgUrls[10]);
		venueImage.put(venueNameIDs[11], venueImgUrls[11]);
		venueImage.put(venueNameIDs[12], venueImgUrls[12]);
		venueImage.put(venueNameIDs[13], venueImgUrls[13]);
		venueImage.put(venueNameIDs[14], venueImgUrls[14]);
		venueImage.put(venueNameIDs[15], venueImgUrls[15]);
		venueImage.put(venueNameIDs[16], venueImgUrls[16]);
		venueImage.put(venueNameIDs[17], venueImgUrls[17]);
		venueImage.put(venueNameIDs[18], venueImgUrls[18]);
		venueImage.put(venueNameIDs[19], venueImgUrls[19]);
		venueImage.put(venueNameIDs[20], venueImgUrls[20]);
		venueImage.put(venueNameIDs[21], venueImgUrls[21]);
		venueImage.put(venueNameIDs[22], venueImgUrls[22]);
		venueImage.put(venueNameIDs[23], venueImgUrls[23]);
		venueImage.put(venueNameIDs[24], venueImgUrls[24]);
		venueImage.put(venueNameIDs[25], venueImgUrls[25]);
		venueImage.put(venueNameIDs[26], venueImgUrls[26]);
		venueImage.put(venueNameIDs[27], venueImgUrls[27]);
		venueImage.put(venueNameIDs[28], venueImgUrls[28]);
		venueImage.put(venueNameIDs[29], venueImgUrls[29]);
		venueImage.put(venueNameIDs[30], venueImgUrls[30]);
		venueImage.put(venueNameIDs[31], venueImgUrls[31]);
	}
	public Map<String, String> getCorrectVenueImg(){
		// The map is created with the field, so in practice only the empty case triggers a
		// rebuild, and that rebuild relies on the venue ID and URL arrays already being loaded.
		if(venueImage == null || venueImage.size() == 0){
			loadVenueMapImg();
		}
		return venueImage;
	}
	/** 城市ID 对应地图的位置 */
	private void loadVenueMapTable() {
		// Maps each venue ID to its array index; with a duplicate ID, the last index wins.
		int size = venueNameIDs.length;
		for (int i = 0; i < size; i++) {
			venuePosTable.put(venueNameIDs[i], i);
		}
	}
	private void loadVenueNames() {
		Resources res = getResources();
		venueNames = res.getStringArray(R.array.schedule_venue_names);
	}
	private void loadVenueID() {
		Resources res = getResources();
		venueNameIDs = res.getStringArray(R.array.schedule_venue_ids);
	}
	private void loadVenuePositions() {
		Resources res = getResources();
		venuePosInfos = res.getStringArray(R.array.schedule_venue_position);
	}
	private void loadVenueSports() {
		Resources res = getResources();
		venueSports = res.getStringArray(R.array.schedule_venue_sports);
	}
	private void loadEvents() {
		Resources res = getResources();
		eventItems = res.getStringArray(R.array.default_events);
		eventItemsCodes = res.getStringArray(R.array.default_events_code);
		loadEventInfos();
	}
	/** 将项目数据关系关联起来 */
	private void loadEventInfos() {
		// Pairs names and codes by index, so the code array must be at least as long as the name
		// array.
		int size = eventItems.length;
		for (int i = 0; i < size; i++) {
			eventInfos.put(eventItems[i], eventItemsCodes[i]);
		}
	}
	public String[] loadScheduleDays() {
		if (scheduleDay == null || scheduleDay.length == 0) {
			Resources res = getResources();
			scheduleDay = res.getStringArray(R.array.default_scheduleday);
		}
		return scheduleDay;
	}
	public String[] loadScheduleDaysFormats() {
		if (dayPos == null || dayPos.length == 0) {
			Resources res = getResources();
			dayPos = res.getStringArray(R.array.default_scheduleday_formats);
			int size = dayPos.length;
			// Builds the reverse lookup from a formatted day string to its index, used by
			// getCurrentScheduleDatePos.
			for(int i=0;i<size;i++)
				dayArrayTable.put(dayPos[i], i);
		}
		return dayPos;
	}
	/**
	 * Linear search by equals: for example, a date matching the third entry returns 2. A miss also
	 * returns 0, the same as a match on the first entry, and a null strDate throws
	 * NullPointerException.
	 */
	public int getCurrentDateIndex(String strDate){
		if(scheduleDay==null||scheduleDay.length==0)
			loadScheduleDays();
		int index=0;
		int size=scheduleDay.length;
		for(int i=0;i<size;i++){
			if(strDate.equals(scheduleDay[i])){
				index=i;
				break;
			}
		}
		return index;
	}
	/**
	 * Returns the day's index from dayArrayTable, or 0 when the string is unknown.
	 */
	public int getCurrentScheduleDatePos(String strDate){
		if(dayPos==null||dayPos.length==0)
			loadScheduleDaysFormats();
		if (dayArrayTable.containsKey(strDate)) {
			return dayArrayTable.get(strDate);
		}
		return 0;
	}

	private void loadHomeText() {
		Resources res = getResources();
		homeTexts = res.getStringArray(R.array.home_texts);
	}

	public String[] getVenueNames() {
		if (venueNames == null || venueNames.length == 0) {
			Resources res = getResources();
			venueNames = res.getStringArray(R.array.schedule_venue_names);
		}
		return venueNames;
	}
	public String[] getVenuePosInfos() {
		if (venuePosInfos == null || venuePosInfos.length == 0) {
			Resources res = getResources();
			venuePosInfos = res.getStringArray(R.array.schedule_venue_position);
		}
		return venuePosInfos;
	}
	public String[] getVenueSports() {
		if (venueSports == null || venueSports.length == 0) {
			Resources res = getResources();
			venueSports = res.getStringArray(R.array.schedule_venue_sports);
		}
		return venueSports;
	}
	public String[] getEventItems() {
		if (eventItems == null || eventItems.length == 0) {
			Resources res = getResources();
			eventItems = res.getStringArray(R.array.default_events);
		}
		return eventItems;
	}
	public String[] getHomeTexts() {
		if (homeTexts == null || homeTexts.length == 0) {
			Resources res = getResources();
			homeTexts = res.getStringArray(R.array.home_texts);
		}
		return homeTexts;
	}
	public String[] getEventItemsCodes() {
		if (eventItemsCodes == null || eventItemsCodes.length == 0) {
			Resources res = getResources();
			eventItemsCodes = res.getStringArray(R.array.default_events_code);
		}
		return eventItemsCodes;
	}
	/**
	 * Rebuilds eventInfos when it is empty, then returns the code for the event name, or null for
	 * an unknown name.
	 */
	public String getSelectedSingleEvent(String item) {
		if (eventInfos == null || eventInfos.size() == 0) {
			getEventItems();
			getEventItemsCodes();
			loadEventInfos();
		}
		return eventInfos.get(item);
	}
	/** 根据具体的venueIDs 获得 地图中对应的位置 */
	public int getCurrentVenuePos(String ids) {
		if (venuePosTable == null || venuePosTable.size() == 0) {
			loadVenueInfos();
		}
		if (venuePosTable.containsKey(ids)) {
			return (venuePosTable.get(ids));
		}
		return -1;
	}
	/**
	 * When onCreate has not yet set the width, it recomputes all three static metrics, not just
	 * the width.
	 */
	public int getScreenWidth(){
		if(mScreenWidth==0){
			DisplayMetrics dms = HardwareUtil
					.getDeviceDisplayMetrics(getApplicationContext());
			mScaleDensity = dms.scaledDensity;
			mScreenWidth = dms.widthPixels;
			mScreenHeight = dms.heightPixels;
		}
		return mScreenWidth;
	}
	public Map<String, List<ScheduleModel>> getVenueContentInfos() {
		return venueContentInfos;
	}
	public void setVenueContentInfos(
			Map<String, List<ScheduleModel>> venueContentInfos) {
		this.venueContentInfos = venueContentInfos;
	}
	public void setCurrentScheduleDay(String currentScheduleDay){
		this.currentScheduleDay=currentScheduleDay;
	}
	public String getCurrentScheduleDay(){
		return currentScheduleDay;
	}
	/**
	 * Creates an empty list on demand, so this getter never returns null, even after
	 * setGameList(null).
	 */
	public List<String> getGameList() {
		if(gameList==null)
			gameList=new ArrayList<String>();
		return gameList;
	}
	public void setGameList(List<String> gameList) {
		this.gameList = gameList;
	}
	public static Application getInstance() {
		return instance;
	}
	
	//初始化网络状态 及SDCard状态
	public void setNetAndSDCard(){
		// Classifies the network as none when neither network is connected or connecting, as
		// mobile when mobile is fully connected, and otherwise as Wi-Fi. Wi-Fi therefore also
		// covers the case where only the mobile network is still connecting.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo mobileNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if((mobileNetInfo == null || !mobileNetInfo.isConnectedOrConnecting())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnectedOrConnecting())){
			SLog.a("Application: 当前无网络连接！");
			NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_INAVAILABLE;
		}else if(mobileNetInfo!=null && mobileNetInfo.isConnected() ){
			SLog.a("Application: 手机网络处于连接状态！");
			NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_MOBILE;
		}else{
			SLog.a("Application: Wifi网络处于连接状态！");
			NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_WIFI;
		}
		// SDCard初始化
		boolean isSD = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		// Static flag seeded once here; ExternalStorageReceiver holds it afterwards.
		ExternalStorageReceiver.isSDCardMounted = isSD?true:false;
		IntentFilter filterNet = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		NetStatusReceiver netReceiver = new NetStatusReceiver();
		// From this point, NetStatusReceiver keeps netStatus current after this initial snapshot.
		registerReceiver(netReceiver, filterNet);

		IntentFilter filterStorage = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount broadcasts carry file: data URIs, so the filter needs this scheme to match
		// them.
		filterStorage.addDataScheme("file");
		filterStorage.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filterStorage.addAction(Intent.ACTION_MEDIA_REMOVED);
		filterStorage.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		ExternalStorageReceiver storageReceiver = new ExternalStorageReceiver();
		registerReceiver(storageReceiver, filterStorage);
	}
	public void runOnUIThread(Runnable r) {
		handler.post(r);
	}
	@Override
	public void onTerminate() {
		SLog.d("application onterminate");
		super.onTerminate();
	}
	public void setKilled(boolean killed) {
		this.killed = killed;
	}
	public boolean isKilled() {
		return killed;
	}
	public MainActivity getMainActivity() {
		return mainActivity;
	}
	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	public float getScaleDensity() {
		return scaleDensity;
	}
}
