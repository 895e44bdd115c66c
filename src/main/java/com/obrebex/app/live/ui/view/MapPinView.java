/*
 * A map pin view that inflates its own layout in the constructor and shows a number in its text
 * view, while setPosition moves it to given coordinates at its current size. The request callbacks
 * from IBaseView have empty bodies, and onRefreshUiError returns false.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.live.ui.R;

import org.json.JSONException;

/**
 * Description:地图图钉
 */

public class MapPinView extends IBaseView {
	private Context mContext;
	private RelativeLayout mMapPin;
	private TextView mMapPinNumberTv;

	public MapPinView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	@Override
	public void initView() {
		LayoutInflater lInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		lInflater.inflate(R.layout.view_map_pin, this, true);
		mMapPin = (RelativeLayout) findViewById(R.id.mapPin);
		mMapPinNumberTv = (TextView) findViewById(R.id.mapPinNumberTv);
	}

	public void setMapPinNumber(int number) {
		String temp;
		// Numbers below 10, negatives included, get a leading space: 7 shows " 7", 12 shows "12".
		if (number < 10)
			temp = " " + Integer.toString(number);
		else
			temp = Integer.toString(number);
		mMapPinNumberTv.setText(temp);
	}

	public void setPosition(int x, int y) {
		// Uses the current width and height, which are 0 until the view has been laid out once,
		// and a later layout pass by the parent can place it again.
		this.layout(x, y, x + this.getWidth(), y + this.getHeight());
	}

	@Override
	public void onRefreshUi(String reqTag, int errCode, HttpDataRequest reqData) {

	}

	@Override
	public void parseResult(String buffer, String reqTag, HttpDataRequest reqData) throws JSONException, JsonParseException {

	}

	@Override
	public boolean onRefreshUiError(String reqTag, int errCode, String errMsg) {
		return false;
	}

}
