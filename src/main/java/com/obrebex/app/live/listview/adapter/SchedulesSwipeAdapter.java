/*
 * Runs a ViewFlow of schedule pages, one per entry of dateStartArray, where each page is a
 * pull-to-refresh frame whose ListView is backed by its own SchedulesAdapter. drawView builds or
 * reuses a page; if the page's slot in mViewContainer is empty it starts an HTTP request, the
 * page's ViewHolder parses the reply into that slot in parseResult, and onRefreshUi then calls
 * drawView again to bind the rows. The same holder toggles favourites: it writes the local
 * database, syncs the server, sets or cancels alarms and, for the full type, broadcasts the page
 * index. RefreshChangedList reapplies stored flags from the database, and currentPage must track
 * the visible page.
 */
package com.obrebex.app.live.listview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.AlarmUtil;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.db.DBFactory;
import com.obrebex.app.live.db.DBOperatorInterface;
import com.obrebex.app.live.interfaces.IAddFavOnClickListener;
import com.obrebex.app.live.interfaces.ISelectMoreListener;
import com.obrebex.app.live.model.ParamsToLiveModel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.LiveActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.ResultActivity;
import com.obrebex.app.live.ui.view.CommonRefreshFrameLayout;
import com.obrebex.app.live.ui.view.dialog.ScheduleCalendarDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.sohu.android.widget.ViewFlow;

/**
 * getCount is the length of mViewContainer, so the ViewFlow shows 20 pages while the array exists
 * and none after fnitAdapter nulls it.
 */
public class SchedulesSwipeAdapter extends BaseAdapter {
 
	/**
	 * 同一类型的不同页面的schedule数据集合
	 */
	private List<ScheduleModel>[] mViewContainer = new ArrayList[20];

	/**
	 * Only onSelectCalendarItem uses this, to move the flow to the chosen page; if it was never
	 * set, only currentPage changes.
	 */
	private ViewFlow mViewFlow;
	/**
	 * 用于加载数据时使用
	 */
	private final String HttpTaskType_Schedules = "httptask_schedule";
	/**
	 * 同步网络收藏数据
	 */
	private final String HttpTaskType_SyncFav = "httptask_syncfav";
	/**
	 * 适配器页面类型 取值是1为重点赛程，其他值为全部赛程
	 */
	private int adapterType = 0;

	private final int Type_Schedule_Focus = 1;
	private final int Type_Schedule_Full = 2;
	/**
	 * Passed as the request type, and startHttpTask compares it with focusSchedule to pick the
	 * request builder.
	 */
	private final String focusSchedule = "Y";
	private final String fullSchedule = "N";
	/**
	 * The on/off value sent by SyncServerFav when a favourite is added or removed.
	 */
	private final String onTag = "on";
	private final String offTag = "off";
	/**
	 * An item with statusTwo can still be toggled but gets no alarms set or cancelled;
	 * statusOverTag and statusUnSignedTag block toggling altogether.
	 */
	private final String statusTwo = "2";
	private final String statusOverTag = "3";
	private final String statusUnSignedTag = "4";

