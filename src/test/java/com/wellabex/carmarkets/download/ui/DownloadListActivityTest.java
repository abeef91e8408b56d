/*
 * One long Robolectric test of DownloadListActivity. It first opens the list from ManageActivity
 * and from a notification-click broadcast, then lets DownloadService settle three downloads, so
 * the list shows a failed, a finished and a paused row, newest first. It then clicks each row's
 * button and checks the new label and status, and installs the finished APK's package so that its
 * button turns to open. Finally it selects two rows and deletes them. The list field is set once
 * the activity exists, and button reads from it.
 */
package com.wellabex.carmarkets.download.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.activity.ManageActivity;
import com.wellabex.carmarkets.db.MainDBManager;
import com.wellabex.carmarkets.download.DownloadManager;
import com.wellabex.carmarkets.download.DownloadService;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the download list opens from the hub and the notification; its buttons act; selected rows go. */
public class DownloadListActivityTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DownloadManager dm = new DownloadManager(app.getContentResolver(), app.getPackageName());
	private ListView list;

	private long enqueue(String pkg, String name) {
		return dm.enqueue(new DownloadManager.Request(Uri.parse("http://carmarket.example/apk/" + pkg + ".apk"))
				.setDestinationInExternalPublicDir("车载市场", name + ".apk").setTitle(name));
	}

	private TextView button(int row) {
		// Idling the main looper first lets posted list updates apply. Measuring and laying out
		// the list at 800 by 2000 then creates its rows as children, so the row index is a child
		// index while all rows fit.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 2000);
		return (TextView) list.getChildAt(row).findViewById(R.id.down_btn);
	}

	private int status(long id) {
		return Utils.getBytesAndStatus(id, dm)[2];
	}

	@Test
	public void listOpensAndItsButtonsAndSelectionAct() throws Exception {
		ManageActivity hub = Robolectric.buildActivity(ManageActivity.class).setup().get();
		hub.findViewById(R.id.manage_down).performClick();
		assertEquals(DownloadListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		app.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED));
		// Idling delivers the broadcast before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadListActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		// a paused, a finished (recorded for app 1 as the detail does) and a failed download
		long paused = enqueue("com.lubao.map", "路宝地图");
		dm.pauseDownload(paused);
		long done = enqueue("com.tuyue.navi", "途悦导航");
		File apk = new File(Environment.getExternalStoragePublicDirectory("车载市场"), "途悦导航.apk");
		SoftwareList soft = new SoftwareList();
		soft.id = "1";
		// insertRecord ties app 1 and the APK's path to the finished download's id.
		new MainDBManager(app).insertRecord(soft, done, apk.getPath());
		long failed = enqueue("com.tpms.monitor", "胎压监测");
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, new Intent())
				.create().startCommand(0, 1);
		// done: CompleteReceiver starts the install
		waitFor(() -> status(failed) == 16 && shadowOf(app).peekNextStartedActivity() != null);
		// The service is destroyed here, so the clicks below are checked only by the status they
		// write, 1 for a download queued again.
		service.destroy();
		// Clearing the install started on completion means the intent read after the install click
		// is that click's own.
		shadowOf(app).clearNextStartedActivities();

		ActivityController<DownloadListActivity> controller = Robolectric.buildActivity(DownloadListActivity.class).setup();
		DownloadListActivity activity = controller.get();
		list = (ListView) activity.findViewById(R.id.download_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("下载失败", button(0).getText().toString());
		assertEquals("安装", button(1).getText().toString());
		assertEquals("继续", button(2).getText().toString());

		button(2).performClick();
		// Continue puts the paused download back at status 1, and the row's button then offers
		// pause.
		assertEquals(1, status(paused));
		assertEquals("暂停", button(2).getText().toString());
		button(2).performClick();
		assertEquals("继续", button(2).getText().toString());
		button(0).performClick();
		// Retrying the failed download also puts it back at status 1.
		assertEquals(1, status(failed));

		button(1).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		// The install button starts an ACTION_VIEW intent for the recorded APK path.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tuyue.navi";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// A launcher activity is registered so that the package has a main entry for the open
		// button to start.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// The label is checked only after a pause and resume, so the change is picked up when the
		// activity comes back.
		controller.pause().resume();
		assertEquals("打开", button(1).getText().toString());
		button(1).performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

		// select by the row and by its box, then delete: the downloads and the finished file go
		list.getChildAt(1).performClick();
		list.getChildAt(2).findViewById(R.id.download_checkbox).performClick();
		activity.findViewById(R.id.download_delete_btn).performClick();
		// Only the failed row is left, showing pause because the retry above queued it again.
		assertEquals("暂停", button(0).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, status(done));
		assertEquals(0, status(paused));
		// Deleting the finished download also deletes its APK file.
		assertFalse(apk.exists());
		controller.pause().stop().destroy();
	}
}
