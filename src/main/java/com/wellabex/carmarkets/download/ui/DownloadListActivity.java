package com.wellabex.carmarkets.download.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.activity.BaseActivity;
import com.wellabex.carmarkets.download.DownloadManager;
import com.wellabex.carmarkets.utils.DownloadSelectListener;
import com.wellabex.carmarkets.utils.Utils;

import java.util.HashSet;
import java.util.Set;

/**
 * The download list: every download shown in the downloads UI, newest first, through
 * DownloadAdapter. Rows can be selected and the selected ones deleted with their files; a row's
 * button pauses, resumes, retries, installs or opens, as its label says.
 */
public class DownloadListActivity extends BaseActivity implements DownloadSelectListener {

	private ListView mListView;
	private Cursor mCursor;
	private DownloadAdapter mAdapter;
	private Set<Long> mSelectedIds = new HashSet<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		mListView = (ListView) findViewById(R.id.download_list);
		mListView.setEmptyView(findViewById(R.id.download_list_empty));
		findViewById(R.id.download_delete_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});

		// The adapter requeries this cursor whenever the downloads table changes.
		mCursor = mDownloadManager.query(new DownloadManager.Query()
				.setOnlyIncludeVisibleInDownloadsUi(true));
		mAdapter = new DownloadAdapter(this, mCursor, this) {
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				final DownloadItem item = (DownloadItem) super.newView(context, cursor, parent);
				item.findViewById(R.id.down_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handleButton(item.getDownloadId());
					}
				});
				return item;
			}
		};
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An app installed or removed meanwhile changes a finished row's install/open button.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		mCursor.close();
		super.onDestroy();
	}

	@Override
	public void onDownloadSelectionChanged(long downloadId, boolean isSelected) {
		if (isSelected) {
			mSelectedIds.add(downloadId);
		} else {
			mSelectedIds.remove(downloadId);
		}
	}

	@Override
	public boolean isDownloadSelected(long downloadId) {
		return mSelectedIds.contains(downloadId);
	}

	/** Removes the selected downloads and their files. */
	private void deleteSelected() {
		long[] ids = new long[mSelectedIds.size()];
		int i = 0;
		for (Long id : mSelectedIds) {
			ids[i++] = id;
		}
		mDownloadManager.remove(ids);
		mSelectedIds.clear();
	}

	/** Does what the row's button says for the download's current status. */
	private void handleButton(long id) {
		Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(id));
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			int status = cursor.getInt(cursor
					.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_STATUS));
			switch (status) {
			case android.app.DownloadManager.STATUS_PENDING:
			case android.app.DownloadManager.STATUS_RUNNING:
				mDownloadManager.pauseDownload(id);
				break;
			case android.app.DownloadManager.STATUS_PAUSED:
				mDownloadManager.resumeDownload(id);
				break;
			case android.app.DownloadManager.STATUS_FAILED:
				mDownloadManager.restartDownload(id);
				break;
			case android.app.DownloadManager.STATUS_SUCCESSFUL:
				String path = Uri.parse(cursor.getString(cursor
						.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_LOCAL_URI)))
						.getPath();
				String packageName = mDbManager.getPackageNameByDownId(id);
				if (!TextUtils.isEmpty(packageName) && Utils.isAppInstalled(this, packageName)) {
					Utils.openApk(this, path);
				} else {
					Utils.installApk(mDbManager, this, path,
							mDbManager.getAppIDByDownloadId(String.valueOf(id)), this);
				}
				break;
			default:
				break;
			}
		} finally {
			cursor.close();
		}
	}
}
