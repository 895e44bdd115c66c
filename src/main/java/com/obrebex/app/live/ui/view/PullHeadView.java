/*
 * Header for a pull-to-refresh list that moves between pull, release and refreshing states by
 * toggling an arrow and a progress bar and changing the label text. The last-update label is kept
 * in SharedPreferences: updateTimeLable writes it, and the pull and refreshing states read it
 * back. showGoneState collapses the header by setting its height to zero.
 */
package com.obrebex.app.live.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrebex.app.live.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullHeadView extends LinearLayout {
	private Context context;

	private RelativeLayout layoutWhole;

	private ProgressBar pbRefreshing;

	public ImageView getIvArrow() {
		return ivArrow;
	}

	private ImageView ivArrow;

	private TextView tvRefreshText;

	private TextView tvRefreshTime;

	private String szRefreshing;

	private String szPullRefresh;

	private String szReleaseRefresh;

	/**
	 * Used both as the preferences file name and as the key inside it.
	 */
	private final String SP_NAME = "pull_list_update_time";

	public PullHeadView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PullHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.view_pull_list_item_head,
				this, true);
		layoutWhole = (RelativeLayout) findViewById(R.id.pull_head_layout_whole);
		pbRefreshing = (ProgressBar) findViewById(R.id.pull_pb_refresh);
		ivArrow = (ImageView) findViewById(R.id.pull_listview_arrow);
		tvRefreshText = (TextView) findViewById(R.id.pull_listview_text);
		tvRefreshTime = (TextView) findViewById(R.id.pull_listview_date);

		// The label strings are loaded once here, so the state methods only swap text.
		szRefreshing = context.getString(R.string.string_refreshing);
		szPullRefresh = context.getString(R.string.pull_to_refresh_pull_label);
		szReleaseRefresh = context
				.getString(R.string.release_to_refresh_pull_label);
	}

	private String getTimeLable() {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// The stored value is the full formatted label, not a raw time.
		String lastTime = sp.getString(SP_NAME, "");
		// When nothing is stored, the label shows the current time but is not saved, so each call
		// shows a fresh time until updateTimeLable has run.
		if (lastTime == null || lastTime.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
			lastTime = context.getString(R.string.string_update_time,
					sdf.format(new Date()));
		}
		return lastTime;
	}

	public void updateTimeLable() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
		// string_update_time is a format string filled with the time in "MM/dd HH:mm" form.
		String curTime = context.getString(R.string.string_update_time,
				sdf.format(new Date()));
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString(SP_NAME, curTime).commit();
	}

	public void showRefreshingState() {
		ivArrow.setVisibility(View.GONE);
		pbRefreshing.setVisibility(View.VISIBLE);
		tvRefreshText.setText(szRefreshing);
		tvRefreshTime.setText(getTimeLable());
	}

	public void showPullState() {
		ivArrow.setVisibility(View.VISIBLE);
		pbRefreshing.setVisibility(View.GONE);
		tvRefreshText.setText(szPullRefresh);
		tvRefreshTime.setText(getTimeLable());
	}

	/**
	 * Unlike the other two states, this leaves the time label as it was.
	 */
	public void showReleaseState() {
		ivArrow.setVisibility(View.VISIBLE);
		pbRefreshing.setVisibility(View.GONE);
		tvRefreshText.setText(szReleaseRefresh);
	}
	
	public void showGoneState(){
		ViewGroup.LayoutParams params = layoutWhole.getLayoutParams();
		// The show methods change only visibility and text, not this height, so the zero height
		// remains.
		params.height = 0;
		layoutWhole.setLayoutParams(params);
	}
}
