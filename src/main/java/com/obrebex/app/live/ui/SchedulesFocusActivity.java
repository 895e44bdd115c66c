/*
 * Focus-mode schedule screen that only inflates its layout. Unlike its sibling schedule screens it
 * does not register on the ScreenManager stack, and it leaves by finishing itself with a vertical
 * slide transition.
 */
package com.obrebex.app.live.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;

import org.json.JSONException;

/**
 * 赛程专注模式 
 * 
 */
public class SchedulesFocusActivity extends IBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_schedule_focus);
		initViewControler();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Both hooks have empty bodies, so onCreate and onDestroy do nothing beyond the layout and the
	 * superclass calls.
	 */
	private void initViewControler() {
		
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

		// First back press only: finish() is followed by the top/bottom transition, which has to
		// come right after finish to take effect. Returning true keeps the superclass from
		// handling the same key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
            overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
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
