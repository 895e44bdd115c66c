/*
 * Shows the full medal ranking list and links to the China medal board. The title and the
 * visibility of the all-medal button depend on today's month and day. Tapping the row whose short
 * name is "CHN", or the button, opens MedalListActivity on top of this screen. Back and the exit
 * button release the list and pop the activity, and pause and resume stamp usage time.
 */
package com.obrebex.app.live.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.listview.AllMedalList;
import com.obrebex.app.live.listview.adapter.AllMedalListAdapter;
import com.obrebex.app.live.model.CountryModel;

import java.util.Calendar;

/**
 * 全部的奖牌排行榜
 * 
 * 
 */
public class MedalRankListActivity extends Activity  implements View.OnClickListener {
	private AllMedalList list;
	private Button exit_btn, medalBtn;
	private TextView titleText;
	private final String CHN = "CHN";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_medalranklist);
		ScreenManager.getScreenManager().pushActivity(this);
		
		list =  (AllMedalList) this.findViewById(R.id.allMedalList);
		exit_btn= (Button) this.findViewById(R.id.medalList_exit_btn);
		medalBtn = (Button) this.findViewById(R.id.medalList_all_btn);
		titleText = (TextView) this.findViewById(R.id.medal_title);
		
		exit_btn.setOnClickListener(this);
		medalBtn.setOnClickListener(this);
		
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so adding one gives 1 to 12.
		int m = c.get(Calendar.MONTH) + 1;
		int d = c.get(Calendar.DATE);
		// For example, July 26 gives m 7 and d 26, so the title is set and the button stays
		// visible, while July 10 hides the button.
		if (m > 6 && d > 25) {
			titleText.setText(R.string.allmedallist_title);
		}else {
			medalBtn.setVisibility(View.INVISIBLE);
		}
		
		// From August on, the button and title are set whatever the day; August 3 fails the first
		// test and is hidden, then shown again here.
		if (m > 7) {		//显示全部排行榜
			medalBtn.setVisibility(View.VISIBLE);
			titleText.setText(R.string.allmedallist_title);
		}
		
        list.setChinaOnClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Null checks on the adapter, the model and its short name keep a bad row from
				// crashing; any country other than CHN is ignored.
				AllMedalListAdapter adapter = (AllMedalListAdapter) arg0.getAdapter();
				if (null != adapter) {
					CountryModel cm = (CountryModel) adapter.getItem(pos);
					if (cm != null && cm.getShortName() != null) {
						if (cm.getShortName().equals(CHN)) {
							toChinaMedalList();
						}
					}
				}
				
			}
		});
	}
	
	protected void onPause() {
		super.onPause();
		Application.getInstance().behavior.endUseMedalTime = System
				.currentTimeMillis();
		Application.getInstance().behavior.calUseMedalTime();
	}

	protected void onResume() {
		super.onResume();
		Application.getInstance().behavior.startUseMedalTime = System
				.currentTimeMillis();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.medalList_exit_btn:
			close();
			break;
		case R.id.medalList_all_btn:
			toChinaMedalList();
		default:
			break;
		}
		
	}
	
	private void close () {
		if (list != null) {
			list.releaseObject();
		}
		ScreenManager.getScreenManager().popActivity(this);
		overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}
	
	private void toChinaMedalList() {
		Intent medalIntent = new Intent(MedalRankListActivity.this, MedalListActivity.class);
		// This activity is not closed, so it stays on the stack under the China board.
		startActivity(medalIntent);
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

}
