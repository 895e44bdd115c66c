/*
 * Fetches a list of MedalMoel entries over HTTP as soon as the view is built and shows them in a
 * pull-to-refresh list. Tapping a row that is a medal opens ResultActivity for it. initView fires
 * the request, parseResult swaps in the parsed list, onRefreshUi wraps that list in an adapter,
 * and mHandler installs the adapter and picks the frame state. The retry button sends the same
 * request again. After releaseObject the handler's null checks turn any late message into a no-op.
 */
package com.obrebex.app.live.listview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.live.listview.adapter.ChinaMedalListAdapter;
import com.obrebex.app.live.model.MedalMoel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.ResultActivity;
import com.obrebex.app.live.ui.view.IBaseView;
import com.obrebex.app.live.ui.view.PullToRefreshFrameLayout;
import com.obrebex.app.live.ui.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChinaDateMedalList extends IBaseView {

	/**
	 * Set on the request and checked before parsing, building the adapter or showing an error, so
	 * responses carrying another tag are skipped in those steps.
	 */
	private final String TAG_CHINA_MEDAL_DATE = "china_medal_date";

	private Context mContext;
	private LayoutInflater inflater;

	private ChinaMedalListAdapter adapter;
	private PullToRefreshListView pullListView;
	private PullToRefreshFrameLayout frameLayout;
	private List<MedalMoel> dataList;

	/**
	 * Codes for mHandler: onRefreshUi sends MSG_SET and MSG_NOTICE, and onRefreshUiError sends
	 * MSG_ERROR.
	 */
	private final int MSG_SET = 0;
	private final int MSG_EMPTY = 1;
	private final int MSG_ERROR = 2;
	private final int MSG_NOTICE = 3;

	/**
	 * Built at field initialisation, so it uses the looper of the thread that constructs the view.
	 * The callbacks post here so that the view changes run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET:
				if (adapter != null && pullListView != null) {
					pullListView.setAdapter(adapter);
					// Example: a parsed list of three entries shows state 0. An empty or null list
					// shows the chinanotice text instead.
					if (dataList != null && dataList.size() >= 1) {
						if (frameLayout != null)
							frameLayout.showState(0);
					} else {
						if (frameLayout != null)
							frameLayout.setNotice(R.string.chinanotice);
					}
				}
				break;
			case MSG_EMPTY:
				if (frameLayout != null)
					frameLayout.showState(1);
				break;
			case MSG_ERROR:
				if (frameLayout != null)
					frameLayout.showState(2);
				break;
			case MSG_NOTICE:
				if (frameLayout != null)
					frameLayout.setNotice(R.string.chinanotice);
				break;
			default:
				break;
			}
		}
	};

	public ChinaDateMedalList(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public ChinaDateMedalList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	@Override
	public void initView() {
		inflater = LayoutInflater.from(mContext);
		View layout = inflater.inflate(R.layout.view_chinadatemedallist_layout,
				this);
		frameLayout = (PullToRefreshFrameLayout) layout
				.findViewById(R.id.chinamedal_date_framelauout);
		pullListView = frameLayout.getPullToRefreshListView();
		frameLayout.setBuleLineVisibility();

		dataList = new ArrayList<MedalMoel>();

		// The request is started from the constructor's call to initView, so frameLayout must be
		// assigned above, because getDataTask calls showState on it.
		getDataTask();
		
		frameLayout.setRetryButtonClickedListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataTask();
				
			}
		});

		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The size check stops a tap beyond the parsed list from reading past its end.
				// Rows that are not medals do nothing.
				if (dataList != null && dataList.size() > position
						&& dataList.get(position).isMedal()) {

					ScheduleModel sm = new ScheduleModel();

					sm.setScheduleCode(dataList.get(position).getCode());
					// The class and content are joined with no separator, so class "A" and content
					// "B" give "AB".
					sm.setGameName(dataList.get(position).getGameClass()
							+ dataList.get(position).getGameContent());

					Intent intent = new Intent(mContext, ResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("key_listobject", sm);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}

			}
		});
	}

	private void getDataTask() {
		HttpDataRequest request = IOlympicPro.getInstance()
				.postChinaMedalHttpRequestt("1");
		request.setTag(TAG_CHINA_MEDAL_DATE);
		TaskManager.startHttpDataRequset(request, this);
		// State 3 is shown once the request is queued and stays until a handler message replaces
		// it.
		frameLayout.showState(3);
	}

	@Override
	public void onRefreshUi(String tag, int httpReturnCode, HttpDataRequest request) {
		if (httpReturnCode == 100) {
			if (TAG_CHINA_MEDAL_DATE.equals(tag)) {
				// dataList is the list that parseResult stored for this response, so the adapter
				// and the item click handler read the same entries.
				adapter = new ChinaMedalListAdapter(mContext, dataList, ChinaMedalListAdapter.LIST_DATE);
				mHandler.sendEmptyMessage(MSG_SET);
			}
		} else if (httpReturnCode == 101) {
			// Return code 101 shows the notice without creating or installing an adapter.
			mHandler.sendEmptyMessage(MSG_NOTICE);
		}
	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		if (TAG_CHINA_MEDAL_DATE.equals(tag)) {
			mHandler.sendEmptyMessage(MSG_ERROR);
		}
		return false;
	}

	@Override
	public void parseResult(String json, String tag, HttpDataRequest request)
			throws JSONException, JsonParseException {
		if (TAG_CHINA_MEDAL_DATE.equals(tag)) {
			// Replaces the field's reference rather than filling the old list.
			dataList = JsonParser.parserChinaMedalByDate(json);
		}
	}

	/**
	 * Call this only when the view is finished: afterwards the retry listener's getDataTask would
	 * call showState on a null frameLayout.
	 */
	public void releaseObject() {
		inflater = null;
		adapter = null;
		pullListView = null;
		frameLayout = null;
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
	}
}
