/*
 * Runs the home screen: a top panel, a bottom panel and a middle image that can sit collapsed or
 * expanded, plus an alert page and a schedule page that slide in over them. The int status holds
 * which of four states is showing. Clicks, vertical drags, the back key and launch intents all
 * move between states through paired translate animations, with isAnimation, isClick and isExpand
 * tracking progress. At launch it also sends an update request whose parsed reply stores rank and
 * gold values in preferences, can offer an upgrade dialog and reports download progress. On quit
 * it saves usage data and uploads two behaviour logs.
 */
package com.obrebex.app.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.DownloadResponse;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.AnimUtil;
import com.obrebex.app.framework.utils.ApkUtil;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.framework.utils.ObjectUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.framework.utils.UserBehaviorUtil;
import com.obrebex.app.live.config.Constants;
import com.obrebex.app.live.config.HomeText;
import com.obrebex.app.live.model.UserBehaviorModel;
import com.obrebex.app.live.model.VersionInfo;
import com.obrebex.app.live.poll.PollAlarmUtil;
import com.obrebex.app.live.ui.view.AlertView;
import com.obrebex.app.live.ui.view.SchedulesFocusView;
import com.obrebex.app.live.ui.view.dialog.OperateDialog;
import com.obrebex.app.live.ui.view.dialog.VersionUpgradeDialog;

import java.util.Calendar;

import org.json.JSONException;

/**
 * Acts as the click listener for its own views and receives the HTTP and download callbacks
 * itself, so every network result arrives through the methods near the end of this class.
 */
