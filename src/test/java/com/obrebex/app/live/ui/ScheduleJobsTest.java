/*
 * Exercises the schedule screens under Robolectric with the app's clock set to 10:00 on 28 July
 * 2012 before each test. What the lists show is compared with what the Backend store returns for
 * the same filters. Most tests enter through openFocus, which builds HomeActivity, dismisses any
 * guide dialog, opens the schedule panel and waits for its first page. openMap continues from
 * there to the venue map, and openVenue finds a venue's pin by clicking the pins in turn. shown,
 * games and codes reduce both sides to ordered lists of schedule codes, so each comparison checks
 * content and order.
 */
package com.obrebex.app.live.ui;

import static com.obrebex.app.live.ui.HomeJobsTest.idle;
import static com.obrebex.app.live.ui.HomeJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.obrebex.app.framework.system.Application;
import com.obrebex.app.framework.system.NetStatusReceiver;
import com.obrebex.app.live.listview.ICPinnedHeaderListView;
import com.obrebex.app.live.listview.ICPullToRefreshFrameLayout;
import com.obrebex.app.live.model.ScheduleModel;
import com.obrebex.app.live.ui.view.CommonRefreshFrameLayout;
import com.obrebex.app.live.ui.view.MapPinView;
import com.obrebex.app.live.ui.view.SchedulesFocusView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sohu.android.widget.ViewFlow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Featured games, full schedule, one discipline, venue map and venue details, from home
 * against the stand-in. The app's classes are instrumented so that its clock reads 28 July 2012.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obrebex.app")
public class ScheduleJobsTest {

	@BeforeClass
	public static void backend() {
		// Runs a single time for the class, before any activity is built.
		backend.Backend.start();
	}

	@Before
	public void clock() throws Exception {
		// SimpleDateFormat parses in the default time zone, so this is 10:00 local time. Resetting
		// it before each test puts every test on the same day.
		SystemClock.setCurrentTimeMillis(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2012-07-28 10:00").getTime());
	}

	@Test
	public void featuredGamesPageByDayWithCalendarEmptyDayAndRowTargets() throws Exception {
		SchedulesFocusView focus = openFocus();
		HomeActivity home = (HomeActivity) focus.getContext();
		TextView day = (TextView) focus.findViewById(R.id.schedules_focus_day);
		ViewFlow flow = (ViewFlow) focus.findViewById(R.id.schedules_viewpager_focus);
		// The panel opens on the clock's day, shown as month and day.
		assertEquals("7月28日", day.getText().toString());
		// The first page must list exactly the featured games (focus "Y") of 28 July, in store
		// order. The size check that follows stops this from passing on two empty lists.
		assertEquals(games("Y", "2012-07-28"), shown(flow));
		assertTrue(shown(flow).size() > 1);

		// a left swipe goes to the next day
		swipeLeft(flow);
		// Waiting on the label alone could compare against a page whose list is still empty, so a
		// non-empty page is also required.
		waitFor(() -> "7月29日".equals(day.getText().toString()) && shown(flow).size() > 0);
		assertEquals(games("Y", "2012-07-29"), shown(flow));
		assertTrue(shown(flow).size() > 1);

		// the calendar picks 27 July, a day without games: the empty notice shows
		day.performClick();
		// getLatestDialog returns the most recently created dialog, which here is the calendar
		// opened by the click.
		Dialog calendar = ShadowDialog.getLatestDialog();
		// Day cells have ids by day number. 27 July has no games, which the empty view checked
		// below relies on.
		calendar.findViewById(R.id.schedules_day_layout_27).performClick();
		idle(500);
		// After half a second of idling, the calendar must have closed itself on selection.
		assertFalse(calendar.isShowing());
		assertEquals("7月27日", day.getText().toString());
		// The selected view is read after the day change, so it is the page for 27 July.
		CommonRefreshFrameLayout page = (CommonRefreshFrameLayout) flow.getSelectedView();
		waitFor(() -> page.findViewById(R.id.list_empty_view).getVisibility() == View.VISIBLE);
		// With no rows, the list itself is GONE, not merely empty.
		assertEquals(View.GONE, page.getPullToRefreshListView().getVisibility());

		// rows with a live feed open the live page, the others the result page
		focus.onSelectCalendarItem(3);
		waitFor(() -> shown(flow).size() > 0);
		ListView list = ((CommonRefreshFrameLayout) flow.getSelectedView()).getPullToRefreshListView();
		// A row with a live feed, such as SWW400IM01, starts LiveActivity.
		assertEquals(LiveActivity.class.getName(), clickRow(home, list, "SWW400IM01").getComponent().getClassName());
		Intent result = clickRow(home, list, "WLW48KG01");
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		// The row's ScheduleModel travels as a Serializable under key_listobject, the same key
		// ResultTest uses to open ResultActivity.
		assertEquals("WLW48KG01", ((ScheduleModel) result.getSerializableExtra("key_listobject")).getScheduleCode());
	}

	@Test
	public void fullScheduleShowsTheDayAndFilterOpensOneDiscipline() throws Exception {
		SchedulesFocusView focus = openFocus();
		HomeActivity home = (HomeActivity) focus.getContext();
		// The "more" button opens a dialog. Its all-schedule item only records the start of
		// SchedulesFullActivity, so the activity is built from the captured intent.
		focus.findViewById(R.id.schedules_focus_more).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.moreitems_id_allschedule).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SchedulesFullActivity.class.getName(), next.getComponent().getClassName());

