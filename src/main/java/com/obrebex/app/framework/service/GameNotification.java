/*
 * A started service that posts one system notification for a game reminder and then stops itself.
 * onStart reads the tag, a text prefix and optional navigation parameters from the intent.
 * showNotification then checks the stored push preferences and the time-of-day window.
 * createNotification picks the target screen by tag and posts the notification, relying on the
 * fields onStart filled.
 */
package com.obrebex.app.framework.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.model.ParamsToLiveModel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.poll.PollConstants;
import com.obrebex.app.live.ui.LiveActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.ResultActivity;
import com.obrebex.app.live.ui.SchedulesFullActivity;

import java.util.Calendar;

/**
 * 系统通知的服务（系统通知）
 */

public class GameNotification extends Service {
	private String tag = "";// 保存：1hour(赛事开始前1小时)、3minutes(赛事开始前3分钟)
	private String name = "";// 通知内容的前缀
	/**
	 * These start true but are reloaded from PushSharePreference on every showNotification, using
	 * that call's own defaults.
	 */
	private boolean mSound = true;
	private boolean mAttention = true;
	private boolean mPush = true;// 设置的通知是否可用：默认true可用
	private boolean mAllday = true;// 全天何时发都行
	private PushSharePreference sharePrefer;
	private ParamsToLiveModel paramsToLiveModel;// 跳转页面的参数
	private static int sNoticeSeq = 0;// 通知序号，保证同一毫秒内的通知ID不同

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent stops the service without posting anything.
		if (intent == null) {
			SLog.e("intent 为空了====================================");
			this.stopSelf();
			return;
		}
		// The extras must hold non-null "tag" and "3minutes" strings, since trim is called on them
		// directly. The "3minutes" extra supplies the text prefix whatever the tag is.
		tag = intent.getExtras().getString("tag").trim();
		name = intent.getExtras().getString("3minutes").trim();
		SLog.e("tag====================================" + tag + name);
		// A missing to_page extra is only logged here; with the 3minutes tag it later leaves no
		// target, so nothing is posted.
		paramsToLiveModel = (ParamsToLiveModel) intent.getSerializableExtra("to_page");
		if (paramsToLiveModel == null) {
			SLog.e("paramsToLiveModel 为空了====================================");
		}
		showNotification();
		super.onStart(intent, startId);
	}

	private void showNotification() {
		sharePrefer = new PushSharePreference(GameNotification.this);
		mSound = sharePrefer.getBooleanValueByKey("mSound", false);
		mPush = sharePrefer.getBooleanValueByKey("mPush", true);
		mAllday = sharePrefer.getBooleanValueByKey("mAllday", false);
		mAttention = sharePrefer.getBooleanValueByKey("mAttention", true);
		// Both mPush and mAttention must be set. Without mAllday, the current hour must be at
		// least POLL_START and below POLL_STOP, so the stop hour itself is excluded.
		if (mPush && mAttention) {
			if (mAllday) {
				// 全天均可发
				createNotification();
			} else {
				Calendar c = Calendar.getInstance();
				if (c.get(Calendar.HOUR_OF_DAY) >= PollConstants.POLL_START && c.get(Calendar.HOUR_OF_DAY) < PollConstants.POLL_STOP) {
					// 在允许接收的时间内（7-23点之间）
					createNotification();
				}
			}
		}
		this.stopSelf();// 不终止，就会连着跑并存在系统的进程里。
	}

	/**
	 * 生成系统通知
	 */
	private void createNotification() {
		Intent mIntent = null;
		NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification mNotification = null;
		String contentString = "";
		// Each recognised tag fills contentString and mIntent; any other tag leaves mIntent null,
		// and the method returns before notifying.
		if ("1hour".equals(tag)) {
			contentString = name + this.getString(R.string.notice_content1);
			// The focus is chosen from the current time against two fixed bounds: before the first
			// it is index 0, after the second a fixed last index, and otherwise Application's
			// index for today's schedule date.
			int currentPage = 0;
			// 设置日程的焦点
			if ((DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-07-25 00:00:00")) < 0) {
				// 日程开始之前
				currentPage = 0;
			} else if (((DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-08-13 23:59:59")) > 0)) {
				// 日程结束之后
				currentPage = 19;
			} else {
				// 日程期间，焦点在当天
				currentPage = Application.getInstance().getCurrentDateIndex(DateUtil.getCurrentScheduleDate());
			}
			// The focus index travels through Application, not the intent, which carries only
			// currentDate from DateUtil.getPosition().
			Application.getInstance().setScheduleFocusIndex(currentPage);
			mIntent = new Intent(this, SchedulesFullActivity.class);
			mIntent.putExtra("currentDate", DateUtil.getPosition());
		}

		if ("3minutes".equals(tag)) {
			contentString = name + this.getString(R.string.notice_content2);
			if (paramsToLiveModel != null) {
				// 跳转到直播页面
				if ("to_live".equals(paramsToLiveModel.getGoToPage())) {
					mIntent = new Intent(this, LiveActivity.class);
					Bundle bundle = new Bundle();
					ScheduleModel sm = new ScheduleModel();
					sm.setScheduleCode(paramsToLiveModel.getGameId());
					sm.setGameName(paramsToLiveModel.getGameName());
					bundle.putSerializable("key_listobject", sm);
					mIntent.putExtras(bundle);
				} else if ("to_result".equals(paramsToLiveModel.getGoToPage())) {
					// 跳转到赛果页面
					mIntent = new Intent(this, ResultActivity.class);
					Bundle bundle = new Bundle();
					ScheduleModel sm = new ScheduleModel();
					sm.setScheduleCode(paramsToLiveModel.getGameId());
					sm.setGameName(paramsToLiveModel.getGameName());
					bundle.putSerializable("key_listobject", sm);
					mIntent.putExtras(bundle);
				}
			} 
		}
		
		if (mIntent == null) {
			SLog.e("mintent 为空了====================================");
			return;
		}
		// The int cast keeps the low 32 bits of the clock. The same value serves as both the
		// PendingIntent request code and the notification id.
		int id = (int) System.currentTimeMillis() + sNoticeSeq++;
		PendingIntent mPendingIntent = PendingIntent.getActivity(this, id, mIntent, 0);
		mNotification = new Notification();
		mNotification.icon = R.drawable.notification;
		mNotification.tickerText = getString(R.string.notice_name);
		// Without mSound, defaults stays 0, so no default sound is played.
		if (mSound) {
			mNotification.defaults = Notification.DEFAULT_SOUND;
		}
		mNotification.flags = mNotification.flags | Notification.FLAG_AUTO_CANCEL;// 点击通知后自动清除
		mNotification.setLatestEventInfo(this, getString(R.string.notice_name), contentString, mPendingIntent);
		// The id comes from the clock, so each call gets a fresh id instead of replacing an
		// earlier notification, and its own PendingIntent keeps its own game.
		mManager.notify(id, mNotification);
	}
}
