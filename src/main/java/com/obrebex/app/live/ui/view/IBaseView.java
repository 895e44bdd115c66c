/*
 * An abstract LinearLayout that also serves as an HttpDataResponse callback. It redeclares the
 * callback methods as abstract, so each subclass must supply result parsing (which may throw JSON
 * errors), the UI update on success, the error handling with its boolean result, and its own
 * initView.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;

import org.json.JSONException;

public abstract class IBaseView extends LinearLayout implements
		HttpDataResponse {

	public IBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IBaseView(Context context) {
		super(context);
	}

	@Override
	public abstract void parseResult(String url, String result,
			HttpDataRequest httpDataRequest) throws JSONException,
			JsonParseException;

	@Override
	public abstract void onRefreshUi(String url, int refresh_code,
			HttpDataRequest httpDataRequest);

	@Override
	public abstract boolean onRefreshUiError(String url, int refresh_code,
			String jsonStr);

	/**
	 * 初始化界面
	 */
	public abstract void initView();

}
