/*
 * Single-event schedule detail screen that inflates its layout, pushes itself onto the
 * ScreenManager stack in onCreate and pops itself on the first back press, with a slide
 * transition. Request callbacks and the teardown hook have empty bodies.
 */
package com.obrebex.app.live.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.ScreenManager;

import org.json.JSONException;

/**
 * 单项赛程详情
 * 
 */
public class SchedulesSingleActivity extends IBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_schedule_single);
		initViewControler();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViewControler() {
		ScreenManager.getScreenManager().pushActivity(this);
	}

	private void fnitViewControler() {
	}
	
	@Override
	public void onRefreshUi(String taskname, int httpReturnCode,	HttpDataRequest httpDataRequest) {
		
	}
	@Override
	public boolean onRefreshUiError(String taskname, int errorReturnCode, String message) {
		return false;
	}
	
	@Override
	public void parseResult(String json, String taskName,HttpDataRequest request) throws JSONException, JsonParseException {}
    
	@Override
	public boolean	onKeyDown(int keyCode, KeyEvent event) {
		boolean blnReturn = false;

		// Key repeats are ignored here and go to the superclass. The handled press returns true,
		// so the default back behaviour does not run; removal goes through popActivity, not
		// finish().
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ScreenManager.getScreenManager().popActivity(this);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            blnReturn = true;
		} else {
			blnReturn = super.onKeyDown(keyCode, event);
		}
		return blnReturn;
	}

	@Override
	public void	onDestroy() {
		super.onDestroy();
		fnitViewControler();
	}
}
