/*
 * Wraps Toast.makeText so that each call builds and shows a new toast at once, from text or from a
 * string resource id. Only makeEventToast lets the caller choose the long duration.
 */
package com.wellabex.carmarkets.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示。
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** isLong: LENGTH_LONG when true, LENGTH_SHORT when false. */
	public static void makeEventToast(Context context, String msg, boolean isLong) {
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
