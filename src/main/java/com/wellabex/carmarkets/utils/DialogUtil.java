package com.wellabex.carmarkets.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框。
 */
public class DialogUtil {

	/** Title, message and icon with 确定 (runs okListener) and 取消 (just closes). */
	public static void showDefaultDialog(Context context, String title, int messageId,
			int iconId, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(messageId).setIcon(iconId)
				.setPositiveButton("确定", okListener).setNegativeButton("取消", null).show();
	}

	/**
	 * Title, message and icon with two buttons labelled by the caller: okText runs okListener,
	 * cancelText runs cancelListener.
	 */
	public static void showUserDefineDialog(Context context, String title, String message,
			int iconId, String cancelText, String okText,
			DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(iconId)
				.setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}
}
