package com.wellabex.carmarkets.db;

import android.content.Context;

import com.wellabex.carmarkets.R;

/**
 * Names for the app's database, from the application label and the string resources
 * DATABASE_NAME and DATABASE_VERSION.
 */
public class AppContext {

	/** The application's label (android:label), e.g. 车载市场. */
	public static String getApp_Name(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	public static String getDatabaseName(Context context) {
		return context.getString(R.string.DATABASE_NAME);
	}

	/** The version as text; MainDBManager parses it. */
	public static String getDatabaseVersion(Context context) {
		return context.getString(R.string.DATABASE_VERSION);
	}
}
