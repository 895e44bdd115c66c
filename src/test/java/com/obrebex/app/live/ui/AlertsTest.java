/*
 * Drives HomeActivity, AlertDetailActivity and BrowserActivity under Robolectric on a 360 by 640
 * dp screen against Backend. The timeline test pages the news panel by day through the calendar
 * dialog and swipes. It adds an alert to Backend's store and pulls to refresh, then opens, pages
 * and shares a detail. Other tests open a detail from push extras and open the panel's two web
 * pages. The helpers close guide dialogs, count the alerts on the page in view, and wait by
 * sleeping while advancing the main looper; waitFor and idle are package-private so other tests in
 * the package can use them.
 */
package com.obrebex.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;
import com.obrebex.app.framework.utils.PushSharePreference;
import com.obrebex.app.framework.utils.ScreenManager;
import com.obrebex.app.live.ui.view.PullToRefreshFrameLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sohu.android.widget.ViewFlow;

/** Home's news timeline, the alert detail, a pushed alert and the two web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlertsTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Home's top panel: pages per day from the stand-in, swipes, calendar jump, a tapped alert opens its detail. */
	@Test
	public void timelineShowsDaysSwipesJumpsAndOpensDetail() throws Exception {
		// setup runs the activity through create, start and resume.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Guide dialogs shown over home would take the clicks, so they are closed first and again
		// after the schedule view opens.
		closeGuides();
		home.findViewById(R.id.home_schedule).performClick();
		idle(1500);
		closeGuides();
		ViewFlow flow = (ViewFlow) home.findViewById(R.id.alert_viewpager);
		TextView date = (TextView) home.findViewById(R.id.alert_date_tv);
		// The panel starts on this day before any day is picked.
		assertEquals("8月13日", date.getText().toString());

		pickDay(home, R.id.schedules_day_layout_29);
		assertEquals("7月29日", date.getText().toString());
		// The 29th has two alerts and the 28th four, so each count shows which day's page is in
		// view.
		assertEquals(2, rows(flow));
		// Dragging rightwards, from x 50 to 300, moves to the day before.
		PhotosTest.swipe(flow, 50, 300);
		assertEquals("7月28日", date.getText().toString());
		assertEquals(4, rows(flow));
		pickDay(home, R.id.schedules_day_layout_29);
		assertEquals(2, rows(flow));

		// an alert the editors add shows after a pull
		JsonObject added = new JsonObject();
		added.addProperty("id", "20120729003");
		added.addProperty("type", 1);
		added.addProperty("desc", "中国队晨练");
		added.addProperty("content", "中国队在奥运村晨练。");
		added.addProperty("time", "2012-07-29 08:00:00");
		// Goes into Backend's store only; the page in view keeps its two rows until the pull below
		// refreshes it.
		Backend.store().addNews(added);
		ListView list = list(flow);
		pull(list);
		// Counts alert rows without header and footer views: two before the pull, three after.
		waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);

		list.performItemClick(list.getChildAt(1), 1, 1);
		// Robolectric records the started activity but does not launch it, so the detail is built
		// from the recorded intent.
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(AlertDetailActivity.class.getName(), open.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(AlertDetailActivity.class, open).setup().get();
		idle(100);
		assertEquals("男子100米蛙泳范德伯格破纪录", text(detail, R.id.alert_detail_titleTv));
		// Page label as index and count: the first of three alerts.
		assertEquals("01/03", text(detail, R.id.alert_detail_pageTv));
		View gallery = detail.findViewById(R.id.alert_detail_gallery);
		// Two leftward drags go to the last alert, and the rightward drag after them goes back
		// one, to index 1.
		PhotosTest.swipe(gallery, 300, 50);
		PhotosTest.swipe(gallery, 300, 50);
		// paged to the last alert and back, share sends the one on screen
		PhotosTest.swipe(gallery, 50, 300);
		assertEquals(1, ((android.widget.AdapterView<?>) gallery).getSelectedItemPosition());
		detail.findViewById(R.id.alert_detail_share_button).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Share sends the text of the alert on screen, the one at index 1, not the one first
		// opened.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("吴敏霞/何姿夺得女子双人3米板金牌"));
		detail.findViewById(R.id.alert_detail_close_button).performClick();
		assertTrue(detail.isFinishing());
	}

	/** A push opens the detail on its news id: the stand-in's alert, or the pushed text when the id is unknown; close leads Home. */
	@Test
	public void pushedAlertIsFetchedByIdOrFallsBackToItsText() throws Exception {
		// Empties ScreenManager's activity stack before the push-started detail.
		ScreenManager.getScreenManager().popAllActivity();
		Activity detail = pushed("20120805001", "林丹夺冠");
		// The title fetched by id replaces the pushed message.
		waitFor(() -> "林丹卫冕男单冠军".equals(text(detail, R.id.alert_detail_titleTv)));
		// The detail's photo view has id 0; the wait ends once it holds a bitmap wider than 200
		// pixels.
		ImageView photo = (ImageView) detail.findViewById(0);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() > 200);
		detail.findViewById(R.id.alert_detail_close_button).performClick();
		Intent home = shadowOf(detail).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// Home is told to open on news through key_home.
		assertEquals("status_news", home.getStringExtra("key_home"));

		// Backend has no alert with id 0, so the pushed message stays as the title.
		Activity unknown = pushed("0", "推送的快讯");
		waitFor(() -> "推送的快讯".equals(text(unknown, R.id.alert_detail_titleTv)));
	}

	private static Activity pushed(String id, String message) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertDetailActivity.class);
		// These three extras tell AlertDetailActivity it was opened from a push and which id and
		// message to show.
		intent.putExtra("come_in_alert_detail_type", "push_goto_alert_detail");
		intent.putExtra("push_alert_detail_ID", id);
		intent.putExtra("push_alert_detail_message", message);
		return Robolectric.buildActivity(AlertDetailActivity.class, intent).setup().get();
	}

	/** The panel's two buttons open BrowserActivity on the daily paper and on the report page that home.json's bd names. */
	@Test
	public void pageButtonsOpenTheBrowserOnTheirUrls() throws Exception {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until home's reply has stored race_pre before pressing the buttons.
		waitFor(() -> !TextUtils.isEmpty(new PushSharePreference(home).getStringValueByKey("race_pre")));
		home.findViewById(R.id.alert_olympic_everyday_btn).performClick();
		Intent paper = shadowOf(home).getNextStartedActivity();
		assertEquals(System.getProperty("obrebex.backend") + "/api/paper/lastTermLink.go?subId=308&sid=2&referSite=newsOlympic", paper.getStringExtra("url"));
		home.findViewById(R.id.alert_olympic_alert_btn).performClick();
		Intent report = shadowOf(home).getNextStartedActivity();
		assertEquals(IOlympicPro.BASE_URL + "/c/533/", report.getStringExtra("url"));

		Activity browser = Robolectric.buildActivity(BrowserActivity.class, report).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.browser_webview);
		// The shadow records the url the WebView was told to load; nothing is fetched.
		assertEquals(IOlympicPro.BASE_URL + "/c/533/", shadowOf(web).getLastLoadedUrl());
		assertEquals("赛前报道", text(browser, R.id.browser_textview_title));
		browser.findViewById(R.id.browser_button_back).performClick();
		assertTrue(browser.isFinishing());
	}

	private static void pickDay(Activity home, int day) {
		// The calendar layout opens a dialog, and the day buttons are looked up in the latest
		// dialog shown.
		home.findViewById(R.id.alert_calendar_layout).performClick();
		idle(100);
		ShadowDialog.getLatestDialog().findViewById(day).performClick();
		idle(100);
	}

	/** The alerts on the page shown, once its request has come back. */
	private static int rows(ViewFlow flow) throws InterruptedException {
		ListView list = list(flow);
		// Waits until the adapter holds at least one alert, so a day with no alerts times out
		// instead of returning 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Drags the list down from its top and lets go, as a pull to refresh. */
	private static void pull(View view) {
		// Presses at y 10, moves down 40 px ten times to y 410, idling 20 ms between moves so the
		// view sees the drag over time, then lets go at y 410.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 40, 0));
			idle(20);
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	private static String text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Null when the activity has no such view, so waitFor can poll before the layout is
		// filled.
		return view == null ? null : view.getText().toString();
	}

	private static ListView list(ViewFlow flow) {
		// Each page of the flow is a PullToRefreshFrameLayout holding the list.
		return ((PullToRefreshFrameLayout) flow.getSelectedView()).getPullToRefreshListView();
	}

	private static void closeGuides() {
		// Dialogs already closed are skipped through isShowing, and only dialogs holding the guide
		// image are tapped.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View guide = d.findViewById(R.id.guide_img);
			if (d.isShowing() && guide != null) {
				guide.performClick();
			}
		}
		idle(10);
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 300 rounds, each a 10 ms sleep for pool threads plus 10 ms of looper time for
		// posted and delayed tasks.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void idle(long ms) {
		// Advances the main looper's clock by ms, running the tasks due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
