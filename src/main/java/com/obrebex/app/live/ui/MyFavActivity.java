/*
 * Shows the favorites layout and registers with ScreenManager on create. A first back press pops
 * it with a slide transition. Every data callback from IBaseActivity does nothing, and
 * onRefreshUiError returns false.
 */
package com.obrebex.app.live.ui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.ScreenManager;

import org.json.JSONException;

public class MyFavActivity extends IBaseActivity {


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_schedule_myfav);
		initViewControler();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

	private void initViewControler() {
		ScreenManager.getScreenManager().pushActivity(this);
	}

	/**
	 * Empty cleanup hook, run from onDestroy after the superclass call.
	 */
	private void fnitViewControler() {

	}

	@Override
    public void onRefreshUi(String command, int errorCode, HttpDataRequest task) {
    }

    @Override
    public boolean onRefreshUiError(String serviceCall, int errorCode, String detailMessage) {
		return false;
    }

    @Override
    public void parseResult(String castString, String command, HttpDataRequest task)
		    throws JSONException, JsonParseException {

    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//回退事件判断
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			ScreenManager.getScreenManager().popActivity(MyFavActivity.this);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
		fnitViewControler();
    }
}
