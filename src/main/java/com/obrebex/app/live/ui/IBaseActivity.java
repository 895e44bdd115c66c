/*
 * Base for activities that send HTTP requests and receive the replies as an HttpDataResponse; its
 * three abstract callbacks make each subclass parse the result, update the UI on success and
 * handle errors.
 */
package com.obrebex.app.live.ui;

import android.app.Activity;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;

import org.json.JSONException;

public abstract class IBaseActivity extends Activity implements HttpDataResponse
{
	
	public abstract void onRefreshUi(String statue, int httpReturnCode, HttpDataRequest request);
	
	public abstract boolean onRefreshUiError(String statue, int httpReturnCode, String msg);
	
	public abstract void parseResult(
			String result, String statue, HttpDataRequest request) throws JSONException, JsonParseException;
	

}