public class HomeActivity extends Activity implements View.OnClickListener, 
		HttpDataResponse,DownloadResponse{
	private Button firstBtn,secondBtn,thirdBtn,scheduleBtn,newsBtn;
	/**
	 * locY is shared by all four touch listeners and holds the y of the last ACTION_DOWN; distance
	 * is how far, in event coordinates, a drag must travel from there before a page change fires.
	 */
	private float locY = 0,distance = 20;
	private RelativeLayout layout,top_layout,btm_layout;
	private TextView dateText,downText;
	private ImageView midImg;
	/**
	 * isExpand becomes true only when the expand animation has finished, and animationFinish
	 * clears it. isClick marks a page opened by a button, so the delayed collapse message skips
	 * the guide dialog.
	 */
	private boolean isExpand = false,isClick = false;
	private Animation expanAnimation,focusAnimation,focusToDefultAnima;
	private Animation newsAnimation,newsToDefultAnima;
	/**
	 * Each transition writes status before its animation starts, so touch listeners and the back
	 * key already see the target state while views are still moving.
	 */
	private int status = 0;
	private final int STATUS_DEFULT = 0;
	private final int STATUS_EXPAND = 1;
	private final int STATUS_NEWS = 2;
	private final int STATUS_SCHEDULE = 3;
	private final int ANIMATION_TIME = 400;
	private final int ANIMATION_PAGE_TIME = 600;
	private AlertView alertView;
	private SchedulesFocusView focusView;
	private TextView rankText,goldText,goldTextTitle;
	private LinearLayout moreLayout,medalLayout,imageLayout,home_tip_layout;
	
	/**
	 * These two params objects are reused for every layout change; the panels are partly hidden by
	 * making topMargin or bottomMargin negative.
	 */
	private RelativeLayout.LayoutParams 
	toplp,btmlp; // 顶部和底部的layoutParams对象
	/**
	 * Fractions of each panel's own height that move off screen when the home view is expanded;
	 * onCreate replaces them on screens 480 or 320 pixels tall.
	 */
	private float bottom_float = 0.62f;
	private float top_float = 0.66f;
	/**
	 * Fraction of its own height by which the middle image slides down while the view is expanded.
	 */
	private final float TIPS_FLOAT = 0.5f;
	private TextView chTipsText;
	private TextView enTipsText;
	private TextView enTipserText;
	private TextView chTipserText;
	
	private int wp = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int fp = LinearLayout.LayoutParams.FILL_PARENT;
	/**
	 * Request tags; the callbacks compare the tag they receive against these to tell the update
	 * reply apart from the two log uploads.
	 */
	private final String HttpTaskType_Update = "httptask_update";
	private final String HttpTaskType_SEND_CURRENT_LOG = "httptask_sendCurrentLog";
	private final String HttpTaskType_SEND_LAST_LOG = "httptask_sendLastLog";
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	private final int DIALOG_NEW_VERSION = 1002;
    private final int DIALOG_UPDATE_FAIL = 1003;
    /**
     * Package whose installed versionCode is compared with the server's version code in
     * onRefreshUi.
     */
    private final String packageName = "com.obrebex.app.live.ui";
    /**
     * Milliseconds after launch before MSG_ANIMATION collapses the expanded home view.
     */
    private final long TIME_DELAY = 2000;
    private final int MSG_ANIMATION = 0;
    private ProgressDialog upgradeDialog;
    private String upgradeMsg;
    private VersionInfo version;
    
    private Context mContext;
    private Application application;
    
    private boolean isAnimation = false;
    /**
     * Also stores the one-time flags that decide whether each page's guide dialog has already been
     * shown.
     */
    private PushSharePreference mPushPreference; // app 第一次启动判断
    
    /**
     * Receives only the MSG_ANIMATION message that onCreate posts after TIME_DELAY. If no button
     * has opened a page, it collapses the home view and shows the home guide when its flag is
     * still unset. The flag is saved before the dialog is built, so the guide appears once. If a
     * page was opened by a click, it only resets the panels without touching status.
     */
    private Handler mHandler = new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		if(msg.what == MSG_ANIMATION){
    			
    			if(!isClick){
    				
        			closeAnimation();
        			
        			if(mPushPreference != null){
        				
        				boolean isFirst = mPushPreference.getBooleanValueByKey(
        						"tag_homePage_guide");
        				SLog.w("是否是第一次====================================="+isFirst);
        				
        				if(!isFirst){
        					mPushPreference.saveBooleanValueToSharePreference("tag_homePage_guide", 
        							true);
        					new OperateDialog(HomeActivity.this,
        							R.layout.view_guide,
        							R.drawable.guide_homepage, 
        							"tag_homePage_guide").isShowDialog("tag_homePage_guide");
        				}
        			}
    			}else{
    				
    				animationFinish();
    			}
    		}
    		
    		super.handleMessage(msg);
    	}
    };
	
    /**
     * Minimum gap in milliseconds between two accepted clicks in checkFrequentlyClick.
     */
    private static final int intervalFrequentlytime = 500;
	/**
	 * A null key_home extra means a normal launch: start expanded, check for updates and schedule
	 * the auto-collapse. A non-null extra jumps straight to the named state through toStatus
	 * instead.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScreenManager.getScreenManager().pushActivity(this);
		mContext = this;
        setContentView(R.layout.activity_layout_home);
        // Records the JVM's current total memory in the shared behaviour record.
        Application.getInstance().behavior.memoryUse = Runtime.getRuntime().totalMemory();
        mPushPreference = new PushSharePreference(mContext);
		String homeKey = getIntent().getStringExtra("key_home");
		 /* 按屏幕高度调整底部和顶部的收起比例 */
        if(MobileUtil.getScreenHeightIntPx() == 480){
        	bottom_float = 0.5f;
        	top_float = 0.6f;
        }else if(MobileUtil.getScreenHeightIntPx() == 320){
        	bottom_float = 0.6f;
        	top_float = 0.62f;
        }
		
		// init view
		layout = (RelativeLayout)findViewById(R.id.home_layout);
		top_layout = (RelativeLayout)findViewById(R.id.home_top);
		btm_layout = (RelativeLayout)findViewById(R.id.home_bottom);
		midImg = (ImageView)findViewById(R.id.home_middle);
		
		home_tip_layout = (LinearLayout)findViewById(R.id.home_texts);
		
		chTipserText = (TextView)findViewById(R.id.chtipser);
		chTipsText = (TextView)findViewById(R.id.chtips);
		enTipsText = (TextView)findViewById(R.id.entips);
		enTipserText = (TextView)findViewById(R.id.entipser);
		
		
		goldTextTitle = (TextView)findViewById(R.id.homePage_ChinaGolds_title);
		goldText = (TextView)findViewById(R.id.home_gold);
		rankText = (TextView)findViewById(R.id.home_rank);
		
		
		firstBtn = (Button)findViewById(R.id.home_mid_right);
		secondBtn = (Button)findViewById(R.id.home_mid_right_two);
		thirdBtn = (Button)findViewById(R.id.home_mid_right_three);
		scheduleBtn = (Button)findViewById(R.id.home_schedule);
		newsBtn = (Button)findViewById(R.id.home_news);
		dateText = (TextView)findViewById(R.id.home_now_date);
		downText = (TextView)findViewById(R.id.home_down_time);
		moreLayout = (LinearLayout)findViewById(R.id.btm_third_rt);
		medalLayout = (LinearLayout)findViewById(R.id.btm_medal_list);
		imageLayout = (LinearLayout)findViewById(R.id.btm_second_rt);
		focusView = (SchedulesFocusView)findViewById(R.id.schedules_mode_focus);
		alertView = (AlertView)findViewById(R.id.home_newsview);
		
		// Both panels fill the width and wrap their height, except on a 640x960 screen, where both
		// get a fixed height of 464.
		toplp = new RelativeLayout.LayoutParams(fp, wp);
		btmlp = new RelativeLayout.LayoutParams(fp, wp);
		if(Application.mScreenWidth == 640 && Application.mScreenHeight == 960){
			toplp.height = 464;
			btmlp.height = 464;
		}
		
		application = (Application)getApplication();
		
		// status must be STATUS_EXPAND before setHomeLayout, because the handler and clicks read
		// it later to decide whether to collapse.
		if(homeKey == null){	
			status = STATUS_EXPAND;
			setHomeLayout();
		}
		
		// Announces app start with a broadcast and registers the polling alarms through
		// PollAlarmUtil.
		Intent intent = new Intent();
		intent.setAction("com.obrebex.app.live.poll.APP_START");
		sendBroadcast(intent);
		PollAlarmUtil.setAllAlarm(this);
		
		
		initAnimation();
		
		midImg.setOnClickListener(this);
		goldTextTitle.setOnClickListener(this);
		goldText.setOnClickListener(this);
		rankText.setOnClickListener(this);
		scheduleBtn.setOnClickListener(this);
		newsBtn.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		medalLayout.setOnClickListener(this);
		imageLayout.setOnClickListener(this);
		firstBtn.setOnClickListener(this);
		secondBtn.setOnClickListener(this);
		thirdBtn.setOnClickListener(this);
		
		/* 设置 顶部的 touch 事件 */
		top_layout.setOnTouchListener(new View.OnTouchListener(){
			// A downward drag on the top panel opens the alert page, but only from the default or
			// expanded state. ACTION_MOVE keeps firing while the finger moves, and toNews ignores
			// the repeats once status is STATUS_NEWS. The listener returns true so that later move
			// events keep arriving.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (status == STATUS_DEFULT || status == STATUS_EXPAND) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						locY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						if ((event.getY() - locY) > distance) {
							toNews();
						}
						break;
					default:
						break;
					}
				}
				return true;
			}
		});
		
		/* 设置 底部的 touch 事件*/
		btm_layout.setOnTouchListener(new View.OnTouchListener(){
			// An upward drag on the bottom panel opens the schedule page. Once toSchedule has set
			// STATUS_SCHEDULE, the status check here stops repeated moves from restarting the
			// animation.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (status == STATUS_DEFULT || status == STATUS_EXPAND) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						locY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						if ((locY - event.getY()) > distance) {
							toSchedule();
						}
						break;
					default:
						break;
					}
				}
				
				return true;
			}
		});
		
		/* alert 页 事件 */
		alertView.setBackOnClickListener(new View.OnClickListener(){
			// The alert page's back control returns to the home view, debounced through
			// checkFrequentlyClick.
			@Override
			public void onClick(View v) {
				
				if (checkFrequentlyClick()) {
					
					newsToDefult();
				}
			}
		});
		// An upward drag on the alert menu closes the alert page. The status check lets only the
		// first qualifying move fire, because newsToDefult immediately sets STATUS_DEFULT.
		alertView.setAlertMenuOnTouch(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					locY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if ((locY - event.getY()) > distance && status == STATUS_NEWS) {
						newsToDefult();
					}
					break;
				default:
					break;
				}
				
				return true;
			}
		});
		
		/* focus 页事件 */
		focusView.setBackOnClickListener(new View.OnClickListener(){
			// Closes the schedule page's extra dialog before animating back, so it does not stay
			// on top of the home view.
			@Override
			public void onClick(View v) {
				
				if (checkFrequentlyClick()) {
					focusView.closeMoreDialog();
					focusToDefult();
				}
				
			}
		});
		// A downward drag on the schedule menu returns home, mirroring the alert menu's direction
		// check.
		focusView.setFocusViewMenuOnTouch(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					locY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					if ((event.getY() - locY) > distance && status == STATUS_SCHEDULE) {
						focusToDefult();
					}
					break;
				default:
					break;
				}
				
				return true;
			}
		});
		
		/* 顶部 时间显示 */
		setTimeLabel();
		// Fills the date, countdown, rank and gold labels, starts the schedule page's data load,
		// and shows the alert page at once when the intent asks for it.
		setRank();
		focusView.loadHttpData();
		jumpToAlertList(getIntent());
		
		if (homeKey == null) {
			checkInUpdate();
			mHandler.sendEmptyMessageDelayed(MSG_ANIMATION, TIME_DELAY);
		}
		
		if (homeKey != null) {
			toStatus(homeKey);
		}
	}
	
	/**
	 * A repeat launch first closes every other activity on the stack, then applies the new
	 * intent's key_home. Only status_news and status_defult are acted on here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ScreenManager.getScreenManager().popAllActivityExceptOne(this.getClass());
		jumpToAlertList(intent);

	}

	/**
	 * status_news switches to the alert page without animation. status_defult undoes whichever
	 * state is current; any other value, or a missing extra, changes nothing.
	 */
	private void jumpToAlertList(Intent intent) {
		String intent_tag = intent.getStringExtra("key_home");
		if (intent_tag != null && intent_tag.equals("status_news")) {
			showNews();
		} else if (intent_tag != null && intent_tag.equals("status_defult")) {
			switch (status) {
			case STATUS_EXPAND:
				closeAnimation();
				break;
			case STATUS_NEWS:
				newsToDefult();
				break;
			case STATUS_SCHEDULE:
				focusToDefult();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Like jumpToAlertList but also accepts status_schedule; the two show methods switch
	 * instantly, while status_defult plays the reverse animation for the current state.
	 */
	private void toStatus(String sta) {
		if (sta.equals("status_news")) {
			showNews();
		} else if (sta.equals("status_schedule")) {
			showSchedule();
		} else if (sta.equals("status_defult")) {
			switch (status) {
			case STATUS_EXPAND:
				closeAnimation();
				break;
			case STATUS_NEWS:
				newsToDefult();
				break;
			case STATUS_SCHEDULE:
				focusToDefult();
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * All translations use RELATIVE_TO_SELF fractions, so distances scale with each view's size.
	 * fillAfter keeps each view at its end position until the listeners replace that position with
	 * real margins or clear the animation.
	 */
	private void initAnimation(){
		// Expand moves the top panel up by top_float of its height. Its start starts the bottom
		// and middle-image slides, and its end turns the animated offsets into margins through
		// viewlayout.
		expanAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1 * top_float);
		expanAnimation.setDuration(ANIMATION_TIME);
		expanAnimation.setFillAfter(true);	
		expanAnimation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
				isAnimation = true;
				AnimUtil.TranslateAnim(btm_layout, 0, bottom_float, ANIMATION_TIME);
				AnimUtil.TranslateAnim(midImg, 0, TIPS_FLOAT, ANIMATION_PAGE_TIME);
			}
			
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				home_tip_layout.setVisibility(View.VISIBLE);
				home_tip_layout.startAnimation(textAnimation);
				viewlayout();
				isAnimation = false;
			}
		});
		
		// The home layout slides up a full height while the schedule page rises from one height
		// below. When it ends, the schedule guide is shown once, the home layout is hidden and
		// isClick is reset.
		focusAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-1);
		focusAnimation.setDuration(ANIMATION_PAGE_TIME);
		focusAnimation.setFillAfter(true);	
		focusAnimation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
				AnimUtil.TranslateAnim(focusView, 1, 0, ANIMATION_PAGE_TIME);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				
				if(mPushPreference != null){
    				
    				boolean isFirst = mPushPreference.getBooleanValueByKey(
    						"tag_SchedulePage_guide");
    				SLog.w("是否是第一次====================================="+isFirst);
    				
    				if(!isFirst){
    					mPushPreference.saveBooleanValueToSharePreference("tag_SchedulePage_guide", 
    							true);
    					new OperateDialog(HomeActivity.this,
    							R.layout.view_guide,
    							R.drawable.guide_schedule, 
    							"tag_SchedulePage_guide").isShowDialog("tag_SchedulePage_guide");
    				}
    			}
				
				layout.setVisibility(View.GONE);
				isClick = false;
			}
		});
		
		// Reverses the schedule transition. If the home view was still expanded underneath, its
		// end collapses it, then the schedule page is hidden and both animations are cleared so
		// nothing stays held at an offset.
		focusToDefultAnima = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,-1,Animation.RELATIVE_TO_SELF,0);
		focusToDefultAnima.setDuration(ANIMATION_PAGE_TIME);
		focusToDefultAnima.setFillAfter(true);	
		focusToDefultAnima.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
				AnimUtil.TranslateAnim(focusView, 0, 1, ANIMATION_PAGE_TIME);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				if(isExpand){
					closeAnimation();
				}
				focusView.setVisibility(View.GONE);
				focusView.clearAnimation();
				layout.clearAnimation();
			}
		});
		
		// The home layout slides down a full height while the alert page enters from one height
		// above. Its end shows the alert guide once, hides the home layout and resets isClick.
		newsAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1);
		newsAnimation.setDuration(ANIMATION_PAGE_TIME);
		newsAnimation.setFillAfter(true);
		newsAnimation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
				AnimUtil.TranslateAnim(alertView, -1, 0, ANIMATION_PAGE_TIME);
			}
			public void onAnimationRepeat(Animation animation){}
			public void onAnimationEnd(Animation animation){
				
				if(mPushPreference != null){
    				
    				boolean isFirst = mPushPreference.getBooleanValueByKey(
    						"tag_alertPage_guide");
    				SLog.w("是否是第一次====================================="+isFirst);
    				
    				if(!isFirst){
    					mPushPreference.saveBooleanValueToSharePreference("tag_alertPage_guide", 
    							true);
    					new OperateDialog(HomeActivity.this,R.layout.view_guide,
    							R.drawable.guide_alert, 
    							"tag_alertPage_guide").isShowDialog("tag_alertPage_guide");
    				}
    			}
				
				layout.setVisibility(View.GONE);
				isClick = false;
			}
		});
		
		// Reverses the alert transition; its end mirrors focusToDefultAnima's end.
		newsToDefultAnima = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,
				Animation.RELATIVE_TO_SELF,1,Animation.RELATIVE_TO_SELF,0);
		newsToDefultAnima.setDuration(ANIMATION_PAGE_TIME);
		newsToDefultAnima.setFillAfter(true);	
		newsToDefultAnima.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
				AnimUtil.TranslateAnim(alertView, 0, -1, ANIMATION_PAGE_TIME);
			}
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				if(isExpand){
					closeAnimation();
				}
				alertView.setVisibility(View.GONE);
				alertView.clearAnimation();
				layout.clearAnimation();
			}
		});
		
		// Fade-in used on the tips text when the expand animation ends.
		textAnimation = new AlphaAnimation(0, 1);
		textAnimation.setDuration(ANIMATION_TIME);
	}
	
	private Animation textAnimation;
	
	/**
	 * Shows today's month and day (Calendar months start at 0, hence +1) and a countdown against
	 * the fixed moment set on calendar, whose hour is 4. A positive day count shows days to start
	 * and a negative one shows days since start or an ended text. Zero falls through to an hour
	 * countdown.
	 */
	private void setTimeLabel() {
		Calendar nowCalendar = Calendar.getInstance();
		int month = nowCalendar.get(Calendar.MONTH) + 1;
		int day = nowCalendar.get(Calendar.DAY_OF_MONTH);
		int nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
		
		dateText.setText(month + "/" + day);
		Calendar calendar = Calendar.getInstance();
		calendar.set(2012, 6, 28, 4, 0, 0);
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int betweenDays = DateUtil.getDaysBetween(nowCalendar, calendar);

		// On the target day from hour 7 onward, one day is removed from the count.
		if (month == 7 && day == 28 && nowHour >= 7) {
			betweenDays--;
		}
		
		if (betweenDays > 0) {
			downText.setText(new StringBuilder(getString(R.string.home_start)).append(
					betweenDays).append(getString(R.string.home_day)).toString());
		} else if (betweenDays < 0) {
			// Recounts against hour 7 of the same day and subtracts 1. If getDaysBetween returns
			// -3, this gives -4 and the label shows 4 days. Values down to -15 show the count,
			// exactly -16 shows home_now_end, and anything lower shows home_over.
			calendar.set(2012, 6, 28, 7, 0, 0);
			betweenDays = DateUtil.getDaysBetween(nowCalendar, calendar) - 1;
			if (betweenDays > -16) {
				int days = Math.abs(betweenDays);
				downText.setText(new StringBuilder(getString(R.string.home_end)).append(
						days).append(getString(R.string.home_day)).toString());
			} else if (betweenDays == -16) {
				downText.setText(R.string.home_now_end);
			} else {
				downText.setText(R.string.home_over);
			}
			
		} else {
			int dayOfMonth = nowCalendar.get(Calendar.DAY_OF_MONTH);
		
			// On day-of-month 27 the hour is made negative to count across midnight: at 20:00,
			// nowHour becomes -3 and betweenHours = 4 - (-3) = 7. On day 28 up to hour 4 it is
			// bumped by one: at 2:00, betweenHours = 4 - 3 = 1.
			if (dayOfMonth == 27) {
				nowHour = -(23 - nowHour);
			} else if (dayOfMonth == 28) {
				if (nowHour <= 4) {
					nowHour++;
				}
			}
			int betweenHours =  (hour - nowHour);
			
			if (betweenHours > 0) {
				if (betweenHours >= 1) {
					downText.setText(new StringBuilder(getString(R.string.home_start)).append(
							betweenHours).append(getString(R.string.home_hour)).toString());
				}
			} else if (betweenHours == 0) {
				downText.setText(R.string.home_coming);
			} else {
				downText.setText(R.string.home_now_star);
			}
		}

	}
	
	
	/**
	 * Recomputes the labels from fixed month arithmetic and overwrites what setTimeLabel wrote. In
	 * month 6, day 20 gives (30-20)+27 = 37 days to start. In month 7, day 30 falls past the start
	 * and gives an end distance of 13 and an end count of 3.
	 */
	private void setTimeView(){
		setTimeLabel();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+ 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		dateText.setText(month+"/"+day);
		int distanceDay = -1;
		 if(month == 6){
        	 distanceDay = ((30-day)+27);
         }else if(month == 7){
        	 distanceDay = (27-day);
         }
         if(distanceDay > 0){
        	 downText.setText(getString(R.string.home_start) + distanceDay+getString(R.string.home_day));
 		}else if(distanceDay == 0){
 			downText.setText(R.string.home_now_star);
 		}else if(distanceDay < 0){
 			int endDays = 0;
 			if(month == 7){
 				distanceDay = ((31-day)+12);
 				endDays = (day-28+1);
 			}else if(month == 8){
 				distanceDay = (12-day);
 				endDays = (day+4);
 			}
 			if(distanceDay > 0){
            	 downText.setText(getString(R.string.home_end) + endDays+getString(R.string.home_day));
     		}else if(distanceDay == 0){
     			downText.setText(R.string.home_now_end);
     		}else{
     			downText.setText(R.string.home_over);
     		}
 		}
 		 // A year or month before the start overrides every countdown text with home_nostart.
 		 if(year < 2012){
 			downText.setText(R.string.home_nostart);
 		 }else if(year == 2012){
 			  if(month < 7){
 				  downText.setText(R.string.home_nostart);
 			  }
 		 }
 		 // Rank and gold first show their empty texts; stored values replace them only after month
 		 // 7, or in month 7 after day 24.
 		 rankText.setText(R.string.home_rank_no);
 		 goldText.setText(R.string.home_no);
 		 if(month > 6){
 			 if(month > 7){
 				 setRank();
 			 }else if(day > 24){
 				setRank();
 			 }
 		 }
	}
	
	/**
	 * Reads the rank and gold strings that parseResult saved. Spaces are removed from rank, and
	 * rank values that are empty, -1 or 0 show the no-rank text. Gold is padded on the right by
	 * its length: "5" becomes "5" plus four spaces and "12" gets two, so short numbers take up
	 * similar width.
	 */
	private void setRank(){
		PushSharePreference preference = new PushSharePreference(this);
		 String rank = preference.getStringValueByKey("home_rank");
		 if(rank != null){
			 rank = rank.trim().replaceAll(" ", "");
		 }
		 String gold = preference.getStringValueByKey("home_gold");
		 if(rank == null || rank.equals("") || rank.equals("-1") || rank.equals("0")){
			 rankText.setText(R.string.home_rank_no);
		 }else{
			 rankText.setText(getString(R.string.home_rank1)+ rank + getString(R.string.home_rank2));
		 }
		 if (gold == null || gold.equals("") || gold.equals("-1")) {
			goldText.setText("0  ");
		 } else {
			 if (gold.length() == 1) {
				 goldText.setText(gold + "    ");
			} else if(gold.length() == 2) {
				 goldText.setText(gold + "  ");
			} else {
				goldText.setText(gold);
			}
		}
	}
	
	/**
	 * Back steps one state toward the home view, or quits from the default state. It returns false
	 * without calling super, so the key never finishes the activity directly. Other keys go to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			switch (status) {
			case STATUS_DEFULT:
				if (checkFrequentlyClick()) {
					quite();
				}
				return false;
			case STATUS_EXPAND:
				if (checkFrequentlyClick()) {
					closeAnimation();
				}
				return false;
			case STATUS_NEWS:
				if (checkFrequentlyClick()) {
					newsToDefult();
				}
				return false;
			case STATUS_SCHEDULE:
				if (checkFrequentlyClick()) {
					focusToDefult();
				}
				return false;
			default:
				break;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 *页面跳转
	 * @param cls
	 */
	private void toPage(Class<?> cls){
		// Resets status before leaving, so the home view is treated as default on return.
		status = STATUS_DEFULT;
		Intent intent = new Intent(HomeActivity.this,cls);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	/**
	 * 直接显示提醒页面
	 */
	private void showNews(){
		// Switches to the alert page with no animation; used when an intent opens it directly.
		status = STATUS_NEWS;
		alertView.setVisibility(View.VISIBLE);
		layout.setVisibility(View.GONE);
		focusView.setVisibility(View.GONE);
	}
	
	/***
	 * 直接显示赛程页面
	 */
	private void showSchedule(){
		status = STATUS_SCHEDULE;
		focusView.setVisibility(View.VISIBLE);
		alertView.setVisibility(View.GONE);
		layout.setVisibility(View.GONE);
	}
	
	/**
	 * 顶部 ACTION_MOVE 或 click button
	 */
	private void toNews(){
		// The guard matters because a drag sends many move events. The start time feeds the alert
		// usage figure that newsToDefult computes.
		if(status != STATUS_NEWS){
			status = STATUS_NEWS;
			Application.getInstance().behavior.useAlertStartTime = 
					System.currentTimeMillis();
			alertView.setVisibility(View.VISIBLE);
			layout.startAnimation(newsAnimation);
		}
	}
	
	private void toSchedule(){
		// Stores the schedule start time used by calUseScheduleTime when the page is closed.
		status = STATUS_SCHEDULE;
		Application.getInstance().behavior.useStartScheduleTime = 
				System.currentTimeMillis();
		focusView.setVisibility(View.VISIBLE);
		layout.startAnimation(focusAnimation);
	}
	
	/***
	 * Focus 页面 点击菜单按钮
	 * 由focus 页面返回
	 */
	private void focusToDefult(){
		// The end time must be stored before calUseScheduleTime runs. The home layout is made
		// visible before animating because focusAnimation's end hid it.
		status = STATUS_DEFULT;
		Application.getInstance().behavior.useEndScheduleTime = 
				System.currentTimeMillis();
		Application.getInstance().behavior.calUseScheduleTime();
		layout.setVisibility(View.VISIBLE);
		layout.startAnimation(focusToDefultAnima);
	}

	/**
	 * Alert 页面 点击菜单按钮
	 * 由alert页面返回
	 */
	private void newsToDefult(){
		// Same ordering as focusToDefult, for the alert page's timing fields.
		status = STATUS_DEFULT;
		Application.getInstance().behavior.useAlertEndTime = 
				System.currentTimeMillis();
		Application.getInstance().behavior.calUseAlertTime();
		layout.setVisibility(View.VISIBLE);
		layout.startAnimation(newsToDefultAnima);
	}

	/**
	 * Ignored while an expand is running. Only the expanded state is moved to default here; from
	 * another state only the panels are reset.
	 */
	private void closeAnimation(){
		if (!isAnimation) {
			if(status == STATUS_EXPAND){
				status = STATUS_DEFULT;
			}
			animationFinish();
		}
	}
	
	/**
	 * defultLayout first sets both margins to zero. Each view then animates from its previous
	 * offset fraction back to 0, so on screen it starts where the expanded margins had placed it
	 * and no jump is visible.
	 */
	private void animationFinish(){
		isExpand = false;
		defultLayout();
		isAnimation = true;
		AnimUtil.TranslateAnim(midImg, TIPS_FLOAT, 0, ANIMATION_TIME);
		AnimUtil.TranslateAnim(btm_layout, bottom_float, 0, ANIMATION_TIME);
		AnimUtil.TranslateAnim(top_layout, -1 * top_float, 0, ANIMATION_TIME);
		home_tip_layout.setVisibility(View.GONE);
		isAnimation = false;
	}
	
	
	/**
	 * getUserBehavior is read before the current record is saved, so the first thread uploads the
	 * previously stored record and the second uploads this session's. Each runs on its own thread
	 * with a distinct tag, so a failed current-log upload is saved again in onRefreshUiError.
	 */
	private void quite(){
		final UserBehaviorModel behavior = UserBehaviorUtil.getUserBehavior();
		Application.getInstance().behavior.useTime = 
				System.currentTimeMillis() - Application.getInstance().behavior.startTime;
		UserBehaviorUtil.saveUserBehavior(Application.getInstance().behavior);
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				
				if(behavior != null){
					HttpDataRequest request = IOlympicPro.getInstance()
							.getUserBehaviortHttpRequest(
									behavior);
					if (request != null) {
						request.setTag(HttpTaskType_SEND_LAST_LOG);
						TaskManager.startHttpLogDataUploadRequset(request,
								HomeActivity.this);
					}
				}
			}
		}).start();
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpDataRequest request = IOlympicPro.getInstance()
						.getUserBehaviortHttpRequest(
								Application.getInstance().behavior);
				if (request != null) {
					request.setTag(HttpTaskType_SEND_CURRENT_LOG);
					TaskManager.startHttpLogDataUploadRequset(request,
							HomeActivity.this);
				}
			}
		}).start();
		
		if(!isFinishing()){
			ObjectUtil.quitApp(HomeActivity.this);
		}
		
	}
	
	/**
	 * The middle image and the three right buttons toggle between expanded and collapsed.
	 * Expansion starts only from the default state when no animation is running.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_middle:
		case R.id.home_mid_right:
		case R.id.home_mid_right_two:
		case R.id.home_mid_right_three:
			if (checkFrequentlyClick()) {
				if (status == STATUS_EXPAND) {
					closeAnimation();
				} else if(status == STATUS_DEFULT){
					if (!isAnimation) {
						
						// Advances the rotating tip text before the panels open, so each expansion
						// shows the next entry.
						setHomeText();
						top_layout.startAnimation(expanAnimation);
					}
				}
			}
			break;
		case R.id.homePage_ChinaGolds_title: // 首页"中國金牌"
		case R.id.home_gold:
		case R.id.home_rank:
		case R.id.btm_medal_list:
			if(checkFrequentlyClick()){
				toPage(MedalRankListActivity.class);
			}
			break;
		case R.id.btm_second_rt:
			if(checkFrequentlyClick()){
				toPage(WaterFallActivity.class);
			}
			break;
		case R.id.btm_third_rt:
			if(checkFrequentlyClick()){
				toPage(SettingActivity.class);
			}
			break;
		// The home_schedule button calls toNews and home_news calls toSchedule; isClick is set
		// first so the delayed collapse message takes the plain reset path.
		case R.id.home_schedule:
			if(checkFrequentlyClick()){
				isClick = true;
				toNews();
			}
			break;
		case R.id.home_news:
			if (checkFrequentlyClick()) {
				isClick = true;
				toSchedule();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs at the end of the expand animation and swaps the held animation offsets for real
	 * margins. A top panel 500 tall with top_float 0.66 gets topMargin -330.
	 */
	private void viewlayout(){
		status = STATUS_EXPAND;
		isExpand = true;
		top_layout.clearAnimation();
		toplp.topMargin = (int) (-1 * (top_layout.getHeight()*top_float));
		top_layout.setLayoutParams(toplp);
		btm_layout.clearAnimation();
		btmlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btmlp.bottomMargin = (int)(-1 * (btm_layout.getHeight()* bottom_float));
		btm_layout.setLayoutParams(btmlp);
	}
	
	/**
	 * Zeroes both margins and keeps the bottom panel aligned to the parent's bottom, so
	 * animationFinish can animate each panel in from its offset.
	 */
	private void defultLayout(){
		top_layout.clearAnimation();
		toplp.topMargin = 0;
		top_layout.setLayoutParams(toplp);
		
		btm_layout.clearAnimation();
		btmlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btmlp.bottomMargin = 0;
		btm_layout.setLayoutParams(btmlp);
	}
	
	/**
	 * Used at launch to show the expanded layout without animation. Views have no height yet
	 * during onCreate, so heights come from getViewHeight instead of getHeight.
	 */
	private void setHomeLayout(){
		home_tip_layout.setVisibility(View.VISIBLE);
		setHomeText();
		toplp.topMargin = (int) (-1 * getViewHeight(top_layout) *top_float);
		top_layout.setLayoutParams(toplp);
		btmlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btmlp.bottomMargin = (int) (-1 * getViewHeight(btm_layout) * bottom_float);
		btm_layout.setLayoutParams(btmlp);
	}
	
	/**
	 * Rotates through the application's home texts using an index kept in preferences; a stored -1
	 * starts at 0. With 5 texts and a stored 7, index becomes 2 and 3 is saved for next time. The
	 * same index picks the English and extra lines from HomeText.
	 */
	private void setHomeText(){
		PushSharePreference preference = new PushSharePreference(this);
		int index = preference.getIntValueByKey("home_index");
		int count = application.getHomeTexts().length;
		String text = "";
		if(index == -1){
			index = 0;
		} 
		if (index < count) {
			text = application.getHomeTexts()[index];
		} else {
			index = index % count;
			text = application.getHomeTexts()[index];
		}
		chTipsText.setText(text);
		enTipsText.setText(HomeText.getHomeText(index));
		enTipserText.setText(HomeText.getStr(index, true));
		chTipserText.setText(HomeText.getStr(index, false));
		preference.saveIntValueToSharePreferences("home_index", index + 1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 版本检测信息
	 */
	private void checkInUpdate() {
		// The progress dialog is created here because both the upgrade dialog and the download
		// callbacks use it; the reply reaches parseResult and onRefreshUi under the update tag.
		upgradeDialog = new ProgressDialog(this);
		HttpDataRequest request = IOlympicPro.getInstance()
				.getHomeHttpRequest();
		request.setTag(HttpTaskType_Update);
		TaskManager.startHttpDataRequset(request, this);
	}
	
	/**
	 * Only acts on code 100 once parseResult has set version. If the package is not found,
	 * versionCode stays 0, so any positive server code offers the upgrade. setRank refreshes the
	 * labels from the values parseResult just stored.
	 */
	@Override
	public void onRefreshUi(String tag, int httpReturnCode,
			HttpDataRequest request) {
		if (tag.equals(HttpTaskType_Update)) {
			if (httpReturnCode == 100 && version != null) {
				int versionCode = 0;
				try {
					PackageInfo pinfo = getPackageManager().getPackageInfo(
							packageName,
							PackageManager.GET_CONFIGURATIONS);
					versionCode = pinfo.versionCode;
					setRank();
				} catch (PackageManager.NameNotFoundException e) {
				}

				if (Integer.parseInt(version.getVersionCode()) > versionCode
						&& !isFinishing()) {
					showDialog(DIALOG_NEW_VERSION);
				}
			}
		} else if (tag.equals(HttpTaskType_SEND_CURRENT_LOG)) {
			// do nothing
		}
	}

	
	/**
	 * A failed upload of the current session's log saves the behaviour record again; returning
	 * false leaves further error handling to the caller.
	 */
	@Override
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		if (tag.equals(HttpTaskType_SEND_CURRENT_LOG)) {
			UserBehaviorUtil.saveUserBehavior(Application.getInstance().behavior);
		}
		return false;
	}

	
	/**
	 * Parses the update reply into version, hands its race list to the application, and stores
	 * rank and gold only when they are not "-1", so earlier stored values survive a reply without
	 * them. race_pre is always overwritten.
	 */
	@Override
	public void parseResult(String json, String tag, HttpDataRequest request)
			throws JSONException, JsonParseException {
		if (tag.equals(HttpTaskType_Update)) {
			version = JsonParser.parserUpdateInfos(json);
			if (version != null) {
				Application application = (Application) getApplication();
				application.setGameList(version.getRaceInfo());
				
				PushSharePreference preference = new PushSharePreference(this);
				if(!version.getRankInfo().equals("-1")){
				   preference.saveStringValueToSharePreference("home_rank", version.getRankInfo());
				}
				if(!version.getGoldInfo().equals("-1")){
				   preference.saveStringValueToSharePreference("home_gold", version.getGoldInfo());
				}
				preference.saveStringValueToSharePreference("race_pre", version.getBdInfo());
			}
		}
	}
	
	/**
	 * Both dialogs return null when version or the progress dialog is missing. The failure dialog
	 * shows upgradeMsg, which onRefreshError sets before calling showDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		switch (id) {
		case DIALOG_NEW_VERSION:
			if (version != null && upgradeDialog != null) {
				VersionUpgradeDialog builder = new VersionUpgradeDialog(this,
						version, upgradeDialog);
				builder.setMessage(version.getDesc());
				dialog = builder.create();
			}
			break;
		case DIALOG_UPDATE_FAIL:
			if (version != null && upgradeDialog != null) {
				VersionUpgradeDialog builder = new VersionUpgradeDialog(this,
						version, upgradeDialog);
				builder.setTitle("更新失败");
				builder.setOkButtonText("再试一次");
				builder.setMessage(upgradeMsg);
				dialog = builder.create();
			}
			break;
		default:
			break;
		}

		return dialog;
	}
	/**
	 * Download progress updates the progress dialog. When readSize reaches totalSize, it dismisses
	 * the dialog on the UI thread and installs the apk from a path built from APK_PATH, an
	 * underscore, the version name and ".apk".
	 */
	@Override
	public void onRefresh(int readSize, int totalSize) {
		if (upgradeDialog != null) {
			upgradeDialog.setMax(totalSize);
			upgradeDialog.setProgress(readSize);
			if (readSize == totalSize) {
				Application.getInstance().runOnUIThread(new Runnable() {

					@Override
					public void run() {
						upgradeDialog.dismiss();
						ApkUtil.installApk(mContext,Constants.APK_PATH+ "_" + version.getName()+ ".apk");
					}
				});
			}
		}
	}
	@Override
	public void onRefreshError(final String msg) {
		// upgradeMsg is assigned before showDialog, so the failure dialog built in onCreateDialog
		// has the message.
		Application.getInstance().runOnUIThread(new Runnable() {

			@Override
			public void run() {
				upgradeMsg = msg;
				upgradeDialog.dismiss();
				showDialog(DIALOG_UPDATE_FAIL);
			}
		});
	}
	@Override
	public void setCanceled(boolean canceled) {
	}

	// 获取控件高度
	private int getViewHeight(View layout) {
		// Measuring with UNSPECIFIED on both axes returns the view's natural height, even before
		// it has been laid out.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		layout.measure(w, h);
		return layout.getMeasuredHeight();
	}
	
	/**
	 * One timestamp shared by every debounced control, so a tap on one blocks a tap on another
	 * within the interval.
	 */
	public long previousFrequentlytime = 0;
	
	/**
	 * Each call stores the current time, even when it rejects the click, so rapid tapping keeps
	 * the block going. Taps at 0, 300 and 700 ms return true, false, false (700-300 is only 400);
	 * a tap at 1300 returns true.
	 */
	public boolean checkFrequentlyClick() {
		boolean isok = false;
		long currtime = System.currentTimeMillis();
		if (previousFrequentlytime == 0) {
			previousFrequentlytime = currtime;
			isok = true;
		} else {
			if (currtime - previousFrequentlytime > intervalFrequentlytime) {
				previousFrequentlytime = currtime;
				isok = true;
			} else {
				previousFrequentlytime = currtime;
			}
		}
		return isok;
	}
	
}
