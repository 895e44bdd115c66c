/*
 * Shows one reminder page per schedule day in a swipeable ViewFlow, with the header showing the
 * date of the page on screen. initView uses the current time to pick the starting page: the first
 * day before the schedule starts (with the pager hidden behind a hint), the fixed index 19 after
 * it ends, or today's index in between. Swipes and calendar picks both go through the same steps:
 * they update the header text, tell the adapter which page is current, and record it in
 * dynamicIndex. currentIndex stays at the starting page and is the latest day the user may reach.
 * Two header buttons open BrowserActivity on a titled URL.
 */
package com.obrebex.app.live.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SToast;
import com.obrebex.app.live.interfaces.ISelectMoreListener;
import com.obrebex.app.live.listview.adapter.AlertSwipeAdapter;
import com.obrebex.app.live.ui.BrowserActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.view.dialog.ScheduleCalendarDialog;

import org.json.JSONException;
import org.sohu.android.widget.ViewFlow;

/**
 *
 *赛程提醒界面View
 */
public class AlertView extends IBaseView implements ViewFlow.ViewSwitchListener, ISelectMoreListener, ViewFlow.ViewScrollListener {
	private Context mContext;
	private ViewFlow viewFlow;
	private TextView dataTv;/*头标题显示日期*/
	private TextView tv_TitleName;
	private TextView mEveryDayButton;/*我的奥运天天读*/
	private TextView mAlertButton;/*提醒设置*/
	private Button mBackButton;/*返回按钮*/
	
	private LinearLayout mCanlendarLayout;/*弹出日历按钮*/
	private ScheduleCalendarDialog scheduleCalendarDialog;/*日历弹出框*/
	private RelativeLayout mRelativeLayout;
	
