/*
 * Runs a three-step LoadDataListener as an AsyncTask, wrapping it in an optional progress dialog.
 * The dialog is shown before the listener's preExecute and dismissed before its postExecute, so it
 * covers the whole load. setLoadData must be called before execute, because every step calls the
 * listener without a null check.
 */
package cn.aldetra.base.asyns;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * 异步加载：preExecute与postExecute在主线程，doInBackground在后台线程；可选显示加载进度框。
 */
public class LoadDataAsync extends AsyncTask<Void, Void, Void> {

	private Activity mActivity;
	private LoadDataListener mListener;
	private boolean mShowProgress;
	private ProgressDialog mProgressDialog;

	public LoadDataAsync(Activity activity) {
		mActivity = activity;
	}

	public void setLoadData(LoadDataListener listener) {
		mListener = listener;
	}

	/** 是否显示加载进度框 */
	public void setshowProgressBarOrNot(boolean show) {
		mShowProgress = show;
	}

	@Override
	protected void onPreExecute() {
		if (mShowProgress) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("数据加载中...");
			mProgressDialog.show();
		}
		mListener.preExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		mListener.doInBackground();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		dismissProgress();
		mListener.postExecute();
	}

	/**
	 * On cancellation only the dialog is dismissed; the listener's postExecute is not called, so
	 * the load's results are never applied.
	 */
	@Override
	protected void onCancelled() {
		dismissProgress();
	}

	private void dismissProgress() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 加载步骤
	 */
	public interface LoadDataListener {
		void preExecute();

		void doInBackground();

		void postExecute();
	}
}
