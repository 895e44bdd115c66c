package com.obrebex.app.framework.bussiness.task.response;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;

import org.json.JSONException;

/**
 * Callbacks for one HTTP request. parseResult may throw either the org.json or the Gson parse
 * exception, so callers must be ready for both.
 */
public interface HttpDataResponse {

	/**
	 * @param result
	 *            responsed data
	 * @param sign
	 *            request sign
	 * @param request
	 *            http request
	 * @throws JSONException
	 *             when received data can not be parsed
	 * @throws JsonParseException
	 *             when received data can not be parsed
	 */
	public void parseResult(String result, String sign, HttpDataRequest request)
			throws JSONException, JsonParseException;

	/**
	 * 界面刷新
	 * 
	 * @param result
	 *            responsed data
	 * @param errorCode
	 *            error code
	 * @param request
	 *            http request
	 */
	public void onRefreshUi(String result, int errorCode,
			HttpDataRequest request);

	/**
	 * 界面错误刷新处理
	 * 
	 * @param errorMessage
	 *            error message
	 * @param errorCode
	 *            error code
	 * @param sign
	 *            异常命令
	 */
	public boolean onRefreshUiError(String errorMessage, int errorCode,
			String sign);
}
