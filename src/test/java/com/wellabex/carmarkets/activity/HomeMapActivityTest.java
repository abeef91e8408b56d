/*
 * Drives HomeMapActivity under Robolectric: the activity is built and set up, its paged list is
 * gathered with the pageToEnd helper from HomeChoiceActivityTest, and each gathered app is checked
 * for its category id and for a download count no higher than the one before it.
 */
package com.wellabex.carmarkets.activity;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.model.SoftwareList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3, 地图: the paged grid holds the map apps (cid 17), most downloaded first. */
public class HomeMapActivityTest extends AppTest {

	@Test
	public void pagesTheMapAppsMostDownloadedFirst() throws Exception {
		HomeMapActivity map = Robolectric.buildActivity(HomeMapActivity.class).setup().get();
		List<SoftwareList> apps = HomeChoiceActivityTest.pageToEnd(map, 10);
		assertEquals(11, apps.size());
		for (int i = 0; i < apps.size(); i++) {
			assertEquals("17", apps.get(i).categoryid);
			// Download counts are strings and are parsed as long before the comparison; equal
			// neighbours pass, so ties may come in either order.
			assertTrue(i == 0 || Long.parseLong(apps.get(i - 1).downloadcount) >= Long.parseLong(apps.get(i).downloadcount));
		}
	}
}
