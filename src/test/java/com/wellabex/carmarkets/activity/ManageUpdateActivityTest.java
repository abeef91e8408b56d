/*
 * Installs packages into the shadow package manager, opens ManageUpdateActivity and checks which
 * rows it lists and how removal broadcasts change that list. The first case installs three
 * packages, of which only navi is expected to appear. The second installs just the map app and
 * expects the no-update hint in place of the grid.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.wellabex.carmarkets.activity.ManageInstalledActivityTest.install;
import static com.wellabex.carmarkets.activity.ManageInstalledActivityTest.removed;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the installed packages go to khd_installation and the apps whose version differs are listed. */
public class ManageUpdateActivityTest extends AppTest {

	@Test
	public void listsOnlyAppsWhoseServerVersionDiffers() throws Exception {
		install("com.tuyue.navi", "途悦导航", "5.0.0", 1024);
		install("com.lubao.map", "路宝地图", "3.8.0", 1024);
		install("com.unknown.app", "未知", "1.0", 1024);
		ManageUpdateActivity activity = Robolectric.buildActivity(ManageUpdateActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.manage_gridview);
		// The assertions on the grid wait until it has been given an adapter.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.manage_hint_view).getVisibility());
		assertEquals(1, grid.getAdapter().getCount());
		// Position 0 is the single row, since the count checked above is 1.
		View navi = grid.getAdapter().getView(0, null, grid);
		assertEquals("途悦导航", ((TextView) navi.findViewById(R.id.app_name)).getText().toString());

		// only the removal of the package whose delete button was pressed drops its row
		navi.findViewById(R.id.delete_btn).performClick();
		assertEquals(Intent.ACTION_DELETE, shadowOf(activity).getNextStartedActivity().getAction());
		removed("com.lubao.map");
		// com.lubao.map has no row here, and its removal leaves the single navi row in place.
		assertEquals(1, grid.getAdapter().getCount());
		removed("com.tuyue.navi");
		assertEquals(0, grid.getAdapter().getCount());
	}

	@Test
	public void showsTheNoUpdateViewWhenNoVersionDiffers() throws Exception {
		install("com.lubao.map", "路宝地图", "3.8.0", 1024);
		final ManageUpdateActivity activity = Robolectric.buildActivity(ManageUpdateActivity.class).setup().get();
		final View noUpdate = activity.findViewById(R.id.manage_hint_view);
		// The wait is on the hint becoming visible; only then is the grid checked to be hidden.
		waitFor(() -> noUpdate.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, activity.findViewById(R.id.manage_gridview).getVisibility());
	}
}
