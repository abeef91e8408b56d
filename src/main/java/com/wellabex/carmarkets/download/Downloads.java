package com.wellabex.carmarkets.download;

import android.net.Uri;

/**
 * Contract of the downloads provider. Its table uses android.app.DownloadManager's column names
 * and status values (COLUMN_ID, COLUMN_STATUS, STATUS_RUNNING, ...); the columns below are the
 * provider's own.
 */
public final class Downloads {

	public static final String AUTHORITY = "downloads";

	/** All downloads; append an id for one of them. */
	public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

	/** Package that gets the ACTION_DOWNLOAD_COMPLETE broadcast. */
	public static final String COLUMN_NOTIFICATION_PACKAGE = "notificationpackage";

	/** 1 if the download is listed in the download list, else 0. */
	public static final String COLUMN_VISIBLE_IN_DOWNLOADS_UI = "is_visible_in_downloads_ui";

	/** 1 if a notification is shown while the download runs, else 0. */
	public static final String COLUMN_SHOW_RUNNING_NOTIFICATION = "show_running_notification";

	private Downloads() {
	}
}
