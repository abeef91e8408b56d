/*
 * Shows AppMsg messages in three styles (confirm, info and alert) at the top or bottom of an
 * activity. Each public method picks a style and a gravity, and all of them end in show.
 */
package cn.aldetra.base.util;

import android.app.Activity;
import android.view.Gravity;

import cn.aldetra.base.view.AppMsg;

public class CustomToastUtil {
	/**
	 * Holds only the message created most recently; each call to show overwrites it.
	 */
	private static AppMsg mMsg;

	public static void confirmTop(Activity activity, final String str) {
		showTop(activity, str, AppMsg.STYLE_CONFIRM);
	}

	public static void confirmBottom(Activity activity, final String str) {
		showBottom(activity, str, AppMsg.STYLE_CONFIRM);
	}

	public static void infoTop(Activity activity, final String str) {
		showTop(activity, str, AppMsg.STYLE_INFO);
	}

	public static void infoBottom(Activity activity, final String str) {
		showBottom(activity, str, AppMsg.STYLE_INFO);
	}

	public static void errorTop(Activity activity, final String str) {
		showTop(activity, str, AppMsg.STYLE_ALERT);
	}

	public static void errorBottom(Activity activity, final String str) {
		showBottom(activity, str, AppMsg.STYLE_ALERT);
	}

	private static void showTop(Activity activity, final String str, AppMsg.Style style) {
		show(activity, str, style, Gravity.TOP);
	}

	private static void showBottom(Activity activity, final String str,
			AppMsg.Style style) {
		show(activity, str, style, Gravity.BOTTOM);
	}

	private static void show(Activity activity, final String str, AppMsg.Style style,
			int gravity) {
		try {
			mMsg = AppMsg.makeText(activity, str, style);
			// Every message gets a duration of 3000 and the requested gravity, whatever its style.
			mMsg.setDuration(3000);
			mMsg.setLayoutGravity(gravity);
			mMsg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
