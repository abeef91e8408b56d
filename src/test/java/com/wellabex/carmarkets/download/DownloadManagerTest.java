/*
 * Robolectric test of the app's DownloadManager, with DownloadService working through the queue it
 * stores under the app's content resolver. Utils.getBytesAndStatus is read as {bytes so far,
 * total, status}, as the assertions show. Three downloads are queued and one is paused before the
 * service starts. Once the service settles, the test checks each state, fakes a partial file for
 * the paused download, resumes it and removes two.
 */
package com.wellabex.carmarkets.download;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The states a download reports, pause and resume of a partial file, and remove. */
public class DownloadManagerTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final DownloadManager dm = new DownloadManager(app.getContentResolver(), app.getPackageName());

	private long enqueue(String pkg, String file) {
		return dm.enqueue(new DownloadManager.Request(Uri.parse("http://carmarket.example/apk/" + pkg + ".apk"))
				.setDestinationInExternalPublicDir("车载市场", file));
	}

	private File file(String name) {
		return new File(Environment.getExternalStoragePublicDirectory("车载市场"), name);
	}

	@Test
	public void pausedFailedAndFinishedDownloadsReportTheirStateAndRemoveDeletesTheFile() throws Exception {
		// Paused before the service starts, this download never begins, hence {0, -1, 4} below: no
		// bytes and an unknown total.
		long paused = enqueue("com.tuyue.navi", "b.apk");
		dm.pauseDownload(paused);
		long done = enqueue("com.tuyue.navi", "a.apk");
		long failed = enqueue("com.tpms.monitor", "c.apk");
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, new Intent())
				.create().startCommand(0, 1);
		waitFor(() -> Utils.getBytesAndStatus(failed, dm)[2] == 16 && Utils.getBytesAndStatus(done, dm)[2] == 8);
		byte[] apk = Files.readAllBytes(file("a.apk").toPath());
		assertArrayEquals(new int[] {apk.length, apk.length, 8}, Utils.getBytesAndStatus(done, dm));
		assertArrayEquals(new int[] {0, -1, 4}, Utils.getBytesAndStatus(paused, dm));
		assertEquals(16, Utils.getBytesAndStatus(failed, dm)[2]);
		// Pausing a download that has finished leaves it at 8.
		dm.pauseDownload(done);
		assertEquals(8, Utils.getBytesAndStatus(done, dm)[2]);

		// a paused download with 100 bytes written keeps them and fetches the rest
		Files.write(file("b.apk").toPath(), new byte[100]);
		ContentValues part = new ContentValues();
		part.put(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, 100);
		app.getContentResolver().update(Downloads.CONTENT_URI, part, "_id = ?", new String[] {String.valueOf(paused)});
		dm.resumeDownload(paused);
		waitFor(() -> Utils.getBytesAndStatus(paused, dm)[2] == 8);
		// b.apk comes from the same address as a.apk, so the expected file is the served APK with
		// its first 100 bytes zeroed. The kept bytes stay in place and the download goes on from
		// offset 100 instead of starting over.
		byte[] resumed = apk.clone();
		Arrays.fill(resumed, 0, 100, (byte) 0);
		assertArrayEquals(resumed, Files.readAllBytes(file("b.apk").toPath()));
		service.destroy();

		// remove returns how many downloads it removed; afterwards a removed id reports status 0
		// and its file is gone.
		assertEquals(2, dm.remove(done, paused));
		assertEquals(0, Utils.getBytesAndStatus(done, dm)[2]);
		assertFalse(file("a.apk").exists());
		assertFalse(file("b.apk").exists());
	}
}