	private final boolean hasStored = true;
	private final boolean unhasStored = false;
	private final boolean BOOLTRUE = true;
	private final boolean BOOLFALSE = false;
	/**
	 * 赛程时间安排
	 */
	private String[] dateStartArray = new String[] { "2012-07-25",
			"2012-07-26", "2012-07-27", "2012-07-28", "2012-07-29",
			"2012-07-30", "2012-07-31", "2012-08-01", "2012-08-02",
			"2012-08-03", "2012-08-04", "2012-08-05", "2012-08-06",
			"2012-08-07", "2012-08-08", "2012-08-09", "2012-08-10",
			"2012-08-11", "2012-08-12", "2012-08-13" };
	/**
	 * 当前页面
	 */
	private int currentPage;
	/**
	 * Must be an Activity: the item click listener casts it to call overridePendingTransition.
	 */
	private Context mContext;
	public ViewHolder viewHolder;
	/**
	 * 点击日期框事件
	 */
	private ScheduleCalendarDialog scheduleCalendarDialog;
	/**
	 * 赛程item点击事件监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// Reads rows from the page at currentPage, not from the list that was clicked, so
		// currentPage must be kept on the visible page.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Nothing to open while the current page has no data yet.
			if((null==mViewContainer[currentPage])||(mViewContainer[currentPage].size()==0)){
				return;
			}
			// For example, with 5 rows a position of 7 maps to row 2; a position below the row
			// count maps to itself.
			int currentPosition = position % mViewContainer[currentPage].size(); // 取模得到实际位置
			SLog.e("===========itemClickListener======================================start");
			// A row with an empty pic value is not opened; pic also picks the target below.
			if ((mViewContainer[currentPage].get(currentPosition) == null)||TextUtils.isEmpty(mViewContainer[currentPage].get(currentPosition).getPic())) {
				SLog.e("===========itemClickListener======================================interupte");
				return;
			}
			/**
			 * 判断是否需要显示引导跳转
			 */
			boolean isHelpGuideClose=new PushSharePreference(mContext).getBooleanValueByKey("tag_SchedulePage_guide_close");
			if(isHelpGuideClose){
				
				// pic "Y" opens LiveActivity; any other non-empty value opens ResultActivity. Both
				// get the row model serialized under key_listobject.
				if("Y".equals((mViewContainer[currentPage]
						.get(currentPosition).getPic()))) {
					// 跳转到直播页面
					Intent intent = new Intent(mContext, LiveActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("key_listobject",
							(Serializable) mViewContainer[currentPage].get(currentPosition));
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}else {
					// 跳转到结果页面
					Intent intent = new Intent(mContext, ResultActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("key_listobject",
							(Serializable) mViewContainer[currentPage].get(currentPosition));
					intent.putExtras(mBundle);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}
				
				
			}
			
		}
	};

	/**
	 * Call setViewFlow and setAdapterType before the first page is drawn, because adapterType
	 * chooses the request on the first drawView.
	 */
	public SchedulesSwipeAdapter(Context context) {
		super();
		mContext = context;
	}

