/*
 * Reacts to system package broadcasts: onReceive takes the package name from the intent's data URI
 * and shows a long toast saying whether that package was installed, removed or replaced. Each call
 * also overwrites the context and phone-info fields and builds the list of non-system apps through
 * Utils.
 */
package com.wellabex.carmarkets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能：包安装广播接受者
 */
public class HandlePackageAction extends BroadcastReceiver {

	Context mContext;
	HashMap<String, Object> telInfo;
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		telInfo = Utils.getTelInfo(context);
		// For a data URI such as package:a.b.c, the scheme-specific part is a.b.c.
		String packageName = intent.getData().getSchemeSpecificPart();
		String action = intent.getAction();
		ArrayList<HashMap<String, Object>> apkInfos = Utils.getNoSystemApkInfo(context);
		for (HashMap<String, Object> map : apkInfos) {
			map.get("package").toString();
		}
		//有应用被安装
		if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			
			Toast.makeText(context, "应用被安装了"+packageName, Toast.LENGTH_LONG).show();
		}
		//有应用被删除
				
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			
			Toast.makeText(context, "应用被删除了"+packageName, Toast.LENGTH_LONG).show();
		}
		//有应用被替换
		if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			
			Toast.makeText(context, "应用被替换了"+packageName, Toast.LENGTH_LONG).show();
		}
			
	}

}
