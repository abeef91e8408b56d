package com.wellabex.carmarkets.download.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.utils.DownloadSelectListener;
import com.wellabex.carmarkets.utils.MyCheckBox;

/**
 * Root view of a download_list_item row. It knows its download's id, and a tap on the row toggles
 * the row's checkbox and reports the new selection to the select listener.
 */
public class DownloadItem extends RelativeLayout {

	private long mDownloadId = -1;

	private DownloadSelectListener mSelectListener;

	public DownloadItem(Context context) {
		super(context);
	}

	public DownloadItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelection();
			}
		});
	}

	public void setSelectListener(DownloadSelectListener listener) {
		mSelectListener = listener;
	}

	public void setDownloadId(long downloadId) {
		mDownloadId = downloadId;
	}

	public long getDownloadId() {
		return mDownloadId;
	}

	private void toggleSelection() {
		MyCheckBox checkBox = (MyCheckBox) findViewById(R.id.download_checkbox);
		boolean selected = !checkBox.isChecked();
		checkBox.setChecked(selected);
		mSelectListener.onDownloadSelectionChanged(mDownloadId, selected);
	}
}
