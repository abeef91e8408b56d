/*
 * Builds HomeRankActivity, gathers all its rows with the shared pageToEnd helper and checks the
 * whole result: its size, that no download count is higher than the one before it, and how many
 * distinct categories appear.
 */
package com.wellabex.carmarkets.activity;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.model.SoftwareList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5, 排行: every app of the market, page by page, most downloaded first. */
public class HomeRankActivityTest extends AppTest {

	@Test
	public void pagesAllAppsMostDownloadedFirst() throws Exception {
		HomeRankActivity rank = Robolectric.buildActivity(HomeRankActivity.class).setup().get();
		List<SoftwareList> apps = HomeChoiceActivityTest.pageToEnd(rank, 10);
		assertEquals(48, apps.size());
		// A set keeps each category id once, so the 17 asserted below is the number of distinct
		// categories among the 48 apps, not a count of rows.
		Set<String> categories = new HashSet<String>();
		for (int i = 0; i < apps.size(); i++) {
			categories.add(apps.get(i).categoryid);
			assertTrue(i == 0 || Long.parseLong(apps.get(i - 1).downloadcount) >= Long.parseLong(apps.get(i).downloadcount));
		}
		assertEquals(17, categories.size());
	}
}
