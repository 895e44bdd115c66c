/*
 * Polls the backend for new push messages and turns each fresh one into a status-bar notification.
 * The constructor sends the request at once if the push switch is on, passing the last stored ids
 * for type 1 and type 2 messages and registering itself as the callback. parseResult reads the
 * reply, drops types the user has switched off, skips type 1 and 2 items whose id matches the
 * stored one, and hands the rest to createNotification. Type 1 and 2 notifications reuse one id
 * per type, so a newer one replaces the older, while each type 3 result gets its own id. The
 * ConnectionLog is optional, and its write failures are ignored.
 */
package com.obrebex.app.live.poll;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonParseException;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.SLog;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.AlertDetailActivity;
import com.obrebex.app.live.ui.HomeActivity;
import com.obrebex.app.live.ui.R;
import com.obrebex.app.live.ui.ResultActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollTask implements HttpDataResponse {

    private Context mContext;

    private ConnectionLog mLog;

    private PushSharePreference sharePrefer;

    private boolean mPush = true;// 推送开关
    private boolean mSound = true; // 是否播放声音提示音
    private boolean mChina = true;// 只看中国相关的消息提醒
    private boolean mAttention = true;// 只听我关注的项目的消息
    private boolean mPaper = true;// 每天的精彩集锦

    private static int sResultSeq = 0;// 赛果通知序号，保证同一毫秒内的通知ID不同

    public PollTask(Context context, ConnectionLog log) {
        this.mContext = context;
        mLog = log;
        sharePrefer = new PushSharePreference(mContext);
        // The switch defaults to true when nothing is stored. When it is off, no request is sent,
        // so none of the callbacks below ever run.
        mPush = sharePrefer.getBooleanValueByKey("mPush", true);
        if (mPush) {
        	SLog.d("poll", "网络数据请求。。。。");
            // A key that has never been saved is left out of the query rather than sent empty.
            String strId1 = sharePrefer.getStringValueByKey("msgId1");
            String strId2 = sharePrefer.getStringValueByKey("msgId2");
            Map<String, String> urlParam = new HashMap<String, String>();
            urlParam.put("app_type", "android");
            if( strId1 != null) {
                urlParam.put("id1", strId1);
            }
            if( strId2 != null) {
                urlParam.put("id2", strId2);
            }

            HttpDataRequest request = new HttpDataRequest();
            request.setUrl(System.getProperty("obrebex.backend", "http://api.olympic.example") + "/notification.json");
            request.setUrlParams(urlParam);
            request.setSort("GET");
            // Every callback compares against this tag, so it must stay in step with the checks in
            // onRefreshUi, onRefreshUiError and parseResult.
            request.setTag("androidPoll");
            TaskManager.startHttpPollDataRequset(request, this);
            if (mLog != null) {
                try {
                	mLog.println("发送网络数据请求。。。。");
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Does nothing for the poll tag, because all the work happens in parseResult.
     */
    public void onRefreshUi(String tag, int httpReturnCode, HttpDataRequest request) {
        if (tag.equals("androidPoll")) {

        }
    }

    public boolean onRefreshUiError(String tag, int httpReturnCode, String msg) {
        if (tag.equals("androidPoll")) {
        	SLog.d("poll", "获取网络JSON数据失败！");
            if (mLog != null) {
                try {
                	mLog.println("获取网络JSON数据失败！");
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    public void parseResult(String json, String tag, HttpDataRequest request) throws JSONException,
            JsonParseException {
        if (tag.equals("androidPoll")) {
        	SLog.d("poll", "得到网络数据" + json);
            if (mLog != null) {
                try {
                	mLog.println("得到网络JSON数据");
                } catch (IOException e) {
                }
            }

            // Missing "data", "updated" or "news" keys throw JSONException, which ends parsing for
            // the whole reply and passes to the caller.
            JSONObject mainObj = new JSONObject(json);
            JSONObject dataNews = mainObj.getJSONObject("data");
            String strUpdated = dataNews.getString("updated");

            // "0" means nothing new. Any other value walks the "news" array.
            if ("0".equals(strUpdated)) {
            	SLog.d("poll", "无最新消息");
            } else {
                JSONArray dataNewsArr = dataNews.getJSONArray("news");
                int dataNewsArrLength = dataNewsArr.length();
                // The switches are read again on every reply, so a settings change applies at the
                // next poll. Note that sound defaults to false here.
                mSound = sharePrefer.getBooleanValueByKey("mSound", false);
                mChina = sharePrefer.getBooleanValueByKey("mChina", true);
                mAttention = sharePrefer.getBooleanValueByKey("mAttention", true);
                mPaper = sharePrefer.getBooleanValueByKey("mPaper", true);
                for (int j = 0; j < dataNewsArrLength; j++) {
                    // Both ids are reset for each item, so only the id that matches the item's
                    // type is non-empty. That keeps the two checks below from firing for the wrong
                    // type.
                    String strId1 = "";
                    String strId2 = "";
                    JSONObject contentObj = dataNewsArr.getJSONObject(j);
                    String newsId = contentObj.getString("newsId");
                    // A non-numeric "type" throws NumberFormatException, which is not caught here
                    // and stops the remaining items.
                    int type = Integer.parseInt(contentObj.getString("type"));
                    final String strMsg = contentObj.getString("message");
                    if(!mChina && type == 1) continue;
                    if(!mPaper && type == 2) continue;
                    if(!mAttention && type == 3) continue;
                    if(type == 1) {
                        strId1 = contentObj.getString("id");
                    }
                    if(type == 2) {
                        strId2 = contentObj.getString("id");
                    }
                    // The stored ids are read again on each pass, so a duplicate id later in the
                    // same array is caught. Example: stored "41", then items with id 42 and 42.
                    // The first saves "42" and notifies, and the second matches and is skipped.
                    String strOldId1 = sharePrefer.getStringValueByKey("msgId1");
                    String strOldId2 = sharePrefer.getStringValueByKey("msgId2");
                    if (!"".equals(strId1) && !strId1.equals(strOldId1)) {
                        if(type == 1) {
                            // The id is saved before notifying so that the next poll sends it back
                            // as id1.
                            sharePrefer.saveStringValueToSharePreference("msgId1", strId1);
                        }
                        createNotification(type, newsId, strMsg);
                    }
                    if (!"".equals(strId2) && !strId2.equals(strOldId2)) {
                        if(type == 2) {
                            sharePrefer.saveStringValueToSharePreference("msgId2", strId2);
                        }
                        createNotification(type, newsId, strMsg);
                    }
                    // Type 3 items are not checked against any stored id, so every one produces a
                    // notification.
                    if (type == 3) {
                        createNotification(type, newsId, strMsg);
                    }
                }
            }
        }
    }
    /**
     * 创建通知
     * @param type
     * @param newsId
     * @param strMsg
     */
	private void createNotification(int type, String newsId, String strMsg) {
		SLog.d("poll", "类型：" + type + "消息ID：" + newsId);
		// Types 1 to 3 each get their own title string, and any other type gets the default one.
		String title = "";
		if (type == 1) {
			title = mContext.getResources().getString(
					R.string.game_news_title);
		} else if (type == 2) {
			title = mContext.getResources().getString(
					R.string.game_report_title);
		} else if (type == 3) {
			title = mContext.getResources()
					.getString(R.string.game_result_title);
		}else {
			title = mContext.getResources().getString(R.string.game_default_title);
		}
		// 设置通知信息
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification();
		notification.icon = R.drawable.notification;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		// DEFAULT_SOUND is added only when the user enabled sound. Lights are always on.
		if (mSound) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击通知后自动清除
		notification.when = System.currentTimeMillis();
		notification.tickerText = title;

		Intent openIntent = null;
		if (type == 1) {
			// AlertDetailActivity reads these three extras. The "push_goto_alert_detail" type
			// makes it fetch the detail by newsId and fall back to strMsg if the fetch fails.
			openIntent = new Intent(mContext, AlertDetailActivity.class);
			openIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			openIntent.putExtra("push_alert_detail_ID",newsId);
			openIntent.putExtra("come_in_alert_detail_type","push_goto_alert_detail");
			openIntent.putExtra("push_alert_detail_message", strMsg);
			SLog.d("poll", "设置快讯跳转");
		} else if(type == 2){
			openIntent = new Intent(mContext, HomeActivity.class);
			openIntent.putExtra("key_home", "status_defult");
		}else if (type == 3) {
			openIntent = new Intent(mContext, ResultActivity.class);
			openIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The result screen gets a ScheduleModel with the schedule code taken from newsId and
			// the name taken from the message.
			Bundle bundle = new Bundle();
			ScheduleModel sm = new ScheduleModel();
            sm.setScheduleCode(newsId);
            sm.setGameName(strMsg);
			bundle.putSerializable("key_listobject", sm);
			openIntent.putExtras(bundle);
			// The suffix is added after the bundle is built, so only the notification text carries
			// it, not the game name.
			strMsg = strMsg+mContext.getResources().getString(R.string.game_result);
		}

		// Types 1 and 2 use the type itself as the request code and notification id, so
		// FLAG_UPDATE_CURRENT refreshes the extras and the new notification replaces the old. Type
		// 3 uses the time truncated to int plus a static counter. Example: two results at the same
		// millisecond T get T and T+1.
		int id = type == 3 ? (int) System.currentTimeMillis() + sResultSeq++ : type;
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, id,
				openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mContext, title, strMsg,
				contentIntent);// 设置事件信息、点击通知时在状态栏发出的内容、用户点击通知后的响应
		// Only types 1 to 3 are posted. A notification built for any other type is never shown.
		if (type == 1 || type == 2) {
			mNotificationManager.notify(type, notification);
		}
		if (type == 3) {
			mNotificationManager.notify(id,notification);
		}
		SLog.d("poll", "发出通知");
		if (mLog != null) {
            try {
            	mLog.println("--------------------发送通知");
            } catch (IOException e) {
            }
        }
	}    
}
