/*
 * Shows the schedule of one sports item in a pull-to-refresh list with a pinned section header,
 * and lets the user mark entries as favourites. The item name comes from the hosting Activity's
 * intent, and sendHttpTask fetches its schedule. parseResult appends the parsed models to
 * mScheduleList, and onRefreshUi then builds the two adapters and binds them to the list. A
 * favourite tap on a row arrives in addFavListener, which flips the row's stored flag, writes the
 * local database, syncs the server, sets or cancels reminders and broadcasts the change.
 * favListener re-reads the local favourites when told elsewhere that they changed, and fnitView
 * drops the list and views when the page closes.
 */
package com.obrebex.app.live.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.AlarmUtil;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.db.DBFactory;
import com.obrebex.app.live.db.DBOperatorInterface;
import com.obrebex.app.live.interfaces.IAddFavOnClickListener;
import com.obrebex.app.live.listview.ICPinnedHeaderListView;
import com.obrebex.app.live.listview.ICPullToRefreshFrameLayout;
import com.obrebex.app.live.listview.IMyFavChangedReceiver;
import com.obrebex.app.live.listview.adapter.ICStandardArrayAdapter;
import com.obrebex.app.live.listview.adapter.ScheduleSingleAdapter;
import com.obrebex.app.live.model.ParamsToLiveModel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.LiveActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.ResultActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The Context passed in is cast to Activity throughout, so this view must be created inside an
 * Activity. It is the callback for both HTTP requests and the favourite-button listener handed to
 * the section adapter.
 */
public class ScheduleSingleView extends IBaseView implements View.OnClickListener, IAddFavOnClickListener {
	
	/**启动该Activity时，传过来的单项名字的键值	 */
	private final String intentKey = "itemName";
	/**单项赛程请求标识	 */
	private final String HttpTaskType_SchedulesFilter = "httptask_schedulefilter";
	/**同步收藏请求标识	 */
	private final String HttpTaskType_SyncFav = "httptask_syncfav";
	
	/**
	 * Values written into ScheduleModel.setHasStored by both favListener and addFavListener.
	 */
	private final boolean hasStored = true;
	private final boolean unhasStored = false;
	
	/**
	 * Sent as the status of the favourite sync request: "on" when adding a favourite, "off" when
	 * removing one.
	 */
	private final String onTag = "on";
	private final String offTag = "off";
	
	private final boolean BOOLTRUE = true;
	private final boolean BOOLFALSE = false;
	/**	 有直播标识	*/
	private final String focusSchedule = "Y";
	/**	 全赛程标识	*/
	private final String fullSchedule = "N";
	/** 显示赛程状态 */
	private final String statusTwo = "2", statusOverTag = "3",
			statusUnSignedTag = "4";
	/** 上下文对象 */
	private Context mContext;
	/**
	 * Wraps arrayAdapter and is the adapter actually set on the list. It is created once, on the
	 * first successful schedule response.
	 */
	private ScheduleSingleAdapter<ScheduleModel> sectionAdapter;
	/**下拉框列表*/
	private ICPinnedHeaderListView pullListView; 
	
	/**
	 * Built from mScheduleList on the first successful response and null before that, which is why
	 * favListener returns early until then.
	 */
	private ICStandardArrayAdapter<ScheduleModel> arrayAdapter;
	/*请求成功时得到的list数据，接着添加到arrayAdapter*/
	private List<ScheduleModel> mScheduleList;
	/**
	 * Set to null by fnitView; the failure paths check for null so they do nothing after the page
	 * has closed.
	 */
	private ICPullToRefreshFrameLayout frameLayout;
	/**
	 * Kept so the retry button can resend the same schedule request.
	 */
	private String cacheTitleName;
	
	public ScheduleSingleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	/**
	 * 单参数构造器
	 */
	public ScheduleSingleView(Context context){
		super(context);
		mContext = context;
		initView();
	}
	
