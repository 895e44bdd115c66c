/*
 * Shows the live detail screen for one schedule item, with a live commentary list, a chat list and
 * a game data list. The first request is tagged TAG_LIVE_INIT. parseResult replaces liveModel with
 * the parsed response, and onRefreshUi then updates the views, either directly or through
 * mHandler. An alarm broadcasts LIVE_UPDATE every POLL_TIME, and UpdateLiveReceiver answers it
 * with a poll request for newer items. The isBusy flag lets only one request run at a time, and
 * close and onDestroy both cancel the alarm.
 */
package com.obrebex.app.live.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.net.api.JsonParser;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.DateUtil;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.db.DBFactory;
import com.obrebex.app.live.db.DBOperatorInterface;
import com.obrebex.app.live.listview.ChatListView;
import com.obrebex.app.live.listview.GameDataListView;
import com.obrebex.app.live.listview.LiveListView;
import com.obrebex.app.live.model.LiveContentModel;
import com.obrebex.app.live.model.LiveModel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.view.ViewPagerIndicator;

import java.util.List;

import org.json.JSONException;

/**
 * 直播详情页面
 * 
 */
public class LiveActivity extends BasicLiveActivity {
	/**
	 * 控制间隔频繁点击时间
	 */
	private static final int intervalFrequentlytime = 500;

	/**
	 * Set in onCreate, and used by both sendUpdateBroadcastRepeat and cancelUpdateLive, so neither
	 * may run before onCreate.
	 */
	private AlarmManager am;

	/**
	 * 是否有请求正在进行
	 */
	private boolean isBusy = false;

	/** 存储实况对象 */
	private LiveModel liveModel;

	/** 请求类型标志 */
	private int jumpTypeTag;

	/** 赛程的标志CODE */
	private String scheduleCode;

	/** 聊天功能列表 */
	private ChatListView chatList;

	/** 动态数据功能列表 */
	private GameDataListView dataList;

	/** 直播功能列表 */
	private LiveListView liveView;

	/** 广播对象 */
	private UpdateLiveReceiver reciver;

	/** 初始化请求 */
	private final String TAG_LIVE_INIT = "live_init";

	/** 轮询 */
	private final String TAG_LIVE_POLL = "live_poll";

	/** 用于更新的广播ACTION */
	private final String LIVE_UPDATE = "com.sohu.live.update";

	/** 直播详情数据 */
	private final String INITE_DATA = "inite_date";

	/** 聊天内容 */
	private final String CHAT_CONTENT = "content";

	/** 聊天用户名称 */
	private final String CHAT_NAME = "chat_name";

	/** 轮询时间 */
	private final long POLL_TIME = 20 * 1000;

	/** 分页大小 */
	private final int PAGE_SIZE = 50;

	/**
	 * Each what value sent to mHandler selects exactly one view update in handleMessage.
	 */
	private final int MSG_INITE = 0;
	private final int MSG_CHAT = 1;
	private final int MSG_LIVE = 2;
	private final int MSG_POLL = 3;
	private final int MSG_CHAT_EMPTY = 4;
	private final int MSG_LIVE_EMPTY = 5;
	private final int MSG_LIVE_ERROR = 6;
	private final int MSG_CHAT_ERROR = 7;
	private final int MSG_ERROR = 8;

	/** 当前的刷新标志 */
	private String tag = "";

