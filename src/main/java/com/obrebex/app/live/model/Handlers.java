/*
 * Keeps one process-wide holder of Android Handler references plus integer message codes. Code
 * that registers a Handler through a setter can then be reached by other code, which fetches it
 * through the matching getter and sends one of these codes. Each getter returns null until its
 * setter has run.
 */
package com.obrebex.app.live.model;

import android.os.Handler;

/**
 * 全局共用的Handler单例及消息常量
 * 
 * 
 */
public class Handlers {

	private static Handlers mHandlerInstance;
	
	/**
	 * The codes are distinct values from 1025 to 1034, so a receiving Handler can tell them apart
	 * by the message's what field.
	 */
	public static final int DISPLAY_ALLARROW = 1026;
	public static final int DISPLAY_LEFTARROW = 1025;
	public static final int DISPLAY_RIGHTARROW = 1027;
	public static final int HIDE_ALLAAROW = 1028;
    public static final int UPGRADE_OK=1029;
	
	public static final int UPGRADE_NOSDCARD = 1030;
	public static final int UPGRADE_SDCARDFULL = 1031;
	public static final int UPGRADE_NETERROR = 1032;
	public static final int UPGRADE_DOWNLOAD_OK = 1033;
	public static final int LOAD_IMAGE = 1034;
 
	
	private Handler WFScrollHandler;
	private Handler mNavCalendarHandler;
	private Handler upgradeHandler;
	private Handler loadImageHandler;
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized Handlers getInstance() {
		if (mHandlerInstance == null) {
			mHandlerInstance = new Handlers();
		}
		return mHandlerInstance;
	}
	
	public Handler getWFScrollHandler() {
		return WFScrollHandler;
	}
	public void setWFScrollHandler(Handler wFScrollHandler) {
		WFScrollHandler = wFScrollHandler;
	}

	
	public Handler getmNavCalendarHandler() {
		return mNavCalendarHandler;
	}
	public void setmNavCalendarHandler(Handler mNavCalendarHandler) {
		this.mNavCalendarHandler = mNavCalendarHandler;
	}
	public Handler getUpgradeHandler() {
		return upgradeHandler;
	}
	public void setUpgradeHandler(Handler upgradeHandler) {
		this.upgradeHandler = upgradeHandler;
	}
	public Handler getLoadImageHandler() {
		return loadImageHandler;
	}
	public void setLoadImageHandler(Handler loadImageHandler) {
		this.loadImageHandler = loadImageHandler;
	}

}
