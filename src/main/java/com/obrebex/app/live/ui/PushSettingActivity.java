/*
 * Settings screen for push notifications, with six slip switches. Each switch mirrors a boolean
 * stored in PushSharePreference under a key spelled like its field. getViews reads each stored
 * value, with a default, into its field and switch, and registers this activity as the change
 * listener under a string tag. OnChanged dispatches on that tag and saves the new value. For the
 * master push switch and the all-day switch it also rearranges the poll alarms through
 * PollAlarmUtil. The back button and the back key both leave through close().
 */
package com.obrebex.app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.poll.PollAlarmUtil;
import com.obrebex.app.live.poll.PollConstants;
import com.obrebex.app.live.ui.view.slipbutton.OnChangedListener;
import com.obrebex.app.live.ui.view.slipbutton.SlipButton;

import org.json.JSONException;

/**
 * 系统设置Activity
 * @ClassName PushSettingActivity
 * 
 */
public class PushSettingActivity extends IBaseActivity implements View.OnClickListener, OnChangedListener {
    private Button backBtn;
    private SlipButton mPushSlipBtn;
    private SlipButton mSoundSlipBtn;
    private SlipButton mAlldaySlipBtn;
    private SlipButton mChinaSlipBtn;
    private SlipButton mAttentionSlipBtn;
    private SlipButton mPaperSlipBtn;
    /**
     * Created in getViews, so this and every switch field stay null until onCreate has called
     * getViews.
     */
    private PushSharePreference sharePrefer;
    /**
     * These starting values equal the defaults passed to getBooleanValueByKey, and getViews
     * overwrites them with the stored values.
     */
    private boolean mPush = true;
    private boolean mSound = false;
    private boolean mAllday = false;
    private boolean mChina = true;
    private boolean mAttention = true;
    private boolean mPaper = true;
    /**
     * Container of the sub-settings, visible only while mPush is true, both at load time and after
     * the master switch is toggled.
     */
    private LinearLayout parentView;
    private Animation contractAnimation,expandAnimation;
    private static final String TAG = "PushSettingActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().pushActivity(this);
        // requestWindowFeature has to run before setContentView, otherwise the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.view_layout_push);
        
