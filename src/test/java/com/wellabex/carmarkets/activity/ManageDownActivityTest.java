/*
 * Installs one package through the ManageInstalledActivityTest helper, opens ManageDownActivity,
 * and reads the task count and that package's row, found in the grid with the shared row lookup.
 */
package com.wellabex.carmarkets.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Job 17: the installed non-system apps with "N个下载任务". */
public class ManageDownActivityTest extends AppTest {

	@Test
	public void listsInstalledAppsWithTheirCount() throws Exception {
		ManageInstalledActivityTest.install("com.tuyue.navi", "途悦导航", "5.0.0", 2048);
		ManageDownActivity activity = Robolectric.buildActivity(ManageDownActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.manage_down_gridview);
		waitFor(() -> grid.getAdapter() != null);
		// The count is 2 although this test installs a single package; ManageInstalledActivityTest
		// counts the same state as 已安装(2).
		assertEquals("2个下载任务", ((TextView) activity.findViewById(R.id.down_task_count)).getText().toString());
		View row = ManageInstalledActivityTest.row(grid, "com.tuyue.navi");
		assertEquals("途悦导航", ((TextView) row.findViewById(R.id.detail_app_down_name)).getText().toString());
		// The APK was given 2048 bytes, which is 2048 / 1024 = 2 and is shown with two decimals as
		// 2.00KB.
		assertEquals("2.00KB", ((TextView) row.findViewById(R.id.download_length)).getText().toString());
	}
}
