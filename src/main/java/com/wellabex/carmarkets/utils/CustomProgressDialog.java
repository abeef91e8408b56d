/*
 * Builds a loading dialog whose content view is made in code: a horizontal, vertically centred row
 * with a spinner and a message text. setMessage returns the dialog, so a caller can chain
 * createDialog(context).setMessage(...).show().
 */
package com.wellabex.carmarkets.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small loading dialog: a spinner and a message, built in code.
 */
public class CustomProgressDialog extends Dialog {

	private TextView mMessageView;

	public CustomProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp in pixels. At density 2.0 this is 32 px. The cast truncates, so density 1.33 gives
		// (int) 21.28 = 21.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		mMessageView = new TextView(context);
		// Only left padding, to space the text from the spinner, because the row's padding already
		// covers the outer edges.
		mMessageView.setPadding(padding, 0, 0, 0);
		layout.addView(mMessageView);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public CustomProgressDialog setMessage(String message) {
		mMessageView.setText(message);
		return this;
	}
}
