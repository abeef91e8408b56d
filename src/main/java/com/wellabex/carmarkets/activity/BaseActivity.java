/*
 * Shared base for the app's screens. onCreate makes the window full screen without a title,
 * registers the activity with App, and sets up a parameter map, database manager, image loader,
 * download service and download manager for subclasses. It also listens for download-notification
 * clicks to open the download list, and makes sure the public root directory exists. As the
 * ApiAsyncTask listener it hides the progress dialog on every success or error; subclasses
 * override these callbacks and call super first. onDestroy undoes the receiver and database setup.
 */
package com.wellabex.carmarkets.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import cn.aldetra.base.util.ImageLoaderUtil;

import com.wellabex.carmarkets.ApiAsyncTask;
import com.wellabex.carmarkets.Constants;
import com.wellabex.carmarkets.app.App;
import com.wellabex.carmarkets.db.MainDBManager;
import com.wellabex.carmarkets.download.DownloadManager;
import com.wellabex.carmarkets.download.DownloadService;
import com.wellabex.carmarkets.download.ui.DownloadListActivity;
import com.wellabex.carmarkets.utils.CustomProgressDialog;

import java.io.File;
import java.util.HashMap;

public abstract class BaseActivity extends FragmentActivity implements ApiAsyncTask.ApiRequestListener {
    public HashMap<String, Object> params;
    public Context context;
    public ImageLoaderUtil imageLoader;
    /**
     * progressDialog is null whenever no dialog is showing, and start and stop rely on that to
     * keep at most one dialog open.
     */
    CustomProgressDialog progressDialog;
    /**
     * Static, so one value is shared by every screen; CarSpecilalActivity declares its own
     * instance field of the same name, which hides this one.
     */
    public static int requestNum = 1;
    public MainDBManager mDbManager;

    public DownloadManager mDownloadManager;

    public long completeDownloadId;

    public long downloadId = 0;

    public String apkFilePath;

    private BroadcastReceiver mReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs first and
        // subclasses call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        App app = (App) this.getApplication();
        app.registerActivity(this);
        params = new HashMap<String, Object>();
        mDbManager = new MainDBManager(context);

        imageLoader = ImageLoaderUtil.getInstance(context);

        startDownloadService();

        mDownloadManager = new DownloadManager(getContentResolver(), getPackageName());

        //注册广播接收器
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showDownloadList();
            }
        };
        // Each live instance registers its own receiver, so one notification-click broadcast reaches
        // every open screen; showDownloadList starts the list single-top, so it opens once. The
        // matching unregisterReceiver is in onDestroy; unregistering twice would throw.
        registerReceiver(mReceiver, new IntentFilter("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED"));

        //判断文件夹是否存在，不存在则建立文件夹
        File file = Environment.getExternalStoragePublicDirectory(Constants.ROOT_DIR);
        // Runs on every screen's creation; mkdirs also creates any missing parent directories.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        super.onCreate(savedInstanceState);
    }


    //下载管理

    private void startDownloadService() {
        Intent intent = new Intent();
        intent.setClass(this, DownloadService.class);
        startService(intent);
    }

    private void showDownloadList() {
        Intent intent = new Intent();
        intent.setClass(this, DownloadListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    public void startProgressDialog() {
        // A call while a dialog is already showing does nothing, so overlapping requests share one
        // dialog.
        if (progressDialog == null) {
        	progressDialog = CustomProgressDialog.createDialog(context);
        	progressDialog.setMessage("数据加载中...");

        	progressDialog.show();
        }
    }

    public void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the field lets the next startProgressDialog build a new dialog.
            progressDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen hides the dialog even while a request is pending; that request's
        // later callback calls stop again, which is then a no-op.
        stopProgressDialog();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        // Closes the DB manager opened in onCreate; params.clear empties only this class's map,
        // not a subclass field of the same name.
        mDbManager.closeDb();
        params.clear();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onSuccess(int action, Object result) {
        stopProgressDialog();
    }

    @Override
    public void onError(int action, int errorCode) {
        stopProgressDialog();
    }


}
