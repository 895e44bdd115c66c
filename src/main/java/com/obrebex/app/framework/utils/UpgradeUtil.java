/*
 * Checks for an upgrade by posting a fixed package name and version through HttpWithHttpClient,
 * and starts an APK download through the same client class.
 */
package com.obrebex.app.framework.utils;

import com.obrebex.app.framework.bussiness.net.physics.HttpWithHttpClient;
import com.obrebex.app.framework.bussiness.task.request.DownloadRequest;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.DownloadResopnseImpl;
import com.obrebex.app.framework.bussiness.task.response.DownloadResponse;
import com.obrebex.app.framework.bussiness.task.result.BaseResult;

import java.util.HashMap;
import java.util.Map;

public class UpgradeUtil
{
	@SuppressWarnings("deprecation")
	public boolean isUpgrade()
	{
		// 检测请求action
		HttpDataRequest httpRequest = new HttpDataRequest();
		Map<String, String> urlParams = new HashMap<String, String>();
		String packageName = "com.obrebex.app.olympic.ui.MainActivity";
		// String.valueOf(1.0f) yields "1.0", which is sent as the versionCode parameter.
		String versionCode = String.valueOf(1.0f);
		urlParams.put("packageName", packageName);
		urlParams.put("versionCode", versionCode);
		httpRequest.setUrlParams(urlParams);
		// 配置网络请求处理器
		HttpWithHttpClient httpClient = new HttpWithHttpClient();
		// 请求网络数据
		BaseResult baseResult = httpClient.doPost(httpRequest);// 通过Post进行网络请求
		// A null result and any code other than 200 both give false; only 200 counts as an upgrade
		// being available.
		if (baseResult == null)
		{
			return false;
		}
		else if (baseResult.getResultCode() == 200)
		{
			return true;
		}
		return false;
	}

	/**
	 * 调用apk进行下载
	 */
	public void setUpApp()
	{
		// Each call builds a new request, response and client, so no download state is shared
		// between calls.
		DownloadRequest downloadRequest = new DownloadRequest();
		DownloadResponse downloadResponse = new DownloadResopnseImpl();
		// 配置下载任务处理器
		HttpWithHttpClient httpClient = new HttpWithHttpClient();
		httpClient.download(downloadRequest, downloadResponse);
	}
}
