/*
 * Shows toasts from any thread, posting to a Handler on the main looper when called from another
 * thread. The one-argument toast depends on App's onCreate having already set the instance.
 */
package cn.aldetra.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.aldetra.base.App;

/**
 * Toast工具；可在任意线程调用，Toast总在主线程显示。
 */
public class ToastUtil {

	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	/** 短Toast，使用App的Context */
	public static void toast(String msg) {
		toast(App.getInstance(), msg);
	}

	public static void toast(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void toastLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	private static void show(final Context context, final String msg, final int duration) {
		// On the main thread the toast is shown immediately; from any other thread the captured
		// arguments are posted and shown later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}
}
