package com.wellabex.carmarkets;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The app's HTTP client: an Apache DefaultHttpClient with a thread-safe connection pool, so one
 * instance can serve every request thread.
 */
public class AndroidHttpClient {

	/** 连接超时和读取超时(毫秒) */
	private static final int CONNECTION_TIMEOUT = 20 * 1000;
	private static final int SO_TIMEOUT = 20 * 1000;

	private final DefaultHttpClient mClient;

	AndroidHttpClient() {
		mClient = new DefaultHttpClient(new PoolingClientConnectionManager(
				SchemeRegistryFactory.createDefault()));
		HttpParams params = mClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
	}

	/**
	 * Sends the request. The caller must consume the response entity or abort the request, which
	 * gives the connection back to the pool.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}
}
