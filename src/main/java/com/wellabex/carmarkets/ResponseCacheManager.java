package com.wellabex.carmarkets;

import java.util.HashMap;

/**
 * In-memory cache of parsed API responses, kept for the life of the process. ApiAsyncTask keys it
 * with the MD5 of the request URL (plus the request body text, if any).
 */
public class ResponseCacheManager {

	private static ResponseCacheManager sInstance;

	private final HashMap<String, Object> mCache = new HashMap<String, Object>();

	private ResponseCacheManager() {
	}

	public static synchronized ResponseCacheManager getInstance() {
		if (sInstance == null) {
			sInstance = new ResponseCacheManager();
		}
		return sInstance;
	}

	/** The response stored under key, or null if there is none. */
	public synchronized Object getResponse(String key) {
		return mCache.get(key);
	}

	/** Stores obj under key, replacing any earlier response. */
	public synchronized void putResponse(String key, Object obj) {
		mCache.put(key, obj);
	}
}
