/*
 * Robolectric test of DownloadAdapter. Rows written straight into the download table represent
 * each state the service can leave. For every rendered row, the button, status, size and progress
 * texts are compared with the expected ones, and the listener passed in selects nothing.
 */
package com.wellabex.carmarkets.download.ui;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.db.MainDBManager;
import com.wellabex.carmarkets.download.DownloadManager;
import com.wellabex.carmarkets.download.Downloads;
import com.wellabex.carmarkets.utils.DownloadSelectListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A download row's button label, status text and progress text for each state. */
public class DownloadAdapterTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DownloadManager dm = new DownloadManager(app.getContentResolver(), app.getPackageName());

	/** A download in the given state, as the service leaves it. */
	private long download(int status, int reason, long bytes, long total) {
		// enqueue creates the row, then the update overwrites status, reason and byte counts using
		// the platform DownloadManager's column names, whose status values 1, 2, 4, 8 and 16 are
		// STATUS_PENDING, RUNNING, PAUSED, SUCCESSFUL and FAILED.
		long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://carmarket.example/apk/x.apk")));
		ContentValues values = new ContentValues();
		values.put(android.app.DownloadManager.COLUMN_STATUS, status);
		values.put(android.app.DownloadManager.COLUMN_REASON, reason);
		values.put(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, bytes);
		values.put(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES, total);
		app.getContentResolver().update(Downloads.CONTENT_URI, values, "_id = ?", new String[] {String.valueOf(id)});
		return id;
	}

	@Test
	public void rowsShowTheLabelsOfTheirState() {
		download(1, 0, 0, -1);
		download(2, 0, 150, 600);
		download(4, android.app.DownloadManager.PAUSED_UNKNOWN, 300, 600);
		download(4, android.app.DownloadManager.PAUSED_QUEUED_FOR_WIFI, 0, 600);
		download(8, 0, 600, 600);
		long opened = download(8, 0, 600, 600);
		download(16, 404, 0, -1);
		// Linking com.tuyue.navi to the second finished download and installing that package below
		// gives that row 打开, while the other finished row shows 安装.
		new MainDBManager(app).insertPackageByDownId("com.tuyue.navi", String.valueOf(opened));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tuyue.navi";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);

		DownloadAdapter adapter = new DownloadAdapter(app, dm.query(new DownloadManager.Query()), new DownloadSelectListener() {
			public void onDownloadSelectionChanged(long downloadId, boolean isSelected) {
			}

			public boolean isDownloadSelected(long downloadId) {
				return false;
			}
		});
		// Percent is bytes over total: 150 of 600 gives 25%, 300 of 600 gives 50%, and 0 of 600
		// gives 0%. A null cell is left unchecked, as for the size of the pending row whose total
		// is -1.
		String[][] rows = { // newest first: button, status, size, percent
				{"下载失败", "下载失败", "", null},
				{"打开", "下载完成", "600 B", null},
				{"安装", "下载完成", "600 B", null},
				{"继续", "等待WLAN连接", "0B/600B", "0%"},
				{"继续", "已暂停", "300B/600B", "50%"},
				{"暂停", "正在下载", "150B/600B", "25%"},
				{"暂停", "正在下载", null, "0%"}};
		assertEquals(rows.length, adapter.getCount());
		for (int i = 0; i < rows.length; i++) {
			// A null convertView makes getView build a new row each time, and the FrameLayout only
			// serves as its parent.
			View row = adapter.getView(i, null, new FrameLayout(app));
			String[] texts = {text(row, R.id.down_btn), text(row, R.id.status_text), text(row, R.id.size_text),
					text(row, R.id.last_modified_date)};
			for (int j = 0; j < texts.length; j++) {
				if (rows[i][j] != null) {
					assertEquals("row " + i, rows[i][j], texts[j]);
				}
			}
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