	/**
	 * 设置ViewFlow对象
	 * 
	 * @param viewFlow
	 */
	public void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
	}

	/**
	 * 设置适配器类型
	 * 
	 * @param type
	 *            类型
	 */
	public void setAdapterType(int type) {
		adapterType = type;
	}

	/**
	 * 释放资源
	 */
	public void fnitAdapter() {

		// Afterwards getCount returns 0 and getItem returns null; if a schedule reply arrives
		// later, parseResult creates a new 20-slot array.
		if (mViewContainer != null) {
			for (List<ScheduleModel> list : mViewContainer) {
				if (list != null) {
					list.clear();
				}
			}
			mViewContainer = null;
		}

		if (dateStartArray != null) {
			int size = dateStartArray.length;
			for (int i = 0; i < size; i++) {
				dateStartArray[i] = null;
			}
			dateStartArray = null;
		}

	}

	@Override
	public Object getItem(int position) {
		// Returns a whole page's list, or null when the page is unloaded, not a single row;
		// drawView relies on that null to start loading.
		return mViewContainer != null ? mViewContainer[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return drawView(position, convertView);
	}

	/**
	 * 绘制界面
	 * 
	 * @param position
	 * @param convertView
	 * @return
	 */
	private View drawView(int position, View convertView) {
		// Called both by getView and by onRefreshUi after a reply, with the page's existing view
		// as convertView, so the second call takes the reuse branch.
		ViewHolder holder = null;
		View viewTemp = null;
		if (convertView == null) {
			SLog.e("===========================drawView === null=============================="
					+ position);
			holder = new ViewHolder();
			viewTemp = new CommonRefreshFrameLayout(mContext);
			// Each new page owns its SchedulesAdapter through the holder; bindListViewData
			// attaches it to the ListView.
			SchedulesAdapter scheduleAdapter = new SchedulesAdapter(mContext);
			RelativeLayout headLayout = ((CommonRefreshFrameLayout) viewTemp)
					.getHeadView();
			holder.tvHeadDate = (TextView) headLayout
					.findViewById(R.id.schedule_single_date);
			holder.imgLine = (ImageView) headLayout
					.findViewById(R.id.schedule_single_linebg);
			holder.imgCalendar = (ImageView) headLayout
					.findViewById(R.id.schedule_single_calendarimg);
			holder.headView = headLayout;
			holder.mListView = ((CommonRefreshFrameLayout) viewTemp)
					.getPullToRefreshListView();
			// One listener is shared by every page, which is why it reads currentPage instead of a
			// page index.
			holder.mListView.setOnItemClickListener(itemClickListener);

			holder.frameLayout = (CommonRefreshFrameLayout) viewTemp;

			holder.scheduleAdapter = scheduleAdapter;
			// This keeps only the most recently created holder. RefreshChangedList pushes its data
			// through this holder's list adapter only when that holder shows the same page.
			viewHolder = holder;
			// Final copies so the retry listener can reach this page's holder and view.
			final ViewHolder holerTemp = holder;
			final View retryView = viewTemp;

			holder.frameLayout
					.setRetryButtonClickedListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							SLog.e("\u91cd\u65b0\u52a0\u8f7d\u6570\u636e==========================================");
							// Shows the same state 3 drawView uses while loading, then reloads
							// currentPage, not this holder's boundPosition.
							holerTemp.frameLayout
									.showState(3);

							if (adapterType == Type_Schedule_Focus) {
								// 重点赛程
								startHttpTask(currentPage, retryView, holerTemp,
										focusSchedule);
							} else {
								// 全部赛程
								startHttpTask(currentPage, retryView, holerTemp,
										fullSchedule);
							}
						}
					});

			// The tag lets a recycled convertView give back its holder in the else branch.
			viewTemp.setTag(holder);

		} else {
			SLog.e("===========================drawView \u975e\u7a7a\u72b6\u6001=============================="
					+ position);

			viewTemp = convertView;

			holder = (ViewHolder) viewTemp.getTag();
		}

		// Set on every bind; onRefreshUi compares it with the request position so that a late
		// reply for a page this view no longer shows is not drawn into it.
		holder.boundPosition = position;
		/**
		 * 数据的加载
		 */
		List<Object> currentObj = (List<Object>) getItem(position);
		// Example: page 3 drawn first has a null slot, so a request for 3 starts and state 3
		// shows; parseResult fills slot 3, onRefreshUi sees boundPosition 3 and calls drawView(3,
		// view), which now takes this branch and shows state 0.
		if (currentObj != null) {
			holder.frameLayout
					.showState(0);
			bindListViewData(holder, position);
		} else {

			// 重点赛程
			if (adapterType == Type_Schedule_Focus) {
				startHttpTask(position, viewTemp, holder, focusSchedule);
			} else {
				// 全部赛程
				startHttpTask(position, viewTemp, holder, fullSchedule);
			}
			holder.frameLayout
					.showState(3);
		}

		return viewTemp;
	}

	/**
	 * 启动网络数据加载
	 * 
	 * @param position
	 * @param viewTemp
	 * @param holder
	 * @param type
	 */
	private void startHttpTask(int position, View viewTemp, ViewHolder holder,
			String type) {

		// Both builders get the same start string as start and end, so each request covers one
		// page; position must be a valid dateStartArray index.
		if (type.equals(focusSchedule)) {
			HttpDataRequest request = IOlympicPro.getInstance()
					.postScheduleFocusHttpRequest(type, dateStartArray[position],
					dateStartArray[position]);
			request.setTag(HttpTaskType_Schedules);
			request.setPosition(position);
			request.setView(viewTemp);
			TaskManager.startHttpDataRequset(request, holder);
		} else {
			HttpDataRequest request = IOlympicPro.getInstance()
					.postScheduleFullHttpRequest(type, dateStartArray[position],
					dateStartArray[position]);
			request.setTag(HttpTaskType_Schedules);
			request.setPosition(position);
			request.setView(viewTemp);
			TaskManager.startHttpDataRequset(request, holder);
		}

	}

	/**
	 * 内部类 页面的holder，同时处理网络回调与收藏点击
	 * 
	 */
	private class ViewHolder implements HttpDataResponse,
			IAddFavOnClickListener, ISelectMoreListener {

		/**
		 * The holder is also the HTTP callback, the favourite click listener for its
		 * SchedulesAdapter and the calendar dialog listener, so all of them act on one page's
		 * views.
		 */
		private ListView mListView;

		private ImageView imgLine;

		private TextView tvHeadDate;

		private ImageView imgCalendar;

		private RelativeLayout headView;

		private SchedulesAdapter scheduleAdapter;

		private CommonRefreshFrameLayout frameLayout;

		/**
		 * Stays -1 until the first bind; -1 never equals a request position, so earlier replies
		 * are not drawn.
		 */
		private int boundPosition = -1;

		/**
		 * Uses this holder as the callback, but with the sync tag its replies change no page
		 * state.
		 */
		private void SyncServerFav(String pid, String onOff) {
			HttpDataRequest request = IOlympicPro.getInstance()
					.getOrderFavHttpRequest(pid, onOff);
			request.setTag(HttpTaskType_SyncFav);
			TaskManager.startHttpDataRequset(request, this);
		}

		/**
		 * position is the row inside the page and index is the page slot in mViewContainer.
		 */
		@Override
		public void addFavListener(int position, int index) {
			// 收藏或者取消收藏当前项
			List<ScheduleModel> tempList = mViewContainer[index];
			// Returns when the page or status is empty, the status is over or unsigned, or the row
			// has no schedule code, so the stored flag, database and alarms stay unchanged.
			if (mViewContainer == null || tempList == null
					|| mViewContainer.length == 0 || tempList.size() == 0
					|| TextUtils.isEmpty(tempList.get(position).getStatus())
					|| tempList.get(position).getStatus().equals(statusOverTag)
					|| tempList.get(position).getStatus().equals(statusUnSignedTag)
					|| TextUtils.isEmpty(tempList.get(position)
							.getScheduleCode())) {
				return;
			}

			// Toggles the in-memory flag first; the row is redrawn by notifyDataSetChanged at the
			// end.
			if (tempList.get(position).isHasStored()) {
				tempList.get(position).setHasStored(unhasStored);
				// 取消收藏
				DBOperatorInterface mDb = DBFactory
						.NewDbOperator(mContext);
				// Removal goes through UpdateFavoriteEntity keyed by the schedule code, while
				// adding stores the whole model.
				mDb.UpdateFavoriteEntity(tempList.get(position)
						.getScheduleCode());
				mDb.close();
				// 同步服务器收藏状态
				if(!TextUtils.isEmpty(tempList.get(position).getScheduleCode())){
					SyncServerFav(tempList.get(position).getScheduleCode(),offTag);
				}
				/**
				 * 关闭通知
				 */
				try{
					// Alarms are cancelled and the toast shown only when start time, discipline,
					// game name and pic are all non-empty; otherwise only the database and server
					// change.
					if(!TextUtils.isEmpty(tempList.get(position).getUnitStartDate())&&(!TextUtils.isEmpty(tempList.get(position).getDisciplineName()))&&(!TextUtils.isEmpty(tempList.get(position).getGameName()))&&(!TextUtils.isEmpty(tempList.get(position)
							.getPic()))){
						if(!tempList.get(position).getStatus().equals(statusTwo)){
						ParamsToLiveModel model = new ParamsToLiveModel();
						//有画面是进入直播，无画面则进入图文
						if(tempList.get(position)
								.getPic().equals("Y")){
							model.setGoToPage("to_live");
							
						}else{
							model.setGoToPage("to_result");
						}
						model.setGameId(tempList.get(position)
								.getScheduleCode());
						model.setGameName(tempList.get(position).getDisciplineName()
								.concat(tempList.get(position).getGameName()));
						
						// Cancels both notices, "3minutes" and "1hour", keyed by the start time
						// parsed with DateUtil.getLongDate and by the game name.
						AlarmUtil.cancleNotice(mContext, DateUtil
								.getLongDate(tempList.get(position)
										.getUnitStartDate()), tempList.get(position)
										.getGameName(), "3minutes", model);
						AlarmUtil.cancleNotice(mContext, DateUtil
								.getLongDate(tempList.get(position)
										.getUnitStartDate()), tempList.get(position)
										.getGameName(), "1hour", model);
						
						}
						
						SToast.ToastShort(mContext.getString(R.string.unstore_success_info));
						
						
					}
				}catch(Exception e){
					// Any exception while cancelling is only logged, so the toast may be skipped
					// while the flag, database and server sync have already changed.
					SLog.e("\u70b9\u51fb\u6536\u85cf\u51fa\u73b0\u5f02\u5e38\u4e86");
				}

			} else {
				// Mirrors the removal path: flag, database save, server sync with onTag, then
				// alarms.
				tempList.get(position).setHasStored(hasStored);
				// 添加收藏
				DBOperatorInterface mDb = DBFactory
						.NewDbOperator(mContext);
				mDb.saveFavoriteEntity(tempList.get(position));
				mDb.close();
				if(!TextUtils.isEmpty(tempList.get(position).getScheduleCode())){
					SyncServerFav(tempList.get(position).getScheduleCode(),onTag);
				}
				
				// 发送闹钟
				if(!TextUtils.isEmpty(tempList.get(position).getUnitStartDate())&&(!TextUtils.isEmpty(tempList.get(position).getDisciplineName()))&&(!TextUtils.isEmpty(tempList.get(position).getGameName()))&&(!TextUtils.isEmpty(tempList.get(position).getPic()))){
					ParamsToLiveModel model = new ParamsToLiveModel();
					//有画面是进入直播，无画面则进入图文
					if(tempList.get(position)
							.getPic().equals("Y")){
						model.setGoToPage("to_live");
						
					}else{
						model.setGoToPage("to_result");
					}
					model.setGameId(tempList.get(position)
							.getScheduleCode());
					model.setGameName(tempList.get(position).getDisciplineName()
							.concat(tempList.get(position).getGameName()));
					// Like the removal path, alarms are skipped for statusTwo, and a failure here
					// is only logged while the toast after it still shows.
					try{
						if(!tempList.get(position).getStatus().equals(statusTwo)){
						SLog.d("poll", "GameID:"+tempList.get(position)
								.getScheduleCode());
						AlarmUtil.GameNotice(mContext, DateUtil
								.getLongDate(tempList.get(position)
										.getUnitStartDate()), tempList.get(position).getDisciplineName()
										.concat(tempList.get(position).getGameName()), "3minutes", model);
						AlarmUtil.GameNotice(mContext, DateUtil
								.getLongDate(tempList.get(position)
										.getUnitStartDate()), tempList.get(position).getDisciplineName()
										.concat(tempList.get(position).getGameName()), "1hour", model);
						}
					}catch(Exception e){
						SLog.e("\u70b9\u51fb\u6536\u85cf\u51fa\u73b0\u5f02\u5e38\u4e86");
					}
					
					SToast.ToastShort(mContext.getString(R.string.store_success_info));
					
				}
			}
			// Redraws this holder's list so the changed star shows immediately.
			scheduleAdapter.notifyDataSetChanged();

			// 检测当前是否为收藏页面
			if (adapterType == Type_Schedule_Full) {
				// 刷新收藏列表数据
				Intent mIntentFav = new Intent("com.obrebex.app.live.listview.action_favchanged");
				mIntentFav.putExtra("keyFav", index);
				mContext.sendBroadcast(mIntentFav);
			}
		}

		@Override
		public void onRefreshUi(String tag, int httpReturnCode,
				HttpDataRequest request) {
			// Codes other than 100 and 101 leave the page as it is.
			if (tag.equals(HttpTaskType_Schedules)) {

				// Both branches below currently do the same thing.
				if (adapterType == Type_Schedule_Focus) {
					// 重点赛程页面

					if (httpReturnCode == 100) {

						if (request == null) {
							frameLayout
									.showState(0);
						} else if (boundPosition == request.getPosition()) {
							// 请求成功，重新绘制view
							drawView(request.getPosition(), request.getView());
							// Forces the redrawn page to repaint after drawView has bound the new
							// rows.
							request.getView().postInvalidate();
						}
					} else if (httpReturnCode == 101) {
						// 出错操作
						frameLayout
								.showState(1);
					}
				} else {
					// 全部赛程页面

					if (httpReturnCode == 100) {

						if (request == null) {
							frameLayout
									.showState(0);
						} else if (boundPosition == request.getPosition()) {
							// 请求成功，重新绘制view
							drawView(request.getPosition(), request.getView());
							request.getView().postInvalidate();
						}
					} else if (httpReturnCode == 101) {
						// 出错操作
						frameLayout
								.showState(1);
					}

				}

			}
		}

		@Override
		public boolean onRefreshUiError(String tag, int httpReturnCode,
				String message) {
			// Shows state 2 for schedule requests; sync request errors are ignored.
			if (tag.equals(HttpTaskType_Schedules)) {
				// 出现错误
				frameLayout.showState(2);
			}
			return false;
		}

		@Override
		public void parseResult(String result, String tag,
				HttpDataRequest request) throws JSONException,
				JsonParseException {
			// The request is needed for its position, which chooses the slot; without it the
			// result is dropped.
			if ((request != null) && (tag.equals(HttpTaskType_Schedules))) {
				List<ScheduleModel> tempList = JsonParser.parserScheduleInfos(result);
				if (tempList != null) {
					if (mViewContainer == null) {
						mViewContainer = new ArrayList[20];
					}
					// Only a non-null result is stored, in the slot for the page that sent the
					// request. A null result leaves that slot as it was.
					mViewContainer[request.getPosition()] = tempList;
				}

			}
		}

		@Override
		public void onSelectMoreItemCompleted(int position) {
			// 不需要实现

		}

		@Override
		public void onSelectFilterItemCompleted(String curType) {
			// 不需要实现

		}

		@Override
		public void onSelectCalendarItem(int position) {
			// Called by ScheduleCalendarDialog, which gets this holder through onSetListener in
			// bindListViewData.
			if (mViewFlow != null) {
				mViewFlow.setSelection(position);
			}
			currentPage = position;
		}

	}

	
	@Override
	public int getCount() {
		return mViewContainer!=null?mViewContainer.length:0;
	}

	/**
	 * 绑定ListView数据
	 * 
	 * @param holder
	 */
	private void bindListViewData(ViewHolder holder, int position) {
		// The focus type hides the date and calendar icon; the full type shows the day string from
		// Application.loadScheduleDays at this position, so that array must have an entry for
		// every page.
		if (adapterType == Type_Schedule_Focus) {
			holder.headView.setVisibility(View.VISIBLE);
			holder.tvHeadDate.setVisibility(View.INVISIBLE);
			holder.imgCalendar.setVisibility(View.INVISIBLE);
			holder.imgLine.setImageResource(R.drawable.list_timeline_bg);
		} else {
			holder.headView.setVisibility(View.VISIBLE);
			String[] mStartDays = Application
					.getInstance().loadScheduleDays();
			holder.tvHeadDate.setText(mStartDays[position]);
			holder.imgCalendar.setVisibility(View.VISIBLE);
		}
		// The dialog is created once and reused; each header click points its listener at the
		// holder of the clicked page.
		holder.headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scheduleCalendarDialog == null) {
					scheduleCalendarDialog = new ScheduleCalendarDialog(
							mContext,
							R.style.Dialog_Fullscreen_Update);
				}
				scheduleCalendarDialog.showDialog();
				scheduleCalendarDialog.onSetListener(holder);
			}
		});
		// Resetting the adapter and calling setSelection(0) on each bind puts the list back at the
		// first row whenever the page is redrawn.
		holder.mListView.setAdapter(holder.scheduleAdapter);
		holder.scheduleAdapter.addListData(mViewContainer[position], position);
		holder.scheduleAdapter.setAddFavListener(holder);
		holder.mListView.setSelection(0);
	}

	/**
	 * 设置当前页
	 * 
	 * @param index
	 */
	public void setCurrentIndexPage(int index) {
		// The item click listener and the retry button read currentPage, so the owner should call
		// this whenever the visible page changes.
		currentPage = index;
	}

	public int getCurrentIndexPage() {
		return currentPage;
	}

	/**
	 * Returns the adapter's own array, so changes made by the caller show up on the pages.
	 */
	public List<ScheduleModel>[] getAllScheduleInfos() {
		return this.mViewContainer;
	}

	/**
	 * 获取到本地收藏的数据
	 * 
	 * @param context
	 * @param keyMap
	 *            以赛程编码为键存放收藏数据
	 */
	private void getLocalFavData(Context context,
			Map<String, ScheduleModel> keyMap) {
		// If two stored rows share a schedule code, the later one replaces the earlier one in the
		// map; only the keys are used afterwards.
		DBOperatorInterface mDb = DBFactory
				.NewDbOperator(context);
		List<ScheduleModel> list = mDb.getFavoriteList();
		mDb.close();

		// 添加数据到Map容器
		if ((list != null) && (list.size() != 0)) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				keyMap.put((list.get(i)).getScheduleCode(), list.get(i));
			}
		}
	}

	private boolean JudgeHasStored(String scheduleCode,
			Map<String, ScheduleModel> keyMap) {

		// A null map counts as not stored.
		return (keyMap != null) && (keyMap.containsKey(scheduleCode));
	}

	/**
	 * 根据广播传过来的信号进行相对数据的更新
	 */
	public void RefreshChangedList(int index) {
		SLog.w("\u6536\u5230\u5e7f\u64ad\u7684\u5237\u65b0\u4fe1\u53f7\u4e86=================================" + index);
		// Returns before touching the database when the adapter was released.
		if ((mViewContainer == null) || (mViewContainer.length == 0)) {
			return;
		}

		Map<String, ScheduleModel> keyMap = new HashMap<String, ScheduleModel>();

		// A.获取本地收藏的数据，过滤用
		getLocalFavData(Application.getInstance()
				.getApplicationContext(), keyMap);

		// The database is already read here, but an unloaded or empty page still ends the refresh.
		if ((mViewContainer[index] == null)
				|| (mViewContainer[index].size() == 0)) {
			return;
		}

		int size = mViewContainer[index].size();
		for (int j = 0; j < size; j++) {
			// Rows without a schedule code keep their current stored flag.
			if ((mViewContainer[index].get(j) != null)
					&& !TextUtils.isEmpty(mViewContainer[index].get(j)
							.getScheduleCode())) {
				// 如果为收藏
				if (JudgeHasStored(mViewContainer[index].get(j)
						.getScheduleCode(), keyMap)) {
					mViewContainer[index].get(j).setHasStored(true);
				} else {
					mViewContainer[index].get(j).setHasStored(false);
				}
			}

		}
		// Only the last holder created by drawView is updated directly; another page showing this
		// index picks up the new flags when notifyDataSetChanged redraws it through drawView.
		if (viewHolder.boundPosition == index) {
			viewHolder.scheduleAdapter.addListData(mViewContainer[index], index);
		}
		notifyDataSetChanged();
		SLog.w("\u6536\u5230\u5e7f\u64ad\u7684\u5237\u65b0\u4fe1\u53f7\u4e86=================================over********");
	}

}
