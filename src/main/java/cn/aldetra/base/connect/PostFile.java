/*
 * Sends POST requests either as URL-encoded forms or as multipart/form-data with files. Both post
 * overloads build a form body through appendField and hand it to postForm, except when files are
 * given, in which case the map overload writes the multipart body itself. Every path opens and
 * reads through HttpUtil, so the timeouts and the 2xx check match GET requests.
 */
package cn.aldetra.base.connect;

import org.apache.http.NameValuePair;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * HTTP POST工具：表单提交，带文件时以multipart/form-data上传。
 */
public class PostFile {

	/**
	 * Separates the multipart parts: each part starts with two dashes plus this text, and the body
	 * ends with the same line followed by two more dashes.
	 */
	private static final String BOUNDARY = "----PostFileBoundary7d4a6d158c9";

	/** 以表单（UTF-8）提交键值对，返回响应体 */
	public static String post(String url, List<? extends NameValuePair> params)
			throws IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params) {
			appendField(body, pair.getName(), pair.getValue());
		}
		return postForm(url, body.toString());
	}

	/**
	 * 提交参数；files为null时以表单提交，否则以multipart/form-data上传参数与文件（键为表单字段名）。
	 */
	public static String post(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		// Only a null file map selects the form encoding; an empty map still produces a multipart
		// body holding just the text fields.
		if (files == null) {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				appendField(body, entry.getKey(), entry.getValue());
			}
			return postForm(url, body.toString());
		}
		HttpURLConnection conn = HttpUtil.openConnection(url);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> entry : params.entrySet()) {
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> entry : files.entrySet()) {
				File file = entry.getValue();
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// Each file is streamed into the request in 4096-byte chunks rather than read
				// whole into memory. The CRLF written after it ends the part before the next
				// boundary.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return HttpUtil.readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static void appendField(StringBuilder body, String name, String value)
			throws IOException {
		// Every pair after the first is preceded by '&'; for example, the pairs (a, 1) and (b, 中)
		// give a=1&b=%E4%B8%AD.
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(name, "UTF-8")).append('=')
				.append(URLEncoder.encode(value, "UTF-8"));
	}

	private static String postForm(String url, String body) throws IOException {
		HttpURLConnection conn = HttpUtil.openConnection(url);
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			return HttpUtil.readBody(conn);
		} finally {
			conn.disconnect();
		}
	}
}
