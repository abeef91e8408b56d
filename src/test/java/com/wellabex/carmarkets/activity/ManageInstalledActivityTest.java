/*
 * Helpers here stand in for the package side of the platform. install writes an APK of a chosen
 * size and registers a PackageInfo pointing at it, and removed deletes a package and sends the
 * removal broadcast. position and row find a package's item in a grid whose adapter items are maps
 * keyed by "package". The other manage tests reuse these helpers, and this test walks
 * ManageInstalledActivity through listing, a tap that opens a detail, an uninstall request and
 * removal broadcasts until the list is empty.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.SoftwareList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: installed apps with count, uninstall request, removal broadcast, hint, detail from the download record. */
public class ManageInstalledActivityTest extends AppTest {

	/** Installs a non-system app whose APK file has the given size. */
	static void install(String pkg, String label, String version, long bytes) throws Exception {
		// The file is named after the package under the app's files dir, so sourceDir below points
		// at a real file whose length the screen can read.
		File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), pkg + ".apk");
		RandomAccessFile file = new RandomAccessFile(apk, "rw");
		// setLength gives the file exactly the requested size without writing any content, and the
		// sizes shown on screen come from this length.
		file.setLength(bytes);
		file.close();
		PackageInfo pi = new PackageInfo();
		pi.packageName = pkg;
		pi.versionName = version;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = pkg;
		// The label is set as a plain char sequence with no resource; the flags stay zero, so the
		// app carries no system flag.
		pi.applicationInfo.nonLocalizedLabel = label;
		pi.applicationInfo.sourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
	}

	/** The removal broadcast the system sends once a package is gone. */
	static void removed(String pkg) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(pkg);
		// The data URI uses the package: scheme that package broadcasts carry, so a receiver reads
		// the package name from it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
		// Idling the main looper delivers the broadcast, so a caller can assert on the list as
		// soon as this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Position of the grid item holding the package. */
	static int position(GridView grid, String pkg) {
		int i = 0;
		// The search starts at 0 and has no not-found result, so callers must pass a package that
		// is listed.
		while (!pkg.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("package"))) {
			i++;
		}
		return i;
	}

	/** Row view of the grid item holding the package. */
	static View row(GridView grid, String pkg) {
		// With a null convertView the adapter builds a fresh row that is not a child of the grid;
		// tests click its buttons directly.
		return grid.getAdapter().getView(position(grid, pkg), null, grid);
	}

	@Test
	public void listsInstalledAppsUninstallsAndDropsRemovedOnes() throws Exception {
		install("com.tuyue.navi", "途悦导航", "5.0.0", 512 * 1024);
		final ManageInstalledActivity activity = Robolectric.buildActivity(ManageInstalledActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.manage_gridview);
		TextView count = (TextView) activity.findViewById(R.id.down_count);
		waitFor(() -> grid.getAdapter() != null);
		// the market itself is a non-system app too
		assertEquals("已安装(2)", count.getText().toString());
		View navi = row(grid, "com.tuyue.navi");
		assertEquals("途悦导航", ((TextView) navi.findViewById(R.id.app_name)).getText().toString());
		assertEquals("版本号:5.0.0", ((TextView) navi.findViewById(R.id.app_version)).getText().toString());
		// 512 * 1024 = 524288 bytes; dividing by 1024 * 1024 gives 0.5, which is shown with two
		// decimals as 0.50MB.
		assertEquals("0.50MB", ((TextView) navi.findViewById(R.id.down_length)).getText().toString());

		// a tap opens the detail of the app's download record
		SoftwareList record = new SoftwareList();
		record.id = "1";
		record.name = "途悦导航";
		// The record stores download id 7 for app id "1", and updatePackageRecord ties the package
		// to that "1", so the tap can reach this SoftwareList from the package name.
		activity.mDbManager.insertRecord(record, 7, "file:///apk");
		activity.mDbManager.updatePackageRecord("com.tuyue.navi", "1");
		grid.performItemClick(navi, position(grid, "com.tuyue.navi"), 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(SoftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", ((SoftwareList) detail.getSerializableExtra("software")).id);

		// This is only a request: an ACTION_DELETE intent is started, and the package stays in the
		// list until removed() sends the broadcast.
		navi.findViewById(R.id.delete_btn).performClick();
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.tuyue.navi", uninstall.getDataString());
		// the removal of another package leaves the list as it is
		removed("com.other.app");
		assertEquals(2, grid.getAdapter().getCount());
		removed("com.tuyue.navi");
		// Of the two packages, only the market's own remains, shown as 已安装(1).
		assertEquals("已安装(1)", count.getText().toString());
		assertEquals(1, grid.getAdapter().getCount());

		// As with navi, the delete button is pressed before the removal broadcast for this package
		// arrives.
		row(grid, activity.getPackageName()).findViewById(R.id.delete_btn).performClick();
		removed(activity.getPackageName());
		// With no rows left the hint is shown, and both the count and the grid are hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.manage_hint).getVisibility());
		assertEquals(View.GONE, count.getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
	}
}
