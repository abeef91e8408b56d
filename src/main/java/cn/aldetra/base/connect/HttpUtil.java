/*
 * Performs blocking HTTP GETs with HttpURLConnection. openConnection applies the ten-second
 * connect and read timeouts, readBody checks the status and collects the body, and getStrFromHttp
 * chains the two and disconnects in a finally block. PostFile reuses both helpers for its POSTs.
 */
package cn.aldetra.base.connect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET工具
 */
public class HttpUtil {

	/** 连接及读取超时（毫秒） */
	static final int TIMEOUT = 10000;

	/**
	 * GET请求，返回UTF-8响应体。
	 *
	 * @throws java.net.SocketTimeoutException 连接或读取超时
	 * @throws IOException                     网络错误或非2xx响应
	 */
	public static String getStrFromHttp(String url) throws IOException {
		HttpURLConnection conn = openConnection(url);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/** Reads the response body as UTF-8; a status outside 2xx throws IOException. */
	static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Only statuses 200 to 299 pass; a 304 or a 404, for example, throws with the status text
		// in the message.
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decoding once, after all 4096-byte chunks are gathered, keeps a UTF-8 character
			// split between two reads intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