	/** 用来接收消息 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_INITE:
				liveView.onRefreshComplete(true);
				initGameDate();
				break;
			case MSG_CHAT:
				chatList.refreshChat(liveModel.getChatList(), tag);
				break;
			case MSG_LIVE:
				liveView.refreshData(liveModel.getLiveList(), tag);
				break;
			// The live list is always refreshed, but the chat list only when it is non-null. The
			// chat notice image is shown only when chat items exist and the chat tab is not the
			// current page. An OutOfMemoryError during the refresh is printed and dropped, so the
			// poll result is lost but the activity keeps running.
			case MSG_POLL:
				try {
					liveView.refreshData(liveModel.getLiveList(), TAG_LIVE_POLL);
					if (liveModel.getChatList() != null) {
						chatList.refreshChat(liveModel.getChatList(), TAG_LIVE_POLL);
						if (liveModel.getChatList().size() > 0 && mIndicator.getCurrentPosition() != ViewPagerIndicator.CHAT_INDEX) {
							chat_noticeImg.setVisibility(View.VISIBLE);
						}
					}
					break;
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
					break;
				}
			case MSG_LIVE_EMPTY:
				liveView.setPageState(1);
				break;
			case MSG_CHAT_EMPTY:
				chatList.setPageState(1);
				break;
			case MSG_LIVE_ERROR:
				liveView.setFootError();
				break;
			case MSG_CHAT_ERROR:
				chatList.setFootError();
				break;
			case MSG_ERROR:
				liveView.setPageState(2);
				chatList.setPageState(2);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The extra may be missing; then scheduleCode stays null, no title is set and the
		// attention state is not checked.
		sm = (ScheduleModel) getIntent().getSerializableExtra("key_listobject");
		if (sm != null) {
			scheduleCode = sm.getScheduleCode();
			setTitle(sm.getGameName());

			// The database is opened only to mark the attention button for this schedule code and
			// is closed right after.
			DBOperatorInterface mDb = DBFactory.NewDbOperator(this);
			if (mDb.JudgeExistOrNot(sm.getScheduleCode())) {
				attentionBtn.setBackgroundResource(R.drawable.attentionedbtn_selector);
			}
			mDb.close();
		}
		liveView = new LiveListView(this,this);
		liveView.setBigImage(bg_layout, bigImg, bigImgCloseBtn, bigImgShareBtn,loadingBar);
		chatList = new ChatListView(this,this,scheduleCode);
		dataList = new GameDataListView(this);
		// The value is 8 by default and 7 when sm is missing or its start date is null or empty;
		// it is passed only to the data list.
		jumpTypeTag = 8;
		if (sm == null || sm.getStartDate() == null || sm.getStartDate().equals("")) {
			jumpTypeTag = 7;
		}
		dataList.loadData(scheduleCode, jumpTypeTag);

		addView(liveView, "");
		addView(chatList, "");
		addView(dataList, "");
		// The receiver is registered before the alarm is scheduled, so the first broadcast,
		// POLL_TIME after now, already has a listener.
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		IntentFilter filter = new IntentFilter(LIVE_UPDATE);
		reciver = new UpdateLiveReceiver();
		registerReceiver(reciver, filter);
		sendUpdateBroadcastRepeat();

		back_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		/*设备旋转*/
		if (savedInstanceState != null && savedInstanceState.get(INITE_DATA) != null) {
			liveModel = (LiveModel) savedInstanceState.getSerializable(INITE_DATA);
			initGameDate();
			chatList.setChatName(savedInstanceState.getString(CHAT_NAME));
			chatList.setChatContent(savedInstanceState.getString(CHAT_CONTENT));
		} else {
			doHttpTask();
		}
	}
	/**
	 * Set in onResume; onPause adds the time since then to the application's live usage counter.
	 */
	private long startTime;
	
	@Override
	protected void onPause() {
		super.onPause();
		Application.getInstance().behavior.useLiveTime += System.currentTimeMillis()-startTime;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
	}

	/**
	 * Fills the live and chat lists from liveModel; a null model puts both lists into page state 1
	 * instead.
	 */
	private void initGameDate() {
		if (liveModel != null) {
			List<LiveContentModel> dataList = liveModel.getLiveList();
			liveView.loadData(dataList);
			if (liveModel.getChatList() != null) {
				chatList.loadData(liveModel.getChatList());
				if (liveModel.getChatList().size() > 0 && mIndicator.getCurrentPosition() != ViewPagerIndicator.CHAT_INDEX) {
					chat_noticeImg.setVisibility(View.VISIBLE);
				}
			}
		} else {
			liveView.setPageState(1);
			chatList.setPageState(1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The model is stored as a Serializable and is read back under INITE_DATA in onCreate.
		outState.putString(CHAT_NAME, chatList.getChatName());
		outState.putString(CHAT_CONTENT, chatList.getChatContent());
		outState.putSerializable(INITE_DATA, liveModel);
	}

	public int getCurrentIndex() {
		return mIndicator != null ? mIndicator.getCurrentPosition() : 0;
	}

	public boolean getBusy() {
		return isBusy;
	}

	public String getGameName() {
		return sm != null ? sm.getGameName() : "";
	}

	/**
	 * Sets isBusy without checking it, so this request can start even while another is running.
	 * jumpTypeTag uses the same start-date rule as onCreate, but with the values 6 and 5.
	 */
	public void doHttpTask() {
		isBusy = true;
		jumpTypeTag = 6;
		if (sm == null || sm.getStartDate() == null || sm.getStartDate().equals("")) {
			jumpTypeTag = 5;
		}
		HttpDataRequest request = IOlympicPro.getInstance().postLiveHttpRequest(scheduleCode, "1", jumpTypeTag);
		request.setTag(TAG_LIVE_INIT);
		TaskManager.startHttpDataRequset(request, this);
		liveView.setPageState(3);
		chatList.setPageState(3);
	}

	/**
	 * 轮询数据请求
	 * 
	 */
	public void doPollHttpTask(String speechStartId, int speechSize, String liveStardId, int liveSize, String tag) {
		// When a request is already running the poll is dropped. For a page-up tag, both lists
		// then end their refresh with false.
		if (!isBusy) {
			isBusy = true;
			HttpDataRequest request = IOlympicPro.getInstance().postLiveAllHttpRequest(scheduleCode, speechStartId,
					speechSize, liveStardId, liveSize);
			request.setTag(tag);
			TaskManager.startHttpDataRequset(request, this);
		}else {
			if (tag.equals("live_page_up")||tag.equals("chat_page_up")) {
				chatList.onRefreshComplete(false);
				liveView.onRefreshComplete(false);
			}
		}
	}

	public void onRefreshUi(String tag, int httpReturnCode, HttpDataRequest request) {
		super.onRefreshUi(tag, httpReturnCode, request);
		// isBusy is cleared before dispatch so the next poll or page request can start. Only
		// return code 100 takes the success path.
		isBusy = false;
		if (httpReturnCode == 100) {
			// Init and poll results go through mHandler. Paging results refresh their list
			// directly, and only when liveModel is not null.
			if (TAG_LIVE_INIT.equals(tag)) {
				mHandler.sendEmptyMessage(MSG_INITE);
			} else if ("live_page_down".equals(tag) || "live_page_up".equals(tag)) {
				if (liveModel != null) {
					liveView.refreshData(liveModel.getLiveList(), tag);
				}
			} else if ("chat_page_down".equals(tag) || "chat_page_up".equals(tag)) {
				if (liveModel != null)
					chatList.refreshChat(liveModel.getChatList(), tag);
			} else if (TAG_LIVE_POLL.equals(tag)) {
				if (liveModel != null)
					mHandler.sendEmptyMessage(MSG_POLL);
			}

		} else {
			// On failure, init marks both lists as errored, page-down tags show a footer error and
			// page-up tags only end the refresh.
			if (TAG_LIVE_INIT.equals(tag)) {
				mHandler.sendEmptyMessage(MSG_ERROR);
			} else if ("chat_page_down".equals(tag)) {
				mHandler.sendEmptyMessage(MSG_CHAT_ERROR);
			} else if ("chat_page_up".equals(tag)) {
				chatList.onRefreshComplete(false);
			} else if ("live_page_up".equals(tag)) {
				liveView.onRefreshComplete(false);
			}else if ("live_page_down".equals(tag)) {
				mHandler.sendEmptyMessage(MSG_LIVE_ERROR);
			}
		}
	}

	/**
	 * Ends the refresh on both lists for every tag, then dispatches per tag in the same way as the
	 * failure branch of onRefreshUi.
	 */
	public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
		isBusy = false;
		chatList.onRefreshComplete(false);
		liveView.onRefreshComplete(false);
		if (TAG_LIVE_INIT.equals(tag)) {
			mHandler.sendEmptyMessage(MSG_ERROR);
		} else if ("chat_page_down".equals(tag)) {
			mHandler.sendEmptyMessage(MSG_CHAT_ERROR);
		} else if ("chat_page_up".equals(tag)) {
			chatList.onRefreshComplete(false);
		} else if ("live_page_up".equals(tag)) {
			liveView.onRefreshComplete(false);
		}else if ("live_page_down".equals(tag)) {
			mHandler.sendEmptyMessage(MSG_LIVE_ERROR);
		}
		return super.onRefreshUiError(tag, httpReturnCode, msg);
	}

	public void parseResult(String json, String tag, HttpDataRequest request) throws JSONException, JsonParseException {
		super.parseResult(json, tag, request);
		// The old model's chat and live lists are emptied for every tag before the new parse
		// result replaces liveModel.
		if (liveModel != null) {
			liveModel.getChatList().clear();
			liveModel.getLiveList().clear();
		}
		liveModel = JsonParser.parserLiveModelInit(json);
	}

	/**
	 * A back press goes through the click debounce. It first closes the big image, then the
	 * emotion panel, and only then the screen. False is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(checkFrequentlyClick()){
				if (liveView != null && liveView.getBigPicStatus()) {
					liveView.cancelBigImage();
				} else if (chatList != null && chatList.isShow()) {
					chatList.hiddenEmotion();
				} else {
					close();
				}
			}
		}
		return false;
	}

	/**
	 * 发送一个更新动态数据事件
	 */
	private void sendUpdateBroadcastRepeat() {
		Intent intent = new Intent();
		intent.setAction(LIVE_UPDATE);
		// With the same action, request code 0 and no flags, cancelUpdateLive can rebuild a
		// matching PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		// The first alarm fires 20000 ms from now and the alarm then repeats every 20000 ms.
		long firstime = System.currentTimeMillis() + POLL_TIME;
		am.set(AlarmManager.RTC, firstime, pendingIntent);
		am.setRepeating(AlarmManager.RTC_WAKEUP, firstime, POLL_TIME, pendingIntent);
	}

	/**
	 * Stops polling and removes this activity from the ScreenManager stack. It then picks the
	 * schedule focus index from the current time: 0 before the first fixed timestamp, 19 after the
	 * second, and otherwise the index of the current schedule date. If no activity is left on the
	 * stack, the full schedule screen is started.
	 */
	protected void close() {
		cancelUpdateLive();
		ScreenManager.getScreenManager().popActivity(LiveActivity.this);
		int currentPage;
		if (DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-07-25 00:00:00") < 0) {
			currentPage = 0;
		} else if (DateUtil.getCurrentDateAndTime() - DateUtil.getLongDate("2012-08-13 23:59:59") > 0) {
			currentPage = 19;
		} else {
			currentPage = Application.getInstance().getCurrentDateIndex(DateUtil.getCurrentScheduleDate());
		}
		Application.getInstance().setScheduleFocusIndex(currentPage);
		if (ScreenManager.getScreenManager().firstActivity() == null) {
			Intent intentGoToNext = new Intent();
			intentGoToNext.setClass(LiveActivity.this, SchedulesFullActivity.class);
			startActivity(intentGoToNext);
		}
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 取消定时发送的更新数据事件广播
	 */
	private void cancelUpdateLive() {
		// The intent must match the one built in sendUpdateBroadcastRepeat, or am.cancel leaves
		// the alarm running.
		Intent i = new Intent();
		i.setAction(LIVE_UPDATE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, 0);
		am.cancel(pendingIntent);
	}

	/**
	 * The alarm is cancelled here as well, because the activity can be destroyed without close
	 * being called.
	 */
	protected void onDestroy() {
		super.onDestroy();
		cancelUpdateLive();
		releseObjeact();
		if (reciver != null) {
			unregisterReceiver(reciver);
		}
	}

	/**
	 * Each view is released only if it was created.
	 */
	private void releseObjeact() {
		if (chatList != null)
			chatList.releaseObject();
		if (dataList != null)
			dataList.releaseObject();
		if (liveView != null)
			liveView.releaseObject();
	}

	/**
	 * 广播类用于响应频率执行动态数据请求
	 * 
	 */
	class UpdateLiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// No poll is made until a model has been loaded.
			if (liveModel != null) {
				String sId = "0", lId = "0";
				// An id is taken only when a list holds more than one item. With one or zero
				// items, "0" is sent; with three chat items, the first item's id is sent.
				if (chatList.getDataList() != null && chatList.getDataList().size() > 1) {
					sId = chatList.getDataList().get(0).getId() + "";
				}
				if (liveView.getDataList() != null && liveView.getDataList().size() > 1) {
					lId = liveView.getDataList().get(0).getId() + "";
				}
				// Asks for up to PAGE_SIZE, that is 50, new items of each kind; if another request
				// is busy, doHttpTask drops the poll.
				doPollHttpTask(sId, PAGE_SIZE, lId, PAGE_SIZE, TAG_LIVE_POLL);
			}
		}

	}

	/**
	 * Holds the time of the latest back press, accepted or not; 0 means no press yet.
	 */
	public long previousFrequentlytime = 0;

	/**
	 * Presses at 1000, 1300 and 1900 ms give true, false (300 ≤ 500) and true (600 > 500). Because
	 * the time is also updated on a rejected press, presses every 400 ms keep failing.
	 */
	public boolean checkFrequentlyClick() {
		boolean isok = false;
		long currtime = System.currentTimeMillis();
		if (previousFrequentlytime == 0) {
			previousFrequentlytime = currtime;
			isok = true;
		} else {
			if ((currtime - previousFrequentlytime) > intervalFrequentlytime) {
				previousFrequentlytime = currtime;
				isok = true;
			} else {
				previousFrequentlytime = currtime;
			}
		}
		return isok;
	}
}