        // The views can only be looked up after setContentView has inflated the layout.
        this.getViews();
    }
    
    /**
     * This screen starts no HTTP tasks of its own, so the request callbacks are empty and the
     * error callback returns false.
     */
    @Override
    public void onRefreshUi(String taskname, int httpReturnCode,HttpDataRequest httpDataRequest) {
    }

    
    @Override
    public boolean onRefreshUiError(String taskname, int errorReturnCode, String message) {    
        return false;
    }
    
   	@Override
	public void parseResult(String json, String taskName, HttpDataRequest request)
			throws JSONException, JsonParseException {}
    
    public void getViews(){
    	sharePrefer = new PushSharePreference(this);
        backBtn = (Button)findViewById(R.id.push_back_btn);
        backBtn.setOnClickListener(this);
        
        mPushSlipBtn = (SlipButton)findViewById(R.id.push_slipbtn);
        mPush = sharePrefer.getBooleanValueByKey("mPush",true);
        mPushSlipBtn.setChecked(mPush);
        // OnChanged compares this tag string, not the view id; the china switch is registered as
        // "china_slipbtn" although its id is china_info_slipbtn, so a tag and its OnChanged branch
        // must be renamed together.
        mPushSlipBtn.SetOnChangedListener("push_slipbtn",this); 
        
        mSoundSlipBtn = (SlipButton)findViewById(R.id.sound_slipbtn);
        mSound = sharePrefer.getBooleanValueByKey("mSound",false);
        mSoundSlipBtn.setChecked(mSound);
        mSoundSlipBtn.SetOnChangedListener("sound_slipbtn",this); 
        
        mAlldaySlipBtn = (SlipButton)findViewById(R.id.allday_slipbtn);
        mAllday = sharePrefer.getBooleanValueByKey("mAllday",false);
        mAlldaySlipBtn.setChecked(mAllday);
        mAlldaySlipBtn.SetOnChangedListener("allday_slipbtn",this); 
        
        mChinaSlipBtn = (SlipButton)findViewById(R.id.china_info_slipbtn);
        mChina = sharePrefer.getBooleanValueByKey("mChina",true);
        mChinaSlipBtn.setChecked(mChina);
        mChinaSlipBtn.SetOnChangedListener("china_slipbtn",this); 
        
        mAttentionSlipBtn = (SlipButton)findViewById(R.id.attention_slipbtn);
        mAttention = sharePrefer.getBooleanValueByKey("mAttention",true);
        mAttentionSlipBtn.setChecked(mAttention);
        mAttentionSlipBtn.SetOnChangedListener("attention_slipbtn",this); 
        
        mPaperSlipBtn = (SlipButton)findViewById(R.id.paper_slipbtn);
        mPaper = sharePrefer.getBooleanValueByKey("mPaper",true);
        mPaperSlipBtn.setChecked(mPaper);
        mPaperSlipBtn.SetOnChangedListener("paper_slipbtn",this); 
        
        parentView = (LinearLayout)findViewById(R.id.push_setting_parent);
        if(mPush){
        	parentView.setVisibility(View.VISIBLE);
        }else{
        	parentView.setVisibility(View.GONE);
        }
    }
    
    
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.push_back_btn:
				close();
				break;
			default:
				break;
		}
	}
	
    /**
     * overridePendingTransition applies to the finish() called just before it, so this order is
     * needed for the slide-out animation to play.
     */
    public void close() {
    	finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }
    
  
    /**
     * The back key closes the screen with the custom transition and then still hands the event to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
        	case KeyEvent.KEYCODE_BACK:
	            close();
	            break;
	        default:
	            break;
        }
    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void OnChanged(String strName, boolean CheckState) {
		// Master switch: saves the value, shows or hides the sub-settings, then starts or stops
		// polling in two ways at once, through PollAlarmUtil.setAllAlarm or cancelAllAlarm and by
		// broadcasting POLL_OPEN or POLL_CLOSE.
		if("push_slipbtn".equals(strName)){
			mPush = CheckState;
			sharePrefer.saveBooleanValueToSharePreference("mPush", mPush);
			
			if(mPush){
				parentView.setVisibility(View.VISIBLE);
			}else{
				parentView.setVisibility(View.GONE);
			}
			
			Intent intent = new Intent();
			if(mPush){
	            intent.setAction("com.obrebex.app.live.poll.POLL_OPEN");
	            PollAlarmUtil.setAllAlarm(this);
	        }else{
	            intent.setAction("com.obrebex.app.live.poll.POLL_CLOSE");
	            PollAlarmUtil.cancelAllAlarm(this);
	        }
	        sendBroadcast(intent);
		}else if("sound_slipbtn".equals(strName)){
			mSound = CheckState;
			sharePrefer.saveBooleanValueToSharePreference("mSound", mSound);
		}else if("allday_slipbtn".equals(strName)){
			mAllday = CheckState;
			sharePrefer.saveBooleanValueToSharePreference("mAllday", mAllday);
			
			// The alarm times are built as today's formatted date plus a space plus the fixed time
			// constant, and DateUtil.getLongDate turns each into milliseconds; the same strings
			// are reused for setting and cancelling, so the two match.
			String today = DateUtil.getFormateDate(System.currentTimeMillis(),DateUtil.DATE_SAMPLETYPE);
			String strStartTime = today + " " + PollConstants.POLL_START_TIME;
			String strStopTime = today + " " + PollConstants.POLL_STOP_TIME;
			// With push off, only the preference is saved and no alarm is touched. With push on,
			// the two modes are mutually exclusive: all-day off arms the start/stop pair and
			// cancels the check alarm, and all-day on does the reverse, each cancel using the same
			// id as its matching set.
			if (mPush) {
				if (!mAllday) {
					// 设置 07:00 开始、23:00 停止的轮询闹钟
					PollAlarmUtil.setPollAlarm(this, DateUtil.getLongDate(strStartTime), PollConstants.POLL_START_TIME_ID,"start");
					PollAlarmUtil.setPollAlarm(this, DateUtil.getLongDate(strStopTime), PollConstants.POLL_STOP_TIME_ID,"stop");
					// 取消 04:30 的轮询闹钟
					String strTime = today + " " + PollConstants.CHECK_TIME_1;
					PollAlarmUtil.cancelPollAlarm(this, DateUtil.getLongDate(strTime), PollConstants.CHECK_TIME_1_ID);
				} else {
					// 取消 07:00 / 23:00 的轮询闹钟
					PollAlarmUtil.cancelPollAlarm(this, DateUtil.getLongDate(strStartTime), PollConstants.POLL_START_TIME_ID);
					PollAlarmUtil.cancelPollAlarm(this, DateUtil.getLongDate(strStopTime), PollConstants.POLL_STOP_TIME_ID);
					// 设置 04:30 开始的轮询闹钟
					String strTime = today + " " + PollConstants.CHECK_TIME_1;
					PollAlarmUtil.setPollAlarm(this, DateUtil.getLongDate(strTime), PollConstants.CHECK_TIME_1_ID,"start");
				}
			}
		}else if("china_slipbtn".equals(strName)){
			// The remaining switches only persist their value; nothing else in this class reads
			// them.
			mChina = CheckState;
			sharePrefer.saveBooleanValueToSharePreference("mChina", mChina);
		}else if("attention_slipbtn".equals(strName)){
			mAttention = CheckState;
			sharePrefer.saveBooleanValueToSharePreference("mAttention", mAttention);
		}else if("paper_slipbtn".equals(strName)){
			mPaper = CheckState;
			sharePrefer.saveBooleanValueToSharePreference("mPaper", mPaper);
		}
	 }
    
}
