/*
 * Binds rows of a DownloadManager query cursor to download_list_item rows, showing title, icon,
 * progress bar, size, status, an action button and one more text line. The constructor resolves
 * every needed column index once; newView inflates a DownloadItem and gives it and its checkbox
 * the shared DownloadSelectListener, and bindView fills the row from mCursor. Status drives every
 * helper: pending, running and paused rows show byte counts and Utils.getNotiPercent text, while
 * successful and failed rows hide the bar and show total size and a date. For successful rows,
 * MainDBManager maps the download id to a package name, and the button reads open instead of
 * install when that package is installed. The status helpers throw IllegalStateException for any
 * status outside the five DownloadManager states.
 */
package com.wellabex.carmarkets.download.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.db.MainDBManager;
import com.wellabex.carmarkets.utils.DownloadSelectListener;
import com.wellabex.carmarkets.utils.MyCheckBox;
import com.wellabex.carmarkets.utils.Utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressWarnings("deprecation")
public class DownloadAdapter extends CursorAdapter {

	/**
	 * Context from the constructor, used for inflating, resources, size formatting and the package
	 * manager in place of the context passed to newView and bindView.
	 */
	private Context mContext;

	/**
	 * Shared by every row and checkbox; bindView asks it whether each download id is selected, so
	 * reused rows show the right check state.
	 */
	private DownloadSelectListener mDownloadSelectionListener;

	/**
	 * The cursor given to the constructor; bindView and every helper read the current row from
	 * this field, not from the cursor argument.
	 */
	private Cursor mCursor;

	/**
	 * Column indexes resolved once in the constructor and reused for every row.
	 */
	private final int mIdColumnId;
	private final int mTitleColumnId;
	private final int mStatusColumnId;
	private final int mReasonColumnId;
	private final int mTotalBytesColumnId;
	private final int mCurrentBytesColumnId;
	private final int mMediaTypeColumnId;
	private final int mLocalUriColumnId;
	private final int mUriColumnId;
	private final int mDateColumnId;
	/**
	 * Short date and time styles; getDateString picks one depending on whether the timestamp falls
	 * before local midnight.
	 */
	private DateFormat mDateFormat;
	private DateFormat mTimeFormat;

	/**
	 * Opened in the constructor and closed in unregisterDataSetObserver; looks up the package name
	 * stored for a download id.
	 */
	private MainDBManager mDbManager;

	private Resources mResources;
	/**
	 * Holds only the checkbox most recently inflated or bound, because each newView and bindView
	 * call overwrites it.
	 */
	MyCheckBox checkBox;

