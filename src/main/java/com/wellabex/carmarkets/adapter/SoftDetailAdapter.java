/*
 * Backs a list of software entries whose rows each carry a download button driven by the app's
 * DownloadManager wrapper and MainDBManager, which maps an app id to its download id and APK path.
 * getView binds each row and labels the button from the current download status, and a click goes
 * to startDownload, which pauses, resumes, restarts, opens, installs or enqueues depending on that
 * status. The fields downloadId, id, apkFilePath and pos hold the download last clicked and its
 * row; updateView() posts a message and MyHandler redraws only that row through the list given to
 * setListView, which must be set before the first click. A content observer on the downloads table
 * and a completion receiver, both registered in the constructor, feed the same refresh and build a
 * download-log request.
 */
package com.wellabex.carmarkets.adapter;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.aldetra.base.util.ImageLoaderUtil;

import com.wellabex.carmarkets.ApiAsyncTask;
import com.wellabex.carmarkets.Constants;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.db.MainDBManager;
import com.wellabex.carmarkets.download.DownloadManager;
import com.wellabex.carmarkets.download.Downloads;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.DialogUtil;
import com.wellabex.carmarkets.utils.TextUtil;
import com.wellabex.carmarkets.utils.UserInfoContext;
import com.wellabex.carmarkets.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class SoftDetailAdapter extends BaseAdapter implements ApiAsyncTask.ApiRequestListener{
	ImageLoaderUtil mLoaderUtil;
	public List<Object> softwareLists = new ArrayList<Object>();
	public MainDBManager mDbManager;
	public DownloadManager mDownloadManager;// 下载器
	public DownloadChangeObserver downloadObserver;
	public MyHandler handler;
	public CompReceiver completeReceiver;
	/**
	 * Shared by every getView call and reassigned on each one, so it only ever points at the
	 * holder of the row bound most recently.
	 */
	ViewHolder viewHolder = null;
	Context mContext;
	/**
	 * Download id of the row last clicked, written by startDownload and read by updateView() and
	 * CompReceiver; getView uses its own local id and leaves this alone.
	 */
	long downloadId = 0;
	String apkFilePath;
	HashMap<String, Object> telInfo;
	/**
	 * App id of the last clicked entry; updateView(pos, msg) uses it to look up the APK path when
	 * the download has succeeded.
	 */
	String id = "0";
	/**
	 * Stays -1 until the first click, and MyHandler ignores every message while it is negative.
	 */
	int pos = -1; // 需要更新数据的位置
	/**
	 * Appended after the user id and app id, and the whole string is hashed with MD5 to form the
	 * sign parameter of the download-log request.
	 */
	String key = "YOUR_SIGN_KEY";
	public ListView listView;
	public void setListView(ListView listView){
		this.listView = listView;
	}
	/**
	 * Besides storing the list, this creates the download wrapper and registers the completion
	 * receiver and the downloads-table observer on the given context, so building an adapter
	 * starts listening at once.
	 */
	public SoftDetailAdapter(Context context,
			List<Object> softLists) {
		mContext = context;
		softwareLists = softLists;
		mLoaderUtil = ImageLoaderUtil.getInstance(mContext);
		mDbManager = new MainDBManager(mContext);
		mDownloadManager = new DownloadManager(
				context.getContentResolver(), mContext.getPackageName());
		// Built before handler is assigned on the next line, so the observer's constructor
		// receives a null handler.
		downloadObserver = new DownloadChangeObserver();
		handler = new MyHandler();
		completeReceiver = new CompReceiver();
		context.registerReceiver(completeReceiver, new IntentFilter(
				android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		mContext.getContentResolver().registerContentObserver(
				Downloads.CONTENT_URI, true, downloadObserver);
        telInfo = Utils.getTelInfo(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows instead of failing.
		return softwareLists == null ? 0 : softwareLists.size();
	}

	@Override
	public Object getItem(int position) {
		return softwareLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Each inflated row gets its holder once and keeps it as the view tag; recycled rows reuse
		// it so findViewById runs only on inflation.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.soft_detail_layout, null);
			viewHolder.downCount = (TextView) convertView
					.findViewById(R.id.down_lengths);
			viewHolder.downLength = (TextView) convertView
					.findViewById(R.id.down_length);
			viewHolder.app_down_name = (TextView) convertView
					.findViewById(R.id.app_name_text);
			viewHolder.briefSummaryTv = (TextView) convertView
					.findViewById(R.id.app_summary_text);
			viewHolder.ratingbar_small = (RatingBar) convertView
					.findViewById(R.id.down_ratingbar);
			viewHolder.logo = (ImageView) convertView
					.findViewById(R.id.app_detail_img);
			viewHolder.downBtn = (Button) convertView
					.findViewById(R.id.down_btn_detail);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {

			// Every element must be a SoftwareList; any other type throws here and lands in the
			// catch, leaving the row unbound.
			SoftwareList sofList = (SoftwareList) softwareLists.get(position);
			// The stored id string must parse as a long. If it does not, the catch below leaves
			// the recycled row holding its previous texts. The row's id is kept local, so the
			// downloadId field still holds the download last acted on.
			long downloadId = Long.valueOf(mDbManager.
					getDownloadIDByAppid(sofList.id.toString()));
			// The button tag is {app id, position, download id}, for example {"12", "3", "57"} for
			// app 12 in row 3 with download 57; updateView(pos, msg) later reads the third slot to
			// find which download to query.
			String[] tag = {sofList.id, position + "", downloadId + ""};
			viewHolder.downBtn.setTag(tag);
			// The score is truncated toward zero, as in the grid adapters, so "4.7" gives 4.
			viewHolder.ratingbar_small.setProgress(Double.valueOf(sofList.score).intValue());
			viewHolder.app_down_name.setText(sofList.name);
			viewHolder.briefSummaryTv.setText(sofList.briefsummary.trim());
			mLoaderUtil.setImageNetResource(viewHolder.logo, sofList.logo);
			// The listener keeps the holder passed here, because the shared viewHolder field will
			// have moved on to another row by the time the button is clicked.
			viewHolder.downBtn.setOnClickListener(new MyOnClickListener(viewHolder) {
				@Override
				public void onClick(View v, ViewHolder viewHolder) {
					SoftwareList softwareList = (SoftwareList) getItem(position);
					startDownload(softwareList, viewHolder);
					// Set after startDownload has queued its refresh message; the handler handles
					// it later on its looper, so the message meets this new position.
					pos = position;

				}
			});

			// A positive id means a download was recorded for this app; otherwise the row shows
			// the plain download label.
			if (downloadId > 0) {
				int[] bytesAndStatus = getBytesAndStatus(downloadId);
				int bytesSoFar = bytesAndStatus[0];
				int totalSize = bytesAndStatus[1];
				int status = bytesAndStatus[2];
				Utils.I("下载状态" + sofList.name+":"+status);
				viewHolder.downCount.setText(TextUtil.parseDownCount(sofList.downloadcount) + "次下载");
				viewHolder.downLength.setText(sofList.size);
				// Running and pending rows show the pause label, paused rows the continue label.
				if (isDownloading(status)) {
					if (status == android.app.DownloadManager.STATUS_RUNNING || status == android.app.DownloadManager.STATUS_PENDING) {
						viewHolder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
						viewHolder.downBtn.setText(R.string.download_pause);
					} else if (status == android.app.DownloadManager.STATUS_PAUSED) {
						viewHolder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.green_1));
						viewHolder.downBtn.setText(R.string.download_continue);
					}
				} else {
					// Failed downloads show the retry label, and clicking then deletes the partial
					// file and restarts the same id.
					if (status == android.app.DownloadManager.STATUS_FAILED) {
						viewHolder.downBtn.setText(R.string.download_retry);
						viewHolder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
					} else if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {

						viewHolder.downBtn.setText(R.string.notification_download_complete);
						viewHolder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
						// The APK path recorded for the app decides the final label: if the file
						// parses, the button shows open when its package is installed and install
						// otherwise; if it does not, the completed label remains.
						apkFilePath = mDbManager.getFileUrlByAppid(sofList.id);
						HashMap<String, Object> apkInfo = apkFilePath != "" && apkFilePath != null ? Utils.getApkInfo(apkFilePath, mContext) : null;
						if (apkInfo != null) {
							if (Utils.isAppInstalled(mContext, apkInfo.get("package").toString())) {
								viewHolder.downBtn.setText(R.string.open);
							} else {
								viewHolder.downBtn.setText(R.string.install);
							}
						}
					} else {
						// Any other status, including the 0 returned when the download manager has
						// no row for this id, falls back to a fresh download label.
						viewHolder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.green_1));
						viewHolder.downBtn.setText(R.string.download);
					}
				}
			} else {
				viewHolder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.green_1));
				viewHolder.downBtn.setText(R.string.download);
				viewHolder.downCount.setText(TextUtil.parseDownCount(sofList.downloadcount) + "次下载");
				viewHolder.downLength.setText(sofList.size);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Chooses an action from the status of the app's stored download: paused resumes, pending or
	 * running pauses, failed deletes the file and restarts, successful opens or installs, and
	 * anything else enqueues a new download. Each branch ends with updateView() so the clicked row
	 * is redrawn; any exception is only printed.
	 */
	protected void startDownload(SoftwareList softwareList,
			ViewHolder viewHolder) {
		try {
			String name = "";
			String desc = "";
			name = softwareList.name;
			desc = softwareList.briefsummary;
			// Stored in fields rather than locals so that updateView(), the handler and the
			// completion receiver all refer to this app and this download.
			id = softwareList.id;
			downloadId = Long.valueOf(mDbManager
					.getDownloadIDByAppid(id));
			int[] bytesAndStatus = getBytesAndStatus(downloadId);
			int status = bytesAndStatus[2];
			switch (status) {
			case android.app.DownloadManager.STATUS_PAUSED:
				mDownloadManager.resumeDownload(downloadId);
				updateView();
				break;
			case android.app.DownloadManager.STATUS_PENDING:
			case android.app.DownloadManager.STATUS_RUNNING:
				mDownloadManager.pauseDownload(downloadId);
				updateView();
				break;
			case android.app.DownloadManager.STATUS_FAILED:
				apkFilePath = mDbManager.getFileUrlByAppid(id);
				File file = new File(apkFilePath);
				if (file.exists()) {
					file.delete();
				}
				mDownloadManager.restartDownload(downloadId);
				updateView();
				break;
			case android.app.DownloadManager.STATUS_SUCCESSFUL:
				apkFilePath = mDbManager.getFileUrlByAppid(id);
				// A null path skips the whole successful branch, so the click does nothing beyond
				// the break.
				if (apkFilePath != "" && apkFilePath != null)
					if (Utils.getApkInfo(apkFilePath, mContext) != null) {
						if (Utils.isAppInstalled(
								mContext,
								Utils.getApkInfo(apkFilePath, mContext).get(
										"package").toString())) {
							Utils.openApk(mContext, apkFilePath);
						} else {
							Utils.installApk(mDbManager, mContext,
									apkFilePath , id,this);

						}
					} else {
						// The APK could not be read, so the dialog offers to delete the file and
						// restart the same download id.
						DialogUtil.showDefaultDialog(mContext, "车载市场", R.string.download_error_md5, R.drawable.icon_small,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								File file = new File(apkFilePath);
								if (file.exists()) {
									file.delete();
								}
								mDownloadManager.restartDownload(downloadId);
								updateView();										
							}
						});
					}
				break;
			// Reached for status 0 as well, which getBytesAndStatus returns when no download
			// matches the stored id, so a missing record starts a new download.
			default:
				Uri srcUri = Uri.parse(softwareList.appdownurl);
				DownloadManager.Request request = new DownloadManager.Request(
						srcUri);
				// The file is saved as the entry name plus ".apk" under Constants.ROOT_DIR in
				// public external storage.
				request.setDestinationInExternalPublicDir(Constants.ROOT_DIR, name + ".apk");
				request.setTitle(name);
				request.setDescription(desc);
				request.setShowRunningNotification(true);
				request.setVisibleInDownloadsUi(true);
				downloadId = mDownloadManager.enqueue(request);
				// Replaces only the third tag slot with the new id, keeping app id and position
				// from getView, so the next redraw of this row queries the download just enqueued.
				String[] old_tag = (String[]) viewHolder.downBtn.getTag();
				String[] newTag = {  old_tag[0], old_tag[1], String.valueOf(downloadId) };
				viewHolder.downBtn.setTag(newTag);
				apkFilePath = Utils.getApkFilePath(name);
				// Records the app with its new download id and APK path; the toast shows only when
				// the insert returns a positive row id.
				long db_insert = mDbManager.insertRecord(softwareList,
						downloadId, apkFilePath);
				if (db_insert > 0) {
					SoftwareList appinfo = mDbManager.getHistoryById(id);
					Toast.makeText(mContext, appinfo.name + "开始下载",
							Toast.LENGTH_LONG).show();
				}
				updateView();
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Queries the last clicked download and posts what=0 with bytes, total size and status; the
	 * handler reads only what and queries the status again itself.
	 */
	public void updateView() {
		int[] bytesAndStatus = getBytesAndStatus(downloadId);
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
	}

	// 更新文本
	public void updateView(int pos, Message msg) {
		// Converts the adapter position to a child index. Example: pos 7 with rows 5 to 9 visible
		// gives offset 2 and five visible rows, so child 2 is redrawn; a row scrolled out of view
		// is skipped and gets its label from getView later.
		int firstVisiblePos = listView.getFirstVisiblePosition();
		int offset = pos - firstVisiblePos;
		if (offset >= 0) { //可视区域
			int realVisiblePosition = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
			if (offset >= 0 && offset < realVisiblePosition) { //更新的位置的可视区
				View view = listView.getChildAt(offset);
				ViewHolder holder = (ViewHolder)view.getTag();
				// Reads the download id from the row's button tag, not from the downloadId field,
				// so the redraw follows the download bound to that row.
				int downloadId = Integer.valueOf(((String[]) holder.downBtn.getTag())[2]);
				int[] bytesAndStatus = getBytesAndStatus(downloadId);					
				if (holder != null) {
					switch (msg.what) {
					case 0:
						int status = bytesAndStatus[2];
						if (isDownloading(status)) {
							holder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.green_1));
							if (status == android.app.DownloadManager.STATUS_RUNNING || status == android.app.DownloadManager.STATUS_PENDING) {
								holder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
								holder.downBtn.setText(R.string.download_pause);
							} else if (status == android.app.DownloadManager.STATUS_PAUSED) {
								holder.downBtn.setText(R.string.download_continue);
								holder.downBtn.setEnabled(true);
							}
						} else {
							holder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
							if (status == android.app.DownloadManager.STATUS_FAILED) {
								holder.downBtn.setText(R.string.download_retry);
								holder.downBtn.setBackgroundColor(mContext.getResources().getColor(R.color.gray_1));
							} else if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
								apkFilePath = mDbManager.getFileUrlByAppid(id);
								holder.downBtn.setText(R.string.notification_download_complete);
								if (apkFilePath != "" && apkFilePath != null && Utils.getApkInfo(apkFilePath, mContext) != null) {
									if (Utils.isAppInstalled(mContext, Utils.getApkInfo(apkFilePath, mContext).get("package").toString())) {
										holder.downBtn.setText(R.string.open);
									} else {
										holder.downBtn.setText(R.string.install);
									}
								}
							}
						}
						break;
					}
				}
			}	
		}
	}

	/**
	 * Returns {bytes so far, total bytes, status}; the defaults {-1, -1, 0} remain when the query
	 * yields no row, and 0 matches none of the platform status constants.
	 */
	public int[] getBytesAndStatus(long downloadId) {
		int[] bytesAndStatus = new int[] { -1, -1, 0 };
		DownloadManager.Query query = new DownloadManager.Query()
				.setFilterById(downloadId);
		Cursor c = null;
		try {
			c = mDownloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c.getInt(c
						.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c
						.getColumnIndexOrThrow(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c
						.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
			}
		} finally {
			// The cursor is closed in finally so that it is released even when a column lookup
			// throws.
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}

	/**
	 * Running, paused and pending count as in progress; failed, successful and the default 0 do
	 * not.
	 */
	public boolean isDownloading(int downloadManagerStatus) {
		return downloadManagerStatus == android.app.DownloadManager.STATUS_RUNNING
				|| downloadManagerStatus == android.app.DownloadManager.STATUS_PAUSED
				|| downloadManagerStatus == android.app.DownloadManager.STATUS_PENDING;
	}

	/**
	 * These three overrides only call the base class and add no behaviour.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	/**
	 * Filled once per inflated row in getView; downBtn also carries the String[] tag of app id,
	 * position and download id.
	 */
	public class ViewHolder {
		public TextView downCount;
		public TextView downLength;
		public TextView app_down_name;
		public TextView briefSummaryTv;
		RatingBar ratingbar_small;
		public ImageView logo;
		public Button downBtn;

	}

	/**
	 * Redraws only the row at pos; messages that arrive before any click are dropped.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pos >= 0) {
				updateView(pos, msg);
			}
		}
	}

	class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver() {
			// handler is still null when the constructor runs this, so onChange is not posted
			// through a handler; updateView() then hands the redraw to the handler.
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}
	}

	class CompReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			long completeDownloadId = intent.getLongExtra(
					android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// Only the completion of the download last clicked is handled, and only when its
			// status reads successful.
			if (completeDownloadId == downloadId) {
				int[] bytesAndStatus = getBytesAndStatus(downloadId);
				int status = bytesAndStatus[2];				
				if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					try {

						// The app id is looked up from the download id, then sent with the device
						// IMEI, the model name without spaces, the user id and the MD5 sign in the
						// "downlog" parameters.
						String appId  = mDbManager.getAppIDByDownloadId(downloadId+"");
						
						String imei  = telInfo.get("imei").toString();
						String client  = telInfo.get("model").toString().replace(" ","");
						String uid  = UserInfoContext.getUserID(mContext);
						if(uid == "")
						    uid = "0";
						String signStr  = uid+appId+key;
						String sign  =Utils.getMD5(signStr);
						
						params.put("ac", "downlog");
						params.put("uid", uid);
						params.put("appid", appId);
						params.put("imei", imei);
						params.put("client", client);
						params.put("sign", sign);
						
						Log.i("车载市场", " telInfo  appId "+appId+" imei "+imei+" client "+client+" uid "+uid+" sign " +sign);
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Stores the holder given at construction and hands it to the two-argument onClick, binding
	 * each click to the row it was created for.
	 */
	private abstract class MyOnClickListener implements View.OnClickListener {
		ViewHolder mHolder;
		public MyOnClickListener(ViewHolder viewHolder) {
			mHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
			onClick(v, mHolder);
		}
		public abstract void onClick(View v, ViewHolder viewHolder);
	}
	@Override
	public void onSuccess(int method, Object obj) {
		Log.i("车载市场", " obj "+obj.toString());
		
	}
	@Override
	public void onError(int method, int statusCode) {
		
	}
}