	private AlertSwipeAdapter swipeAdapter;
	/**
	 * Set only in initView and never changed after, so it stays the page chosen at start-up and
	 * caps how far ahead the calendar may jump.
	 */
	private int currentIndex;/*当前viewflow索引*/
	/**
	 * Index of the page now on screen, updated by swipe callbacks and calendar picks.
	 */
	private int dynamicIndex;/*移动viewflow动态索引*/
	/**
	 * Set by each page-at-index scroll callback and cleared when the scroll finishes, so at finish
	 * it tells whether that scroll reached a page.
	 */
	private boolean isScrollMore;/*设置滑动是否达到最大值*/
	private LinearLayout hintView;/*全局提示信息*/
	
	
	public AlertView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public AlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	/**
	 * 函数说明：初始化view
	 */
	@Override
	public void initView() {
		LayoutInflater.from(this.mContext).inflate(R.layout.view_alert, this,true);
		hintView = (LinearLayout)findViewById(R.id.alert_hint_layout);
		dataTv = (TextView)findViewById(R.id.alert_date_tv);
		// The header date and the starting page below follow the same three time windows: before
		// the opening time, after the closing time, or in between.
		if (DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-07-25 00:00:00") < 0) {//开赛前显示首日
			dataTv.setText(Application.getInstance().loadScheduleDays()[0]);
		}else if(DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-08-13 23:59:59") > 0){//闭幕后显示末日
			dataTv.setText(Application.getInstance().loadScheduleDays()[19]);
		}else{
			dataTv.setText(DateUtil.getCurrentScheduleDate());
		}
		viewFlow = (ViewFlow)findViewById(R.id.alert_viewpager);
		swipeAdapter = new AlertSwipeAdapter(mContext);
		// Before the schedule starts, the adapter is still set at page 0 but the pager is hidden
		// and the hint layout shown instead.
		if (DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-07-25 00:00:00") < 0) {
			viewFlow.setAdapter(swipeAdapter, 0);
			if(swipeAdapter != null){
				swipeAdapter.setCurrentIndexPage(0);
			}
			
			viewFlow.setVisibility(GONE);
			hintView.setVisibility(VISIBLE);
			currentIndex = 0;
			dynamicIndex = 0;
		}
		else if(DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-08-13 23:59:59") > 0){
			viewFlow.setVisibility(VISIBLE);
			hintView.setVisibility(GONE);
			viewFlow.setAdapter(swipeAdapter, 19);
			if(swipeAdapter != null){
				swipeAdapter.setCurrentIndexPage(19);
			}
			currentIndex = 19;
			dynamicIndex = 19;
		}else{
			viewFlow.setVisibility(VISIBLE);
			hintView.setVisibility(GONE);
			
			int tempIndex = 0;
			// Maps today's schedule date string to its position in the schedule day list; both the
			// pager and the adapter start there.
			tempIndex = Application.getInstance().getCurrentDateIndex(DateUtil.getCurrentScheduleDate());
			
			viewFlow.setAdapter(swipeAdapter, tempIndex);
			if(swipeAdapter != null){
				swipeAdapter.setCurrentIndexPage(tempIndex);
			}
			
			currentIndex = tempIndex;
			dynamicIndex = tempIndex;
		}
		viewFlow.setOnViewSwitchListener(this);
		viewFlow.setOnViewScrollListener(this);
		tv_TitleName = (TextView) findViewById(R.id.alert_single_titlename);
		mRelativeLayout = (RelativeLayout)findViewById(R.id.alert_view_layout);
		
		mBackButton = (Button) findViewById(R.id.alert_back_button);
		mEveryDayButton = (TextView)findViewById(R.id.alert_olympic_everyday_btn);
		mEveryDayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToWeb(R.string.moreitems_olymipcnews);
			}
		});
		mAlertButton = (TextView)findViewById(R.id.alert_olympic_alert_btn);
		mAlertButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToWeb(R.string.moreitems_olympicreport);
			}
		});
		
		mCanlendarLayout = (LinearLayout)findViewById(R.id.alert_calendar_layout);
		mCanlendarLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//电子日历控件
				if (scheduleCalendarDialog == null) {
					scheduleCalendarDialog = new ScheduleCalendarDialog(mContext, R.style.Dialog_Fullscreen_Update);
				}
				scheduleCalendarDialog.showDialog();
				scheduleCalendarDialog.onSetListener(AlertView.this);
			}
		});
	}

	public void fnitView() {
		
	}

	@Override
	public void onSwitched(View view, int position) {
	}

	@Override
	public void onRefreshUi(String tag,
			int errorCode,
			HttpDataRequest request) {
		
	}

	@Override
	public boolean onRefreshUiError(String tag, int errorCode,
			String errorMessage) {
		return false;
	}

	@Override
	public void parseResult(String result,
			String tag,
			HttpDataRequest request)
			throws JSONException, JsonParseException {
		
	}
	
	/**
	 * 函数说明：设置返回按钮的事件监听器
	 * @param listener
	 */
	public void setBackOnClickListener(View.OnClickListener listener){
		// The back button and the title text share one listener, so tapping either does the same
		// thing.
		if(mBackButton != null){
			mBackButton.setOnClickListener(listener);
		}
		
		if(tv_TitleName != null){
			tv_TitleName.setOnClickListener(listener);
		}
	}
	
	/**
	 * 函数说明：设置左右选择框的触摸监听器
	 * @param listener
	 */
	public void setAlertMenuOnTouch(View.OnTouchListener listener){
		if(mRelativeLayout != null){
			mRelativeLayout.setOnTouchListener(listener);
		}
	}

	@Override
	public void onSelectMoreItemCompleted(int pos) {
		
	}

	@Override
	public void onSelectFilterItemCompleted(String data) {
		
	}

	//点击日历事件触发
	@Override
	public void onSelectCalendarItem(int position) {
		// Pages later than the start-up page are refused. With currentIndex 5, picking 7 only
		// shows a toast, while picking 3 moves the pager, header, adapter and dynamicIndex to day
		// 3.
		if(currentIndex < position){//如果大于当前索引,则不进行滚动
			SToast.ToastShort(R.string.alert_unable_calendar);
		}else{//否则进行滚动
			if(viewFlow != null){
				viewFlow.setSelection(position);
			}
			dataTv.setText(Application.getInstance().loadScheduleDays()[position]);
			swipeAdapter.setCurrentIndexPage(position);
			dynamicIndex = position;
		}
	}

	@Override
	public void onViewScrollPageAtIndex(int index) {
		// The index must be within loadScheduleDays, which the pager's page count is expected to
		// match.
		dataTv.setText(Application.getInstance().loadScheduleDays()[index]);
		if (swipeAdapter != null) {
			swipeAdapter.setCurrentIndexPage(index);
		}
		dynamicIndex = index;
		isScrollMore = true;
	}

	@Override
	public void onViewScrollPageFinish(int index) {
		// A toast appears only when the finished scroll sits on the start-up page and no page
		// callback fired during it, as when dragging forward from that page.
		if(currentIndex == dynamicIndex){
			if(!isScrollMore){
				SToast.ToastShort(R.string.alert_unable_scroll);
			}
		}
		isScrollMore = false;
	}
	
   /**
	 * 函数说明：跳转到h5界面
	 * @param titleId
	 */
	private void goToWeb(int titleId) {
		String strTitle = getContext().getResources().getString(titleId);
		String url = "";
		
		// The branch is chosen by comparing the resolved title text with the news title; any other
		// title takes the report branch. Both base URLs come from a backend system property with a
		// default host.
		if(strTitle.equals(getContext().getResources().getString(R.string.moreitems_olymipcnews))){
			url = System.getProperty("obrebex.backend", "http://api.news.example") + "/api/paper/lastTermLink.go?subId=308&sid=2&referSite=newsOlympic";
		}else{
			PushSharePreference pref = new PushSharePreference(this.mContext);
		
			
			// A URL saved under race_pre in push preferences takes priority; an empty or missing
			// value falls back to the default path.
			if (!TextUtils.isEmpty(pref.getStringValueByKey("race_pre"))) {
				url = pref.getStringValueByKey("race_pre");
			}else{
				//未保存偏好地址时使用默认地址
				url = System.getProperty("obrebex.backend", "http://m.portal.example") + "/c/533/?_trans_=000019_aoyun_saiqianzhan_android";
			}
			
		}
		Intent intent = new Intent();
		intent.setClass(getContext(), BrowserActivity.class);
		intent.putExtra("title", strTitle);/*显示标题*/
		intent.putExtra("url", url);/*跳转到h5的url*/
		
		// mContext must be an Activity, because the next line casts it to set the slide
		// transition.
		mContext.startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

}
