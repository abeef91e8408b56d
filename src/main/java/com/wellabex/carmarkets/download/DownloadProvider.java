/*
 * Serves a single SQLite table of downloads through a content provider, where a URI names either
 * the whole table or one row by id. Query, update and delete all pass through whereWithId and
 * argsWithId, which for a single-row URI put an id test ahead of the caller's selection and the
 * URI's id ahead of the caller's arguments, so the placeholders stay in step. Insert accepts only
 * the collection URI. Every write that changes at least one row notifies observers of the
 * collection URI, which is also the URI every query cursor watches.
 */
package com.wellabex.carmarkets.download;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The downloads table behind content://downloads/my_downloads (all rows) and
 * content://downloads/my_downloads/&lt;id&gt; (one row). Every change notifies the observers of
 * Downloads.CONTENT_URI.
 */
public class DownloadProvider extends ContentProvider {

	private static final String DB_NAME = "downloads.db";
	/**
	 * onUpgrade drops the table rather than migrating it, so raising this number loses every
	 * stored download.
	 */
	private static final int DB_VERSION = 1;
	private static final String TABLE = "downloads";

	/**
	 * Codes returned by sURIMatcher; any other URI matches as NO_MATCH, and every entry point
	 * rejects that with IllegalArgumentException.
	 */
	private static final int MY_DOWNLOADS = 1;
	private static final int MY_DOWNLOADS_ID = 2;

	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sURIMatcher.addURI(Downloads.AUTHORITY, "my_downloads", MY_DOWNLOADS);
		// "#" matches only a numeric segment, so my_downloads/abc matches neither pattern.
		sURIMatcher.addURI(Downloads.AUTHORITY, "my_downloads/#", MY_DOWNLOADS_ID);
	}

	/**
	 * Created in onCreate; the database file is opened lazily on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The defaults let an insert leave columns out: the total size is -1 (unknown, as
			// DownloadService also writes it), the reason and byte count are 0, and the row is
			// visible and notifies. AUTOINCREMENT keeps SQLite from reusing the id of a deleted
			// row.
			db.execSQL("CREATE TABLE " + TABLE + " ("
					+ DownloadManager.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ DownloadManager.COLUMN_URI + " TEXT, "
					+ DownloadManager.COLUMN_LOCAL_URI + " TEXT, "
					+ DownloadManager.COLUMN_TITLE + " TEXT, "
					+ DownloadManager.COLUMN_DESCRIPTION + " TEXT, "
					+ DownloadManager.COLUMN_MEDIA_TYPE + " TEXT, "
					+ DownloadManager.COLUMN_STATUS + " INTEGER, "
					+ DownloadManager.COLUMN_REASON + " INTEGER DEFAULT 0, "
					+ DownloadManager.COLUMN_TOTAL_SIZE_BYTES + " INTEGER DEFAULT -1, "
					+ DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR + " INTEGER DEFAULT 0, "
					+ DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP + " INTEGER, "
					+ Downloads.COLUMN_NOTIFICATION_PACKAGE + " TEXT, "
					+ Downloads.COLUMN_VISIBLE_IN_DOWNLOADS_UI + " INTEGER DEFAULT 1, "
					+ Downloads.COLUMN_SHOW_RUNNING_NOTIFICATION + " INTEGER DEFAULT 1)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every stored row is discarded on a version change.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (sURIMatcher.match(uri)) {
		case MY_DOWNLOADS:
			return "vnd.android.cursor.dir/download";
		case MY_DOWNLOADS_ID:
			return "vnd.android.cursor.item/download";
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A single-row URI is refused, since the row id is chosen by SQLite.
		if (sURIMatcher.match(uri) != MY_DOWNLOADS) {
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert reports a failed insert as -1; null is returned and no observer is
		// notified.
		if (rowId == -1) {
			return null;
		}
		notifyChange();
		return ContentUris.withAppendedId(Downloads.CONTENT_URI, rowId);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = sURIMatcher.match(uri);
		// An unknown URI throws inside whereWithId before the database is queried.
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection,
				whereWithId(match, uri, selection), argsWithId(match, uri, selectionArgs),
				null, null, sortOrder);
		if (cursor != null) {
			// The collection URI is watched even for a single-row query, so the cursor hears about
			// a change to any row.
			cursor.setNotificationUri(getContext().getContentResolver(), Downloads.CONTENT_URI);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int match = sURIMatcher.match(uri);
		int count = mOpenHelper.getWritableDatabase().update(TABLE, values,
				whereWithId(match, uri, selection), argsWithId(match, uri, selectionArgs));
		// Observers are told only when a row actually changed, which keeps a no-op update from
		// waking DownloadService.
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int match = sURIMatcher.match(uri);
		int count = mOpenHelper.getWritableDatabase().delete(TABLE,
				whereWithId(match, uri, selection), argsWithId(match, uri, selectionArgs));
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(Downloads.CONTENT_URI, null);
	}

	/** The caller's selection, limited to the row id for a my_downloads/&lt;id&gt; URI. */
	private static String whereWithId(int match, Uri uri, String selection) {
		switch (match) {
		case MY_DOWNLOADS:
			return selection;
		case MY_DOWNLOADS_ID:
			String where = DownloadManager.COLUMN_ID + " = ?";
			// For .../7 with selection "status = ?" and args {"192"}, the result is "_id = ? AND
			// (status = ?)" with args {"7","192"}; the parentheses keep an OR in the caller's
			// selection from bypassing the id test.
			return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	/** The caller's arguments, preceded by the row id for a my_downloads/&lt;id&gt; URI. */
	private static String[] argsWithId(int match, Uri uri, String[] selectionArgs) {
		if (match != MY_DOWNLOADS_ID) {
			return selectionArgs;
		}
		// Null arguments count as none, so the result then holds only the id.
		int extra = selectionArgs == null ? 0 : selectionArgs.length;
		String[] args = new String[extra + 1];
		// parseId reads the URI's last path segment, which the "#" pattern has already checked is
		// numeric.
		args[0] = String.valueOf(ContentUris.parseId(uri));
		if (extra > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, extra);
		}
		return args;
	}
}
