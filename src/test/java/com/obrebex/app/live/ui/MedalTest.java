/*
 * Robolectric tests of the medal table and China's medal screens against backend data, using
 * `LiveTest.waitFor` to let loads finish. The table test checks each row in the backend's order,
 * the highlighted China row and its link to `MedalListActivity`. The China test covers the
 * by-colour and by-day lists and their links to `ResultActivity`. The last test feeds an altered
 * reply straight into `ChinaMedalList` to cover an empty silver list.
 */
package com.obrebex.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrebex.app.live.listview.ChinaMedalList;
import com.obrebex.app.live.model.CountryModel;
import com.obrebex.app.live.model.ScheduleModel;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The medal table and China's medals by colour and by day. */
@RunWith(RobolectricTestRunner.class)
public class MedalTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static ListView list(View frame) {
		return (ListView) frame.findViewById(R.id.pull_listview);
	}

	private static int items(ListView l) {
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void tableListsNationsInStandInOrderAndChinaOpensItsMedals() throws Exception {
		MedalRankListActivity a = Robolectric.buildActivity(MedalRankListActivity.class).setup().get();
		// The table is the pull list inside the all-medal frame.
		ListView table = list(a.findViewById(R.id.allmedal_framelauout));
		JsonArray expected = Backend.store().medalTable();
		// Months are compared with the `Calendar.JULY` constant, so the zero-based month numbering
		// does not matter.
		Calendar now = Calendar.getInstance();
		// Before 28 July the screen shows its built-in table; its retry control fetches the live one.
		if (now.get(Calendar.MONTH) < Calendar.JULY || (now.get(Calendar.MONTH) == Calendar.JULY && now.get(Calendar.DAY_OF_MONTH) < 28))
			a.findViewById(R.id.btn_list_error_retry).performClick();
		// Waits until the list holds exactly as many rows as the backend table.
		LiveTest.waitFor(() -> items(table) == expected.size());
		int china = -1;
		// Rows must match the backend in order, nation against short name and `totalGold` against
		// gold, and China's index is noted.
		for (int i = 0; i < expected.size(); i++) {
			JsonObject row = expected.get(i).getAsJsonObject();
			CountryModel cm = (CountryModel) table.getAdapter().getItem(table.getHeaderViewsCount() + i);
			assertEquals(row.get("nation").getAsString(), cm.getShortName());
			assertEquals(row.get("totalGold").getAsInt(), cm.getGold());
			if ("CHN".equals(cm.getShortName()))
				china = i;
		}
		assertTrue(china >= 0);
		int pos = table.getHeaderViewsCount() + china;
		View row = table.getAdapter().getView(pos, null, table);
		// The comparison row is the first one, unless China is first; for example, with one header
		// and China at position 1, row 2 is used.
		View other = table.getAdapter().getView(pos == table.getHeaderViewsCount() ? pos + 1 : table.getHeaderViewsCount(), null, table);
		// Drawable classes are compared because each `getView` call builds new instances; the
		// China row's background must differ in kind from the other row's.
		assertEquals(a.getResources().getDrawable(R.drawable.china_bg_selector).getClass(), row.getBackground().getClass());
		assertFalse(row.getBackground().getClass().equals(other.getBackground().getClass()));

		table.performItemClick(row, pos, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MedalListActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void chinaMedalsByColourAndByDayOpenTheirResult() throws Exception {
		MedalListActivity a = Robolectric.buildActivity(MedalListActivity.class).setup().get();
		ListView gold = list(a.findViewById(R.id.chinamedal_glod_framelauout));
		// Set "0" holds the by-colour lists in its first element.
		JsonObject byColour = Backend.store().chinaMedals("0").get(0).getAsJsonObject();
		int golds = byColour.getAsJsonArray("discGoldList").size();
		LiveTest.waitFor(() -> items(gold) == golds);
		// The count labels must equal the sizes of the backend's gold and silver lists.
		assertEquals(String.valueOf(golds), ((TextView) a.findViewById(R.id.medal_count_glod)).getText().toString());
		assertEquals(String.valueOf(byColour.getAsJsonArray("discSilverList").size()),
				((TextView) a.findViewById(R.id.medal_count_silver)).getText().toString());
		JsonObject first = byColour.getAsJsonArray("discGoldList").get(0).getAsJsonObject();
		View row = gold.getAdapter().getView(gold.getHeaderViewsCount(), null, gold);
		assertTrue(((TextView) row.findViewById(R.id.medellist_item_msg)).getText().toString().startsWith(first.get("competitorName").getAsString()));
		gold.performItemClick(row, gold.getHeaderViewsCount(), 0);
		Intent result = shadowOf(a).getNextStartedActivity();
		assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
		// The result page gets the medal's schedule code inside a `ScheduleModel` extra.
		assertEquals(first.get("scheduleCode").getAsString(), ((ScheduleModel) result.getSerializableExtra("key_listobject")).getScheduleCode());

		a.findViewById(R.id.medalList_date_btn).performClick();
		View dates = a.findViewById(R.id.dateMedalList);
		assertEquals(View.VISIBLE, dates.getVisibility());
		ListView byDay = list(dates.findViewById(R.id.chinamedal_date_framelauout));
		LiveTest.waitFor(() -> items(byDay) > 0);
		View head = byDay.getAdapter().getView(byDay.getHeaderViewsCount(), null, byDay);
		// The first key of the by-day data's `medalList` object is the newest date; the heading
		// row must show it as `DateUtil.getDataType` formats it.
		String newest = Backend.store().chinaMedals("1").get(0).getAsJsonObject().getAsJsonObject("medalList").keySet().iterator().next();
		assertEquals(com.obrebex.app.framework.utils.DateUtil.getDataType(newest), ((TextView) head.findViewById(R.id.medellist_item_msg)).getText().toString());
		// The row just after the first heading is a medal entry, so clicking it opens a result
		// page.
		int pos = byDay.getHeaderViewsCount() + 1;
		byDay.performItemClick(byDay.getAdapter().getView(pos, null, byDay), pos, 0);
		assertEquals(ResultActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bronzeShownInPlaceOfAnEmptySilverListSlidesBackToGold() throws Exception {
		MedalListActivity a = Robolectric.buildActivity(MedalListActivity.class).setup().get();
		ListView gold = list(a.findViewById(R.id.chinamedal_glod_framelauout));
		LiveTest.waitFor(() -> items(gold) > 0);
		// the stand-in's reply with China's silver list empty, handed on as the request pool does
		JsonArray data = Backend.store().chinaMedals("0").deepCopy();
		data.get(0).getAsJsonObject().add("discSilverList", new JsonArray());
		JsonObject reply = new JsonObject();
		reply.add("data", data);
		ChinaMedalList china = (ChinaMedalList) a.findViewById(R.id.chinaMedalList);
		// Tag "china_medal" and code 100 are passed straight to the list's callbacks, so the reply
		// bypasses the network.
		china.parseResult(reply.toString(), "china_medal", null);
		china.onRefreshUi("china_medal", 100, null);
		shadowOf(Looper.getMainLooper()).idle();
		// With silver empty, bronze takes its place, and tapping the gold tab hides it again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bronze_layout).getVisibility());
		a.findViewById(R.id.medelList_glod_layout).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.bronze_layout).getVisibility());
	}
}
