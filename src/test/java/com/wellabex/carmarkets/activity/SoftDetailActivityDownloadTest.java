/*
 * Drives SoftDetailActivity and SoftDetailAdapter against the app's own DownloadManager and its
 * Downloads content provider. The helpers share state through the fields: open builds the screen
 * and sets controller, detail and down, so every other helper needs open to run first. click
 * presses a view and idles the main looper, and status reads the current download's state.
 * startService runs DownloadService by hand, and installed registers the package and cycles the
 * screen so it checks again. Download progress and failure are simulated by writing rows through
 * the content resolver.
 */
package com.wellabex.carmarkets.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.SoftDetailAdapter;
import com.wellabex.carmarkets.db.MainDBManager;
import com.wellabex.carmarkets.download.DownloadManager;
import com.wellabex.carmarkets.download.DownloadService;
import com.wellabex.carmarkets.download.Downloads;
import com.wellabex.carmarkets.download.ui.DownloadListActivity;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the detail's download button through a download's states, the install and the open. */
public class SoftDetailActivityDownloadTest extends AppTest {

	/**
	 * The application from Robolectric's runtime, used here for started intents, the content
	 * resolver and the package manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<SoftDetailActivity> controller;
	private SoftDetailActivity detail;
	private Button down;

	/**
	 * Builds the detail screen for one app id and waits until its detail field is filled; down is
	 * the main action button whose label the tests follow.
	 */
	private void open(String appid) throws Exception {
		SoftwareList soft = new SoftwareList();
		soft.id = appid;
		controller = Robolectric.buildActivity(SoftDetailActivity.class, new Intent().putExtra("software", soft)).setup();
		detail = controller.get();
		down = (Button) detail.findViewById(R.id.down_btn_detail);
		waitFor(() -> detail.detail != null);
	}

	private void click(int id) {
		detail.findViewById(id).performClick();
		// Idling runs what the click posted to the main looper, so the label and the status have
		// settled before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int status() {
		// Index 2 of the returned array is the status; after a cancel it reads 0.
		return Utils.getBytesAndStatus(detail.downloadId, detail.mDownloadManager)[2];
	}

	/** Runs the service that BaseActivity starts (Robolectric only records the start). */
	private ServiceController<DownloadService> startService() {
		// startCommand(0, 1) passes flags 0 and start id 1 to the service.
		return Robolectric.buildService(DownloadService.class, new Intent()).create().startCommand(0, 1);
	}

