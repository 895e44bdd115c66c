/*
 * Hands out the app's two private preference stores, one for user settings and one for app
 * configuration, through a single instance created when the class loads.
 */
package com.obrebex.app.live.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obrebex.app.framework.system.Application;

public class SharedPrefManager {
	/**
	 * private prefSetting 存储用户信息 用户的设置
	 */
	private SharedPreferences prefSetting;

	/**
	 * private prefConfig 应用的配置文件
	 */
	private SharedPreferences prefConfig;

	private static final String SETTING = "Setting";

	private static final String CONFIG = "Config";

	private SharedPrefManager() {
	}

	private static SharedPrefManager instance = new SharedPrefManager();

	public static SharedPrefManager getInstance() {
		return instance;
	}
	
	/**
	 * 用户信息
	 */
	public SharedPreferences getSettingSharedPref() {

		// Each call fetches the store again and overwrites the field, so the field holds only the
		// most recently returned instance; the config getter works the same way.
		prefSetting = Application.getInstance().getSharedPreferences(SETTING,
				Context.MODE_PRIVATE);

		return prefSetting;
	}
	
	/**
	 * config 文件
	 */
	public SharedPreferences getConfigSharedPref() {

		prefConfig = Application.getInstance().getSharedPreferences(CONFIG,
				Context.MODE_PRIVATE);

		return prefConfig;
	}
}
