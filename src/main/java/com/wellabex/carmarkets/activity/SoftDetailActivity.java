/*
 * Shows the detail page for one app passed in the "software" intent extra. It fetches the app's
 * detail, comments and related apps through RequestUtil, with this activity as the
 * CompleteInterface callback, and fills the views in onSuccess. The download button reads the
 * download manager status for the shared downloadId, then pauses, resumes, restarts, installs,
 * opens or enqueues a new download. Progress reaches the screen through a ContentObserver on
 * Downloads.CONTENT_URI: its onChange calls updateView, which posts a message to MyHandler, and
 * the handler restyles the button, progress bar and cancel button. The observer is registered in
 * onCreate and onResume and unregistered in onPause and onDestroy.
 */
package com.wellabex.carmarkets.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wellabex.carmarkets.Constants;
import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.CommentAdapter;
import com.wellabex.carmarkets.adapter.DetailImgPagerAdapter;
import com.wellabex.carmarkets.adapter.SoftRelateGridAdapter;
import com.wellabex.carmarkets.download.DownloadManager;
import com.wellabex.carmarkets.download.Downloads;
import com.wellabex.carmarkets.download.ui.DownloadListActivity;
import com.wellabex.carmarkets.model.ListDetail;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.CompleteInterface;
import com.wellabex.carmarkets.utils.DialogUtil;
import com.wellabex.carmarkets.utils.MyGridView;
import com.wellabex.carmarkets.utils.MyListView;
import com.wellabex.carmarkets.utils.RequestUtil;
import com.wellabex.carmarkets.utils.ResultUtil;
import com.wellabex.carmarkets.utils.TextUtil;
import com.wellabex.carmarkets.utils.ToastUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives the request results through onSuccess and onError, and completed downloads through
 * receive.
 */
public class SoftDetailActivity extends BaseActivity implements CompleteInterface {
	ImageView backBtn;// 返回键
	ImageView voiceBtn; // 语音按钮
	ImageView appImg; // app 图标
	EditText commentEt;// 评论编辑框
	ImageView favoriteImg;// 收藏
	TextView commentTitle, appDownCount;// 评论标题，下载次数
	TextView searchTv, downLength;// 搜索文字 ，下载大小
	TextView briefsummaryTv;
	Button downBtn, commentBtn, manageBtn, cancelBtn;/* 下载、评论、管理、取消按钮 */

	MyListView commentListView; // 评论列表
	MyGridView relateAppGridview; // 相关app GRIDVIEW VIEW
	GridView relateSubGridview; // 相关推荐主题 GRIDVIEW VIEW
	MyHandler handler;

	ProgressBar downProgreebar;
	FrameLayout loadingbarLayout;
	/**
	 * Used as the ViewPager offscreen page limit, so up to 3 screenshot pages on each side of the
	 * current one stay built.
	 */
	private static int TOTAL_COUNT = 3;

	TextView titleTv; // 标题
	TextView manageTv, categoryTv; // 管理和分类
	ViewPager viewPager;
	RelativeLayout viewPagerContainer;
	RatingBar ratingBar; // 评介分数
	boolean moreData = true;
	int requestNum = 1;
	/**
	 * Stays "" when the "software" extra is missing or of the wrong type, because onCreate
	 * swallows that failure; every request then sends this value as appid.
	 */
	String appid = "";
	SoftwareList soft = null;
	TextView moreSubjectTv, currentTv; // 更多主题，下载进度百分比
	/**
	 * Registered against Downloads.CONTENT_URI with descendants included, so a change to any
	 * download row refreshes this page's download state.
	 */
	public DownloadChangeObserver downloadObserver;

	ArrayList<ImageView> detailImgs; // ITEM PIC VIEW s

	/**
	 * Filled by splitting detail.imgurl on "@@@", one entry per screenshot page.
	 */
	String[] imgurls; // 图片网址
	CommentAdapter commentAdapter;
	ImageView noCommentImg;

