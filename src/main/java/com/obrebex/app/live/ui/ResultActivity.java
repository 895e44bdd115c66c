/*
 * Shows the result detail list for one schedule entry, passed in as a ScheduleModel under the
 * "key_listobject" extra. The title comes from the model's game name, and GameDataListView loads
 * rows by schedule code plus a tag chosen from whether a start date exists. The retry button
 * repeats that load. Leaving pops this screen from ScreenManager, and if no screen remains it
 * opens the full schedule on a computed page.
 */
package com.obrebex.app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.listview.GameDataListView;
import com.obrebex.app.live.model.ScheduleModel;

/**
 * 赛程赛果详情
 */
public class ResultActivity extends Activity {
	
	private TextView titleText;
	private Button btn_Back;
	private GameDataListView dataListView;
	/**
	 * Kept in a field together with scheduleCode so the retry listener repeats exactly the first
	 * request.
	 */
	private int tag;
	private String scheduleCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_result);
		ScreenManager.getScreenManager().pushActivity(this);
		
		titleText = (TextView)findViewById(R.id.result_title);
		btn_Back = (Button)findViewById(R.id.live_back_btn);
		
		dataListView = (GameDataListView)findViewById(R.id.result_list_one);
		
		// Without the extra, nothing is loaded, scheduleCode stays null and tag stays 0; those
		// values are what a retry would pass on.
		ScheduleModel sm = (ScheduleModel)getIntent().getSerializableExtra("key_listobject");
		if(sm != null) {
			scheduleCode = sm.getScheduleCode();
			titleText.setText(sm.getGameName());
			
			// 8 when the model has a start date, 7 when the start date is null or an empty string.
			tag = 8;
			if(sm.getStartDate() == null || sm.getStartDate().equals("")){
				tag = 7;
			}
			dataListView.loadData(scheduleCode, tag);
		}
		
		btn_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		
		// The retry hook is wired only if the list view exposes its frame layout.
		if(dataListView.frameLayout != null) {
			dataListView.frameLayout.setRetryButtonClickedListener(new View.OnClickListener() {  
	            @Override  
	            public void onClick(View v) { 
    				dataListView.loadData(scheduleCode, tag);
	            }
	       });
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}
    	return super.onKeyDown(keyCode, event);
    }

    private void close() {
		ScreenManager.getScreenManager().popActivity(this);
    	
    	// Only runs when popping left the stack empty. The page index is clamped to 0 before the
    	// first fixed bound and to 19 after the last; otherwise Application maps the current
    	// schedule date to an index. The index is stored as the schedule focus index before
    	// SchedulesFullActivity is started, so that screen opens there.
    	if(ScreenManager.getScreenManager().firstActivity() == null) {
    		// 没有剩余的Activity时，定位到当前赛程日期并打开完整赛程页
			int currentPage;
			if(DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-07-25 00:00:00") < 0) {
				currentPage = 0;
			}
			else if(DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-08-13 23:59:59") > 0) {
				currentPage = 19;
			}
			else {
				currentPage = Application.getInstance().getCurrentDateIndex(DateUtil.getCurrentScheduleDate());
			}
	    	Application.getInstance().setScheduleFocusIndex(currentPage);
	    	
    		Intent intentGoToNext = new Intent();
			intentGoToNext.setClass(this, SchedulesFullActivity.class);
			startActivity(intentGoToNext);
    	}

		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		
		if(dataListView != null) {
			dataListView = null;
		}
    }
}
