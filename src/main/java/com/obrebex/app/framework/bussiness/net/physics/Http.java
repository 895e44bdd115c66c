package com.obrebex.app.framework.bussiness.net.physics;

import com.obrebex.app.framework.bussiness.task.request.DownloadRequest;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.DownloadResponse;
import com.obrebex.app.framework.bussiness.task.result.BaseResult;

/**
 * http 请求
 */
public interface Http {

	/**
	 * HttpGet
	 */
	BaseResult doGet(HttpDataRequest httpdatarequest);

	/**
	 * HttpPost
	 */
	BaseResult doPost(HttpDataRequest httpdatarequest);

	/**
	 * doDelete
	 */
	BaseResult doDelete(HttpDataRequest httpdatarequest);

	/**
	 * 帶進度
	 * 
	 * @param request
	 * @param response
	 */
	void download(DownloadRequest request, DownloadResponse response);

}
