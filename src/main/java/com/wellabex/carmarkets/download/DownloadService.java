/*
 * Downloads the rows recorded in the downloads provider, one at a time on a single worker thread.
 * Start commands and every change to the table go through scheduleScan, which keeps at most one
 * scan waiting. A scan collects pending and running row ids oldest first and calls download on
 * each. download claims a row with a conditional status update, reads its details, streams the
 * HTTP body into the local file and writes progress back. Other components stop a transfer by
 * changing the row, which the next progress check notices.
 */
package com.wellabex.carmarkets.download;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the downloads of DownloadProvider one after another on a single worker thread. On each
 * start command and each change of the downloads table it takes the pending rows (and rows left
 * running by an earlier process), fetches them over HTTP into their local file and keeps the row's
 * status and byte counts up to date. A finished download broadcasts ACTION_DOWNLOAD_COMPLETE to
 * the row's package.
 */
@SuppressWarnings("deprecation")
public class DownloadService extends Service {

	private static final int BUFFER_SIZE = 8192;
	/** Progress is written (and the row's status checked) after this many bytes or millis. */
	private static final long PROGRESS_BYTES_STEP = 64 * 1024;
	private static final long PROGRESS_TIME_STEP = 500;
	/**
	 * Used both as the connect timeout and as the read timeout, 20 s each.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * A single thread means scans and downloads never overlap, so two downloads can never claim
	 * the same row at once.
	 */
	private ExecutorService mExecutor;
	private ContentObserver mObserver;
	/** Set while a scan is queued and not started yet, so a burst of changes queues one scan. */
	private final AtomicBoolean mScanQueued = new AtomicBoolean(false);

