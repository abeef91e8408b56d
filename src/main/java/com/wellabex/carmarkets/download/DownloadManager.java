/*
 * Records and controls downloads as rows behind Downloads.CONTENT_URI through a ContentResolver.
 * enqueue inserts a Request's settings as a new pending row, and query runs the selection built by
 * Query. pauseDownload, resumeDownload and restartDownload rewrite a row's status, reason and
 * progress columns. remove deletes the rows and then the files their local URIs name. Id lists
 * become one ? placeholder per id through idsWhere, bound by idsArgs.
 */
package com.wellabex.carmarkets.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own download manager over DownloadProvider. Rows carry android.app.DownloadManager's
 * column names and status values; DownloadService does the transfers.
 */
public class DownloadManager {

	private ContentResolver mResolver;
	private String mPackageName;

	public DownloadManager(ContentResolver resolver, String packageName) {
		mResolver = resolver;
		mPackageName = packageName;
	}

	/** What to download and where to put it. */
	public static class Request {
		private Uri mUri;
		private Uri mDestinationUri;
		private CharSequence mTitle;
		private CharSequence mDescription;
		/**
		 * Both flags default to true, so a request appears in the running notification and the
		 * downloads UI unless these are turned off.
		 */
		private boolean mShowRunningNotification = true;
		private boolean mIsVisibleInDownloadsUi = true;

		public Request(Uri uri) {
			mUri = uri;
		}

		/** The file subPath inside the external storage public directory dirType. */
		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File file = new File(Environment.getExternalStoragePublicDirectory(dirType), subPath);
			mDestinationUri = Uri.fromFile(file);
			return this;
		}

		public Request setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		/** Shown in the running notification. */
		public Request setDescription(CharSequence description) {
			mDescription = description;
			return this;
		}

		public Request setShowRunningNotification(boolean show) {
			mShowRunningNotification = show;
			return this;
		}

		public Request setVisibleInDownloadsUi(boolean isVisible) {
			mIsVisibleInDownloadsUi = isVisible;
			return this;
		}

