/*
 * Shows a swipeable schedule with one page per day. The pages sit in a ViewFlow backed by a
 * SchedulesSwipeAdapter, with a day label, a calendar dialog and a "more" dialog. The selected day
 * index is kept in currentPage. It is copied to the adapter, the Application focus index and the
 * day label whenever loadHttpData, a calendar pick or a swipe changes it. The more menu either
 * opens the full schedule or favourites screen, or filters the current day's schedules by venue
 * and hands them to the map screen through the Application and intent extras. The constructors
 * only build the views, and loadHttpData must be called afterwards to attach the adapter and the
 * scroll listeners.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.interfaces.ISelectMoreListener;
import com.obrebex.app.live.listview.IMyFavChangedReceiver;
import com.obrebex.app.live.listview.adapter.SchedulesSwipeAdapter;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.MapModelActivity;
import com.obrebex.app.live.ui.MyFavActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.SchedulesFullActivity;
import com.obrebex.app.live.ui.view.dialog.ScheduleCalendarDialog;
import com.obrebex.app.live.ui.view.dialog.ScheduleMoreDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.sohu.android.widget.ViewFlow;

/**
 * 焦点赛程页面
 */
public class SchedulesFocusView extends IBaseView implements ISelectMoreListener , View.OnClickListener , ViewFlow.ViewSwitchListener , ViewFlow.ViewScrollListener {
	private ViewFlow viewFlow;
	private LinearLayout bannerView;
	private Context mContext;
	/**
	 * Menu positions received by onSelectMoreItemCompleted: 1 opens map mode, 2 the full schedule
	 * and 3 the favourites list.
	 */
	private final int TYPE_MAPMODE = 1;
	private final int TYPE_FULLSCHEDULES = 2;
	private final int TYPE_MYFAV = 3;                      //我的关注
	
	/**
	 * Bundle key under which the filtered venue list is passed to MapModelActivity.
	 */
	private final String intentKey = "venuelist";
	private TextView txt_CalendarDay;
	private ImageView img_Back;
	private ScheduleMoreDialog moreDialog;
	/**
	 * Index of the day page on screen; it also indexes loadScheduleDays() and the adapter's
	 * per-day schedule lists.
	 */
	private int currentPage;
	private ScheduleCalendarDialog scheduleCalendarDialog;
	private SchedulesSwipeAdapter swipeAdapter;
	/**
	 * Scratch buffers for filterAllVenueInfos: hashSet marks venues already seen, and arrayList
	 * ends up holding the linked venues sent to the map screen; fnitView sets both to null.
	 */
	private Set<String> hashSet = new HashSet<String>();
	private ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * Schedules of a day grouped by venue name, filled by filterAllVenueInfos and handed to the
	 * Application before the map screen opens; this class only adds or overwrites entries.
	 */
	private Map<String, List<ScheduleModel>> venueContentInfos = new HashMap<String, List<ScheduleModel>>();
	
	public SchedulesFocusView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public SchedulesFocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	private TextView tv_ScheduleName;
	@Override
	public void initView() {
		// Inflates into this view itself (attachToRoot true), so the findViewById calls below
		// search the inflated layout.
		LayoutInflater.from(mContext).inflate(R.layout.view_schedule_focus, this, true);
		viewFlow = (ViewFlow) findViewById(R.id.schedules_viewpager_focus);
		bannerView = (LinearLayout) findViewById(R.id.schedules_mode_focus_layout);
		img_Back = (ImageView) findViewById(R.id.schedules_focus_back);
		txt_CalendarDay = (TextView) findViewById(R.id.schedules_focus_day);
		tv_ScheduleName = (TextView) findViewById(R.id.schedules_focus_titlename);
		ImageView img_More = (ImageView) findViewById(R.id.schedules_focus_more);
		ImageView img_Calendar = (ImageView) findViewById(R.id.schedules_focus_calendar);
		img_Calendar.setOnClickListener(this);
		img_More.setOnClickListener(this);
		txt_CalendarDay.setOnClickListener(this);
		
		//设置截止到当前时间对应日期
		if (DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-07-25 00:00:00") < 0) {
			txt_CalendarDay.setText(Application.getInstance().loadScheduleDays()[0]);
		} else if(DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-08-13 23:59:59") > 0){
			txt_CalendarDay.setText(Application.getInstance().loadScheduleDays()[19]);
		} else {
			txt_CalendarDay.setText(DateUtil.getCurrentScheduleDate());
		}
		
		//注册我的关注度广播接收器
		IMyFavChangedReceiver.setMyFavChangedReceiver(favListener);
	}

