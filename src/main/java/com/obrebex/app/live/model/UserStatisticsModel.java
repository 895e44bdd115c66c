/*
 * Gathers device and app details once, when the single instance is first built, and copies them as
 * HTTP headers onto outgoing requests. getInstance builds the instance lazily from the application
 * context, so Application.getInstance must be ready before the first call. Later calls reuse the
 * same values, which the shown code never refreshes, so netType stays as it was read at first use.
 */
package com.obrebex.app.live.model;

import android.content.Context;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.live.ui.R;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public class UserStatisticsModel {
	/**
	 * 应用版本
	 */
	private String appVersion = ""; 

	/**
	 * 渠道编码
	 */
	private String channelId;

	/**
	 * IMEI唯一标识
	 */
	private String imei; 

	/**
	 * 手机型号
	 */
	private String deviceModel;

	/**
	 * 操作系统版本
	 */
	private String systemVersion;

	/**
	 * 网络类型
	 */

	private String netType;

	/**
	 * 手机屏幕像素 宽X高
	 */
	private String screenResolution;

	/**
	 * 运营商
	 */
	private String mobileOperator;

	private static UserStatisticsModel instance;

	private UserStatisticsModel() {
		Context context = Application.getInstance().getApplicationContext();
		appVersion = context.getString(R.string.app_versionName);
		// The channel code is a fixed literal, the same on every device.
		channelId = "5100100001";
		imei = MobileUtil.getUniqueID(context);
		deviceModel = MobileUtil.getManufacturer() + " "
				+ MobileUtil.getProductType();
		systemVersion = MobileUtil.getSystemVersion();
		netType = MobileUtil.getNetType();
		// Joins width and height with an asterisk; for example, 720 and 1280 give 720*1280.
		screenResolution = MobileUtil.getScreenWidthIntPx() + "*"
				+ MobileUtil.getScreenHeightIntPx();
		mobileOperator = MobileUtil.getMobileType();
	}

	public static UserStatisticsModel getInstance() {
		if (instance == null) {
			instance = new UserStatisticsModel();
		}
		return instance;
	}

	/**
	 * 获取头部信息
	 * 
	 * @param srcHttpPost
	 * @return
	 */
	public HttpPost getStatisticsHeader(HttpPost srcHttpPost) {
		// setHeader replaces any existing header of the same name, so calling this twice does not
		// duplicate headers. The same request object is changed and returned.
		srcHttpPost.setHeader("appVersion", appVersion);
		srcHttpPost.setHeader("channelId", channelId);
		srcHttpPost.setHeader("imei", imei);
		srcHttpPost.setHeader("deviceModel", deviceModel);
		srcHttpPost.setHeader("systemVersion", systemVersion);
		srcHttpPost.setHeader("netType", netType);
		srcHttpPost.setHeader("screenResolution", screenResolution);
		srcHttpPost.setHeader("mobileOperator", mobileOperator);
		return srcHttpPost;
	}

	/**
	 * 获取头部信息
	 * 
	 * @param srcRequestBase
	 * @return
	 */
	public HttpRequestBase getStatisticsHeader(HttpRequestBase srcRequestBase) {
		// Sets the same headers for any request type; the HttpPost overload is chosen at compile
		// time for HttpPost arguments and returns that type without a cast.
		srcRequestBase.setHeader("appVersion", appVersion);
		srcRequestBase.setHeader("channelId", channelId);
		srcRequestBase.setHeader("imei", imei);
		srcRequestBase.setHeader("deviceModel", deviceModel);
		srcRequestBase.setHeader("systemVersion", systemVersion);
		srcRequestBase.setHeader("netType", netType);
		srcRequestBase.setHeader("screenResolution", screenResolution);
		srcRequestBase.setHeader("mobileOperator", mobileOperator);
		return srcRequestBase;
	}
}
