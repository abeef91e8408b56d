package com.wellabex.carmarkets.activity;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.model.SoftwareList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 4, 车载专属: the grid holds the apps of the category named 车载专属 (id 12), one page of six. */
public class CarSpecilalActivityTest extends AppTest {

	@Test
	public void listsTheCarAppsAndTheNextPullToastsTheEnd() throws Exception {
		CarSpecilalActivity car = Robolectric.buildActivity(CarSpecilalActivity.class).setup().get();
		List<SoftwareList> apps = HomeChoiceActivityTest.pageToEnd(car, 6);
		assertEquals(6, apps.size());
		for (SoftwareList app : apps) {
			assertEquals("12", app.categoryid);
		}
	}
}