	/* 描述信息 */
	TextView appName, detailDownLength, versiontTv, updateTv, languageTv,
			summaryTv;
	LinearLayout relateLayout; // 相关APP 布局
	SoftRelateGridAdapter adapter;
	/**
	 * Null until the detail response has been parsed in onSuccess; doDownload only enqueues a new
	 * download once it is set.
	 */
	ListDetail detail; // 软件详细信息
	/**
	 * Read from the database when MyHandler sees a successful status; doDownload uses it to choose
	 * between open or install and the error dialog.
	 */
	String packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up every view by id in
		// it.
		setContentView(R.layout.soft_detail_view);
		initView(); // 初始化界面
		/* activity传递的信息 */
		try {
			soft = (SoftwareList) getIntent().getExtras().getSerializable(
					"software");
			appid = soft.id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		detailImgs = new ArrayList<ImageView>();
		downloadObserver = new DownloadChangeObserver();
		getContentResolver().registerContentObserver(Downloads.CONTENT_URI,
				true, downloadObserver);
		// Created on the main thread in onCreate, so the messages posted by updateView are handled
		// on the UI thread.
		handler = new MyHandler();

		initData();

	}

	/**
	 * Shows the progress dialog, then fires all the requests at once; the first onSuccess or
	 * onError to arrive stops the dialog.
	 */
	private void initData() {
		startProgressDialog();
		getSoftDetail();
		getComment();
		getRelateApp();
		getRelateSub();
	}

	private void getRelateSub() {
	}

	/* 获取相关APP */
	private void getRelateApp() {
		// Sends no parameters; the related apps shown on this page are parsed from the comment
		// response in onSuccess.
		HashMap<String, Object> params = new HashMap<String, Object>();
		RequestUtil.getRelateApp(context, this, params);
	}