	private Intent nextStarted() {
		// The install and open intents are read from the application's shadow, while the download
		// list intent at the end is read from the activity's shadow.
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Registers com.tuyue.navi at the given versionCode, optionally with a MAIN/LAUNCHER activity
	 * so that a launch intent resolves; the pause and resume make the screen check the install
	 * state again, and idling applies the result.
	 */
	private void installed(int versionCode, boolean launcher) {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tuyue.navi";
		info.versionName = "v" + versionCode;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		if (launcher) {
			ComponentName main = new ComponentName(info.packageName, info.packageName + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void downloadPausesContinuesFinishesInstallsUpdatesAndOpens() throws Exception {
		open("1");
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("下载", down.getText().toString());
		click(R.id.down_btn_detail);
		// In android.app.DownloadManager's numbering 1 is pending, 2 running, 4 paused, 8
		// successful and 16 failed, the values this test compares against.
		assertEquals(1, status());
		assertEquals("暂停", down.getText().toString());

		// the service's progress reaches the button and the percent
		ContentValues progress = new ContentValues();
		// Status 2 with 150 of 600 bytes: the screen shows 150 * 100 / 600 = 25% and keeps the 暂停
		// label.
		progress.put(android.app.DownloadManager.COLUMN_STATUS, 2);
		progress.put(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES, 600);
		progress.put(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, 150);
		// A null selection updates every row of the Downloads provider, and here there is only
		// this one download.
		app.getContentResolver().update(Downloads.CONTENT_URI, progress, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂停", down.getText().toString());
		assertEquals("25%", ((TextView) detail.findViewById(R.id.current_text)).getText().toString());

		click(R.id.down_btn_detail);
		// A press while the download runs pauses it at 4 with 继续, and the next press returns it to
		// 1 with 暂停.
		assertEquals(4, status());
		assertEquals("继续", down.getText().toString());
		click(R.id.down_btn_detail);
		assertEquals(1, status());
		assertEquals("暂停", down.getText().toString());

		// done: CompleteReceiver records the package and starts the install of the file
		ServiceController<DownloadService> service = startService();
		// The wait ends once any activity start is queued; peek leaves that start in place for
		// nextStarted below.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		service.destroy();
		assertEquals(8, status());
		// The finished file is named after the app in the public 车载市场 directory, and a non-zero
		// length shows that bytes were written.
		File apk = new File(Environment.getExternalStoragePublicDirectory("车载市场"), "途悦导航.apk");
		assertTrue(apk.length() > 0);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		// The download id now maps to the package, which lets the screen tell later whether that
		// package is installed.
		assertEquals("com.tuyue.navi", new MainDBManager(app).getPackageNameByDownId(detail.downloadId));

		// Pause and resume make the screen check again; with the file present and the package
		// absent, the label becomes 安装.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("安装", down.getText().toString());
		click(R.id.down_btn_detail);
		assertEquals(apk.getPath(), nextStarted().getData().getPath());

		// With versionCode 1 installed the label is 更新 and a press starts an install again; with
		// 621 and a launcher activity it becomes 打开 and launches the package, so the label depends
		// on the installed versionCode and not only on whether the package is there.
		installed(1, false);
		assertEquals("更新", down.getText().toString());
		click(R.id.down_btn_detail);
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

		installed(621, true);
		assertEquals("打开", down.getText().toString());
		click(R.id.down_btn_detail);
		assertEquals("com.tuyue.navi", nextStarted().getComponent().getPackageName());

		click(R.id.show_download_list_button);
		assertEquals(DownloadListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedDownloadRetriesAndCancelRemovesTaskFileAndRecord() throws Exception {
		// For app id 16 the service's run ends in the 重试 state.
		open("16");
		ServiceController<DownloadService> service = startService();
		click(R.id.down_btn_detail);
		waitFor(() -> "重试".equals(down.getText().toString()));
		service.destroy();
		assertEquals(16, status());
		// In the failed state the cancel button is hidden, and the next press retries the download
		// back to status 1.
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_btn).getVisibility());
		click(R.id.down_btn_detail);
		assertEquals(1, status());
		assertEquals("暂停", down.getText().toString());

		// apkFilePath is where the screen expects this download's file, and creating it there lets
		// the test see cancel delete it.
		File partial = new File(detail.apkFilePath);
		assertTrue(partial.createNewFile());
		click(R.id.cancel_btn);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog removes the task, the file and the record, after which the stored
		// download id for the app reads "0".
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, status());
		assertFalse(partial.exists());
		assertEquals("0", new MainDBManager(app).getDownloadIDByAppid("16"));
		assertEquals("下载", down.getText().toString());
	}

	/** The completion of another app's download installs that download's file, not this screen's. */
	@Test
	public void completedDownloadOfAnotherAppInstallsThatAppsFile() throws Exception {
		open("1");
		// The screen's own file path is set to navi's, so an install of the wrong file would show
		// up in the data path below.
		detail.apkFilePath = Utils.getApkFilePath("途悦导航");
		SoftwareList other = new SoftwareList();
		other.id = "2";
		// A record for app 2 with download id 77 and the map file path; the receiver must find the
		// path through the id carried in the intent.
		new MainDBManager(app).insertRecord(other, 77, Utils.getApkFilePath("路宝地图"));
		// The receiver callback is called directly with only extra_download_id set.
		detail.receive(app, new Intent().putExtra("extra_download_id", 77L));
		assertEquals(Utils.getApkFilePath("路宝地图"), nextStarted().getData().getPath());
	}

	private static SoftwareList soft(String id, String name, String score) {
		SoftwareList soft = new SoftwareList();
		soft.id = id;
		soft.name = name;
		soft.score = score;
		soft.briefsummary = soft.downloadcount = soft.size = soft.logo = "";
		// Each app's download URL is built from its id, and the final check compares it with the
		// enqueued request.
		soft.appdownurl = "http://carmarket.example/apk/" + id + ".apk";
		return soft;
	}

	/** SoftDetailAdapter (no screen uses it yet): a decimal score, a retry and a new download from its rows. */
	@Test
	public void adapterRowsBindRetryAndDownload() throws Exception {
		SoftwareList navi = soft("1", "途悦导航", "8"), map = soft("2", "路宝地图", "7.5");
		SoftDetailAdapter adapter = new SoftDetailAdapter(app, Arrays.<Object>asList(navi, map));
		// The row built for position 0 is then rebound to position 1 as convertView, so the name
		// assertion checks that rebinding replaces it.
		View row = adapter.getView(0, null, null);
		adapter.getView(1, row, null);
		assertEquals("路宝地图", ((TextView) row.findViewById(R.id.app_name_text)).getText().toString());

		// app 2 failed with a partial file: retry deletes it and restarts the download
		DownloadManager dm = adapter.mDownloadManager;
		// A download for the map URL is enqueued and set to status 16 through the provider for
		// that id only; its record then points at a partial file in the cache dir.
		long failed = dm.enqueue(new DownloadManager.Request(Uri.parse(map.appdownurl)));
		ContentValues values = new ContentValues();
		values.put(android.app.DownloadManager.COLUMN_STATUS, 16);
		app.getContentResolver().update(Downloads.CONTENT_URI, values, "_id = ?", new String[] {String.valueOf(failed)});
		File partial = new File(app.getCacheDir(), "map.apk");
		assertTrue(partial.createNewFile());
		new MainDBManager(app).insertRecord(map, failed, partial.getPath());
		ListView list = new ListView(app);
		list.setAdapter(adapter);
		adapter.setListView(list);
		// Measuring and laying out the list at 800 by 800 creates the child rows, so getChildAt
		// can return them.
		list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 800, 800);
		// Child 1 is the map row, and its button retries: the status goes back to 1 and the
		// partial file is deleted.
		list.getChildAt(1).findViewById(R.id.down_btn_detail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Utils.getBytesAndStatus(failed, dm)[2]);
		assertFalse(partial.exists());

		// app 1: a new download of its URL, which its row then follows
		Button button = (Button) list.getChildAt(0).findViewById(R.id.down_btn_detail);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂停", button.getText().toString());
		// The record holds app 1's new download id as a string, and querying that id must return a
		// row whose URI is navi's download URL.
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(Long.parseLong(new MainDBManager(app).getDownloadIDByAppid("1"))));
		assertTrue(c.moveToFirst());
		assertEquals(navi.appdownurl, c.getString(c.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_URI)));
		c.close();
	}
}
