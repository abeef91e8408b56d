/*
 * Reacts to a download-complete broadcast by looking up the finished download in the local
 * database and handing its file to Utils.installApk. onReceive stores the context and a new
 * MainDBManager in fields, then posts the download id to MyHandler. handleMessage reads those
 * fields, so they must be set before the message runs. The ApiRequestListener callbacks are empty.
 */
package com.wellabex.carmarkets.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.wellabex.carmarkets.ApiAsyncTask;
import com.wellabex.carmarkets.db.MainDBManager;

public class CompleteReceiver extends BroadcastReceiver implements ApiAsyncTask.ApiRequestListener {
	/**
	 * Same string as DownloadManager.ACTION_DOWNLOAD_COMPLETE.
	 */
	public final static String COMPLETE_TAG = "android.intent.action.DOWNLOAD_COMPLETE";

	Context context;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs the receiver.
	 */
	MyHandler handler = new MyHandler();

	MainDBManager mDbManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// 这里可以取得下载的id，这样就可以知道哪个文件下载完成了。适用与多个下载任务的监听

		long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		mDbManager = new MainDBManager(context);
		// The id travels as a boxed Long in msg.obj under what 0. It is -1 when the intent carries
		// no id.
		handler.sendMessage(handler.obtainMessage(0, completeId));
		Utils.D(" onReceive  completeId "+ completeId+" sendMessage ");

	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The id is parsed back from obj's text form. The same id keys both the file-path
				// lookup and the app-id lookup.
				long completeId = Long.valueOf(msg.obj.toString());
				String localUrl = mDbManager.getFileurlByDownId(completeId);
				String appId = mDbManager.getAppIDByDownloadId(completeId + "");
				Utils.installApk(mDbManager, context, localUrl, appId, CompleteReceiver.this);
				Utils.D(" installApks  completeId "+ completeId+" handleMessage ");

				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onSuccess(int reuqestedMethod, Object object) {

	}

	@Override
	public void onError(int reuqestedMethod, int errorCode) {

	}

}
