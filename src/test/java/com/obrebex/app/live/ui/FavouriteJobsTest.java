/*
 * Follows and unfollows games through the schedule focus view and My favourites. It checks that
 * each change reaches the app's database, Backend's list for this device, and the GameNotification
 * alarms. The clock is reset before each test, and every game followed on Backend is turned off
 * after it, because Backend runs once for the class. It also fires reminders by hand to check the
 * notices they post and the pages those open. It uses HomeJobsTest's idle and waitFor and
 * ScheduleJobsTest's openFocus and row helpers.
 */
package com.obrebex.app.live.ui;

import static com.obrebex.app.live.ui.HomeJobsTest.idle;
import static com.obrebex.app.live.ui.HomeJobsTest.waitFor;
import static com.obrebex.app.live.ui.ScheduleJobsTest.openFocus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrebex.app.framework.service.GameNotification;
import com.obrebex.app.framework.utils.AlarmUtil;
import com.obrebex.app.framework.utils.MobileUtil;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.live.db.DBFactory;
import com.obrebex.app.live.db.DBOperatorInterface;
import com.obrebex.app.live.model.ParamsToLiveModel;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.view.CommonRefreshFrameLayout;
import com.obrebex.app.live.ui.view.SchedulesFocusView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.sohu.android.widget.ViewFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Follow and unfollow games, my favourites, game reminders, against the stand-in. The
 * app's clock reads 8 August 2012, 09:00, so the games of 8 and 12 August are still to come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obrebex.app")
public class FavouriteJobsTest {
	/**
	 * Parses the test clock and formats alarm times in the JVM's default time zone, so both read
	 * the same local times.
	 */
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@BeforeClass
	public static void backend() {
		backend.Backend.start();
	}

	@Before
	public void clock() throws Exception {
		// Reset before every test, so each starts at the same time whatever the previous one
		// advanced.
		SystemClock.setCurrentTimeMillis(TIME.parse("2012-08-08 09:00").getTime());
	}

	/** The stand-in outlives a test: forget what this one followed there. */
	@After
	public void unfollow() {
		// Turns off each code Backend holds for this device, so the next test starts with none
		// followed there.
		for (String code : backend.Backend.store().favourites(imei())) {
			backend.Backend.store().favourite(imei(), code, false);
		}
	}

	@Test
	public void starringAndUnstarringReachDatabaseBackendAlarmsAndMyFavourites() throws Exception {
		// openFocus returns the focus view inside a HomeActivity, which its context gives back.
		SchedulesFocusView focus = openFocus();
		HomeActivity home = (HomeActivity) focus.getContext();
		ViewFlow flow = (ViewFlow) focus.findViewById(R.id.schedules_viewpager_focus);
		star(flow, "ATM110H01");
		// Calendar item 18 is the day whose page lists BKMUSAESP01, and item 14 later returns to
		// ATM110H01's page.
		focus.onSelectCalendarItem(18);
		waitFor(() -> ScheduleJobsTest.shown(flow).contains("BKMUSAESP01"));
		star(flow, "BKMUSAESP01");

		assertEquals("[ATM110H01, BKMUSAESP01]", stored().toString());
		// The database updates during the idle that follows the tap, but the Backend call runs on
		// a pool thread, so it is waited for.
		waitFor(() -> backend.Backend.store().favourites(imei()).size() == 2);
		assertEquals("[ATM110H01, BKMUSAESP01]", backend.Backend.store().favourites(imei()).toString());
		// Two reminders per game, one hour and three minutes before the start: a 21:15 start gives
		// 20:15 and 21:12, and a 12:35 start gives 11:35 and 12:32.
		assertEquals("[2012-08-08 20:15, 2012-08-08 21:12, 2012-08-12 11:35, 2012-08-12 12:32]", alarms().toString());

		// "more", then My favourites lists both
		focus.findViewById(R.id.schedules_focus_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.moreitems_id_myfav).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(MyFavActivity.class.getName(), next.getComponent().getClassName());
		// Robolectric records the start but does not launch it, so the activity is built from the
		// intent.
		MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class, next).setup().get();
		ListView list = ((CommonRefreshFrameLayout) fav.findViewById(R.id.schedules_mode_myfav_layout)).getPullToRefreshListView();
		idle(500);
		assertEquals("[ATM110H01, BKMUSAESP01]", codes(list).toString());
		// a row opens the live page when the game has a live feed
		assertEquals(LiveActivity.class.getName(), ScheduleJobsTest.clickRow(fav, list, "ATM110H01").getComponent().getClassName());