	private ContentResolver mResolver;
	private NotificationManager mNotificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		mResolver = getContentResolver();
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mExecutor = Executors.newSingleThreadExecutor();
		// A null handler means onChange runs on whichever thread delivers the change, which is why
		// it only does the atomic flag check and an executor hand-off.
		mObserver = new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				scheduleScan();
			}
		};
		// The service's own progress writes also land here, so each running download keeps one
		// follow-up scan queued; that scan finds the row no longer pending and skips it.
		mResolver.registerContentObserver(Downloads.CONTENT_URI, true, mObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		scheduleScan();
		// START_STICKY has the system restart the service after it is killed, and the intent is
		// ignored, so a restart still scans.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		mResolver.unregisterContentObserver(mObserver);
		mExecutor.shutdownNow();
		super.onDestroy();
	}

	private void scheduleScan() {
		// Only the caller that flips the flag from false to true queues a task; the other calls in
		// a burst do nothing.
		if (mScanQueued.compareAndSet(false, true)) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// Clearing the flag before scanning lets a change that arrives mid-scan queue
					// another scan, which picks up rows added meanwhile.
					mScanQueued.set(false);
					scan();
				}
			});
		}
	}

	/** Downloads every pending (or left running) row, oldest first. */
	private void scan() {
		List<Long> ids = new ArrayList<Long>();
		// RUNNING rows are included so that downloads cut off by a killed process are taken up
		// again.
		Cursor cursor = mResolver.query(Downloads.CONTENT_URI,
				new String[] { DownloadManager.COLUMN_ID },
				DownloadManager.COLUMN_STATUS + " IN (?,?)",
				new String[] { String.valueOf(DownloadManager.STATUS_PENDING),
						String.valueOf(DownloadManager.STATUS_RUNNING) },
				DownloadManager.COLUMN_ID + " ASC");
		try {
			// The ids are copied out so the cursor is closed before the long downloads start.
			while (cursor.moveToNext()) {
				ids.add(cursor.getLong(0));
			}
		} finally {
			cursor.close();
		}
		for (long id : ids) {
			download(id);
		}
	}

	private void download(long id) {
		Uri rowUri = ContentUris.withAppendedId(Downloads.CONTENT_URI, id);
		// Claims the row; a download paused or removed since the scan is left alone.
		ContentValues running = new ContentValues();
		running.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_RUNNING);
		running.put(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
		// Zero rows updated means the row was paused, finished or deleted after the scan read it.
		if (mResolver.update(rowUri, running, DownloadManager.COLUMN_STATUS + " IN (?,?)",
				new String[] { String.valueOf(DownloadManager.STATUS_PENDING),
						String.valueOf(DownloadManager.STATUS_RUNNING) }) == 0) {
			return;
		}

		String url;
		String localUri;
		String title;
		String description;
		String notificationPackage;
		boolean showNotification;
		long bytesSoFar;
		Cursor cursor = mResolver.query(rowUri, null, null, null, null);
		try {
			// The row was deleted between the claim and this read.
			if (!cursor.moveToFirst()) {
				return;
			}
			url = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
			localUri = cursor.getString(cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
			title = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));
			description = cursor.getString(cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_DESCRIPTION));
			notificationPackage = cursor.getString(cursor
					.getColumnIndexOrThrow(Downloads.COLUMN_NOTIFICATION_PACKAGE));
			showNotification = cursor.getInt(cursor
					.getColumnIndexOrThrow(Downloads.COLUMN_SHOW_RUNNING_NOTIFICATION)) != 0;
			bytesSoFar = cursor.getLong(cursor
					.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
		} finally {
			cursor.close();
		}

		File file = new File(Uri.parse(localUri).getPath());
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// A partial file of an earlier run is continued, otherwise the file is written anew.
			long start = (bytesSoFar > 0 && file.exists()) ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// For example, 300000 bytes already on disk send "Range: bytes=300000-".
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			// A 200 means the server ignored the range, so the file is rewritten from the start
			// (start 0 also makes the stream non-appending).
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				fail(rowUri, id, code);
				return;
			}
			int length = conn.getContentLength();
			// For example, start 300000 and Content-Length 700000 give a total of 1000000; an
			// unknown length is kept as -1.
			long total = length < 0 ? -1 : start + length;

			ContentValues header = new ContentValues();
			header.put(DownloadManager.COLUMN_MEDIA_TYPE, conn.getContentType());
			header.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, total);
			header.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, start);
			header.put(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
			mResolver.update(rowUri, header, null, null);

			file.getParentFile().mkdirs();
			in = conn.getInputStream();
			out = new FileOutputStream(file, start > 0);
			byte[] buffer = new byte[BUFFER_SIZE];
			long bytes = start;
			long lastBytes = start;
			long lastTime = System.currentTimeMillis();
			if (showNotification) {
				notifyRunning(id, title, description, bytes, total);
			}
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				bytes += n;
				long now = System.currentTimeMillis();
				// With 8192-byte reads, this writes progress about every 8 reads, or every 500 ms
				// on a slow link.
				if (bytes - lastBytes >= PROGRESS_BYTES_STEP || now - lastTime >= PROGRESS_TIME_STEP) {
					ContentValues progress = new ContentValues();
					progress.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, bytes);
					progress.put(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, now);
					// Paused, restarted or removed meanwhile: stop and keep what was written (a
					// paused row records it, so resuming continues from there).
					if (!isRunning(rowUri)) {
						mResolver.update(rowUri, progress, DownloadManager.COLUMN_STATUS + " = ?",
								new String[] { String.valueOf(DownloadManager.STATUS_PAUSED) });
						return;
					}
					mResolver.update(rowUri, progress, null, null);
					if (showNotification) {
						notifyRunning(id, title, description, bytes, total);
					}
					lastBytes = bytes;
					lastTime = now;
				}
			}
			// Closing before the success update means the file is complete on disk before the
			// status says so; nulling out stops the finally block from closing it again.
			out.close();
			out = null;

			ContentValues done = new ContentValues();
			done.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_SUCCESSFUL);
			done.put(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, bytes);
			// The total is overwritten with the real count, which also fills it in when
			// Content-Length was unknown.
			done.put(DownloadManager.COLUMN_TOTAL_SIZE_BYTES, bytes);
			done.put(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
			// A row removed during the transfer updates nothing, so no completion broadcast is
			// sent for it.
			if (mResolver.update(rowUri, done, null, null) > 0) {
				Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
				complete.setPackage(notificationPackage);
				complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
				sendBroadcast(complete);
			}
		} catch (IOException e) {
			// Besides read errors, this also catches timeouts and a malformed URL, because they
			// are IOException subclasses.
			fail(rowUri, id, DownloadManager.ERROR_HTTP_DATA_ERROR);
		} finally {
			if (showNotification) {
				// Runs on every exit, including failure and pause, and uses the same int id as
				// notifyRunning.
				mNotificationManager.cancel((int) id);
			}
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private boolean isRunning(Uri rowUri) {
		Cursor cursor = mResolver.query(rowUri, new String[] { DownloadManager.COLUMN_STATUS },
				null, null, null);
		try {
			// A deleted row counts as not running, so the transfer stops.
			return cursor.moveToFirst() && cursor.getInt(0) == DownloadManager.STATUS_RUNNING;
		} finally {
			cursor.close();
		}
	}

	/** Marks a still running download failed; reason is the HTTP status or an ERROR_ value. */
	private void fail(Uri rowUri, long id, int reason) {
		ContentValues values = new ContentValues();
		values.put(DownloadManager.COLUMN_STATUS, DownloadManager.STATUS_FAILED);
		values.put(DownloadManager.COLUMN_REASON, reason);
		values.put(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
		// Only a RUNNING row is changed, so a download paused or removed meanwhile keeps its
		// state.
		mResolver.update(rowUri, values, DownloadManager.COLUMN_STATUS + " = ?",
				new String[] { String.valueOf(DownloadManager.STATUS_RUNNING) });
	}

	/** Ongoing notification with the progress; a tap sends ACTION_NOTIFICATION_CLICKED. */
	private void notifyRunning(long id, String title, String description, long bytes, long total) {
		Intent clicked = new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		clicked.setPackage(getPackageName());
		// Using the download id as the request code gives each download its own PendingIntent.
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, (int) id, clicked,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(title)
				.setContentText(description)
				.setOngoing(true)
				.setProgress(100, total > 0 ? (int) (bytes * 100 / total) : 0, total <= 0)
				.setContentIntent(contentIntent)
				.build();
		mNotificationManager.notify((int) id, notification);
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do with a stream that fails to close
			}
		}
	}
}
