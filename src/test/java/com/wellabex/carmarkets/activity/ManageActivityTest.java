/*
 * Clicks five views of ManageActivity in turn and compares the class of the next started activity
 * with the screen at the same index, then checks that the back button finishes the activity.
 */
package com.wellabex.carmarkets.activity;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.download.ui.DownloadListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: the hub's rows, search and category open their screens; back closes it. */
public class ManageActivityTest extends AppTest {

	@Test
	public void rowsSearchAndCategoryOpenTheirScreens() {
		ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
		// views and screens are parallel arrays: index i of one must match index i of the other,
		// so a view added to one needs its screen added at the same place.
		int[] views = {R.id.manage_down, R.id.manage_update, R.id.manage_uninstall, R.id.search_tv, R.id.category_menu};
		Class<?>[] screens = {DownloadListActivity.class, ManageUpdateActivity.class, ManageInstalledActivity.class,
				SearchActivity.class, CategoryActivity.class};
		for (int i = 0; i < views.length; i++) {
			activity.findViewById(views[i]).performClick();
			// getNextStartedActivity removes the intent from the shadow's queue, so each pass of
			// the loop sees only the start caused by its own click.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		activity.findViewById(R.id.back_img_btn).performClick();
		assertTrue(activity.isFinishing());
	}
}
