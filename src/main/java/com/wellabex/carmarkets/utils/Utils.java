package com.wellabex.carmarkets.utils;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.wellabex.carmarkets.ApiAsyncTask;
import com.wellabex.carmarkets.Constants;
import com.wellabex.carmarkets.db.MainDBManager;
import com.wellabex.carmarkets.download.DownloadManager;
import com.wellabex.carmarkets.model.SoftwareList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 工具类：日志、网络、安装包、下载状态和格式化。
 */
public class Utils {

	private static final String TAG = "车载市场";

	/** APK 下载目录，和 DownloadManager.Request.setDestinationInExternalPublicDir 用的一样 */
	private static final String DOWNLOAD_DIR = Constants.ROOT_DIR;

	public static void D(String msg) {
		Log.d(TAG, msg);
	}

	public static void D(String msg, Throwable tr) {
		Log.d(TAG, msg, tr);
	}

	public static void V(String msg) {
		Log.v(TAG, msg);
	}

	public static void V(String msg, Throwable tr) {
		Log.v(TAG, msg, tr);
	}

	public static void I(String msg) {
		Log.i(TAG, msg);
	}

	public static void W(String msg, Throwable tr) {
		Log.w(TAG, msg, tr);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * url + "?" + name=value pairs joined by "&", names and values URL-encoded as UTF-8. With no
	 * params the url comes back unchanged.
	 */
	public static String getUrlWithParas(String url, Map<String, ?> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		if (sb.length() == 0) {
			return url;
		}
		return url + "?" + sb.toString();
	}

	/** MD5 of the UTF-8 bytes as 32 lower-case hex digits. */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The response body's stream, unzipped when the server sent it gzip-encoded. null when there
	 * is no body or it cannot be opened.
	 */
	public static InputStream getInputStreamResponse(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		try {
			InputStream in = entity.getContent();
			Header encoding = entity.getContentEncoding();
			if (in != null && encoding != null
					&& encoding.getValue().toLowerCase().contains("gzip")) {
				in = new GZIPInputStream(in);
			}
			return in;
		} catch (IOException e) {
			W("getInputStreamResponse", e);
			return null;
		}
	}

	/** Inflates a tab indicator layout and puts titles[index] into its android.R.id.title. */
	public static View getIndicatorTitle(Context context, int layout, int index, String[] titles) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		TextView title = (TextView) view.findViewById(android.R.id.title);
		title.setText(titles[index]);
		return view;
	}

	/** Starts the activity inside the manager under id and returns its window's decor view. */
	public static View getDecorView(LocalActivityManager manager, String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	/**
	 * "imei": the device id, or "" when the platform gives none or refuses it; "model":
	 * Build.MODEL.
	 */
	public static HashMap<String, Object> getTelInfo(Context context) {
		HashMap<String, Object> info = new HashMap<String, Object>();
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			W("no access to the device id", e);
		}
		info.put("imei", imei == null ? "" : imei);
		info.put("model", Build.MODEL);
		return info;
	}

