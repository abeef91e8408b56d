package com.wellabex.carmarkets.utils;

/**
 * Tracks selection of entries by their Download Manager id.
 */
public interface DownloadSelectListener {
	/**
	 * A download item has been selected/unselected.
	 * 
	 * @param downloadId
	 *            the id of the download in Android's Download Manager
	 * @param isSelected
	 *            whether the download is now selected
	 */
	void onDownloadSelectionChanged(long downloadId, boolean isSelected);

	/**
	 * Test whether a download has been selected.
	 * 
	 * @param downloadId
	 *            a download's id in Android's Download Manager
	 * @return true if the download is currently selected, false otherwise
	 */
	boolean isDownloadSelected(long downloadId);
}
