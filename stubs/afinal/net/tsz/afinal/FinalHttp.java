/*
 * A small stand-in for the afinal library's FinalHttp (afinal is not served on Maven Central),
 * written from its callers here.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP客户端：请求在后台线程发送，回调在主线程执行。
 */
public class FinalHttp {

	private static final int TIMEOUT = 10000;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * GET url?params；响应体（UTF-8字符串）交给onSuccess，HTTP错误或网络异常交给onFailure。
	 */
	public <T> void get(String url, AjaxParams params, final AjaxCallBack<T> callBack) {
		final String fullUrl = params == null ? url : url + "?" + params.getParamString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(fullUrl, callBack);
			}
		}, "FinalHttp").start();
	}

	@SuppressWarnings("unchecked")
	private <T> void send(String url, final AjaxCallBack<T> callBack) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			final int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				final String msg = conn.getResponseMessage();
				final IOException error = new IOException("HTTP " + code + " " + msg);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(error, code, msg);
					}
				});
				return;
			}
			final long count = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				long last = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					long now = System.currentTimeMillis();
					if (callBack.isProgress() && now - last >= callBack.getRate()) {
						last = now;
						postLoading(callBack, count, out.size());
					}
				}
			} finally {
				in.close();
			}
			if (callBack.isProgress()) {
				postLoading(callBack, count, out.size());
			}
			final String body = out.toString("UTF-8");
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess((T) body);
				}
			});
		} catch (final IOException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, 0, e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void postLoading(final AjaxCallBack<?> callBack, final long count, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}
}