	/* 
	 * 加载数据
	 */
	public void loadHttpData() {
		if (swipeAdapter == null) {
			swipeAdapter = new SchedulesSwipeAdapter(mContext);
		}
		swipeAdapter.setAdapterType(1);
		//设置初始化的焦点赛程日期页为当前日期页，默认2012-07-25至2012-08-13
		if (DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-07-25 00:00:00") < 0) {
			viewFlow.setAdapter(swipeAdapter,0);
			currentPage = 0;
		} else if(DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-08-13 23:59:59") > 0){
			viewFlow.setAdapter(swipeAdapter,19);
			currentPage = 19;
		} else {
			viewFlow.setAdapter(swipeAdapter,Application.getInstance().getCurrentDateIndex(DateUtil.getCurrentScheduleDate()));
			currentPage = Application.getInstance().getCurrentDateIndex(DateUtil.getCurrentScheduleDate());
		}
		// Publishes the starting index to the Application and, below, to the adapter, so both
		// agree with the page the ViewFlow opens on.
		Application.getInstance().setScheduleFocusIndex(currentPage);
		
//		导航
		viewFlow.setOnViewSwitchListener(this);
		viewFlow.setOnViewScrollListener(this);
		swipeAdapter.setCurrentIndexPage(currentPage);
	}
	

	@Override
	public void onRefreshUi(String header, int code, HttpDataRequest request) {

	}

	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {

		return false;
	}

	@Override
	public void parseResult(String json, String tag, HttpDataRequest request) throws JSONException, JsonParseException {
		
	}

	/* (non-Javadoc)
	 * 日历列表选中事件
	 * @see com.obrebex.app.live.interfaces.ISelectMoreListener#onSelectCalendarItem(int)
	 */
	@Override
	public void onSelectCalendarItem(int position) {
		if (viewFlow != null) {
			viewFlow.setSelection(position);
		}
		currentPage = position;
		if (swipeAdapter != null) {
			swipeAdapter.setCurrentIndexPage(position);
		}
		Application.getInstance().setScheduleFocusIndex(currentPage);
		txt_CalendarDay.setText(Application.getInstance().loadScheduleDays()[position]);
	}


