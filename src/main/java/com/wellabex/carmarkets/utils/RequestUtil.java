/*
 * Static shortcuts that forward a context, a listener and a parameter map to MaxApi request
 * methods, adding no logic except paging keys. Methods that take a page number write it into the
 * caller's map before forwarding. The map is therefore changed, and the value stays there if the
 * map is reused. Several wrappers differ only in which MaxApi method they call.
 */
package com.wellabex.carmarkets.utils;

import android.content.Context;

import com.wellabex.carmarkets.ApiAsyncTask;
import com.wellabex.carmarkets.MaxApi;

import java.util.HashMap;

public class RequestUtil {

	public static void getRequestNumInCache(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params, String num) {

		// Puts the page under "page", replacing any earlier value, then sends through the same
		// MaxApi call as getAPIRequest.
		params.put("page", num);
		MaxApi.getApiPhpGet(context, handler, params);
	}

	public static void getSoftDetail(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params) {
		MaxApi.getSoftDetail(context, handler, params);
	}

	public static void getNoCacheRequestNum(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params, String requestNum) {
		// Uses the same "page" key as getRequestNumInCache but sends through getApiPhpNoCacheGet.
		// getNoCacheRequest and getAPIRequestNoCacheGet send through that same target.
		params.put("page", requestNum);
		MaxApi.getApiPhpNoCacheGet(context, handler, params);
	}

	public static void getNoCacheRequest(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params) {
		MaxApi.getApiPhpNoCacheGet(context, handler, params);
	}

	public static void updatePackage(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params) {

		MaxApi.updatePackage(context, handler, params);
	}

	public static void getSearchKeyWord(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params, String requestNum) {
		// Keyword searches are also paged under "page".
		params.put("page", requestNum);
		MaxApi.getSearchKeyWord(context, handler, params);
	}

	public static void getAdvert(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params) {

		MaxApi.getApiPhpAdvert(context, handler, params);
	}

	public static void getSearchList(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params, String requestNum) {
		// Search lists take the page under "reqPageNum" instead of "page". A "page" entry left in
		// a reused map stays in place.
		params.put("reqPageNum", requestNum);
		MaxApi.getSearchList(context, handler, params);
	}
	
	public static void getComment(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params) {

		MaxApi.getComment(context, handler, params);
	}
	
	public static void doComment(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params) {

		MaxApi.doComment(context, handler, params);
	}

	public static void doUpdate(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params) {

		MaxApi.doUpdate(context, handler, params);
	}

	public static void getRelateApp(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params) {

		MaxApi.getRelateApp(context, handler, params);
	}
	/**
	 * Forwards to MaxApi.getRelateSubject.
	 */
	public static void getRelateSub(Context context, ApiAsyncTask.ApiRequestListener handler,
			HashMap<String, Object> params) {

		MaxApi.getRelateSubject(context, handler, params);
	}
	
	
	/**
	 * Sends params unchanged, so any "page" left in the map by an earlier paged call goes with it.
	 */
	public static void getAPIRequest(Context context,ApiAsyncTask.ApiRequestListener handler,HashMap<String, Object> params){

		MaxApi.getApiPhpGet(context, handler,  params);
	
	}
	
	/**
	 * POST counterpart of getAPIRequest, sent through getApiPhpPost.
	 */
	public static void getAPIRequestPost(Context context,ApiAsyncTask.ApiRequestListener handler,HashMap<String, Object> params){
		MaxApi.getApiPhpPost(context, handler, params);
	}
	
	public static void getAPIRequestNoCacheGet(Context context,ApiAsyncTask.ApiRequestListener handler,HashMap<String, Object> params){
		MaxApi.getApiPhpNoCacheGet(context, handler, params);
	}
	
	public static void getNavi(Context context,ApiAsyncTask.ApiRequestListener handler,HashMap<String, Object> params){
		MaxApi.getNavigation(context, handler, params);
	}
	
	/**
	 * POST counterpart of getAPIRequestNoCacheGet, sent through getApiPhpNoCachePost.
	 */
	public static void getAPIRequestNoCachePost(Context context,ApiAsyncTask.ApiRequestListener handler,HashMap<String, Object> params){
		MaxApi.getApiPhpNoCachePost(context, handler, params);
	}
	
	
	
}
