/*
 * Wraps one afinal FinalHttp GET for a single API action and passes its outcome to an
 * ApiRequestListener. The action index picks the URL from MaxApi.API_URLS, and it is echoed back
 * as the method argument of every callback. Callbacks are dropped when no listener is set or when
 * the context is an Activity that is finishing. Failures that carry a message go through
 * handleCommonError, which shows a toast chosen by code range before the listener's onError runs.
 */
package com.wellabex.carmarkets.utils;

import android.app.Activity;
import android.content.Context;

import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.ResponseCacheManager;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.net.HttpURLConnection;

/**
 * 包装有callback的request。
 */
public class ApiRequest {

	public final static int SC_ENCODE_ERROR = 0x000001ab; // 格式错误
	public final static int SC_ILLEGAL_USER_AGENT = 0x0000001a5; // 没设置App-Agent

	public final static int SC_DATA_NOT_EXIST = 0x000000e1;
	public final static int SC_XML_ERROR = 0x000001a6;
	public final static int SC_ILLEGAL_COMMENT = 0x000000e8;
	public final static int SC_SERVER_DB_ERROR = 0x00000208;
	public final static int SC_XML_PARAMS_ERROR = 0x000001a7;
	public static final int TIMEOUT_ERROR = 0x00000258;
	/**
	 * Sent to the listener when a failure arrives with a null message or a success arrives with a
	 * null result.
	 */
	public static final int BUSSINESS_ERROR = 0x0000262;

	public interface ApiRequestListener {
		public void onSuccess(int method, Object obj);

		public void onError(int method, int statusCode);
	}

	/**
	 * Each ApiRequest has its own FinalHttp client, so each instance issues its own calls.
	 */
	FinalHttp fh = new FinalHttp();
	private ResponseCacheManager mResponseCache;
	private Context mContext;
	private int mReuqestAction;
	private ApiRequestListener mHandler;

	/**
	 * Package-private. reuqestAction must be a valid index into MaxApi.API_URLS, or get throws
	 * ArrayIndexOutOfBoundsException before any request starts.
	 */
	ApiRequest(Context context, int reuqestAction, ApiRequestListener handler) {
		this.mContext = context;
		this.mHandler = handler;
		mResponseCache = ResponseCacheManager.getInstance();
		mReuqestAction = reuqestAction;
	}

	/**
	 * 发送get请求
	 */
	public void get(AjaxParams params) {

		// The anonymous AjaxCallBack sends results back through mHandler. Its progress, start and
		// loading overrides only defer to the superclass.
		fh.get(MaxApi.API_URLS[mReuqestAction], params, new AjaxCallBack<String>() {
			@Override
			public int getRate() {
				return super.getRate();
			}

			@Override
			public boolean isProgress() {
				return super.isProgress();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Delivery is skipped once an Activity context is finishing, so the listener is
				// not called for a closing screen. A context that is not an Activity always passes
				// this check.
				if (mHandler != null
						&& (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {

					// A null message maps to BUSSINESS_ERROR with no toast. Otherwise a code of
					// 200 is swallowed, and any other code is toasted by range and then delivered.
					// For example, 404 shows the client-error toast and calls onError(action,
					// 404).
					if (strMsg == null) {
						mHandler.onError(mReuqestAction, BUSSINESS_ERROR);
					} else if (!handleCommonError(errorNo)) {
						mHandler.onError(mReuqestAction, errorNo);
						Utils.V(" on error  mReuqestAction  " + mReuqestAction
								+ " response " + strMsg);

					}
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (mHandler != null
						&& (!(mContext instanceof Activity) || !((Activity) mContext).isFinishing())) {

					// A null body is reported as BUSSINESS_ERROR instead of being passed on as a
					// success.
					if (result == null) {
						mHandler.onError(mReuqestAction, BUSSINESS_ERROR);
					} else {
						mHandler.onSuccess(mReuqestAction, result);
					}
				}
			}

			@Override
			public AjaxCallBack<String> progress(boolean progress, int rate) {
				return super.progress(progress, rate);
			}

		});

	}

	/**
	 * 对一些通用的错误代码做处理。如：403
	 * 
	 * @param statusCode
	 * @return true表示通过，false表示没通过。
	 */
	public boolean handleCommonError(int statusCode) {
		// Only HTTP 200 passes; every other code returns false. Codes of 500 and up, including 600
		// and up, toast the server-error text, codes from 400 to 499 toast the client-error text,
		// and codes below 400 toast nothing.
		boolean passed = false;
		if (statusCode == HttpURLConnection.HTTP_OK) {
			passed = true;
		} else {

			// A failure while loading the resource or showing the toast is printed and swallowed,
			// so the caller still gets false.
			try {
				if (statusCode >= 600) {
					ToastUtil
							.makeEventToast(mContext, mContext.getResources().getString(
									R.string.notification_server_error), false);
				} else if (statusCode >= 500) {
					ToastUtil
							.makeEventToast(mContext, mContext.getResources().getString(
									R.string.notification_server_error), false);
				} else if (statusCode >= 400) {
					ToastUtil
							.makeEventToast(mContext, mContext.getResources().getString(
									R.string.notification_client_error), false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return passed;
	}

}