		ContentValues toContentValues(String packageName) {
			ContentValues values = new ContentValues();
			values.put(android.app.DownloadManager.COLUMN_URI, mUri.toString());
			values.put(android.app.DownloadManager.COLUMN_LOCAL_URI,
					mDestinationUri == null ? null : mDestinationUri.toString());
			values.put(android.app.DownloadManager.COLUMN_TITLE,
					mTitle == null ? "" : mTitle.toString());
			values.put(android.app.DownloadManager.COLUMN_DESCRIPTION,
					mDescription == null ? "" : mDescription.toString());
			values.put(android.app.DownloadManager.COLUMN_STATUS,
					android.app.DownloadManager.STATUS_PENDING);
			values.put(android.app.DownloadManager.COLUMN_REASON, 0);
			// A total of -1 and 0 bytes so far start the row with no size known and no progress.
			values.put(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES, -1L);
			values.put(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, 0L);
			values.put(android.app.DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP,
					System.currentTimeMillis());
			values.put(Downloads.COLUMN_NOTIFICATION_PACKAGE, packageName);
			values.put(Downloads.COLUMN_VISIBLE_IN_DOWNLOADS_UI, mIsVisibleInDownloadsUi ? 1 : 0);
			values.put(Downloads.COLUMN_SHOW_RUNNING_NOTIFICATION,
					mShowRunningNotification ? 1 : 0);
			return values;
		}
	}

	/** Which downloads query() returns, newest first. */
	public static class Query {
		private long[] mIds = null;
		private boolean mOnlyIncludeVisibleInDownloadsUi = false;

		public Query setFilterById(long... ids) {
			mIds = ids;
			return this;
		}

		public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
			mOnlyIncludeVisibleInDownloadsUi = value;
			return this;
		}

		Cursor runQuery(ContentResolver resolver) {
			List<String> clauses = new ArrayList<String>();
			List<String> args = new ArrayList<String>();
			if (mIds != null) {
				clauses.add(idsWhere(mIds));
				args.addAll(idsArgs(mIds));
			}
			if (mOnlyIncludeVisibleInDownloadsUi) {
				clauses.add(Downloads.COLUMN_VISIBLE_IN_DOWNLOADS_UI + " != 0");
			}
			// With no filters the selection is null and the argument array is empty, so every row
			// is returned. With both filters the selection reads like (_id IN (?,?)) AND
			// (visible-column != 0).
			String selection = clauses.isEmpty() ? null : joinAnd(clauses);
			return resolver.query(Downloads.CONTENT_URI, null, selection,
					args.toArray(new String[args.size()]),
					android.app.DownloadManager.COLUMN_ID + " DESC");
		}
	}

	/** Adds a pending download and returns its id; DownloadService picks it up. */
	public long enqueue(Request request) {
		Uri downloadUri = mResolver.insert(Downloads.CONTENT_URI,
				request.toContentValues(mPackageName));
		// The new id is the number that ends the row URI returned by insert.
		return ContentUris.parseId(downloadUri);
	}

	public Cursor query(Query query) {
		return query.runQuery(mResolver);
	}

	/** Pauses the given downloads that are pending or running; the partial file is kept. */
	public void pauseDownload(long... ids) {
		ContentValues values = new ContentValues();
		values.put(android.app.DownloadManager.COLUMN_STATUS,
				android.app.DownloadManager.STATUS_PAUSED);
		values.put(android.app.DownloadManager.COLUMN_REASON,
				android.app.DownloadManager.PAUSED_UNKNOWN);
		values.put(android.app.DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP,
				System.currentTimeMillis());
		// Only rows that are currently pending or running are paused; the status filter leaves
		// finished, failed or already paused rows untouched.
		updateWithStatus(values, ids, android.app.DownloadManager.STATUS_PENDING,
				android.app.DownloadManager.STATUS_RUNNING);
	}

	/** Queues the given paused downloads again; they continue from their partial file. */
	public void resumeDownload(long... ids) {
		ContentValues values = new ContentValues();
		values.put(android.app.DownloadManager.COLUMN_STATUS,
				android.app.DownloadManager.STATUS_PENDING);
		values.put(android.app.DownloadManager.COLUMN_REASON, 0);
		values.put(android.app.DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP,
				System.currentTimeMillis());
		// Only paused rows go back to pending; reason 0 clears the PAUSED_UNKNOWN that
		// pauseDownload set.
		updateWithStatus(values, ids, android.app.DownloadManager.STATUS_PAUSED);
	}

	/** Queues the given downloads again from their first byte. */
	public void restartDownload(long... ids) {
		ContentValues values = new ContentValues();
		values.put(android.app.DownloadManager.COLUMN_STATUS,
				android.app.DownloadManager.STATUS_PENDING);
		values.put(android.app.DownloadManager.COLUMN_REASON, 0);
		// Resetting the total to -1 and the byte count to 0 is what separates restart from resume.
		// Unlike pause and resume, restart has no status filter, so finished or failed rows are
		// queued again too.
		values.put(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES, -1L);
		values.put(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, 0L);
		values.put(android.app.DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP,
				System.currentTimeMillis());
		// An array of ids.length fits exactly, because idsArgs makes one argument per id.
		mResolver.update(Downloads.CONTENT_URI, values, idsWhere(ids),
				idsArgs(ids).toArray(new String[ids.length]));
	}

	/**
	 * Deletes the given downloads and their files, finished or not. Returns the number of
	 * downloads removed.
	 */
	public int remove(long... ids) {
		List<String> files = new ArrayList<String>();
		// Local paths are gathered before the rows are deleted, since the local URIs cannot be
		// read afterwards.
		Cursor cursor = query(new Query().setFilterById(ids));
		try {
			int localUriColumn = cursor
					.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_LOCAL_URI);
			while (cursor.moveToNext()) {
				String localUri = cursor.getString(localUriColumn);
				if (localUri != null) {
					files.add(Uri.parse(localUri).getPath());
				}
			}
		} finally {
			cursor.close();
		}
		int count = mResolver.delete(Downloads.CONTENT_URI, idsWhere(ids),
				idsArgs(ids).toArray(new String[ids.length]));
		for (String path : files) {
			// Files are removed only after the rows, and the returned count comes from the
			// provider's delete, not from the files.
			new File(path).delete();
		}
		return count;
	}

	/** Updates those of the rows ids whose status is one of statuses. */
	private void updateWithStatus(ContentValues values, long[] ids, int... statuses) {
		List<String> args = idsArgs(ids);
		// For ids {3, 7} and statuses {PENDING, RUNNING}, the selection becomes _id IN (?,?) AND
		// status IN (?,?). The id arguments come first and the two status numbers follow, matching
		// the order of the placeholders.
		StringBuilder statusIn = new StringBuilder(android.app.DownloadManager.COLUMN_STATUS)
				.append(" IN (");
		for (int i = 0; i < statuses.length; i++) {
			statusIn.append(i == 0 ? "?" : ",?");
			args.add(String.valueOf(statuses[i]));
		}
		statusIn.append(")");
		mResolver.update(Downloads.CONTENT_URI, values,
				idsWhere(ids) + " AND " + statusIn, args.toArray(new String[args.size()]));
	}

	private static String idsWhere(long[] ids) {
		StringBuilder where = new StringBuilder(android.app.DownloadManager.COLUMN_ID)
				.append(" IN (");
		// One placeholder per id, separated by commas: three ids give _id IN (?,?,?).
		for (int i = 0; i < ids.length; i++) {
			where.append(i == 0 ? "?" : ",?");
		}
		return where.append(")").toString();
	}

	private static List<String> idsArgs(long[] ids) {
		List<String> args = new ArrayList<String>();
		for (long id : ids) {
			args.add(String.valueOf(id));
		}
		return args;
	}

	private static String joinAnd(List<String> clauses) {
		StringBuilder where = new StringBuilder();
		for (String clause : clauses) {
			// Each clause is wrapped in parentheses before joining, so a clause containing its own
			// operators cannot change how the ANDs group.
			if (where.length() > 0) {
				where.append(" AND ");
			}
			where.append("(").append(clause).append(")");
		}
		return where.toString();
	}
}
