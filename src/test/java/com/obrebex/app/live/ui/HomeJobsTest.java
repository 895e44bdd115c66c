/*
 * Robolectric tests of the launch guide, the home dashboard, the upgrade download and the quit
 * prompt, all run against the backend that `Backend.start()` brings up once per class. Expected
 * values come from `Backend.store()`, so the assertions follow whatever data it holds. Work
 * happens off the main thread and on the paused main looper, so each step that depends on it goes
 * through `waitFor` or `idle`. These helpers give background threads a little real time and then
 * move the looper's clock forward. The upgrade test changes the store's version code and puts it
 * back in `finally`, so later tests see the usual version.
 */
package com.obrebex.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.utils.UserBehaviorUtil;
import com.obrebex.app.live.config.Constants;
import com.obrebex.app.live.model.UserBehaviorModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Launch, home dashboard, upgrade offer, quit with statistics, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Runs once before any test in the class, so every test reads and changes the same backend
	 * store.
	 */
	@BeforeClass
	public static void backend() {
		backend.Backend.start();
	}

	@Test
	public void firstLaunchShowsTheGuideLaterLaunchesGoHome() throws Exception {
		// On the first launch, splash is expected to route to the guide; `nextStarted` keeps
		// polling because splash starts its next screen after a delay, not during setup.
		Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());

		// the guide's last page has the exit button, which goes home
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) help.findViewById(R.id.help_id_viewpager);
		// The guide has five pages, so index 4 is the last one.
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(4);
		// Lets the pager settle so the last page and its neighbours are laid out as children.
		idle(500);
		View exit = null;
		// A ViewPager keeps neighbouring pages as children too, so every child is searched and the
		// visible exit button wins; if none is visible, `exit` stays null and the click below
		// fails the test.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View b = pager.getChildAt(i).findViewById(R.id.activity_help_btnexit);
			if (b.getVisibility() == View.VISIBLE)
				exit = b;
		}
		exit.performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		// Going home must also finish the guide, so Back from home cannot return to it.
		assertTrue(help.isFinishing());

		// Back on the guide also goes home
		HelpActivity again = Robolectric.buildActivity(HelpActivity.class).setup().get();
		// The key is passed straight to `onKeyDown` rather than dispatched through the window.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// the first launch is remembered
		next = nextStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void homeShowsChinasGoldAndRankFromTheBackend() throws Exception {
		JsonObject home = backend.Backend.store().home();
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TextView gold = (TextView) activity.findViewById(R.id.home_gold);
		TextView rank = (TextView) activity.findViewById(R.id.home_rank);
		// Gold loads asynchronously, so the test waits for it; `trim` ignores padding around the
		// shown number.
		waitFor(() -> gold.getText().toString().trim().equals(home.get("totalGold").getAsString()));
		// The rank label is the backend rank placed between the `home_rank1` and `home_rank2`
		// strings.
		assertEquals(activity.getString(R.string.home_rank1) + home.get("rank").getAsString()
				+ activity.getString(R.string.home_rank2), rank.getText().toString());
		// the motto is shown at first, then the panels close and the first-time guide covers home
		assertEquals(Application.getInstance().getHomeTexts()[0],
				((TextView) activity.findViewById(R.id.chtips)).getText().toString());
		// Gives the looper 2.5 s, enough for the delayed closing of the panels and the guide
		// dialog.
		idle(2500);
		Dialog guide = ShadowDialog.getLatestDialog();
		assertTrue(guide.isShowing());
		guide.findViewById(R.id.guide_img).performClick();
		assertFalse(guide.isShowing());

		activity.findViewById(R.id.btm_medal_list).performClick();
		assertEquals(MedalRankListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void higherVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// Version code "99" on the backend triggers the offer; `finally` restores "1" even if an
		// assertion fails.
		backend.Backend.store().setVersionCode("99");
		try {
			// The expected file is `APK_PATH + "_" + name + ".apk"`; deleting it first means the
			// later `length() > 0` check proves a new download.
			File apk = new File(Constants.APK_PATH + "_" + new com.obrebex.app.live.model.VersionInfo().getName() + ".apk");
			apk.delete();
			// a phone with a mounted card that has room
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Registers 1000 blocks, all free and available, for the card, so the free-space check
			// passes.
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
			HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(offer.isShowing());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// A one-element array lets the lambda store the intent, since captured locals must be
			// effectively final.
			Intent[] install = new Intent[1];
			waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
			assertEquals(Intent.ACTION_VIEW, install[0].getAction());
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The install intent must point at the same path the download wrote to.
			assertEquals(apk.getPath(), install[0].getData().getPath());
			assertTrue(apk.length() > 0);
		} finally {
			backend.Backend.store().setVersionCode("1");
		}
	}

	@Test
	public void backOnHomeSendsStatisticsAndAsksToQuit() throws Exception {
		// Only stats added after this size are examined, so entries left by earlier tests do not
		// count.
		int before = backend.Backend.store().stats.size();
		UserBehaviorModel last = new UserBehaviorModel(); // the last session's, kept when it quit
		last.startTime = 1343502000000L;
		// Saves a behaviour record with a fixed start time, as the previous session would have
		// left it.
		UserBehaviorUtil.saveUserBehavior(last);
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
		idle(2500);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		assertEquals(activity.getString(R.string.quit_title), shadowOf(quit).getTitle().toString());
		// Waits for at least two new entries; the first must carry `useTime`, and one of their
		// start times must match the saved record's time as `getSecondTime` formats it.
		waitFor(() -> backend.Backend.store().stats.size() >= before + 2);
		assertNotNull(backend.Backend.store().stats.get(before).get("useTime"));
		List<String> starts = new ArrayList<String>();
		for (Map<String, String> sent : backend.Backend.store().stats.subList(before, backend.Backend.store().stats.size()))
			starts.add(sent.get("startTime"));
		assertTrue(starts.toString(), starts.contains(UserBehaviorUtil.getSecondTime(last.startTime)));
		assertNotNull(UserBehaviorUtil.getUserBehavior()); // kept for a later send
	}

	/**
	 * Returns the first activity that `from` starts, or fails via `waitFor`'s timeout.
	 */
	private static Intent nextStarted(Activity from) throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Polls up to 100 times with `idle(100)` each, so it allows 10 s of looper time (and about 2 s
	 * of real sleep) before failing with "timed out".
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean())
				return;
			idle(100);
		}
		throw new AssertionError("timed out");
	}

	static void idle(long ms) throws InterruptedException {
		// The short real sleep lets background threads progress, since idling the looper only runs
		// main-thread work.
		Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
