package com.obrebex.app.live.listview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ICSectionIndexerTest {

	/** ScheduleSingleAdapter reads -1 as "no next section": the last section's last row must not be pushed up. */
	@Test
	public void sectionsMapToRowsAndOutOfRangeGivesMinusOne() {
		ICSectionIndexer indexer = new ICSectionIndexer(new String[] { "07-28", "07-29" }, new int[] { 2, 3 });
		assertEquals(2, indexer.getPositionForSection(1));
		assertEquals(-1, indexer.getPositionForSection(2));
		assertEquals(0, indexer.getSectionForPosition(1));
		assertEquals(1, indexer.getSectionForPosition(4));
		assertEquals(-1, indexer.getSectionForPosition(5));
		indexer.notifyDataChanged(null, null);
		assertEquals(-1, indexer.getSectionForPosition(0));
	}
}
