package com.wellabex.carmarkets.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.db.MainDBManager;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: the detail's download button through a download's states, the install and the open. */
public class SoftDetailActivityDownloadTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<SoftDetailActivity> controller;
	private SoftDetailActivity detail;
	private Button down;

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
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int status() {
		return Utils.getBytesAndStatus(detail.downloadId, detail.mDownloadManager)[2];
	}

	/** Runs the service that BaseActivity starts (Robolectric only records the start). */
	private ServiceController<DownloadService> startService() {
		return Robolectric.buildService(DownloadService.class, new Intent()).create().startCommand(0, 1);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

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
		assertEquals(1, status());
		assertEquals("暂停", down.getText().toString());

		// the service's progress reaches the button and the percent
		ContentValues progress = new ContentValues();
		progress.put(android.app.DownloadManager.COLUMN_STATUS, 2);
		progress.put(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES, 600);
		progress.put(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, 150);
		app.getContentResolver().update(Downloads.CONTENT_URI, progress, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("暂停", down.getText().toString());
		assertEquals("25%", ((TextView) detail.findViewById(R.id.current_text)).getText().toString());

		click(R.id.down_btn_detail);
		assertEquals(4, status());
		assertEquals("继续", down.getText().toString());
		click(R.id.down_btn_detail);
		assertEquals(1, status());
		assertEquals("暂停", down.getText().toString());

		// done: CompleteReceiver records the package and starts the install of the file
		ServiceController<DownloadService> service = startService();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		service.destroy();
		assertEquals(8, status());
		File apk = new File(Environment.getExternalStoragePublicDirectory("车载市场"), "途悦导航.apk");
		assertTrue(apk.length() > 0);
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("com.tuyue.navi", new MainDBManager(app).getPackageNameByDownId(detail.downloadId));

		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("安装", down.getText().toString());
		click(R.id.down_btn_detail);
		assertEquals(apk.getPath(), nextStarted().getData().getPath());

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
		open("16");
		ServiceController<DownloadService> service = startService();
		click(R.id.down_btn_detail);
		waitFor(() -> "重试".equals(down.getText().toString()));
		service.destroy();
		assertEquals(16, status());
		assertEquals(View.GONE, detail.findViewById(R.id.cancel_btn).getVisibility());
		click(R.id.down_btn_detail);
		assertEquals(1, status());
		assertEquals("暂停", down.getText().toString());

		File partial = new File(detail.apkFilePath);
		assertTrue(partial.createNewFile());
		click(R.id.cancel_btn);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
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
		detail.apkFilePath = Utils.getApkFilePath("途悦导航");
		SoftwareList other = new SoftwareList();
		other.id = "2";
		new MainDBManager(app).insertRecord(other, 77, Utils.getApkFilePath("路宝地图"));
		detail.receive(app, new Intent().putExtra("extra_download_id", 77L));
		assertEquals(Utils.getApkFilePath("路宝地图"), nextStarted().getData().getPath());
	}
}