	/* 获取评论列表 */
	private void getComment() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Fetching and submitting both use the "khd_comment" action; in these parameters the only
		// difference is the "message" key that submitComment adds.
		params.put("ac", "khd_comment");
		params.put("appid", appid);
		RequestUtil.getComment(context, this, params);

	}

	/* 提交评论 */
	private void submitComment(String msg) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ac", "khd_comment");
		params.put("appid", appid);

		// Spaces inside the trimmed text become underscores, e.g. " nice app " is sent as
		// "nice_app"; blank text adds no message key at all.
		if (!TextUtils.isEmpty(msg.trim())) {
			params.put("message", msg.trim().replace(" ", "_"));
		}
		RequestUtil.doComment(context, this, params);

	}

	/* 获取 软件详细信息 */
	private void getSoftDetail() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ac", "khd_appinfo");
		params.put("appid", appid);

		RequestUtil.getSoftDetail(context, this, params);

	}

	private void initView() {
		commentEt = (EditText) findViewById(R.id.comment_et);
		commentBtn = (Button) findViewById(R.id.submit_comment_btn);
		manageBtn = (Button) findViewById(R.id.show_download_list_button);
		loadingbarLayout = (FrameLayout) findViewById(R.id.loadingbar_layout);
		viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
		relateLayout = (LinearLayout) findViewById(R.id.relate_app_layout);
		downProgreebar = (ProgressBar) findViewById(R.id.loadProgressBar);
		backBtn = (ImageView) findViewById(R.id.back_img_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		voiceBtn = (ImageView) findViewById(R.id.voice_btn);
		appImg = (ImageView) findViewById(R.id.app_detail_img); // logo
		favoriteImg = (ImageView) findViewById(R.id.favorite_btn);
		currentTv = (TextView) findViewById(R.id.current_text);
		commentTitle = (TextView) findViewById(R.id.comment_title);
		searchTv = (TextView) findViewById(R.id.search_tv);
		downLength = (TextView) findViewById(R.id.app_down_length);
		briefsummaryTv = (TextView) findViewById(R.id.briefsummary_tv);

		viewPager = (ViewPager) findViewById(R.id.viewpager_soft_detail);
		ratingBar = (RatingBar) findViewById(R.id.app_ratingbar);
		downBtn = (Button) findViewById(R.id.down_btn_detail);
		commentListView = (MyListView) findViewById(R.id.comment_listview);
		relateAppGridview = (MyGridView) findViewById(R.id.related_app_gridview);
		relateSubGridview = (GridView) findViewById(R.id.recommend_subject);

		titleTv = (TextView) findViewById(R.id.title_text);
		noCommentImg = (ImageView) findViewById(R.id.no_comment);
		titleTv.setText("应用详情");
		manageTv = (TextView) findViewById(R.id.manage_text);
		categoryTv = (TextView) findViewById(R.id.category_text);

		appName = (TextView) findViewById(R.id.app_name);
		appDownCount = (TextView) findViewById(R.id.app_down_count);
		detailDownLength = (TextView) findViewById(R.id.down_lengths);
		versiontTv = (TextView) findViewById(R.id.soft_version);
		updateTv = (TextView) findViewById(R.id.soft_update_time);
		languageTv = (TextView) findViewById(R.id.soft_language_detail);
		summaryTv = (TextView) findViewById(R.id.soft_summary);
		moreSubjectTv = (TextView) findViewById(R.id.seen_more_subject);

		downBtn.setOnClickListener(onClick);
		// Only logs the touch action; returning false lets the EditText handle the touch as usual.
		commentEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Utils.D(" ontouch event " + event.getAction());
				event.getAction();
				return false;
			}
		});
		commentBtn.setOnClickListener(onClick);
		cancelBtn.setOnClickListener(onClick);
		manageBtn.setOnClickListener(onClick);
		favoriteImg.setOnClickListener(onClick);
		searchTv.setOnClickListener(onClick);
		backBtn.setOnClickListener(onClick);
		voiceBtn.setOnClickListener(onClick);
		manageTv.setOnClickListener(onClick);
		categoryTv.setOnClickListener(onClick);

		viewPager.setPageMargin(getResources().getDimensionPixelOffset(
				R.dimen.dp_8));
		// Forwards touches on the container to the pager, so a swipe anywhere in the container,
		// not only on the pager itself, turns the pages.
		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});
		viewPager.setOffscreenPageLimit(TOTAL_COUNT);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Redraws the container on every scroll step, so what the container draws around
				// the pager keeps up with the sliding pages.
				if (viewPagerContainer != null) {
					viewPagerContainer.invalidate();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Utils.getBytesAndStatus returns [bytes so far, total bytes, status]. These go into the
	 * message as arg1, arg2 and obj, so MyHandler applies them on the UI thread. For example,
	 * [512, 2048, STATUS_RUNNING] gives a bar with max 2048 and progress 512.
	 */
	public void updateView() {
		int[] bytesAndStatus = Utils.getBytesAndStatus(downloadId,
				mDownloadManager);
		handler.sendMessage(handler.obtainMessage(0, bytesAndStatus[0],
				bytesAndStatus[1], Integer.valueOf(bytesAndStatus[2])));
	}

	@Override
	public void onResume() {
		super.onResume();
		getContentResolver().registerContentObserver(Downloads.CONTENT_URI,
				true, downloadObserver);
		// Reloads detail, comments and related apps on every resume, but only while a network is
		// available.
		if (Utils.isNetworkAvailable(this)) {
			initData();
		}
		try {
			// Looks up the download started earlier for this appid. A value that does not parse as
			// a number leaves downloadId unchanged, and the view is refreshed only for a positive
			// id.
			downloadId = Long.valueOf(mDbManager.getDownloadIDByAppid(appid))
					.longValue();
			if (downloadId > 0) {
				updateView();
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes the handler to ContentObserver and ignores selfChange; any change just re-reads the
	 * status through updateView.
	 */
	class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver() {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			updateView();
		}
	}

	/**
	 * Handles only what == 0, the message built in updateView, and turns the download status into
	 * button text, colour, progress bar and cancel button state.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int status = (Integer) (msg.obj);
				// A negative total in arg2 means the size is unknown, so the bar is made
				// indeterminate and the percent text stays hidden. Otherwise the bar gets max arg2
				// and progress arg1, and the text shows the percentage from Utils.getNotiPercent.
				if (Utils.isDownloading(status)) { // 正在下载
					loadingbarLayout.setVisibility(View.VISIBLE);
					downBtn.setText("暂停");
					downProgreebar.setMax(0);
					downProgreebar.setProgress(0);
					downBtn.setBackgroundColor(getResources().getColor(
							R.color.green_1));
					currentTv.setVisibility(View.GONE);
					if (msg.arg2 < 0) {
						downProgreebar.setIndeterminate(true);
					} else {
						downProgreebar.setIndeterminate(false);
						downProgreebar.setMax(msg.arg2);
						downProgreebar.setProgress(msg.arg1);
						currentTv.setVisibility(View.VISIBLE);
						currentTv.setText(Utils.getNotiPercent(msg.arg1,
								msg.arg2));
					}

					// Running or pending shows grey "pause"; paused shows blue "continue". The
					// cancel button is visible in both cases.
					if (status == android.app.DownloadManager.STATUS_RUNNING || status == android.app.DownloadManager.STATUS_PENDING) {
						downBtn.setBackgroundColor(getResources().getColor(
								R.color.gray_1)); // 背景改为灰色
						downBtn.setText(R.string.download_pause); // 提示暂停
						cancelBtn.setVisibility(View.VISIBLE);

					} else if (status == android.app.DownloadManager.STATUS_PAUSED) {
						downBtn.setText(R.string.download_continue);
						downBtn.setBackgroundColor(getResources().getColor(
								R.color.blue_dark)); // 背景改为蓝色
						cancelBtn.setVisibility(View.VISIBLE);

					}
				} else { // 其他状态 -- 恢复原状
					loadingbarLayout.setVisibility(View.GONE);
					if (status == android.app.DownloadManager.STATUS_FAILED) { // 失败
						downBtn.setText(R.string.download_retry); // 提示重试
						cancelBtn.setVisibility(View.GONE);
						downBtn.setBackgroundColor(getResources().getColor(
								R.color.gray_1));

					} else if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) { // 成功,或已安装,提示安装或打开
						// On success the file path comes from the database by appid and the
						// package name by downloadId. If the package name is empty, the break
						// leaves the button text as it was, with only the orange background
						// applied.
						apkFilePath = mDbManager.getFileUrlByAppid(appid);
						cancelBtn.setVisibility(View.GONE);
						downBtn.setBackgroundColor(getResources().getColor(
								R.color.orange));
						packageName = mDbManager
								.getPackageNameByDownId(downloadId);
						if (TextUtils.isEmpty(packageName))
							break;
						// checkType result 0 shows "open", 1 shows "install" and 2 shows "update".
						int type = Utils.checkType(context, packageName);
						if (type == 0) { // 已安装
							downBtn.setText(R.string.open);

						} else if (type == 1) {
							downBtn.setText(R.string.install);

						} else if (type == 2) {
							downBtn.setText(R.string.download_update);

						}
					} else { // 其他状态 提示下载
						// 背景改为green
						downBtn.setText(R.string.download); // 提示下载
						cancelBtn.setVisibility(View.GONE);
						downBtn.setBackgroundColor(getResources().getColor(
								R.color.green_1));
					}
				}
				break;
			}
		}
	}

	/* 留下评论 */
	protected void doComment() {
		// Whitespace-only text is rejected with a toast. Otherwise the text is sent, the field is
		// cleared and the soft keyboard is hidden; the refreshed list arrives as
		// ACTION_GET_API_PHP_DO_COMMENT.
		String commentText = commentEt.getText().toString();
		if (TextUtils.isEmpty(commentText.trim())) {
			ToastUtil.showToast(context, "评论不能为空,请输入您的评论！");
		} else {
			submitComment(commentText);
			commentEt.clearFocus();
			commentEt.setText("");
			Utils.HideOrToggleSoftInput(context);
		}

	}

	/* 取消下载 */
	protected void cancelDown(String appname) {
		// Only a running download is paused first, so it stops transferring while the confirmation
		// dialog is open; a pending one is left as is.
		int status = Utils.getBytesAndStatus(downloadId, mDownloadManager)[2]; // 获取当前下载状态
		if (status == android.app.DownloadManager.STATUS_RUNNING) { // 如果正在下载,则,先暂停
			mDownloadManager.pauseDownload(downloadId);
			updateView();
		}
		DialogUtil.showUserDefineDialog(context, "下载任务将被取消", "确定取消下载 \""
				+ appname + "\"", R.drawable.img_back, "取消", "确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dailog, int position) { // 点去确定后,将任务删除，并且删除文件
						mDownloadManager.remove(downloadId);
						updateView();
						if (!TextUtils.isEmpty(apkFilePath)) {
							File file = new File(apkFilePath);
							if (file.exists()) {
								file.delete();
							}
						}
						mDbManager.deleteRecordByDownId(downloadId);

					}
				}, new DialogInterface.OnClickListener() {
					// The negative button takes no action of its own.
					@Override
					public void onClick(DialogInterface dailog, int position) {
					}
				});
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id.
			switch (v.getId()) {
			case R.id.search_tv:
				doSearch();
				break;
			case R.id.voice_btn:
				doVoice();
				break;
			case R.id.show_download_list_button: // 下载列表页面
				startActivity(new Intent(SoftDetailActivity.this,
						DownloadListActivity.class));

				break;
			case R.id.back_img_btn: // 返回按钮
				finish();
				break;
			case R.id.manage_text: // 管理按钮
				toManage();
				break;
			case R.id.category_text: // 分类按钮
				toCategory();
				break;
			case R.id.down_btn_detail: // 下载按钮，下载软件
				doDownload();
				break;
			case R.id.cancel_btn: // 取消下载按钮，取消当前下载
				// The dialog text uses the app name from detail.
				cancelDown(detail.name.trim());
				break;
			case R.id.favorite_btn: // 收藏本应用
				doFavorite();
				break;
			case R.id.submit_comment_btn: // 留下评论
				doComment();
				break;
			case R.id.seen_more_subject: // 相关主题
				doSeeMoreSubject();
				break;
			default:
				break;
			}
		}

		private void doSeeMoreSubject() {

		}

		private void toCategory() {
			startActivity(new Intent(SoftDetailActivity.this,
					CategoryActivity.class));
		}

		private void toManage() {
			startActivity(new Intent(SoftDetailActivity.this,
					ManageActivity.class));
		}

		private void doVoice() {
		}

		private void doFavorite() {
		}

		private void doSearch() {
			startActivity(new Intent(SoftDetailActivity.this,
					SearchActivity.class));
		}

		// The current status of downloadId chooses the action. Pending or running pauses the
		// download, paused resumes it, and failed deletes the partial file and restarts it.
		// Successful opens or installs the app, and any other status enqueues a new download. Any
		// exception is printed and ignored.
		private void doDownload() {
			try {
				apkFilePath = mDbManager.getFileUrlByAppid(appid);
				int type;
				int status = Utils.getBytesAndStatus(downloadId,
						mDownloadManager)[2];
				switch (status) {
				case android.app.DownloadManager.STATUS_PENDING:
				case android.app.DownloadManager.STATUS_RUNNING:
					mDownloadManager.pauseDownload(downloadId);
					updateView();
					break;
				case android.app.DownloadManager.STATUS_PAUSED:
					mDownloadManager.resumeDownload(downloadId);
					updateView();
					break;
				case android.app.DownloadManager.STATUS_FAILED:
					if (!TextUtils.isEmpty(apkFilePath)) {
						File file = new File(apkFilePath);
						if (file.exists()) {
							file.delete();
							Utils.D("  delete  " + apkFilePath);
						}
					}
					mDownloadManager.restartDownload(downloadId);
					updateView();
					break;
				case android.app.DownloadManager.STATUS_SUCCESSFUL: // 下载成功后， 检查状态
					// An empty package name after a successful download brings up the
					// download_error_md5 dialog. Its button deletes the file and the record, then
					// restarts the same download id.
					if (TextUtils.isEmpty(packageName)) {
						DialogUtil.showDefaultDialog(context, "车载市场",
								R.string.download_error_md5, R.drawable.img_back,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (!TextUtils.isEmpty(apkFilePath)) {
											File file = new File(apkFilePath);
											if (file.exists()) {
												file.delete();
											}
										}
										mDbManager
												.deleteRecordByDownId(downloadId);
										mDownloadManager
												.restartDownload(downloadId);
										updateView();
									}
								});
					} else {
						// checkType result 0 opens the APK; 1 and 2 both go through
						// Utils.installApk with this activity as the completion callback.
						type = Utils.checkType(context, packageName);
						if (type == 0) { // 已安装
							Utils.openApk(context, apkFilePath);
						} else if (type == 1) {
							Utils.installApk(mDbManager, context, apkFilePath,
									appid, SoftDetailActivity.this);

						} else if (type == 2) {
							Utils.installApk(mDbManager, context, apkFilePath,
									appid, SoftDetailActivity.this);
						}
					}

					break;
				default:
					// Nothing is enqueued before the detail response has set detail.
					if (detail != null) {
						Uri srcUri = Uri.parse(detail.appdownurl);
						Utils.V(detail.appdownurl);
						DownloadManager.Request request = new DownloadManager.Request(
								srcUri);
						// getName keeps only the last path segment of the app name, e.g. "a/b"
						// becomes "b". The file is saved as "b.apk" under Constants.ROOT_DIR.
						String fileName = new File(detail.name).getName();
						request.setDestinationInExternalPublicDir(Constants.ROOT_DIR,
								fileName + ".apk");
						request.setTitle(detail.name);
						request.setDescription(detail.summary);
						request.setShowRunningNotification(true);
						request.setVisibleInDownloadsUi(true);
						// The new id replaces downloadId and is stored with appid and the file
						// path, which lets onResume find the download again through
						// getDownloadIDByAppid.
						downloadId = mDownloadManager.enqueue(request);
						apkFilePath = Utils.getApkFilePath(fileName);
						updateView();
						ToastUtil.makeEventToast(context, detail.name
								+ "开始下载", false);
						mDbManager.insertRecord(appid, detail, downloadId,
								apkFilePath);
					}

					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Treats each image source in the HTML as a numeric drawable resource id; a non-numeric or
	 * unknown id returns null.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id;
			Drawable d = null;
			try {
				id = Integer.parseInt(source);
				d = getResources().getDrawable(id);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			return d;
		}
	};
	// 读取网络上的图片
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			try {
				url = new URL(source);
				drawable = Drawable.createFromStream(url.openStream(), ""); // 获取网路图片
			} catch (Exception e) {
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// 解除绑定
		getContentResolver().unregisterContentObserver(downloadObserver);
		stopProgressDialog();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getContentResolver().unregisterContentObserver(downloadObserver);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onSuccess(int method, Object obj) {
		super.onSuccess(method, obj);
		stopProgressDialog();
		List<Object> commentlist;
		switch (method) {
		case MaxApi.ACTION_GET_API_PHP_GET_SOFT_DETAIL: // 获取软件 详细信息
			List<Object> softwares = ResultUtil.parseDetailList(obj); // 软件信息列表
			// An empty or null parse result shows an error toast and returns, so the previous
			// detail, if any, stays in place.
			if (null == softwares || softwares.size() == 0) {
				ToastUtil.showToast(this, " 返回数据出错");
				return;
			}
			detail = (ListDetail) softwares.get(0);
			appName.setText(detail.name.trim());
			// Integer division by 5, e.g. a star value that parses to 40 sets progress 8.
			ratingBar.setProgress(Utils.getInt(detail.star.trim()) / 5);
			appDownCount.setText(TextUtil.parseDownCount(detail.downloadcount
					.trim()) + "次下载");
			detailDownLength.setText(detail.size.trim());
			versiontTv.setText(detail.version.trim());
			// updatetime is in seconds and formatDate gets milliseconds, e.g. 60 becomes 60000.
			updateTv.setText(Utils.formatDate(Utils.getLong(detail.updatetime
					.trim()) * 1000L));
			languageTv.setText(detail.language.trim());
			// The HTML summary is rendered with imageGetter, then toString keeps only its text.
			summaryTv.setText(Html.fromHtml(detail.summary.trim(),// 应用描述
							imageGetter, null).toString().trim());
			downLength.setText(detail.size.trim());
			briefsummaryTv.setText(detail.briefsummary.trim());
			// Uses the default image while loading, for an empty URL and on failure, caches in
			// memory and on disk, and keeps square corners with radius 0.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_default)
					.showImageForEmptyUri(R.drawable.img_default)
					.showImageOnFail(R.drawable.img_default).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();

			imageLoader.setImageNetResource(appImg, detail.logo.trim(), options);

			// "a.png@@@b.png" gives two pages. Each ImageView shows the default image until its
			// network image loads.
			if (!TextUtils.isEmpty(detail.imgurl.trim())) {
				imgurls = detail.imgurl.trim().split("@@@"); // 截取图片网址s
				ArrayList<ImageView> lists = new ArrayList<ImageView>();
				ImageView imageView;
				for (int i = 0; i < imgurls.length; i++) {
					imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setImageResource(R.drawable.img_default);
					imageLoader.setImageNetResource(imageView, imgurls[i]);
					lists.add(imageView);
				}

				viewPager.setAdapter(new DetailImgPagerAdapter(
						lists, viewPager));
			}

			break;
		case MaxApi.ACTION_GET_API_PHP_COMMENT: // 评论信息请求返回
			commentlist = ResultUtil.parseCommentList(obj);
			// An empty list shows the no-comment image and a title without a count; otherwise the
			// title reads "评论(N条)", e.g. "评论(3条)" for three comments.
			if (commentlist.size() == 0) {
				commentTitle.setText("评论");
				noCommentImg.setVisibility(View.VISIBLE);
				commentListView.setVisibility(View.GONE);
			} else {
				commentTitle.setText("评论(" + commentlist.size() + "条)");
				noCommentImg.setVisibility(View.GONE);
				commentListView.setVisibility(View.VISIBLE);
				commentAdapter = new CommentAdapter(commentlist, context);
				commentListView.setAdapter(commentAdapter);
			}

			/* 相关APP返回信息显示 */
			List<Object> relateApp = ResultUtil.parseRelateApp(obj);
			if (relateApp == null) {
				relateLayout.setVisibility(View.GONE );
			} else {
				if (relateApp.size() == 0) {
					relateLayout.setVisibility(View.GONE );
				} else {
					relateLayout.setVisibility(View.VISIBLE);
					// The adapter and the item click listener are set up only once; later
					// responses only swap in a new adapter, and the listener stays on the grid. A
					// click opens SearchActivity with the chosen app as the "software" extra.
					if (adapter == null) {
						adapter = new SoftRelateGridAdapter(this,
								relateApp, imageLoader);
						relateAppGridview.setAdapter(adapter);
						relateAppGridview
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent,
											View convertView, int position,
											long id) {
										SoftwareList sof = (SoftwareList) relateAppGridview
												.getItemAtPosition(position);
										startActivity(new Intent(
												SoftDetailActivity.this,
												SearchActivity.class)
												.putExtra("software", sof));
									}
								});
					} else {
						relateAppGridview.setAdapter(adapter = new SoftRelateGridAdapter(
								this, relateApp, imageLoader));
					}
				}
			}

			
			break;
		case MaxApi.ACTION_GET_API_PHP_DO_COMMENT: // 评论提交结果返回
			// The submit response is parsed with the context variant of parseCommentList and shown
			// the same way as a fetched list.
			List<Object> comList = ResultUtil.parseCommentList(context, obj);
			if (comList.size() == 0) {
				commentTitle.setText("评论");
				noCommentImg.setVisibility(View.VISIBLE);
				commentListView.setVisibility(View.GONE);
			} else {
				commentTitle.setText("评论(" + comList.size() + "条)");
				noCommentImg.setVisibility(View.GONE);
				commentListView.setVisibility(View.VISIBLE);
				commentAdapter = new CommentAdapter(comList, context);
				commentListView.setAdapter(commentAdapter);
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onError(int method, int statusCode) {
		super.onError(method, statusCode);
		stopProgressDialog();
	}

	// 下载完成后，查找并安装该软件
	@Override
	public void receive(Context context, Intent intent) {
		Utils.D(" receive   downloadId -=-" + downloadId);
		long completeDownloadId = intent.getLongExtra(
				android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		String completeAppid;
		try {
			completeAppid = mDbManager.getAppIDByDownloadId(
					String.valueOf(completeDownloadId));
			Utils.installApk(mDbManager, context,
					mDbManager.getFileurlByDownId(completeDownloadId), completeAppid,
					SoftDetailActivity.this);
			Utils.D(" receive completeDownloadId " + completeDownloadId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
