package com.wellabex.carmarkets.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wellabex.carmarkets.adapter.CommentAdapter;

public class Utility {

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(CommentAdapter mAdapter, ListView listView) {
		// The list's adapter must be a CommentAdapter or this cast throws. A null adapter leaves
		// the height unchanged.
		CommentAdapter listAdapter = (CommentAdapter) listView
				.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();

		for (int i = 0; i < len; i++) {

			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED both ways, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 100px with 2px dividers give 300 + 2 × 2 = 304.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

}
