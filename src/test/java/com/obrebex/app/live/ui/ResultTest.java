/*
 * Drives ResultActivity under Robolectric against the Backend. Each check builds the activity from
 * an intent that carries a schedule for one code, then waits on view visibility and adapter state
 * before asserting. The first test walks three codes whose results use three layouts: a
 * head-to-head title with a ranking list, a single-match layout, and a ranked list with the
 * head-to-head layout GONE. The second test cuts connectivity so the error view appears, then
 * restores it and checks that the retry button loads the score.
 */
package com.obrebex.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** ResultActivity shows result.json's two shapes, and the retry state when offline. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	@BeforeClass
	public static void backend() {
		// BeforeClass makes this run a single time for both tests, before any activity is built.
		Backend.start();
	}

	private static ResultActivity open(String code) {
		// The schedule goes under the extra key "key_listobject". setup() runs create, start and
		// resume, so loading has begun by the time open returns.
		Intent intent = new Intent().putExtra("key_listobject", LiveTest.schedule(code));
		return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
	}

	private static String text(View root, int id) {
		// The cast is unchecked: an id that is not a TextView throws ClassCastException, and a
		// missing id throws NullPointerException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ListView list(View frame) {
		// Each data frame layout holds its own pull_listview, so the caller passes the frame to
		// choose which list.
		return (ListView) frame.findViewById(R.id.pull_listview);
	}

	@Test
	public void headToHeadAndRankingShow() throws Exception {
		ResultActivity team = open("FBWGBRNZL01");
		// Both parts are required because getCount() further down would throw if the adapter were
		// still null.
		LiveTest.waitFor(() -> team.findViewById(R.id.ab_titlelayout).getVisibility() == View.VISIBLE
				&& list(team.findViewById(R.id.AB_dataframelayout)).getAdapter() != null);
		assertEquals("英国", text(team.getWindow().getDecorView(), R.id.one_left_country));
		assertEquals("新西兰", text(team.getWindow().getDecorView(), R.id.one_right_country));
		assertEquals("1:0", text(team.getWindow().getDecorView(), R.id.one_score));
		assertEquals(2, list(team.findViewById(R.id.AB_dataframelayout)).getAdapter().getCount());

		ResultActivity single = open("BDMLINDAN01");
		LiveTest.waitFor(() -> single.findViewById(R.id.c_layout).getVisibility() == View.VISIBLE);
		assertEquals("中国", text(single.getWindow().getDecorView(), R.id.left_country));
		assertEquals("胜", text(single.getWindow().getDecorView(), R.id.left_result));
		assertEquals("林丹", text(single.getWindow().getDecorView(), R.id.result_left_name));

		ResultActivity race = open("SWM400FR01");
		// The frame is looked up once and shared by the wait condition and the row checks.
		View third = race.findViewById(R.id.d_dataframelayout);
		LiveTest.waitFor(() -> third.getVisibility() == View.VISIBLE && list(third).getAdapter() != null);
		// For this code the head-to-head layout must be GONE while the ranked list shows.
		assertEquals(View.GONE, race.findViewById(R.id.ab_layout).getVisibility());
		ListView rows = list(third);
		// The row count must equal the size of the Backend's stored result array for the same
		// code, so there is one row per element.
		assertEquals(Backend.store().result("SWM400FR01").getAsJsonArray().size(), rows.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh row for position 0 without it being
		// on screen.
		View first = rows.getAdapter().getView(0, null, rows);
		// data_rank holds the country and data_left_country holds the time, which pins down how
		// the row's ids map to result fields.
		assertEquals("中国", text(first, R.id.data_rank));
		assertEquals("3:40.14", text(first, R.id.data_left_country));
	}

	@Test
	public void offlineShowsRetryAndRetryLoads() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// WIFI is reported DISCONNECTED and MOBILE is removed, so no network type reads as
		// connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// The broadcast, followed by idling the main looper, delivers the change to registered
		// receivers before the activity opens.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();

		ResultActivity a = open("FBWGBRNZL01");
		// The error view is looked up inside the head-to-head data frame, which is where this
		// code's list lives.
		View error = a.findViewById(R.id.AB_dataframelayout).findViewById(R.id.list_error_view);
		LiveTest.waitFor(() -> error.getVisibility() == View.VISIBLE);

		// Connectivity is restored and broadcast before the click, so the retry request is made
		// while online.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		a.findViewById(R.id.btn_list_error_retry).performClick();
		// Retry must reload the result: the title shows and the score matches the one in the first
		// test.
		LiveTest.waitFor(() -> a.findViewById(R.id.ab_titlelayout).getVisibility() == View.VISIBLE);
		assertEquals("1:0", text(a.getWindow().getDecorView(), R.id.one_score));
	}
}