	/**
	 * Installed apps without FLAG_SYSTEM, one map each: "package", "appname", "version_name",
	 * "version_code" (Integer), "size" (Long, bytes of the installed APK) and "icon" (Drawable).
	 */
	public static ArrayList<HashMap<String, Object>> getNoSystemApkInfo(Context context) {
		ArrayList<HashMap<String, Object>> apps = new ArrayList<HashMap<String, Object>>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo pi : packages) {
			ApplicationInfo ai = pi.applicationInfo;
			if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("package", pi.packageName);
			map.put("appname", ai.loadLabel(pm).toString());
			map.put("version_name", pi.versionName == null ? "" : pi.versionName);
			map.put("version_code", pi.versionCode);
			map.put("size", new File(ai.sourceDir).length());
			map.put("icon", ai.loadIcon(pm));
			apps.add(map);
		}
		return apps;
	}

	/** A map with "package" of the APK file, or null when the file is not a readable APK. */
	public static HashMap<String, Object> getApkInfo(String path, Context context) {
		PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(toFilePath(path), 0);
		if (pi == null) {
			return null;
		}
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("package", pi.packageName);
		return map;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 0: installed, 1: not installed, 2: installed but older than the downloaded APK recorded
	 * for this package (by version code).
	 */
	public static int checkType(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo installed;
		try {
			installed = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
		MainDBManager db = new MainDBManager(context);
		SoftwareList soft = db.getHistoryByPakageName(packageName);
		if (soft != null) {
			String path = db.getFileUrlByAppid(soft.id);
			if (path != null && path.length() > 0) {
				PackageInfo apk = pm.getPackageArchiveInfo(toFilePath(path), 0);
				if (apk != null && apk.versionCode > installed.versionCode) {
					return 2;
				}
			}
		}
		return 0;
	}

	/**
	 * Records the APK's package name on the download rows of appid (SoftDetailActivity and the
	 * download list read it back by download id) and hands the file to the system installer.
	 */
	public static void installApk(MainDBManager dbManager, Context context, String path,
			String appid, ApiAsyncTask.ApiRequestListener listener) {
		HashMap<String, Object> info = getApkInfo(path, context);
		if (info != null) {
			dbManager.updatePackageRecord(info.get("package").toString(), appid);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(toFilePath(path))),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Launches the app that the APK file at path installs. */
	public static void openApk(Context context, String path) {
		HashMap<String, Object> info = getApkInfo(path, context);
		if (info == null) {
			return;
		}
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				info.get("package").toString());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** Asks the system to uninstall the package. */
	public static void uninstallApk(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		context.startActivity(intent);
	}

	/**
	 * ApplicationInfo of a (not installed) APK file, with its source paths pointing at the file so
	 * that its icon and label can be loaded; null when the file is missing or unreadable. Takes a
	 * plain path or a file:// URI.
	 */
	public static ApplicationInfo showUninstallAPKIcon(Context context, String apkPath) {
		if (apkPath == null) {
			return null;
		}
		String path = toFilePath(apkPath);
		PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path, 0);
		if (pi == null || pi.applicationInfo == null) {
			return null;
		}
		ApplicationInfo info = pi.applicationInfo;
		info.sourceDir = path;
		info.publicSourceDir = path;
		return info;
	}

	/** &lt;external storage&gt;/车载市场/&lt;name&gt;.apk */
	public static String getApkFilePath(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIR), name + ".apk")
				.getAbsolutePath();
	}

	/** Bytes in B, KB, MB or GB with two decimals, e.g. "1.50MB". */
	public static String getAppSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** Bytes as megabytes with two decimals, e.g. "0.25MB". */
	public static String getAppSizeByMb(long size) {
		return new DecimalFormat("0.00").format(size / (1024.0 * 1024)) + "MB";
	}

	/** progress of max as a whole percent, e.g. "25%"; "0%" while max is unknown (&lt;= 0). */
	public static String getNotiPercent(long progress, long max) {
		if (max <= 0) {
			return "0%";
		}
		return (int) (progress * 100 / max) + "%";
	}

	/**
	 * {bytes so far, total bytes, status} of the download; {-1, -1, 0} when there is no such
	 * download.
	 */
	public static int[] getBytesAndStatus(long downloadId, DownloadManager downloadManager) {
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
		Cursor c = null;
		try {
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c.getInt(c
						.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c
						.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c
						.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}

	/** Running, paused or pending. */
	public static boolean isDownloading(int downloadManagerStatus) {
		return downloadManagerStatus == android.app.DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == android.app.DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == android.app.DownloadManager.STATUS_PENDING;
	}

	/** The text as an int, 0 when it is not one. */
	public static int getInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The text as a long, 0 when it is not one. */
	public static long getLong(String str) {
		try {
			return Long.parseLong(str);
		} catch (NumberFormatException e) {
			return 0L;
		}
	}

	/** Milliseconds as "yyyy-MM-dd" in the default time zone. */
	public static String formatDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/**
	 * Hides the soft keyboard of an activity's window; for another context it toggles the
	 * keyboard off.
	 */
	public static void HideOrToggleSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (context instanceof Activity) {
			imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView()
					.getWindowToken(), 0);
		} else {
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** A plain path stays as it is; a file:// URI gives its decoded path. */
	private static String toFilePath(String path) {
		if (path.startsWith("file://")) {
			return Uri.parse(path).getPath();
		}
		return path;
	}
}
