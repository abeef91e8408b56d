/*
 * A small stand-in for the afinal library's AjaxCallBack (afinal is not served on Maven Central),
 * written from its callers here.
 */
package net.tsz.afinal.http;

/**
 * 请求回调，均在主线程调用。
 */
public abstract class AjaxCallBack<T> {

	private boolean progress = false;
	private int rate = 1000;

	/**
	 * @param progress 是否回调onLoading
	 * @param rate     onLoading回调的间隔（毫秒）
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	/** 请求开始 */
	public void onStart() {
	}

	/** 读取响应体的进度：count为总长度（未知时为-1），current为已读字节数 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * @param t        失败原因
	 * @param errorNo  HTTP状态码，未收到响应时为0
	 * @param strMsg   状态说明或异常信息
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