	@Override
	public void onClick(View v) {
		// The day label and the calendar icon share one case, so either opens the calendar dialog;
		// each dialog is built on first click and then reused.
		switch (v.getId()) {
		case R.id.schedules_focus_day:
		case R.id.schedules_focus_calendar:
			if (scheduleCalendarDialog == null) {
				scheduleCalendarDialog = new ScheduleCalendarDialog(mContext, R.style.Dialog_Fullscreen_Update);
			}
			scheduleCalendarDialog.showDialog();
			// The listener is re-attached on every show, and the dialog reports back through
			// onSelectCalendarItem or onSelectMoreItemCompleted.
			scheduleCalendarDialog.onSetListener(this);
			break;

		case R.id.schedules_focus_more:
			if (moreDialog == null) {
				moreDialog = new ScheduleMoreDialog(mContext, R.style.Dialog_Fullscreen_Update);
			}
			moreDialog.showDialog();
			moreDialog.onSetListener(this);
			if (moreDialog.isShowing()) {
				// Map mode is enabled only when the current day has a non-empty schedule list; for
				// example, with currentPage 3 and an empty list at index 3 it is disabled.
				if (swipeAdapter != null && swipeAdapter.getAllScheduleInfos() != null && swipeAdapter.getAllScheduleInfos().length != 0
						&& swipeAdapter.getAllScheduleInfos()[currentPage] != null && swipeAdapter.getAllScheduleInfos()[currentPage].size() != 0) {
					
					moreDialog.setMapModeEnableOrNot(true);
					
				} else {
					
					moreDialog.setMapModeEnableOrNot(false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 对该view进行销毁
	 */
	public void fnitView() {
		if (swipeAdapter != null) {
			swipeAdapter.fnitAdapter();
		}
		
		if (hashSet != null) {
			hashSet.clear();
			hashSet = null;
		}
		if (arrayList != null) {
			arrayList.clear();
			arrayList = null;
		}
	}
	
	/**
	 * 关闭moreDialog
	 */
	public void closeMoreDialog(){
		if (moreDialog != null) {
			moreDialog.closeDialog();
		}
	}
	
	/**
	 * 赛程Focus后退按钮的点击事件
	 * @param onClickListener
	 */
	public void setBackOnClickListener(View.OnClickListener onClickListener){  
		if (img_Back != null) {
			img_Back.setOnClickListener(onClickListener);
		}
		if (tv_ScheduleName != null) {
			tv_ScheduleName.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * 初始化赛程Focus页面底部打开更多menu的touch事件
	 * @param listener
	 */
	public void setFocusViewMenuOnTouch(View.OnTouchListener listener){  
		if (bannerView != null) {
			bannerView.setOnTouchListener(listener);
		}
	}

	@Override
	public void onSelectFilterItemCompleted(String str) {
		
	}

	/**
	 * 过滤出关联场馆的数据，放入arrayList中，并按场馆存入venueContentInfos
	 * @return 当前页有数据时返回true
	 */
	private boolean filterAllVenueInfos(Set<String> hashSet , ArrayList<String> arrayList , SchedulesSwipeAdapter swipeAdapter , int indexPage , Map<String, List<ScheduleModel>> venueContentInfos){
		List<ScheduleModel>[] tempList = swipeAdapter != null ? swipeAdapter.getAllScheduleInfos() : null;
		if (swipeAdapter == null || tempList == null || tempList[indexPage] == null || tempList[indexPage].size() == 0) {
			SLog.e("filterAllVenueInfos ----------\u7a7a\u6570\u636e\u8fd4\u56de\u4e86");
			return false;
		}
		for (ScheduleModel model : tempList[indexPage]) {
			// hashSet.add returns false for a venue already seen, so each venue is checked against
			// the linked-venue map once, linked or not.
			if ( model != null && !TextUtils.isEmpty(model.getUnitVenue())&& hashSet.add(model.getUnitVenue())) {
				if ( Application.getInstance().getCorrectVenueImg().containsKey(model.getUnitVenue().toUpperCase())) {	//已关联
					arrayList.add(model.getUnitVenue());
				}
			}
		}
		
		// cacheList is a working copy, so venues can be removed from it while arrayList is still
		// walked by index.
		ArrayList<String> cacheList = new ArrayList<String>();
		cacheList.addAll(arrayList);
		
		int size = arrayList.size();
		int listLength = tempList[indexPage].size();
			
		SLog.e(indexPage+"==============size============="+size+"==========listLength========="+listLength);
		for (int i = 0 ; i < size ; i ++) {
			List<ScheduleModel> tempDataList = new ArrayList<ScheduleModel>();
			for (int j = 0 ; j < listLength ; j++) {
				if (!TextUtils.isEmpty(tempList[indexPage].get(j).getUnitVenue()) && arrayList.get(i).equals(tempList[indexPage].get(j).getUnitVenue())) {
					
					tempDataList.add(tempList[indexPage].get(j));
					
				}
			}
			if (tempDataList.size() == 0) {  //原list中有可能存储的场馆图片信息没有数据             没有数据
				
				if (cacheList.contains(arrayList.get(i))) {
					cacheList.remove(arrayList.get(i));
				}
				
			} else {
				
				venueContentInfos.put(arrayList.get(i), tempDataList);
				
			}
		}
		
		// Copies the surviving venues back into the caller's arrayList, which
		// onSelectMoreItemCompleted sends to the map screen.
		if (arrayList != null) {
			arrayList.clear();
			arrayList.addAll(cacheList);
		}
		if (cacheList != null) {
			cacheList.clear();
		}
		return true;
	}
	
	/* 
	 * 监听菜单项的选中事件
	 * @see com.obrebex.app.live.interfaces.ISelectMoreListener#onSelectMoreItemCompleted(int)
	 */
	@Override
	public void onSelectMoreItemCompleted(int position) {
		if (TYPE_MAPMODE == position) {
			
			if (hashSet != null && arrayList != null) {
				// Buffers are cleared before filtering so venues from a day viewed earlier do not
				// carry over.
				hashSet.clear();
				arrayList.clear();
				// Sets the dialog's map-mode switch from the filter result, then opens the map
				// only if at least one linked venue survived; otherwise a failure toast is shown.
				if (filterAllVenueInfos(hashSet, arrayList, swipeAdapter, currentPage , venueContentInfos)) {
					if (moreDialog.isShowing()) {
						moreDialog.setMapModeEnableOrNot(true);
					}
				} else {
					moreDialog.setMapModeEnableOrNot(false);
				}
				if (arrayList.size() == 0) {
					SLog.e("onSelectMoreItemCompleted -----arrayList.size() == 0-----\u6570\u7ec4\u7a7a\u6570\u636e\u8fd4\u56de\u4e86");
					SToast.Toast(mContext.getString(R.string.mapmode_fail_msg),500);
				} else {
					// The grouped schedules go through the Application, while the venue list and
					// the day label travel in the intent.
					Application.getInstance().setVenueContentInfos(venueContentInfos);
					SLog.d("\u8df3\u8f6c\u5230\u5730\u56fe\u9875\u65f6\u4f20\u9012\u7684\u6570\u7ec4\u5185\u5bb9\u662f========================="+arrayList);
					Intent intent = new Intent();
					intent.putExtra("key_date", Application.getInstance().loadScheduleDays()[currentPage]);
					intent.setClass(mContext, MapModelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable(intentKey, arrayList);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			} else {
				SLog.e("onSelectMoreItemCompleted ----hashSet == null || arrayList == null------\u7a7a\u6570\u636e\u8fd4\u56de\u4e86");
				SToast.Toast(mContext.getString(R.string.mapmode_fail_msg),500);
			}
			
		} else if(TYPE_FULLSCHEDULES == position) {
			Intent intent = new Intent();
			intent.setClass(mContext, SchedulesFullActivity.class);
			mContext.startActivity(intent);			
			((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if(TYPE_MYFAV == position){
			Intent intent = new Intent();
			intent.setClass(mContext, MyFavActivity.class);
			mContext.startActivity(intent);			
			((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		
	}

	/* 
	 * scroll滑动时改变日期
	 * @see org.sohu.android.widget.ViewFlow.ViewScrollListener#onViewScrollPageAtIndex(int)
	 */
	@Override
	public void onViewScrollPageAtIndex(int position) {
		txt_CalendarDay.setText(Application.getInstance().loadScheduleDays()[position]);
		if (swipeAdapter != null) {
			swipeAdapter.setCurrentIndexPage(position);
		}
		currentPage = position;
		Application.getInstance().setScheduleFocusIndex(currentPage);
		SLog.e("\u7126\u70b9\u8d5b\u7a0b\u9875==========onViewScrollPageAtIndex============================="+position);
	}

	@Override
	public void onViewScrollPageFinish(int position) {
		
	}
	
	/**
	 * 我的关注更新回调接口
	 */
	private IMyFavChangedReceiver.IMyFavChangedListener favListener = new IMyFavChangedReceiver.IMyFavChangedListener() {
		
		@Override
		public void RefreshFavDataList(int index) {
			SLog.w("\u5e7f\u64ad\u63a5\u6536\u5230\u7684\u4f4d\u7f6e\u4fe1\u606f\u662f========================"+index);
			if (swipeAdapter != null) {
				swipeAdapter.RefreshChangedList(index);
			}
		}

	};
}
