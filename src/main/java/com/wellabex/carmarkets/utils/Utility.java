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
	public static void setListViewHeightBasedOnChildren(CommentAdapter adapter, ListView listView) {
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
			// Measured at the list's inner width with an UNSPECIFIED height, so a long comment
			// wraps as it does on screen and each row reports its full height.
			listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth() - listView.getPaddingLeft()
					- listView.getPaddingRight(), View.MeasureSpec.EXACTLY), 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: 3 rows of 100px with 2px dividers give 300 + 2 × 2 = 304; no rows give 0.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

}
