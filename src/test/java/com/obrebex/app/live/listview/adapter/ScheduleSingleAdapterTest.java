package com.obrebex.app.live.listview.adapter;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;

import com.obrebex.app.live.model.ScheduleModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The one-discipline list groups runs of equal start dates into sections; each run starts one. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleSingleAdapterTest {

	@Test
	public void everyRunOfOneDayIsASectionStartingAtItsFirstRow() {
		assertEquals("[0]", starts("A"));
		assertEquals("[0]", starts("A", "A", "A"));
		assertEquals("[0, 2]", starts("A", "A", "B"));
		assertEquals("[0, 1]", starts("A", "B", "B"));
		assertEquals("[0, 1, 3, 4]", starts("A", "B", "B", "C", "D"));
	}

	/** For each row, the first row of its section, as the list's date headers use it. */
	private static String starts(String... dates) {
		List<ScheduleModel> items = new ArrayList<ScheduleModel>();
		for (String d : dates) {
			ScheduleModel m = new ScheduleModel();
			m.setStartDate(d);
			items.add(m);
		}
		ScheduleSingleAdapter<ScheduleModel> adapter = new ScheduleSingleAdapter<ScheduleModel>(
				LayoutInflater.from(RuntimeEnvironment.getApplication()),
				new ICStandardArrayAdapter<ScheduleModel>(RuntimeEnvironment.getApplication(), 0, items));
		List<Integer> starts = new ArrayList<Integer>();
		for (int i = 0; i < dates.length; i++) {
			int start = adapter.getPositionForSection(adapter.getSectionForPosition(i));
			if (!starts.contains(start))
				starts.add(start);
		}
		return starts.toString();
	}
}
