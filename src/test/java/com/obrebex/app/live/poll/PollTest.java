/*
 * Drives PollService and PollBroadCastReceiver under Robolectric against Backend. The first test
 * follows a game, starts the service, and fires the alarm the service scheduled. It checks the
 * three notices posted and the page each opens, that a repeat poll posts nothing, and that a
 * second followed game gets its own result notice while the first keeps its own. The second test
 * checks that the receiver starts or stops the service by broadcast and by the push setting.
 * Replies arrive on a pool thread, so the helpers wait by idling the main looper between sleeps.
 */
package com.obrebex.app.live.poll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.bussiness.task.TaskManager;
import com.obrebex.app.framework.bussiness.task.request.HttpDataRequest;
import com.obrebex.app.framework.bussiness.task.response.HttpDataResponse;
import com.obrebex.app.framework.utils.FileUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.live.config.Constants;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.AlertDetailActivity;
import com.obrebex.app.live.ui.HomeActivity;
import com.obrebex.app.live.ui.ResultActivity;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PollTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The service's alarm polls the stand-in: one notice per kind, each opening its page; the next poll brings none. */
	@Test
	public void pollPostsEachNewNoticeOnceAndItsTapOpensThePage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Follow the game first, so the poll has a followed game whose result it can push.
		follow("FBWGBRNZL01");
		new PushSharePreference(app).saveBooleanValueToSharePreference("mAllday", true);
		Robolectric.buildService(PollService.class).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending this PendingIntent runs a poll at once without waiting for the alarm's time; the
		// test sends it three times.
		PendingIntent alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;

		alarm.send();
		// Waits for at least three and then asserts exactly three, so an extra notice fails the
		// test rather than being missed.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() >= 3);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(3, posted.size());
		Map<String, Intent> opened = new HashMap<String, Intent>();
		Notification result = null;
		for (Notification n : posted) {
			// Each notice must leave the default sound bit unset.
			assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
			n.contentIntent.send();
			// Each tap starts one activity; keying by class name checks that the three notices
			// open different pages.
			Intent started = shadowOf(app).getNextStartedActivity();
			opened.put(started.getComponent().getClassName(), started);
			// The result notice is the one whose page receives a game under key_listobject.
			if (started.hasExtra("key_listobject"))
				result = n;
		}
		assertEquals("20120805001", opened.get(AlertDetailActivity.class.getName()).getStringExtra("push_alert_detail_ID"));
		assertTrue(opened.containsKey(HomeActivity.class.getName()));
		assertEquals("FBWGBRNZL01", game(app, result));

		// Cleared so the count at the end of this part sees only notices from the next poll.
		nm.cancelAll();
		alarm.send();
		File log = new File(Constants.LOG_PATH + "poll.log");
		// The log gets the marker once per poll reply; split with -1 gives one more piece than
		// there are markers, so a length of 3 means two polls, the first and this one, have been
		// logged.
		waitFor(() -> new String(FileUtil.readBytesFromFile(log)).split("得到网络JSON数据", -1).length == 3);
		// Gives the poll time to post anything after writing its log line, before checking that
		// nothing was posted.
		Thread.sleep(300);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// a second followed game's result notice opens that game, and the first still opens its own
		follow("FBWJPNCAN01");
		// Advances the main looper's clock by a second before the third poll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		alarm.send();
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals("FBWJPNCAN01", game(app, shadowOf(nm).getAllNotifications().get(0)));
		// Tapping the first result notice again still opens its own game, so the second notice did
		// not replace its intent.
		assertEquals("FBWGBRNZL01", game(app, result));
	}

	private static void follow(String code) throws InterruptedException {
		// An array so the anonymous callback can set the flag; only onRefreshUi sets it, so an
		// error makes waitFor fail after its timeout.
		final boolean[] followed = {false};
		TaskManager.startHttpDataRequset(IOlympicPro.getInstance().getOrderFavHttpRequest(code, "on"), new HttpDataResponse() {
			public void parseResult(String json, String tag, HttpDataRequest request) {
			}

			public void onRefreshUi(String tag, int code, HttpDataRequest request) {
				followed[0] = true;
			}

			public boolean onRefreshUiError(String tag, int code, String msg) {
				return true;
			}
		});
		waitFor(() -> followed[0]);
	}

	/** Taps a result notice and returns the game that the started ResultActivity is given. */
	private static String game(Application app, Notification notice) throws PendingIntent.CanceledException {
		// Each send starts a new activity, so the same notice can be tapped more than once.
		notice.contentIntent.send();
		return ((ScheduleModel) shadowOf(app).getNextStartedActivity().getSerializableExtra("key_listobject")).getScheduleCode();
	}

	/** PollBroadCastReceiver: the app's start starts the service while push is on, not while it is off; closing push stops it. */
	@Test
	public void appStartStartsThePollAndPushCloseStopsIt() {
		Application app = RuntimeEnvironment.getApplication();
		// Sent while mPush is not yet set false in this test.
		app.sendBroadcast(new Intent(PollConstants.APP_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PollService.class.getName(), resolve(app, shadowOf(app).getNextStartedService()));

		app.sendBroadcast(new Intent(PollConstants.POLL_CLOSE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PollService.class.getName(), resolve(app, shadowOf(app).getNextStoppedService()));

		// With push turned off, the same broadcast must start nothing.
		new PushSharePreference(app).saveBooleanValueToSharePreference("mPush", false);
		app.sendBroadcast(new Intent(PollConstants.APP_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	private static String resolve(Context ctx, Intent service) {
		// Resolves the service intent through the package manager to the class it would start, so
		// the check works whether or not the intent names its component.
		return ctx.getPackageManager().resolveService(service, 0).serviceInfo.name;
	}

	/** Waits for the pool's thread, idling the main looper. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of idle plus a 50 ms sleep, about ten seconds.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// Checked once more, so a timeout fails the test instead of returning quietly.
		assertTrue(done.getAsBoolean());
	}
}
