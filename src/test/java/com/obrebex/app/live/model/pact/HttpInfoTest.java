package com.obrebex.app.live.model.pact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.obrebex.app.framework.bussiness.net.api.IOlympicPro;

import org.junit.Test;

public class HttpInfoTest {

	/** The pools drop a queued request equal to a new one: two day pages must both be kept, a repeat dropped. */
	@Test
	public void dayPagesOfOneListAreNotDuplicates() {
		IOlympicPro pro = IOlympicPro.getInstance();
		HttpInfo day1 = new HttpInfo(pro.postAlertListHttpRequest("07-28"), null);
		HttpInfo day2 = new HttpInfo(pro.postAlertListHttpRequest("07-29"), null);
		HttpInfo again = new HttpInfo(pro.postAlertListHttpRequest("07-28"), null);
		assertNotEquals(day1, day2);
		assertEquals(day1, again);
		assertEquals(day1.hashCode(), again.hashCode());
	}
}
