/*
 * Runs the background poll: each start replaces a wake-up alarm that repeats at the rate
 * PollAlarmUtil picks for the current time of day. Each tick, caught by an inner receiver, writes
 * to the connection log and creates a PollTask when all-day mode is on or the hour is inside the
 * POLL_START to POLL_STOP window. The static stopBySelf flag is shared with PollBroadCastReceiver,
 * which sets it before a deliberate stop; on destroy, when it is false, the service broadcasts the
 * app-start action so the receiver starts it again.
 */
package com.obrebex.app.live.poll;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SLog;

import java.io.IOException;
import java.util.Calendar;

public class PollService extends Service {

	private AlarmManager pollAlarm;

	private PushSharePreference sharePrefer;
    private Binder myBinder;
    /**
     * Static so the broadcast receiver can mark a stop as deliberate before stopService; init
     * resets it for each new instance.
     */
    public static boolean stopBySelf = false;
    private boolean mAllday = true;
    private AlarmReceiver receiver;
	private BatteryInfoReceiver mBatInfoReceiver = new BatteryInfoReceiver();
	private ConnectionLog mLog;
	

	@Override
	public IBinder onBind(Intent intent) {
		SLog.d("poll","onBind");
		return myBinder;
	}
	
	@Override
	public void onCreate() {
		SLog.d("poll","onCreate");
		//初始化部分
		init();
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		SLog.d("poll","onDestroy");
		
		//取消定时器
		unregisterReceiver(receiver);
		// The receiver is unregistered first, so a tick that fires after this point no longer
		// reaches doTask.
		cancelAlarm();
		
		unregisterReceiver(mBatInfoReceiver);
		
		try {
			if(mLog!=null){
				mLog.close();
			}
		} catch (IOException e) {
		}
		
		//如果是人为停掉的则不进行重启
		if(!stopBySelf){
    		// An unplanned destroy sends the app-start action, which PollBroadCastReceiver answers
    		// by starting the service again when push is on.
    		Intent myIntent = new Intent();
    		myIntent.setAction(PollConstants.APP_ACTION);
    		sendBroadcast(myIntent);
    		super.onDestroy();
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		SLog.d("poll","onStart");
		// Each start rebuilds the alarm, so the rate from getPollRate is fixed until the next
		// start or restart.
		setAlarm();
		
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SLog.d("poll","onStartCommand");
		
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		SLog.d("poll","onUnbind");
		return super.onUnbind(intent);
	}
	
	private void init(){
		
		try {
			// If opening the log fails, mLog stays null; every later use checks for null first.
			mLog = new ConnectionLog();
		} catch (IOException e) {
		}
		
		stopBySelf = false;
		
		pollAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		IntentFilter mFilter = new IntentFilter(PollConstants.ALARM_ACTION);
		receiver = new AlarmReceiver();
		registerReceiver(receiver, mFilter);
		
		sharePrefer = new PushSharePreference(PollService.this);
		
		registerReceiver(mBatInfoReceiver, 
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	private void setAlarm(){
		// Cancelling first keeps a single repeating alarm for request code 0 even across repeated
		// starts.
		cancelAlarm();
		
		Intent intent = new Intent();
		intent.setAction(PollConstants.ALARM_ACTION);
		// cancelAlarm builds the same action and request code, so it matches this PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(PollService.this, 0, intent, 0);
		
		//从当前时间开始设置定时器
		long firstime = System.currentTimeMillis();
		
		//按当前时段的频率轮询
		pollAlarm.setRepeating(AlarmManager.RTC_WAKEUP, firstime, PollAlarmUtil.getPollRate(), pendingIntent);
	}
	
	
	private void cancelAlarm(){
	    Intent intent = new Intent();
	    intent.setAction(PollConstants.ALARM_ACTION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(PollService.this, 0, intent, 0);
        pollAlarm.cancel(pendingIntent);
	}
	
	class AlarmReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

        	SLog.d("poll","Service闹钟执行Task");
        	
        	// Re-read on every tick so a change to the all-day setting takes effect without
        	// restarting the service.
        	mAllday = sharePrefer.getBooleanValueByKey("mAllday", false);
        	
        	if(mAllday){
        		doTask(context);
        	}else{
            	Calendar c = Calendar.getInstance();
            	// Outside the hour window the tick only logs the time, and no request is made.
            	if(c.get(Calendar.HOUR_OF_DAY)>=PollConstants.POLL_START && c.get(Calendar.HOUR_OF_DAY)<PollConstants.POLL_STOP){
            		doTask(context);
            	}
            	SLog.d("poll","系统时间" + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
        	}
        	
        }
        
        private void doTask(Context context){
        	if(mLog!=null){
        		try {
					mLog.println("--------------------Service闹钟执行Task");
					mLog.println("##########################################电量为：" + mBatInfoReceiver.battery);
				} catch (IOException e) {
				}
        	}
        	//后台请求
        	new PollTask(context,mLog);
        }
        
	}
	
}