		// unstarring the first removes it from the database, the stand-in and the alarms, and home redraws its star
		list.getChildAt(0).findViewById(R.id.schedules_fav).performClick();
		idle(500);
		assertEquals("[BKMUSAESP01]", stored().toString());
		waitFor(() -> backend.Backend.store().favourites(imei()).size() == 1);
		assertEquals("[BKMUSAESP01]", backend.Backend.store().favourites(imei()).toString());
		// Only BKMUSAESP01's two reminders remain; ATM110H01's were cancelled with its star.
		assertEquals("[2012-08-12 11:35, 2012-08-12 12:32]", alarms().toString());
		focus.onSelectCalendarItem(14);
		waitFor(() -> ScheduleJobsTest.shown(flow).contains("ATM110H01"));
		// The focus page's model drops its star flag once its page is shown again.
		assertFalse(model(flow, "ATM110H01").isHasStored());

		// opened again, My favourites lists the one left
		fav = Robolectric.buildActivity(MyFavActivity.class, next).setup().get();
		idle(500);
		list = ((CommonRefreshFrameLayout) fav.findViewById(R.id.schedules_mode_myfav_layout)).getPullToRefreshListView();
		assertEquals("[BKMUSAESP01]", codes(list).toString());
	}

	@Test
	public void gamesStartingTogetherKeepAReminderEach() {
		// One day ahead of the current clock, the same start and tag for both games: each needs
		// its own alarm, so neither may replace the other.
		long start = System.currentTimeMillis() + 24 * 3600 * 1000L;
		for (String code : new String[] { "ATM110H01", "BKMUSAESP01" }) {
			ParamsToLiveModel game = new ParamsToLiveModel();
			game.setGameId(code);
			AlarmUtil.GameNotice(RuntimeEnvironment.getApplication(), start, code, "3minutes", game);
		}
		assertEquals(2, reminders().size());
	}

	@Test
	public void withNoFavouritesMyFavouritesSaysSo() {
		MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
		CommonRefreshFrameLayout frame = (CommonRefreshFrameLayout) fav.findViewById(R.id.schedules_mode_myfav_layout);
		// No game is followed in this test, so the empty view shows its notice.
		assertEquals(View.VISIBLE, frame.findViewById(R.id.list_empty_view).getVisibility());
		assertEquals(fav.getString(R.string.schedule_myfavinfo_withoutinfo),
				((TextView) frame.findViewById(R.id.tv_list_empty_notice)).getText().toString());
	}

	@Test
	public void firedRemindersPostNotificationsThatOpenTheGameOrTheSchedule() throws Exception {
		SchedulesFocusView focus = openFocus();
		star((ViewFlow) focus.findViewById(R.id.schedules_viewpager_focus), "ATM110H01");
		Context app = RuntimeEnvironment.getApplication();
		// GameNotification posts only 07:00-23:00 of the host's clock unless all-day push is on
		new PushSharePreference(app).saveBooleanValueToSharePreference("mAllday", true);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<ScheduledAlarm> set = reminders();
		assertEquals(2, set.size());
		List<String> opened = new ArrayList<String>();
		for (ScheduledAlarm alarm : set) {
			// The intent the alarm would deliver; starting GameNotification with it runs the
			// reminder as if it had fired.
			Intent fired = shadowOf(alarm.operation).getSavedIntent();
			List<Notification> earlier = new ArrayList<Notification>();
			// Copied before the service runs, so the notice it posts is found as the one not in
			// this list.
			earlier.addAll(shadowOf(nm).getAllNotifications());
			Robolectric.buildService(GameNotification.class, fired).create().startCommand(0, 1);
			// the manager lists its notifications in no fixed order: take the new one
			Notification posted = shadowOf(nm).getAllNotifications().stream().filter(n -> !earlier.contains(n)).findFirst().get();
			Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
			// Records tag and target page; the list is sorted later because the alarms come back
			// in no set order.
			opened.add(fired.getStringExtra("tag") + " " + tap.getComponent().getShortClassName());
			// The notice that carries a game must carry the starred one.
			if (tap.hasExtra("key_listobject"))
				assertEquals("ATM110H01", ((ScheduleModel) tap.getSerializableExtra("key_listobject")).getScheduleCode());
			assertTrue(shadowOf(posted).getContentText().toString().startsWith("田径男子110米栏决赛"));
		}
		java.util.Collections.sort(opened);
		// The one-hour reminder opens the full schedule, and the three-minute one opens the live
		// page.
		assertEquals("[1hour .SchedulesFullActivity, 3minutes .LiveActivity]", opened.toString());
	}

	/** Taps the star of a game on the flow's current page. */
	private static void star(ViewFlow flow, String code) throws Exception {
		// Only the flow's current page is searched, after 300 ms for its rows to load.
		ListView list = ((CommonRefreshFrameLayout) flow.getSelectedView()).getPullToRefreshListView();
		idle(300);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i shows adapter position firstVisible plus i; only rows on screen are
			// searched, so a game scrolled out of view fails.
			if (code.equals(((ScheduleModel) list.getAdapter().getItem(list.getFirstVisiblePosition() + i)).getScheduleCode())) {
				list.getChildAt(i).findViewById(R.id.schedules_fav).performClick();
				idle(1000);
				// After a second of looper time the tapped game's model must be marked stored.
				assertTrue(model(flow, code).isHasStored());
				return;
			}
		}
		throw new AssertionError(code + " not shown");
	}

	private static ScheduleModel model(ViewFlow flow, String code) {
		ListView list = ((CommonRefreshFrameLayout) flow.getSelectedView()).getPullToRefreshListView();
		// Searches every adapter item, not only the rows on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (code.equals(((ScheduleModel) list.getAdapter().getItem(i)).getScheduleCode()))
				return (ScheduleModel) list.getAdapter().getItem(i);
		}
		throw new AssertionError(code + " not listed");
	}

	private static List<String> codes(ListView list) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			codes.add(((ScheduleModel) list.getAdapter().getItem(i)).getScheduleCode());
		}
		return codes;
	}

	private static List<String> stored() {
		// Opens the database for this read only and closes it afterwards.
		DBOperatorInterface db = DBFactory.NewDbOperator(RuntimeEnvironment.getApplication());
		List<String> codes = new ArrayList<String>();
		for (ScheduleModel m : db.getFavoriteList()) {
			codes.add(m.getScheduleCode());
		}
		db.close();
		return codes;
	}

	private static List<String> alarms() {
		List<String> times = new ArrayList<String>();
		for (ScheduledAlarm a : reminders()) {
			times.add(TIME.format(a.triggerAtTime));
		}
		// Sorted, because the alarm manager does not return alarms in the order they were set.
		java.util.Collections.sort(times);
		return times;
	}

	/** The device id the app sends; the stand-in files requests without one under "". */
	private static List<ScheduledAlarm> reminders() {
		Context app = RuntimeEnvironment.getApplication();
		List<ScheduledAlarm> reminders = new ArrayList<ScheduledAlarm>();
		// Keeps only alarms whose intent names GameNotification; intents with no component, and
		// alarms for other components, are skipped.
		for (ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			Intent fired = shadowOf(a.operation).getSavedIntent();
			if (fired.getComponent() != null && GameNotification.class.getName().equals(fired.getComponent().getClassName()))
				reminders.add(a);
		}
		return reminders;
	}

	private static String imei() {
		String imei = MobileUtil.getUniqueID(RuntimeEnvironment.getApplication());
		return imei == null ? "" : imei;
	}
}
