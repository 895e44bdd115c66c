/*
 * A service that turns starts, such as those from alarms at different times, into broadcasts. An
 * extra "tag" of "start" or "stop" sends the start or stop action, while an intent with no extras
 * sends start. Any other tag sends nothing.
 */
package com.obrebex.app.live.poll;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.obrebex.app.framework.utils.SLog;

public class StartPollService extends Service {

    private String tag = "";
    private long date = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to it. It is used only through start requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
    	SLog.d("poll", "不同时间点闹钟启动轮询服务-----------");
        // A null intent or one without extras is treated the same as "start".
        if (null != intent && intent.getExtras() != null) {
            tag = intent.getExtras().getString("tag");
            if ("start".equals(tag)) {
                startPollService();
            } else if ("stop".equals(tag)) {
                stopPollService();
            }
        } else {
        	SLog.d("poll", "不同时间点闹钟启动轮询服务-----------intent为空");
        	startPollService();
        }
        super.onStart(intent, startId);
    }

    private void startPollService() {
        Intent intent = new Intent();
        intent.setAction("com.obrebex.app.live.poll.APP_START");
        sendBroadcast(intent);
        SLog.d("poll", "不同时间点闹钟启动轮询服务-----------发送启动请求");
    }

    private void stopPollService() {
        Intent intent = new Intent();
        intent.setAction("com.obrebex.app.live.poll.POLL_STOP_ACTION");
        sendBroadcast(intent);
         SLog.d("poll", "不同时间点闹钟启动轮询服务-----------发送停止请求");
    }
}