	@Override
	public void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.view_schedule_single, this, true);
		ImageView imgClose = (ImageView) this.findViewById(R.id.schedules_single_close);
		TextView tvTitle = (TextView) this.findViewById(R.id.schedules_single_title);
		
		imgClose.setOnClickListener(this);
		frameLayout = (ICPullToRefreshFrameLayout) this.findViewById(R.id.schedule_single_layout);
		pullListView = frameLayout.getPullToRefreshListView();
		
		frameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches the layout to state 3 before resending; onRefreshUi or onRefreshUiError
				// later moves it to state 0, 1 or 2.
				frameLayout.showState(3);
				sendHttpTask(cacheTitleName);
			}
		});
		pullListView.setOnItemClickListener(itemClickListener);
		
		mScheduleList = new ArrayList<ScheduleModel>();
		// The hosting Activity must be started with an extras Bundle that holds "itemName";
		// getExtras returns null when there are no extras, and this line would then throw.
		String titleName = ((Activity) mContext).getIntent().getExtras()
				.getString(intentKey);
		tvTitle.setText(titleName);
		cacheTitleName = titleName;
		// The schedule request is sent as soon as the view is built, with no user action.
		sendHttpTask(titleName);
		
		// Registers favListener so that favourite changes signalled elsewhere update the flags
		// shown here.
		IMyFavChangedReceiver.setSingleFavChangedReceiver(favListener);
	}
	
	/**根据刷新列表项信号，重新刷新本地数据库信息，重新缓存
	 */
	private IMyFavChangedReceiver.ISingleFavChangedListener favListener = new IMyFavChangedReceiver.ISingleFavChangedListener() {
		// Rebuilds every row's stored flag from the local database. For example, if the database
		// holds codes A and C and the list is A, B, C, the flags become true, false, true.
		@Override
		public void RefreshFavDataList(int currentFavButtonId) {
			//如果列表刷新未完成，不需要缓存
			if(mScheduleList == null || mScheduleList.size() == 0 || arrayAdapter == null){
				 return;
			 }
           	// Keyed by schedule code, so each row needs one lookup instead of a scan of the
           	// favourites.
           	Map<String,ScheduleModel> mSortMap = new HashMap<String,ScheduleModel>();
           	//将本地数据加载一遍	
   	    	getLocalFavData(Application.getInstance().getApplicationContext(),mSortMap);		   	    	
		   	    	 
	       	 	int mListSize = mScheduleList.size();
	       	 	//对比收藏数据与现有表格，进行筛选判断
	       	 	for(int k = 0; k < mListSize; k++){
	       	 		
	       	 		// Rows with no object or an empty code keep whatever flag they already had.
	       	 		if(mScheduleList.get(k) == null || TextUtils.isEmpty(mScheduleList.get(k).getScheduleCode())){
	       	 			continue;
	       	 		}
	       	 		
	       	 		if(JudgeHasStored(mScheduleList.get(k).getScheduleCode(),mSortMap)){
	       	 			mScheduleList.get(k).setHasStored(hasStored);
	       	 		}else{
	       	 			mScheduleList.get(k).setHasStored(unhasStored);
	       	 		}
	       	 	}	
	   	        	arrayAdapter.notifyDataSetChanged();
	   	        	SLog.e("收到广播的刷新信号了=================================over********");
		}
	};


	/**显示场次条目
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		// Opens a detail page for the tapped row. A pic value of "Y" opens LiveActivity; any other
		// non-empty value, such as "N", opens ResultActivity. A row with an empty pic opens
		// nothing.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

			// 缓存是空，直接退出方法
			if (mScheduleList == null || mScheduleList.get(position) == null|| mScheduleList.size() == 0
					|| TextUtils.isEmpty(mScheduleList.get(position).getPic())) {

				return;
			}
			// 如果有直播默认跳转到直播页面,无直播跳转到结果页
            if (focusSchedule.equals(mScheduleList.get(position).getPic())) {

				Intent intent = new Intent(mContext, LiveActivity.class);
				Bundle mBundle = new Bundle();
				// This requires ScheduleModel to be Serializable.
				mBundle.putSerializable("key_listobject", mScheduleList.get(position));
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);

			} else {
				Intent intent = new Intent(mContext, ResultActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("key_listobject", mScheduleList.get(position));
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
			}
		}
	}; 
	
	/**
	 * 从本地取出收藏列表
	 * @param context
	 * @param mSortMap
	 */
	private void getLocalFavData(Context context,Map<String,ScheduleModel> mSortMap){		 
		// Opens the database, reads all favourites and closes it again within this call. A null or
		// empty result leaves the map untouched. If two favourites share a code, the later one
		// replaces the earlier.
		DBOperatorInterface mDb;
		 List<ScheduleModel> mFilterlist;
		 mDb = DBFactory.NewDbOperator(context);
         mFilterlist = mDb.getFavoriteList();
         mDb.close();
         if (mFilterlist == null || mFilterlist.size() == 0) {
			 	return; 
         }
         
	     int size = mFilterlist.size();
	      for(int i = 0;i < size;i++){		       	   
	       	   mSortMap.put(mFilterlist.get(i).getScheduleCode(), mFilterlist.get(i));
	       	   }
	       	 
	 }
	 /**判断是否已被收藏
	  * @return 
	  */
	 private boolean JudgeHasStored(String JudgeStr, Map<String,ScheduleModel> mSortMap){
		 // A null map or an absent code both count as not stored.
		 if(mSortMap == null || !mSortMap.containsKey(JudgeStr)){
			return false;
		 }
		 
		 return true;
	 }
	 
	/** 发送赛程请求 */
	private void sendHttpTask(String titleStr) {
		// The title is turned into the request parameter by Application. The request's tag lets
		// the shared callbacks tell this response apart from a favourite sync response.
		String TypeStr = Application.getInstance()
				.getSelectedSingleEvent(titleStr);
		HttpDataRequest request = IOlympicPro.getInstance()
				.postSchedulesFilterHttpRequest(TypeStr);
		request.setTag(HttpTaskType_SchedulesFilter);
		TaskManager.startHttpDataRequset(request, this);
	}
	
	
	
	/**
	 * 关闭按钮：清理数据并退出页面
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.schedules_single_close:
			
			// The data is cleared before the Activity finishes. The push_left_in/push_right_out
			// pair runs the reverse of the transition used when opening a detail page.
			fnitView();
			((Activity) mContext).finish();
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_right_out);
			break;
		default:
			break; 
		}
	}
	/**
	 * 同步收藏状态到服务器
	 * "status": "off/on"
	 */
	private void SyncServerFav(String scheduleCode,String StatusTag){
		
		// Under this tag, onRefreshUi and parseResult ignore the response and onRefreshUiError
		// shows nothing.
		HttpDataRequest request = IOlympicPro.getInstance()
				.getOrderFavHttpRequest(scheduleCode,StatusTag);
		request.setTag(HttpTaskType_SyncFav);
		TaskManager.startHttpDataRequset(request, this);
	}
	 
	
	

	 /**
	  * 收藏按钮点击：切换收藏状态，同步服务器并设置或取消提醒
	  */	
	@Override
	public void addFavListener(int Index, int currentFavButtonId) {
 
		 // Index is used directly as a position in mScheduleList.
		 List<ScheduleModel>  mTempFilterlist = mScheduleList;
		 SLog.w("add favlistener ==========================================start");
		 if(mTempFilterlist == null || mTempFilterlist.size() == 0 ){
			 return;
		 }
		// Rows whose status is empty, "3" or "4" cannot be toggled: the method returns before any
		// flag, database, server or broadcast change.
		if (mTempFilterlist == null || mTempFilterlist.size() == 0
				|| TextUtils.isEmpty(mTempFilterlist.get(Index).getStatus())
				|| mTempFilterlist.get(Index).getStatus().equals(statusOverTag)
				|| mTempFilterlist.get(Index).getStatus().equals(statusUnSignedTag)) {
				return;
		}
		// A stored row is removed from favourites; any other row is added.
		if(mTempFilterlist.get(Index).isHasStored()){
			//取消收藏
			mTempFilterlist.get(Index).setHasStored(unhasStored);
			
			DBOperatorInterface  mDb = DBFactory.NewDbOperator(mContext);;
			// The local record is updated by schedule code alone.
			mDb.UpdateFavoriteEntity(mTempFilterlist.get(Index).getScheduleCode());
			mDb.close();
			
			//点击收藏项取消收藏的同步
			if(!TextUtils.isEmpty(mTempFilterlist.get(Index).getScheduleCode())){
			SyncServerFav(mTempFilterlist.get(Index).getScheduleCode(),offTag);
			}
			
			//点击收藏项取消收藏对应的闹钟取消
			try {
				// Reminders are cancelled only when the start date and pic are present and the
				// status is not "2". The unstore toast sits inside this branch, so it shows only
				// then. Any exception here is logged and swallowed after the database and server
				// updates have already been made.
				if (!TextUtils.isEmpty(mTempFilterlist.get(Index)
						.getUnitStartDate())
						&& !TextUtils.isEmpty(mTempFilterlist.get(Index)
								.getPic())
						&& !mTempFilterlist.get(Index).getStatus()
								.equals(statusTwo)){
					// goToPage follows the same rule as a row tap: "Y" leads to the live page,
					// anything else to the result page.
					ParamsToLiveModel mLiveModel = new ParamsToLiveModel();
					if (mTempFilterlist.get(Index).getPic()
							.equals(focusSchedule)) {
						mLiveModel.setGoToPage("to_live");
					} else {
						mLiveModel.setGoToPage("to_result");
					}
					mLiveModel.setGameId(mTempFilterlist.get(Index)
									.getScheduleCode());
					mLiveModel.setGameName(mTempFilterlist.get(Index).getDisciplineName()
							.concat(mTempFilterlist.get(Index).getGameName()));
					
					// Both reminders, "3minutes" and "1hour", are cancelled with the same start
					// time and model.
					AlarmUtil.cancleNotice(mContext, DateUtil.getLongDate( mTempFilterlist.get(Index)
							.getUnitStartDate()), mTempFilterlist.get(Index)
							.getGameName(),"3minutes",mLiveModel);
					AlarmUtil.cancleNotice(mContext, DateUtil.getLongDate( mTempFilterlist.get(Index)
							.getUnitStartDate()), mTempFilterlist.get(Index)
							.getGameName(),"1hour",mLiveModel);
				
					SToast.ToastShort(mContext.getString(R.string.unstore_success_info));
			  }
			} catch (Exception e) {
				 SLog.e("点击收藏出现异常了");
			}
		}
		else{
			//收藏项
			mTempFilterlist.get(Index).setHasStored(hasStored);
			
			// The whole model is saved, not just its code.
			DBOperatorInterface mDb = DBFactory.NewDbOperator(mContext);
			mDb.saveFavoriteEntity(mTempFilterlist.get(Index));
			mDb.close();
			
			//点击收藏项收藏的同步
			if(!TextUtils.isEmpty(mTempFilterlist.get(Index).getScheduleCode())){
				SyncServerFav(mTempFilterlist.get(Index).getScheduleCode(),onTag);
			}
			
			//点击收藏项收藏对应的闹钟设置
			if (!TextUtils.isEmpty(mTempFilterlist.get(Index)
					.getUnitStartDate())
					&& !TextUtils.isEmpty(mTempFilterlist.get(Index)
							.getPic())) {
				ParamsToLiveModel mLiveModel = new ParamsToLiveModel();
				if (mTempFilterlist.get(Index).getPic()
						.equals(focusSchedule)) {
					mLiveModel.setGoToPage("to_live");
				} else {
					mLiveModel.setGoToPage("to_result");
				}
				mLiveModel.setGameId(mTempFilterlist.get(Index)
						.getScheduleCode());
				mLiveModel
						.setGameName(mTempFilterlist.get(Index)
								.getDisciplineName().concat(mTempFilterlist.get(Index).getGameName()));
				try {
					 if(!mTempFilterlist.get(Index).getStatus().equals(statusTwo)){
							   AlarmUtil.GameNotice(mContext, DateUtil.getLongDate( mTempFilterlist.get(Index)
										.getUnitStartDate()), mTempFilterlist.get(Index)
										.getDisciplineName().concat(mTempFilterlist.get(Index).getGameName()),"3minutes",mLiveModel);
							   AlarmUtil.GameNotice(mContext, DateUtil.getLongDate( mTempFilterlist.get(Index)
										.getUnitStartDate()), mTempFilterlist.get(Index)
										.getDisciplineName().concat(mTempFilterlist.get(Index).getGameName()),"1hour",mLiveModel);
						 }
					
				} catch (Exception e) {
					SLog.e("点击收藏出现异常了");
				}
				
				
				SToast.ToastShort(mContext.getString(R.string.store_success_info));
		  }
			
		}
		
		//更新列表
	    arrayAdapter.notifyDataSetChanged();
	    SLog.w("add favlistener ==========================================end");
	    
	    //判断收藏动作是否有日期参数，如果有才发收藏广播，更新主页条目状态
 
	    if(!TextUtils.isEmpty(mTempFilterlist.get(Index).getStartDate())){
	   //添加全日程列表发广播数据刷新
	    Intent mIntentFull = new Intent("com.obrebex.app.live.listview.action_fullchanged");
	    mIntentFull.putExtra("keyFav", Application.getInstance().getCurrentScheduleDatePos(mTempFilterlist.get(Index).getStartDate()));
	    mContext.sendBroadcast(mIntentFull);
	    
	    
	  //添加收藏赛程发广播刷新数据
	   Intent mIntentFav = new Intent("com.obrebex.app.live.listview.action_favchanged");
       mIntentFav.putExtra("keyFav", Application.getInstance().getCurrentScheduleDatePos(mTempFilterlist.get(Index).getStartDate()));
       mContext.sendBroadcast(mIntentFav);
		
	    }
	
	}

	/**
	 * Drops the list data and view references on close. A later successful response finds the
	 * layout and list view again, and the failure paths skip work while frameLayout is null.
	 */
	public void fnitView() {
		if (sectionAdapter != null) {
			sectionAdapter.clearData();
		}
		if (mScheduleList != null) {
			mScheduleList.clear();
			mScheduleList = null;
		}
		if (frameLayout != null) {
			frameLayout = null;
		}
		if (pullListView != null) {
			pullListView = null;
		}
	}
	
	@Override
	public void onRefreshUi(String httpTaskType, int returnCode,
			HttpDataRequest request) {
		if (httpTaskType.equals(HttpTaskType_SchedulesFilter)) {
			
			// 100 means success and 101 means the request failed. Any other code, or 101 after the
			// page closed, leaves the layout state unchanged.
			if (returnCode == 100) {
				// A success with a null request just shows state 0, with nothing bound.
				if (request == null) {
					frameLayout.showState(0);
					return;
				}

				// Both adapters are created only once; later successes reuse them and only rebind.
				if (arrayAdapter == null) {
					arrayAdapter = new ICStandardArrayAdapter<ScheduleModel>(
							mContext, 0, mScheduleList);
					arrayAdapter.setNotifyOnChange(true);
				}

				if (sectionAdapter == null) {
					sectionAdapter = new ScheduleSingleAdapter<ScheduleModel>(
							((Activity) mContext).getLayoutInflater(),
							arrayAdapter);
				}
				sectionAdapter.setAddFavListener(ScheduleSingleView.this);
				// After fnitView has nulled the views, they are looked up again from the inflated
				// layout.
				if (pullListView == null) {
					frameLayout = (ICPullToRefreshFrameLayout) this
							.findViewById(R.id.schedule_single_layout);
					pullListView = frameLayout.getPullToRefreshListView();
				}
				pullListView.setAdapter(sectionAdapter);

				// sectionAdapter also receives the list's scroll events, alongside the pinned
				// header view set next.
				pullListView.setOnScrollListener(sectionAdapter);

				// 将头部加入到listview
				pullListView
						.setPinnedHeaderView(((Activity) mContext)
								.getLayoutInflater().inflate(
										R.layout.list_section, pullListView,
										false));

				frameLayout.showState(0);
			} else if (returnCode == 101 && frameLayout != null) {
				// 请求失败
				frameLayout.showState(1);
			}
			
		}
	}
	@Override
	public boolean onRefreshUiError(String httpTaskType, int returnCode,
			String message) {
		
		// Only a failed schedule request shows state 2, and only while the page is open; a failed
		// favourite sync leaves the list shown. Returning false is passed back to the caller
		// unchanged.
		if (httpTaskType.equals(HttpTaskType_SchedulesFilter) && frameLayout != null) {
			frameLayout.showState(2);
		}
		return false;
	}

	@Override
	public void parseResult(String jsonStr, String httpTaskType,
			HttpDataRequest request) throws JSONException, JsonParseException {

		// Parsed rows are appended to mScheduleList, not swapped in for it. A null or empty parse
		// leaves the current list as it is, and the temporary list is cleared once its rows are
		// copied.
		if (httpTaskType.equals(HttpTaskType_SchedulesFilter)) {
			List<ScheduleModel> mTempScheduleList = JsonParser
					.parserScheduleInfos(jsonStr);
			
			 if (mTempScheduleList == null
					|| mTempScheduleList.size() == 0) {
				// list为空,则直接停止
				return;
			} else {
				 if (mScheduleList == null) {
					 mScheduleList = new ArrayList<ScheduleModel>();
				}
				 
				 mScheduleList.addAll(mTempScheduleList);
				 mTempScheduleList.clear();
			}
		}
	}
}
