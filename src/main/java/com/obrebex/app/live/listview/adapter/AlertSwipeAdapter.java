/*
 * Serves one page per day. Each page is a pull-to-refresh frame holding an AlertAdapter list, and
 * the page count is the number of days between now and a fixed date, capped at 20. Per-day lists
 * live in mViewContainer and start empty. Drawing an empty page sends a request for that day,
 * parseResult fills the slot, and onRefreshUi redraws the page if its holder still shows that day.
 * Pull-down refresh and item clicks both use selectDateId, so the owner must call
 * setCurrentIndexPage as the visible page changes.
 */
package com.obrebex.app.live.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.model.AlertModel;
import com.obrebex.app.live.ui.AlertDetailActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.PullToRefreshFrameLayout;
import com.obrebex.app.live.ui.view.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AlertSwipeAdapter extends BaseAdapter {

	/**
	 * The two tags tell initial page loads from pull-down reloads when replies return to the same
	 * holder.
	 */
	private final String HttpTaskType_AlertListView = "HttpTaskType_AlertListView";
	private final String HttpTaskType_PullDown = "HttpTaskType_PullDown";

	/**
	 * One alert list per day, indexed by page position; a slot stays null until a non-empty reply
	 * is parsed for it.
	 */
	private List<AlertModel>[] mViewContainer;
	private Context mContext;
	/**
	 * Day index used by pull-down refresh and item clicks, changed only through
	 * setCurrentIndexPage.
	 */
	private int selectDateId = 0;

	public AlertSwipeAdapter(Context context) {

		this.mContext = context;
		// 比赛天数
		long startTimes = DateUtil.getCurrentDateAndTime();
		long endTimes = DateUtil.getLongDate("2012-07-24  00:00:00");
		// Pages span the days until a fixed date, at most 20.
		int days = DateUtil.getBetweenDays(startTimes, endTimes);
		if (days > 20) {
			days = 20;
		}
		// Java cannot create a generic array directly, so a raw ArrayList array is made, with
		// every slot null.
		mViewContainer = new ArrayList[days];
	}

	@Override
	public Object getItem(int position) {
		return mViewContainer[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return drawView(position, convertView);
	}

	private View drawView(final int position, View view) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// A new page view gets its own holder, list adapter and refresh listener; the holder
			// is reused when the view is recycled for another day.
			view = new PullToRefreshFrameLayout(mContext, null, 0, 0);
			holder.mListView = ((PullToRefreshFrameLayout) view)
					.getPullToRefreshListView();
			holder.mListView.setOnItemClickListener(itemClickListener);
			
			holder.frameLayout = (PullToRefreshFrameLayout) view;
			
			AlertAdapter alertAdapter = new AlertAdapter(mContext, holder.mListView);
			holder.alertAdapter = alertAdapter;
			// The holder itself takes pull-down events, so each refresh runs its onRefresh.
			holder.mListView.setOnRefreshListener(holder);
			
			// 设置红线
			((PullToRefreshFrameLayout) view).setRedLineVisibility();
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Records which day this holder now shows; onRefreshUi compares it with the request's
		// position to drop replies for a day the view has left.
		holder.boundPosition = position;
		final List<Object> currentObj = (List<Object>) getItem(position);
		final ViewHolder holerTemp = holder;
		final View viewTemp = view;
		// A missing or empty list starts a load, and the retry button repeats it with the same
		// position, view and holder captured here.
		if (currentObj == null || currentObj.size() == 0) {
			startHttpTask(position, view, holder);
			holder.frameLayout
					.setRetryButtonClickedListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SLog.e("重新加载数据==========================================");
							holerTemp.frameLayout
									.showState(3);
							startHttpTask(position, viewTemp, holerTemp);
						}
					});
			holder.frameLayout.showState(3);
		} else {
			holder.frameLayout
					.showState(0);
			// A loaded day is bound straight to the list.
			bindListViewData(holder, position);
		}
		return view;
	}

	@Override
	public int getCount() {
		return mViewContainer == null ? 0 : mViewContainer.length;
	}

	private class ViewHolder implements PullToRefreshListView.OnRefreshListener, HttpDataResponse {

		public PullToRefreshFrameLayout frameLayout;
		public PullToRefreshListView mListView;
		private AlertAdapter alertAdapter;
		private int boundPosition;

		/**
		 * Bound to the looper of the thread that builds the holder, which for getView is the UI
		 * thread; the pull-down path posts here to redraw the list.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE_POLL_MESSAGE:
					if (alertAdapter != null) {
						alertAdapter.notifyDataSetChanged();
						frameLayout.showState(0);
					}
					break;
				}
			}
		};

		@Override
		public void onRefresh() {
			SLog.d("下拉刷新完毕~~~~~~~~~~~~~~~~~~");
			// Reloads the day in selectDateId, not boundPosition, so both must name the same day
			// for the shown list to change.
			HttpDataRequest request = IOlympicPro
					.getInstance()
					.postAlertListHttpRequest(
							Application.getInstance().loadScheduleDaysFormats()[selectDateId]);
			request.setTag(HttpTaskType_PullDown);
			request.setPosition(selectDateId);
			TaskManager.startHttpDataRequset(request, this);

		}

		@Override
		public void onRefreshUi(String tag, int httpReturnCode,
				HttpDataRequest request) {
			if (tag.equals(HttpTaskType_AlertListView)) {
				if (httpReturnCode == 100) {
					if (request == null) {
						frameLayout
								.showState(0);
					} else {
						// Rebinds the page the request was made for, using the view stored on the
						// request, only while that view still shows the same day.
						if (boundPosition != request.getPosition()) {
							return;
						} else if (mViewContainer[request.getPosition()] == null) {
							frameLayout.showState(1);
						} else {
							// drawView now finds the stored list and binds it to this same view.
							drawView(request.getPosition(), request.getView());
							request.getView().postInvalidate();
						}

					}
				} else if (httpReturnCode == 101) {
					frameLayout
							.showState(1);
				}
			} else if (tag.equals(HttpTaskType_PullDown)) {
				if (httpReturnCode == 100) {
					if (request == null) {
						mListView.onRefreshComplete(true);
						frameLayout
								.showState(0);
						return;
					} else {
						// The pulled list goes to the adapter here; the handler redraws it.
						alertAdapter.addListData(mViewContainer[request.getPosition()]);
						mHandler.sendEmptyMessage(UPDATE_POLL_MESSAGE);
					}
				} else if (httpReturnCode == 101) {
					frameLayout
							.showState(1);
				}
				// Ends the pull-down animation for both codes; the null-request branch has already
				// ended it and returned.
				mListView.onRefreshComplete(true);
			}
		}

		@Override
		public boolean onRefreshUiError(String tag, int httpReturnCode,
				String msg) {
			if (tag.equals(HttpTaskType_AlertListView)) {
				frameLayout.showState(2);
			} else if (tag.equals(HttpTaskType_PullDown)) {
				mListView.onRefreshComplete(true);
				frameLayout.showState(2);
			}
			return false;
		}

		@Override
		public void parseResult(String json, String tag,HttpDataRequest request) throws JSONException,JsonParseException {
			if (tag.equals(HttpTaskType_AlertListView)) {
				List<AlertModel> tempList = JsonParser.parserAlertNewsList(json);
				if (tempList != null && tempList.size() != 0) {
					// Stored only when non-empty; an empty or null list leaves the slot as it was,
					// so a pull-down keeps the earlier list.
					mViewContainer[request.getPosition()] = tempList;
					SLog.w("parseResult==============================" + request.getPosition());
				}
			} else if (tag.equals(HttpTaskType_PullDown)) {
				List<AlertModel> tempList = JsonParser.parserAlertNewsList(json);
				if (tempList != null && tempList.size() != 0) {
					mViewContainer[request.getPosition()] = tempList;
					SLog.w("parseResult==========================" + HttpTaskType_AlertListView);
				}
			}
		}
	}

	/**
	 * Sets the adapter each time before handing it the day's list, then scrolls back to the top.
	 */
	private void bindListViewData(ViewHolder holder, int position) {
		SLog.w("bindListViewData==============================" + position);
		holder.mListView.setAdapter(holder.alertAdapter);
		holder.alertAdapter.addListData(mViewContainer[position]);
		holder.mListView.setSelection(0);
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// 判断提示是否点击了关闭
			PushSharePreference sharePreference = new PushSharePreference(mContext);
			// Clicks open the detail screen only once this preference is true; until then they do
			// nothing.
			boolean isHelpGuideClose = sharePreference.getBooleanValueByKey("tag_alertPage_guide_close");
			// 已经点击关闭了 就正常响应点击功能
			if (isHelpGuideClose) {
				Intent intent = new Intent(mContext, AlertDetailActivity.class);
				intent.putExtra("come_in_alert_detail_type", "list_goto_alert_detail");
				// Sends the clicked position minus one with the list for selectDateId, so
				// selectDateId must match the page that was clicked.
				intent.putExtra("selectID", position - 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("alert_list_data",(Serializable) mViewContainer[selectDateId]);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
				((Activity) mContext)
						.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
			}

		}
	};

	public void setCurrentIndexPage(int index) {
		selectDateId = index;
	}

	private void startHttpTask(final int position, View view,ViewHolder holder) {
		// Requests are sent only once the current time reaches a fixed date; before then the page
		// stays in showState(3) with no request out.
		if (DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-07-25 00:00:00") >= 0) {
			SLog.d("startHttpTask ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + position);
			HttpDataRequest request = IOlympicPro
					.getInstance()
					.postAlertListHttpRequest(
							Application.getInstance().loadScheduleDaysFormats()[position]);
			request.setTag(HttpTaskType_AlertListView);
			request.setPosition(position);
			// The view travels with the request so onRefreshUi can redraw that exact view.
			request.setView(view);
			TaskManager.startHttpDataRequset(request, holder);
		}
	}

	/**
	 * Message code shared by every holder's handler.
	 */
	private static final int UPDATE_POLL_MESSAGE = 0x44D;
}
