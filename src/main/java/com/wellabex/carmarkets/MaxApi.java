/*
 * Gives callers one static entry point per kind of server request. Each method creates a new
 * ApiAsyncTask with the caller's Context, listener, parameter map and one of the fifteen action
 * codes, starts it with execute() and returns without waiting. Listeners such as the activities in
 * this package switch on the same action code in onSuccess to tell responses apart. API_URLS holds
 * one entry per action code, all the same base URL, so every code from 0 to 14 indexes an existing
 * entry.
 */
package com.wellabex.carmarkets;

import android.content.Context;

import java.util.HashMap;

public class MaxApi {
    /**
     * Fifteen entries, one for each action code from 0 to 14; keep the count equal to the number
     * of action codes so each code stays a valid index.
     */
    public static final String[] API_URLS = new String[]{
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
			Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP,
            Constants.URL_BASE_API_PHP
    };

    /**
     * Listener code branches on these ints, as CarSpecilalActivity's onSuccess does, so each value
     * must stay distinct, and the run from 0 to 14 stays gapless to match API_URLS.
     */
    public static final int ACTION_GET_API_PHP_GET = 0;
    public static final int ACTION_GET_API_PHP_POST = 1;
    public static final int ACTION_GET_API_PHP_NO_CACHE_GET = 2;
    public static final int ACTION_GET_API_PHP_NO_CACHE_POST = 3;
    public static final int ACTION_GET_API_PHP_ADVERT = 4;
    public static final int ACTION_GET_API_PHP_NAVIGATION = 5;
    public static final int ACTION_GET_API_PHP_COMMENT = 6;
    public static final int ACTION_GET_API_PHP_RELATE_APP = 7;
	public static final int ACTION_GET_API_PHP_RELATE_SUBJECT = 8;
	public static final int ACTION_GET_API_PHP_SEARCH_WORD = 9;
	public static final int ACTION_GET_API_PHP_SEARCH_LIST = 10;
	public static final int ACTION_GET_API_PHP_DO_COMMENT = 11;
    public static final int ACTION_GET_API_PHP_GET_SOFT_DETAIL = 12;
    public static final int ACTION_GET_API_PHP_UPDATE_PACKAGE = 13;
    public static final int ACTION_GET_API_PHP_DO_UPDATE = 14;

    /**
     * Returns at once, and the outcome arrives later through l. A new task is made on every call,
     * so two calls never share task state.
     */
    public static void getApiPhpGet(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_GET, l, postParams).execute();
    }

    public static void getApiPhpPost(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_POST, l, postParams).execute();
    }

    public static void getSearchKeyWord(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_SEARCH_WORD, l, postParams).execute();
    }

    public static void getSearchList(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_SEARCH_LIST, l, postParams).execute();
    }

    /**
     * Its action code, ACTION_GET_API_PHP_NO_CACHE_GET, is the one CarSpecilalActivity.onSuccess
     * parses for its paged list.
     */
    public static void getApiPhpNoCacheGet(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET, l, postParams).execute();
    }

    public static void updatePackage(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_UPDATE_PACKAGE, l, postParams).execute();
    }

    public static void getApiPhpAdvert(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_ADVERT, l, postParams).execute();
    }

	public static void getNavigation(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_NAVIGATION, l, postParams).execute();
    }

    public static void getApiPhpNoCachePost(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_NO_CACHE_POST, l, postParams).execute();
    }

	public static void getComment(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams){
		new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_COMMENT,l,postParams).execute();
	}

	/**
	 * Uses code 11, distinct from getComment's 6, so one listener can tell a comment fetch from a
	 * comment submission.
	 */
	public static void doComment(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams){
		new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_DO_COMMENT,l,postParams).execute();
	}

	/**
	 * Uses code 14, distinct from updatePackage's 13, so both responses can be handled in the same
	 * listener.
	 */
	public static void doUpdate(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams){
		new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_DO_UPDATE,l,postParams).execute();
	}

    public static void getRelateApp(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_RELATE_APP, l, postParams).execute();
    }

	public static void getRelateSubject(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_RELATE_SUBJECT, l, postParams).execute();
    }

    public static void getSoftDetail(Context context, ApiAsyncTask.ApiRequestListener l, HashMap<String, Object> postParams) {
        new ApiAsyncTask(context, MaxApi.ACTION_GET_API_PHP_GET_SOFT_DETAIL, l, postParams).execute();
    }
}