	/**
	 * The cursor must come from a DownloadManager query exposing every column below;
	 * getColumnIndexOrThrow throws IllegalArgumentException during construction if one is missing.
	 */
	public DownloadAdapter(Context context, Cursor cursor,
			DownloadSelectListener listener) {

		super(context, cursor);

		this.mContext = context;

		this.mCursor = cursor;
		mDbManager = new MainDBManager(mContext);
		mResources = mContext.getResources();
		mDownloadSelectionListener = listener;

		mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
		mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		mIdColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
		mTitleColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE);
		mStatusColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
		mReasonColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON);
		mTotalBytesColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
		mCurrentBytesColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
		mMediaTypeColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE);
		mLocalUriColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI);
		mUriColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI);
		mDateColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Both arguments are ignored; every row is built the same way from mContext.
		return newView();
	}

	/**
	 * Inflates with no parent, so the layout root must be a DownloadItem or the cast throws
	 * ClassCastException; the row and its checkbox get the same selection listener.
	 */
	public View newView() {

		DownloadItem itemView = (DownloadItem) (LayoutInflater.from(mContext).inflate(
				R.layout.download_list_item, null));
		itemView.setSelectListener(mDownloadSelectionListener);

		checkBox = (MyCheckBox) itemView.findViewById(R.id.download_checkbox);
		checkBox.setSelectListener(mDownloadSelectionListener);

		return itemView;

	}

	@Override
	public void bindView(View convertView, Context context, Cursor cursor) {
		// The Context and Cursor arguments are dropped; values come from mCursor at the row it is
		// positioned on.
		bindView(convertView);
	}

	public void bindView(View convertView) {
		// Views of any other type are left unchanged.
		if (convertView instanceof DownloadItem) {

			long downloadId = mCursor.getLong(mIdColumnId);
			((DownloadItem) convertView).setDownloadId(downloadId);

			checkBox = (MyCheckBox) convertView
					.findViewById(R.id.download_checkbox);
			// The checkbox carries the id of the row it currently shows, which matters when views
			// are reused.
			checkBox.setDownloadId(downloadId);

			// The icon and check state are set before any status helper runs, so they are already
			// updated if an unknown status throws further down.
			retrieveAndSetIcon(convertView);

			checkBox.setChecked(mDownloadSelectionListener
					.isDownloadSelected(downloadId));

			String strTitle = mCursor.getString(mTitleColumnId);
			long totalBytes = mCursor.getLong(mTotalBytesColumnId);
			long bytesSoFar = mCursor.getLong(mCurrentBytesColumnId);
			int status = mCursor.getInt(mStatusColumnId);

			// An empty title falls back to the missing_title string.
			if (strTitle.length() == 0) {
				strTitle = mResources.getString(R.string.missing_title);
			}

			setTextForView(convertView, R.id.download_title, strTitle);

			int progress = getProgressValue(totalBytes, bytesSoFar);
			// Only PENDING spins indeterminately; setProgress is skipped then, so the bar keeps
			// its earlier value underneath.
			boolean indeterminate = (status == DownloadManager.STATUS_PENDING);

			((ProgressBar) convertView.findViewById(R.id.download_progress))
					.setIndeterminate(indeterminate);

			if (!indeterminate) {
				((ProgressBar) convertView.findViewById(R.id.download_progress))
						.setProgress(progress);
			}

			// Finished rows, successful or failed, hide the bar; VISIBLE is set again for the rest
			// because a reused row may arrive hidden.
			if (status == DownloadManager.STATUS_FAILED
					|| status == DownloadManager.STATUS_SUCCESSFUL) {

				((ProgressBar) convertView.findViewById(R.id.download_progress))
						.setVisibility(View.GONE);
			} else {
				((ProgressBar) convertView.findViewById(R.id.download_progress))
						.setVisibility(View.VISIBLE);
			}

			// getSizeText is the first helper to receive the status, so an unknown status throws
			// here.
			setTextForView(convertView, R.id.size_text,
					getSizeText(status, bytesSoFar, totalBytes));

			setTextForView(convertView, R.id.status_text,
					mResources.getString(getStatusStringId(status)));

			// For successful rows the package lookup and installed check run twice, once for the
			// label here and once for the colour inside this overload.
			setTextForView(convertView, R.id.down_btn,
					mResources.getString(getButtonStringId(status, downloadId)),
					status, downloadId);

			// This view shows Utils.getNotiPercent text while the download is unfinished and the
			// date or time once it has finished.
			setTextForView(convertView, R.id.last_modified_date,
					getPercent(status, bytesSoFar, totalBytes));

		}
	}

	/**
	 * Example: a timestamp from yesterday at 23:00 is before today's midnight and shows as a short
	 * date; one from 09:15 today shows as a short time.
	 */
	private String getDateString() {
		Date date = new Date(mCursor.getLong(mDateColumnId));
		if (date.before(getStartOfToday())) {
			return mDateFormat.format(date);
		}
		return mTimeFormat.format(date);
	}

	/**
	 * Local midnight in the default time zone, built by zeroing the hour, minute, second and
	 * millisecond of the current time.
	 */
	private Date getStartOfToday() {
		Calendar today = new GregorianCalendar();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today.getTime();
	}

	/**
	 * Example: 500,000 of 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25. The multiply is done
	 * in long before the cast, so large byte counts don't overflow int. A total of -1 or nothing
	 * downloaded yet gives 0.
	 */
	public int getProgressValue(long totalBytes, long bytesSoFar) {

		Utils.D("totalBytes " + totalBytes);

		if (totalBytes == -1 || bytesSoFar == 0) {
			return 0;
		}

		return (int) ((bytesSoFar * 100) / totalBytes);

	}

	/**
	 * Unfinished rows show downloaded/total, each through Utils.getAppSize; finished rows show
	 * only the total through Formatter.formatFileSize.
	 */
	private String getSizeText(int status, long bytesSoFar, long totalBytes) {

		String strSizeText = "";

		switch (status) {

		case DownloadManager.STATUS_RUNNING:
		case DownloadManager.STATUS_PAUSED:

		case DownloadManager.STATUS_PENDING:

			strSizeText = Utils.getAppSize(bytesSoFar) + "/"
					+ Utils.getAppSize(totalBytes);

			break;

		case DownloadManager.STATUS_SUCCESSFUL:
		case DownloadManager.STATUS_FAILED:

			// A negative total leaves the empty string, so the size line is blank.
			if (totalBytes >= 0) {

				strSizeText = Formatter.formatFileSize(mContext, totalBytes);

			}
			break;

		default:

			throw new IllegalStateException("Unknown status: "
					+ mCursor.getInt(mStatusColumnId));

		}

		return strSizeText;
	}

	/**
	 * Running and pending share one label; a paused row shows queued only for reason
	 * PAUSED_QUEUED_FOR_WIFI and paused for any other reason.
	 */
	private int getStatusStringId(int status) {
		int ids = 0;

		switch (status) {
		case DownloadManager.STATUS_RUNNING:
		case DownloadManager.STATUS_PENDING:

			ids = R.string.download_running;

			break;
		case DownloadManager.STATUS_PAUSED:

			if (mCursor.getInt(mReasonColumnId) == DownloadManager.PAUSED_QUEUED_FOR_WIFI) {

				ids = R.string.download_queued;

			} else {

				ids = R.string.download_paused;

			}

			break;
		case DownloadManager.STATUS_SUCCESSFUL:

			ids = R.string.download_success;

			break;
		case DownloadManager.STATUS_FAILED:

			ids = R.string.download_error;

			break;
		default:
			throw new IllegalStateException("Unknown status: "
					+ mCursor.getInt(mStatusColumnId));
		}
		return ids;
	}

	/**
	 * Active rows offer pause, paused rows resume and failed rows the error label. A successful
	 * row shows install unless MainDBManager returns a non-empty package name for this id and
	 * Utils.isAppInstalled reports it, in which case it shows open.
	 */
	private int getButtonStringId(int status, long id) {
		int strId = 0;

		switch (status) {

		case DownloadManager.STATUS_RUNNING:
		case DownloadManager.STATUS_PENDING:

			strId = R.string.pause_download;

			break;

		case DownloadManager.STATUS_PAUSED:

			strId = R.string.resume_download;

			break;

		case DownloadManager.STATUS_SUCCESSFUL:

			strId = R.string.download_install;

			String strPackageName = "";

			// A database query on every bind of a successful row.
			strPackageName = mDbManager.getPackageNameByDownId(id);

			if (!TextUtils.isEmpty(strPackageName)) {

				if (Utils.isAppInstalled(mContext, strPackageName)) {

					strId = R.string.download_open;

				}

			}

			break;

		case DownloadManager.STATUS_FAILED:

			strId = R.string.download_error;

			break;

		default:

			throw new IllegalStateException("Unknown status: "
					+ mCursor.getInt(mStatusColumnId));

		}
		return strId;
	}

	/**
	 * Unfinished rows get Utils.getNotiPercent of the byte counts; finished rows get
	 * getDateString.
	 */
	private String getPercent(int status, long bytesSoFar, long totalBytes) {
		String strResult = "";

		switch (status) {

		case DownloadManager.STATUS_RUNNING:
		case DownloadManager.STATUS_PAUSED:
		case DownloadManager.STATUS_PENDING:

			strResult = Utils.getNotiPercent(bytesSoFar, totalBytes);

			break;
		case DownloadManager.STATUS_SUCCESSFUL:
		case DownloadManager.STATUS_FAILED:

			strResult = getDateString();

			break;

		default:
			throw new IllegalStateException("Unknown status: "
					+ mCursor.getInt(mStatusColumnId));
		}

		return strResult;
	}

	private void retrieveAndSetIcon(View convertView) {
		String filetype = mCursor.getString(mMediaTypeColumnId);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.download_icon);

		// Hidden first, so a reused row never keeps an earlier row's icon; it stays hidden when
		// the media type is null.
		imageView.setVisibility(View.INVISIBLE);

		if (filetype != null) {

			PackageManager pm = mContext.getPackageManager();

			String strFilePath = mCursor.getString(mLocalUriColumnId);

			// A non-null ApplicationInfo for the local file gives that app's icon; otherwise the
			// generic file icon is shown.
			ApplicationInfo info = Utils.showUninstallAPKIcon(mContext,
					strFilePath);

			if (info != null) {
				Drawable drawable = pm.getApplicationIcon(info);
				imageView.setImageDrawable(drawable);
			} else {

				imageView.setImageResource(R.drawable.ic_download_misc_file_type);

			}

			Utils.D("filePath " + strFilePath);

			imageView.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Sets text only and leaves the background as it was.
	 */
	private void setTextForView(View parent, int viewId, String text) {
		TextView v = (TextView) parent.findViewById(viewId);
		v.setText(text);
	}

	/**
	 * This overload also colours the button by status, using the same installed-package check as
	 * getButtonStringId. Unknown statuses leave the background unchanged.
	 */
	private void setTextForView(View parent, int viewId, String text,
			int status, long id) {
		TextView v = (TextView) parent.findViewById(viewId);
		v.setText(text);
		// Running and pending use pause_color, paused uses continue_color and failed uses gray;
		// successful uses open_color only when the package is installed, and yellow otherwise,
		// including when no package name is stored.
		switch (status) {

		case DownloadManager.STATUS_RUNNING:
		case DownloadManager.STATUS_PENDING:

			v.setBackgroundColor(mContext.getResources().getColor(
					R.color.pause_color));

			break;

		case DownloadManager.STATUS_PAUSED:

			v.setBackgroundColor(mContext.getResources().getColor(
					R.color.continue_color));

			break;

		case DownloadManager.STATUS_SUCCESSFUL:

			String strPackageName = "";

			strPackageName = mDbManager.getPackageNameByDownId(id);

			if (!TextUtils.isEmpty(strPackageName)) {

				if (Utils.isAppInstalled(mContext, strPackageName)) {

					v.setBackgroundColor(mContext.getResources().getColor(
							R.color.open_color));

				} else {

					v.setBackgroundColor(mContext.getResources().getColor(
							R.color.yellow));

				}

			} else {

				v.setBackgroundColor(mContext.getResources().getColor(
						R.color.yellow));

			}

			break;

		case DownloadManager.STATUS_FAILED:

			v.setBackgroundColor(mContext.getResources().getColor(
					R.color.gray));

			break;

		default:

			break;
		}

	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		// Every unregister also closes mDbManager, which the button label and colour lookups use
		// for successful rows.
		mDbManager.closeDb();
	}

}
