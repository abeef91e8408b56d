package com.wellabex.carmarkets.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The selection box of a download row: when the user toggles it, the listener learns that this
 * download is now selected or unselected. setChecked from code (binding) tells nobody.
 */
public class MyCheckBox extends CheckBox {

	private DownloadSelectListener mSelectListener;
	private long mDownloadId;

	public MyCheckBox(Context context) {
		super(context);
	}

	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSelectListener(DownloadSelectListener listener) {
		mSelectListener = listener;
	}

	public void setDownloadId(long downloadId) {
		mDownloadId = downloadId;
	}

	@Override
	public void toggle() {
		super.toggle();
		if (mSelectListener != null) {
			mSelectListener.onDownloadSelectionChanged(mDownloadId, isChecked());
		}
	}
}
