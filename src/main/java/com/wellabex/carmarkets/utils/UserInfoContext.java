/*
 * Keeps the user's session and profile values in the private SharedPreferences file "UserInfo",
 * with one key constant per value. setUserInfoForm writes any key, choosing the typed put from the
 * value's runtime class. Each getter reopens the file and reads one key with a fixed default. A
 * value must be written with the type its getter reads: getInt or getBoolean on a key that holds
 * another type throws ClassCastException.
 */
package com.wellabex.carmarkets.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoContext {
	public static final String FILE_NAME = "UserInfo";
	public static final String SESSION_ID = "session_id";
	public static final String ISREMEMBERPSW = "IsRememberPsw";
	public static final String ISMoreActivity = "IsMoreActivity";
	public static final String REGIST_TRUE = "regist_true";
	public static final String ISLOGIN = "islogin";
	public static final String ACCREDIT = "accredit";
	public static final String USER_TRUE_NAME = "user_true_name";
	public static final String USER_LOGO = "user_Logo";
	public static final String INFOCENTER_BG = "infocenter_bg";
	public static final String USER_ID = "user_id";
	public static final String USERNAME = "username";
	public static final String EMAIL = "email_id";
	public static final String PASSWORD = "password";
	public static final String QRCODE = "qrcode";

	public static void setUserInfoForm(Context context, String key, Object data) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only String, Integer and Boolean values are stored. Any other type, or null, writes
		// nothing, but the commit below still runs.
		if(data instanceof String){
			editor.putString(key, (String)data);
		}else if(data instanceof Integer){
			// An Integer goes through its text form and back, which yields the same value.
			editor.putInt(key, Integer.valueOf(data.toString()));
		}else if(data instanceof Boolean){
			editor.putBoolean(key, (Boolean)data);
		}
		// commit writes to disk synchronously on the calling thread, and its boolean result is
		// ignored.
		editor.commit();
		
	}

	public static String GetSession_ID(Context context) {

		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		// Returns null until a session id has been stored.
		return sp.getString(SESSION_ID, null);
	}

	public static boolean GetIsRememberPsw(Context context) {

		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		// Returns false when the flag was never saved.
		return sp.getBoolean(ISREMEMBERPSW, false);
	}

	/**
	 * ISMoreActivity, REGIST_TRUE and ISLOGIN are read as ints that default to 0. They must be
	 * saved as Integer, because a Boolean under these keys makes the getters throw.
	 */
	public static int GetISMoreActivity(Context context) {

		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getInt(ISMoreActivity, 0);
	}

	public static int GetRegistTrue(Context context) {

		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getInt(REGIST_TRUE, 0);
	}

	public static int GetIsLogin(Context context) {

		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getInt(ISLOGIN, 0);
	}

	public static String getAccredit(Context context) {

		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getString(ACCREDIT, null);
	}

	public static String getUserTrueName(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getString(USER_TRUE_NAME, null);
	}

	public static String getUserLogo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getString(USER_LOGO, null);
	}

	public static String getInfoCenterBg(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getString(INFOCENTER_BG, null);
	}

	public static String getUsername(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getString(USERNAME, null);
	}

	public static String getQRCODE(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getString(QRCODE, null);
	}

	public static String getPassword(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getString(PASSWORD, null);
	}

	public static String getUserID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		// Unlike the other string getters, this one defaults to an empty string instead of null,
		// so a missing user id never reads as null.
		return sp.getString(USER_ID, "");
	}

	public static String getEmail(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
		return sp.getString(EMAIL, null);
	}

}