		SchedulesFullActivity full = Robolectric.buildActivity(SchedulesFullActivity.class, next).setup().get();
		ViewFlow flow = (ViewFlow) full.findViewById(R.id.schedules_viewpager_full);
		waitFor(() -> shown(flow).size() > 0);
		// With focus null the query has no focus filter, so the full view lists every game of the
		// day, which is more than the featured ones.
		assertEquals(games(null, "2012-07-28"), shown(flow));
		assertTrue(shown(flow).size() > games("Y", "2012-07-28").size());
		// The page's head view carries the date of the day it lists.
		View head = ((CommonRefreshFrameLayout) flow.getSelectedView()).getHeadView();
		assertEquals("7月28日", ((TextView) head.findViewById(R.id.schedule_single_date)).getText().toString());

		full.findViewById(R.id.schedules_allinfo_banner_filter).performClick();
		// Idling lets the filter dialog show before getLatestDialog reads it.
		idle(500);
		Dialog filter = ShadowDialog.getLatestDialog();
		// Discipline entries are found by their tag, which is the discipline name, anywhere in the
		// dialog's view tree.
		View swimming = filter.getWindow().getDecorView().findViewWithTag("游泳");
		swimming.performClick();
		next = shadowOf(full).getNextStartedActivity();
		assertEquals(SchedulesSingleActivity.class.getName(), next.getComponent().getClassName());
		// The discipline name is passed to SchedulesSingleActivity as the itemName extra.
		assertEquals("游泳", next.getStringExtra("itemName"));
	}

	@Test
	public void oneDisciplineListsAllItsDaysUnderPinnedDateHeaders() throws Exception {
		// Only itemName is needed to open the single-discipline screen directly.
		Intent intent = new Intent().putExtra("itemName", "游泳");
		SchedulesSingleActivity single = Robolectric.buildActivity(SchedulesSingleActivity.class, intent).setup().get();
		assertEquals("游泳", ((TextView) single.findViewById(R.id.schedules_single_title)).getText().toString());
		ICPinnedHeaderListView list = ((ICPullToRefreshFrameLayout) single.findViewById(R.id.schedule_single_layout)).getPullToRefreshListView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		Map<String, String> p = new HashMap<String, String>();
		// The expected rows are the store's schedules for discipline code SW, which this test
		// pairs with the name 游泳.
		p.put("disciplineCode", "SW");
		List<String> expected = codes(backend.Backend.store().schedules(p));
		List<String> dates = new ArrayList<String>();
		// Distinct start dates are gathered in list order, to show that the list spans more than
		// one day.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ScheduleModel m = (ScheduleModel) list.getAdapter().getItem(i);
			if (!dates.contains(m.getStartDate()))
				dates.add(m.getStartDate());
		}
		assertEquals(expected.size(), list.getAdapter().getCount());
		assertTrue(dates.size() > 1);
		// the first row of each day shows its date header; the pinned header names the top day
		idle(500);
		View first = list.getChildAt(0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.schedule_single_head).getVisibility());
		assertEquals("7月28日", ((TextView) first.findViewById(R.id.schedule_single_date)).getText().toString());
		// Rows 0 and 1 share 28 July, so only row 0 shows the date head. Row 2 starts 29 July and
		// shows its head again.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.schedule_single_head).getVisibility());
		assertEquals("7月29日", ((TextView) list.getChildAt(2).findViewById(R.id.schedule_single_date)).getText().toString());
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.schedule_single_head).getVisibility());
		// The pinned-header fields are private and are read by name, so renaming them in
		// ICPinnedHeaderListView breaks this check.
		View pinned = org.robolectric.util.ReflectionHelpers.getField(list, "mHeaderView");
		assertTrue((Boolean) org.robolectric.util.ReflectionHelpers.getField(list, "mHeaderViewVisible"));
		// The pinned header names the day of the top row, 28 July.
		assertEquals("7月28日", ((TextView) pinned.findViewById(R.id.schedule_single_section_date)).getText().toString());
	}

	@Test
	public void oneDisciplineOfflineKeepsItsListWhenAStarFailsAndAClosedPageIgnoresItsFailure() throws Exception {
		Intent intent = new Intent().putExtra("itemName", "田径");
		SchedulesSingleActivity single = Robolectric.buildActivity(SchedulesSingleActivity.class, intent).setup().get();
		ICPinnedHeaderListView list = ((ICPullToRefreshFrameLayout) single.findViewById(R.id.schedule_single_layout)).getPullToRefreshListView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		idle(500);
		// netStatus is a static field shared by the whole process. It is saved here and restored
		// in finally, so the offline state does not leak into later tests.
		int net = NetStatusReceiver.netStatus;
		NetStatusReceiver.netStatus = NetStatusReceiver.NETSTATUS_INAVAILABLE;
		try {
			// Tapping the first row's star while offline must fail without clearing the list, so
			// the list stays VISIBLE.
			list.getChildAt(0).findViewById(R.id.schedule_single_fav).performClick();
			// The sleep gives any background request time to finish before the main looper is
			// idled to run its callbacks.
			Thread.sleep(300);
			idle(100);
			assertEquals(View.VISIBLE, list.getVisibility());
			// a page closed while its schedule request is out gets the failure afterwards
			SchedulesSingleActivity closed = Robolectric.buildActivity(SchedulesSingleActivity.class, intent).create().get();
			closed.findViewById(R.id.schedules_single_close).performClick();
			Thread.sleep(300);
			idle(100);
			assertTrue(closed.isFinishing());
		} finally {
			NetStatusReceiver.netStatus = net;
		}
	}

	@Test
	public void venueMapShowsPinsWithCountsAndAPinOpensTheVenue() throws Exception {
		MapModelActivity map = openMap();
		List<MapPinView> pins = pins(map);
		// Requiring more than one pin means openVenue really has to search among them.
		assertTrue(pins.size() > 1);
		for (MapPinView pin : pins) {
			assertEquals(View.VISIBLE, pin.getVisibility());
		}
		Intent next = openVenue(map, pins, "AQC");
		assertEquals(ScheduleVenueDetailsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void venueDetailsShowTheVenueAndItsGamesAndShareChecksIn() throws Exception {
		MapModelActivity map = openMap();
		Intent intent = openVenue(map, pins(map), "AQC");
		// The details screen is built from the intent the pin click produced, which carries
		// VenuesNo "AQC".
		ScheduleVenueDetailsActivity details = Robolectric.buildActivity(ScheduleVenueDetailsActivity.class, intent).setup().get();
		// The position indexes the parallel arrays of venue names, positions and sports that are
		// checked below.
		int pos = Application.getInstance().getCurrentVenuePos("AQC");
		assertEquals(Application.getInstance().getVenueNames()[pos],
				((TextView) details.findViewById(R.id.schedule_venuesdetails_title)).getText().toString());
		assertEquals(Application.getInstance().getVenuePosInfos()[pos],
				((TextView) details.findViewById(R.id.schedule_venuesdetails_header_position)).getText().toString());
		assertEquals(Application.getInstance().getVenueSports()[pos],
				((TextView) details.findViewById(R.id.schedule_venuesdetails_content)).getText().toString());
		ListView list = ((CommonRefreshFrameLayout) details.findViewById(R.id.schedules_venue_layout)).getPullToRefreshListView();
		idle(500);
		List<String> listed = new ArrayList<String>();
		// The loop starts after the header views because the adapter counts them as well. The two
		// codes must appear in this order.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			listed.add(((ScheduleModel) list.getAdapter().getItem(i)).getScheduleCode());
		}
		assertEquals("[SWW400IM01, SWM400FR01]", listed.toString());
		// the header shows the stand-in's venue photo (270 px wide), not the placeholder
		ImageView header = (ImageView) details.findViewById(R.id.schedule_venuesdetails_header_img);
		// The cast assumes the drawable is a BitmapDrawable when it is read. A width of 270
		// separates the loaded photo from the placeholder.
		waitFor(() -> ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 270);

		// CheckInNumbers lives on the application, so the check compares against the value read
		// just before, not against zero.
		int checkIns = Application.getInstance().behavior.CheckInNumbers;
		details.findViewById(R.id.schedule_venuesdetails_share).performClick();
		assertEquals(checkIns + 1, Application.getInstance().behavior.CheckInNumbers);
		Intent share = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the real share intent in EXTRA_INTENT. Its text must contain the venue
		// name in angle brackets.
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("<" + Application.getInstance().getVenueNames()[pos] + ">"));
	}

	/** Home, the schedule panel on 28 July, "more", then map mode. */
	static MapModelActivity openMap() throws Exception {
		SchedulesFocusView focus = openFocus();
		focus.findViewById(R.id.schedules_focus_more).performClick();
		View mapMode = ShadowDialog.getLatestDialog().findViewById(R.id.moreitems_id_mapmode);
		// The map item must be enabled for this day, or the click would start nothing.
		assertTrue(mapMode.isEnabled());
		mapMode.performClick();
		Intent next = shadowOf((Activity) focus.getContext()).getNextStartedActivity();
		assertEquals(MapModelActivity.class.getName(), next.getComponent().getClassName());
		// The panel's date is passed on to the map as key_date.
		assertEquals("7月28日", next.getStringExtra("key_date"));
		MapModelActivity map = Robolectric.buildActivity(MapModelActivity.class, next).setup().get();
		// Idling 1.5 seconds lets the map place its pins before pins() reads them.
		idle(1500);
		return map;
	}

	/**
	 * Only direct children of the map layout that are MapPinView are collected; other children are
	 * skipped.
	 */
	static List<MapPinView> pins(MapModelActivity map) {
		ViewGroup group = (ViewGroup) map.findViewById(R.id.schedule_map_view_RelativeLayout);
		List<MapPinView> pins = new ArrayList<MapPinView>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof MapPinView)
				pins.add((MapPinView) group.getChildAt(i));
		}
		return pins;
	}

	/** Clicks the pin whose count matches the venue's featured games that day. */
	static Intent openVenue(MapModelActivity map, List<MapPinView> pins, String venue) {
		// The expected pin label is a space followed by the number of entries held for the venue,
		// for example " 2" for two entries.
		int count = Application.getInstance().getVenueContentInfos().get(venue).size();
		for (MapPinView pin : pins) {
			// Every pin click starts an activity. Intents for other venues are taken from the
			// queue and skipped, so each check reads the intent of the pin just clicked.
			pin.performClick();
			Intent next = shadowOf(map).getNextStartedActivity();
			if (venue.equals(next.getStringExtra("VenuesNo"))) {
				assertEquals(" " + count, ((TextView) pin.findViewById(R.id.mapPinNumberTv)).getText().toString());
				return next;
			}
		}
		// Reached only when no pin's intent carries the venue code.
		throw new AssertionError("no pin for " + venue);
	}

	/** Home, then the schedule panel, with the first-time guide tapped away. */
	static SchedulesFocusView openFocus() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The guide dialog is optional. It is dismissed only if it is showing, both after home
		// opens and again after the schedule tab opens.
		idle(3000);
		Dialog guide = ShadowDialog.getLatestDialog();
		if (guide != null && guide.isShowing())
			guide.findViewById(R.id.guide_img).performClick();
		home.findViewById(R.id.home_news).performClick();
		idle(1500);
		guide = ShadowDialog.getLatestDialog();
		if (guide != null && guide.isShowing())
			guide.findViewById(R.id.guide_img).performClick();
		SchedulesFocusView focus = (SchedulesFocusView) home.findViewById(R.id.schedules_mode_focus);
		assertEquals(View.VISIBLE, focus.getVisibility());
		ViewFlow flow = (ViewFlow) focus.findViewById(R.id.schedules_viewpager_focus);
		// The panel is returned only once its first page has rows.
		waitFor(() -> shown(flow).size() > 0);
		return focus;
	}

	/** Schedule codes of the rows on the flow's current page. */
	static List<String> shown(ViewFlow flow) {
		List<String> codes = new ArrayList<String>();
		View page = flow.getSelectedView();
		// A null page or adapter yields an empty list instead of throwing, so a wait condition can
		// call this before the page loads.
		ListAdapter adapter = page == null ? null : ((CommonRefreshFrameLayout) page).getPullToRefreshListView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			codes.add(((ScheduleModel) adapter.getItem(i)).getScheduleCode());
		}
		return codes;
	}

	/** The stand-in's games of a day, all or only featured ones. */
	static List<String> games(String focus, String day) {
		Map<String, String> p = new HashMap<String, String>();
		if (focus != null)
			p.put("focus", focus);
		// The bounds cover the whole day, from 00:00:00 to 23:59:59, in the format the store's
		// schedule filter expects.
		p.put("startTime", day + " 00:00:00");
		p.put("endTime", day + " 23:59:59");
		return codes(backend.Backend.store().schedules(p));
	}

	static List<String> codes(Iterable<JsonElement> schedules) {
		List<String> codes = new ArrayList<String>();
		for (JsonElement s : schedules) {
			// Each element must be a JSON object with a scheduleCode string, or this throws.
			codes.add(s.getAsJsonObject().get("scheduleCode").getAsString());
		}
		return codes;
	}

	static Intent clickRow(Activity from, ListView list, String code) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (code.equals(((ScheduleModel) list.getAdapter().getItem(i)).getScheduleCode())) {
				// A null view is passed, with the position also used as the id. The intent started
				// by the click is returned for the caller to check.
				list.performItemClick(null, i, i);
				return shadowOf(from).getNextStartedActivity();
			}
		}
		throw new AssertionError(code + " not listed");
	}

	static void swipeLeft(View flow) throws Exception {
		long t = SystemClock.uptimeMillis();
		// x moves 300, 260, 200, 140 at a fixed y: 160 px to the left, first event DOWN, last UP,
		// the middle two MOVE.
		float[] xs = { 300, 260, 200, 140 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share the same down time, and their event times step by 10 ms, so the
			// whole swipe lasts 30 ms.
			flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 300, 0));
		}
		// Idling lets the flow settle on the next page before the caller reads it.
		idle(1000);
	}
}
