package com.wellabex.carmarkets;

/**
 * Holds the one AndroidHttpClient that all API requests share.
 */
public class HttpClientFactory {

	private static HttpClientFactory sInstance;

	private AndroidHttpClient mClient;

	private HttpClientFactory() {
	}

	public static synchronized HttpClientFactory get() {
		if (sInstance == null) {
			sInstance = new HttpClientFactory();
		}
		return sInstance;
	}

	/** The shared client, created on first use. */
	public synchronized AndroidHttpClient getHttpClient() {
		if (mClient == null) {
			mClient = new AndroidHttpClient();
		}
		return mClient;
	}
}
