/*
 * Full-schedule screen hosting a ScheduleFullView from its layout. It registers on the
 * ScreenManager stack when created and pops itself on back. If that leaves the stack empty, it
 * starts HomeActivity with a key_home extra. onDestroy asks the hosted view to release itself
 * through fnitView.
 */
package com.obrebex.app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.ui.view.ScheduleFullView;

import org.json.JSONException;

/**
 * 赛程完整模式
 * 
 */
public class SchedulesFullActivity extends IBaseActivity {
	/**
	 * Looked up in initViewControler and released in onDestroy through fnitViewControler.
	 */
	private ScheduleFullView scheduleFullView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_schedule_all);
		initViewControler();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initViewControler() {
		ScreenManager.getScreenManager().pushActivity(this);
		
		scheduleFullView = (ScheduleFullView)findViewById(R.id.schedules_mode_full);
	}

	private void fnitViewControler() {
		// Guards the case where the view id was not found in the layout.
		if(scheduleFullView != null) {
			scheduleFullView.fnitView();
		}		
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

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ScreenManager.getScreenManager().popActivity(this);
			
			// When this was the last screen on the ScreenManager stack, HomeActivity is started
			// with key_home set to "status_schedule", so the back press lands there instead of
			// leaving no screen.
			if(ScreenManager.getScreenManager().firstActivity() == null) {
				Intent intentGoToNext = new Intent();
				intentGoToNext.putExtra("key_home", "status_schedule");
				intentGoToNext.setClass(this, HomeActivity.class);
				startActivity(intentGoToNext);
			}
			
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
