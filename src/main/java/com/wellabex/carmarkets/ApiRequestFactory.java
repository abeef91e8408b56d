/*
 * Builds HTTP requests and bodies for API actions, choosing by which static list holds an action
 * id. Actions in S_JSON_REQUESTS have their parameters appended to the URL and are sent as GET;
 * every other action becomes a POST carrying the entity. For both JSON lists, a HashMap of
 * parameters becomes a JSON object sent as a UTF-8 string entity, while other actions get no body.
 * API_NO_CACHE_MAP is read by ApiAsyncTask to skip its response cache.
 */
package com.wellabex.carmarkets;

import android.text.TextUtils;

import com.wellabex.carmarkets.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequestFactory {

	private static ArrayList<Integer> S_XML_REQUESTS = new ArrayList<Integer>();

	// 需要使用json格式的数据请求
	private static ArrayList<Integer> S_JSON_REQUESTS = new ArrayList<Integer>();
	/**
	 * Actions here get a JSON body, and since they are not in S_JSON_REQUESTS, getRequest sends
	 * them as POST.
	 */
	private static ArrayList<Integer> S_JSON_REQUESTSPOST = new ArrayList<Integer>();

	private static ArrayList<Integer> S_ENCRYPT_REQUESTS = new ArrayList<Integer>();

	private static ArrayList<Integer> S_ENCODE_FORM_REQUESTS = new ArrayList<Integer>();

	private static ArrayList<Integer> UCENTER_API = new ArrayList<Integer>();

	/**
	 * Membership means ApiAsyncTask neither reads nor writes its cache for that action.
	 */
	public static ArrayList<Integer> API_NO_CACHE_MAP = new ArrayList<Integer>();
	static {
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_ADVERT);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_COMMENT);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_DO_COMMENT);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_DO_UPDATE);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_GET);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_NAVIGATION);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_RELATE_APP);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_RELATE_SUBJECT);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_SEARCH_LIST);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_SEARCH_WORD);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_UPDATE_PACKAGE);
		S_JSON_REQUESTS.add(MaxApi.ACTION_GET_API_PHP_GET_SOFT_DETAIL);

		S_JSON_REQUESTSPOST.add(MaxApi.ACTION_GET_API_PHP_POST);
		S_JSON_REQUESTSPOST.add(MaxApi.ACTION_GET_API_PHP_NO_CACHE_POST);

		API_NO_CACHE_MAP.add(MaxApi.ACTION_GET_API_PHP_GET);
		API_NO_CACHE_MAP.add(MaxApi.ACTION_GET_API_PHP_DO_UPDATE);
		API_NO_CACHE_MAP.add(MaxApi.ACTION_GET_API_PHP_UPDATE_PACKAGE);
		API_NO_CACHE_MAP.add(MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET);
		API_NO_CACHE_MAP.add(MaxApi.ACTION_GET_API_PHP_NO_CACHE_POST);
		API_NO_CACHE_MAP.add(MaxApi.ACTION_GET_API_PHP_DO_COMMENT);
		API_NO_CACHE_MAP.add(MaxApi.ACTION_GET_API_PHP_COMMENT);

	}

	/**
	 * 解析URL并且组装api请求
	 * 
	 * @param url
	 * @param action
	 * @return
	 * @throws IOException
	 */
	public static HttpUriRequest getRequest(String url, int action,
			HttpEntity entity, Map<String, String> param) throws IOException {
		HttpUriRequest request = null;
		// GET actions still receive a JSON entity from getRequestEntity, but it is not attached
		// here; only the parameter map reaches the URL.
		if (S_JSON_REQUESTS.contains(action)) {
			String realUrl = Utils.getUrlWithParas(url, param);
			request = new HttpGet(realUrl);
			Utils.V("action " + action + "  realUrl  " + realUrl);
		} else {
			// Any action outside S_JSON_REQUESTS is posted, even when the entity is null, in which
			// case no body is set.
			request = new HttpPost(url);
			((HttpPost) request).setEntity(entity);
			Utils.V("S_JSON_REQUESTS  POST\u3000URL " + request.getURI());
		}
		return request;
	}

	public static String inputStream2String(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Copies one byte at a time until the end of the stream; toString then decodes the bytes
		// with the platform default charset.
		for (int i = -1; (i = is.read()) != -1;) {
			baos.write(i);
		}
		return baos.toString();
	}

	public static HttpEntity getRequestEntity(int action, Object param)
			throws UnsupportedEncodingException {
		if (S_JSON_REQUESTS.contains(action)) {
			// json 格式的请求
			return getJsonRequest(action, param);
		} else if (S_JSON_REQUESTSPOST.contains(action)) {
			// json 格式的请求
			return getJsonRequest(action, param);
		}
		// Actions in neither JSON list get a null body.
		return null;
	}

	private static StringEntity getJsonRequest(int action, Object param)
			throws UnsupportedEncodingException {
		String jsonRequest = generateJsonRequestBody(param);
		return new StringEntity(jsonRequest, "UTF-8");
	}

	private static String generateJsonRequestBody(Object param) {
		// A null parameter, or one that is not a HashMap, yields an empty string; a TreeMap, for
		// example, also gives an empty body.
		if (null == param) {
			return "";
		}

		if (param instanceof HashMap<?,?>) {
			HashMap<String, Object> paramsMap = (HashMap<String, Object>) param;
			Iterator<String> it = paramsMap.keySet().iterator();
			JSONObject root = new JSONObject();
			try {
				while (it.hasNext()) {
					String key = it.next();
					Object value = paramsMap.get(key);
					// Values are put into the JSON as given; a JSONException makes the whole body
					// empty rather than partial.
					root.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
			return root.toString();
		}
		return "";
	}

	/**
	 * Search and replacement strings in pairs. wrapText applies each pair in order, with & first
	 * so that entities added by later pairs are not escaped again; for example, a&<b becomes
	 * a&amp;&lt;b.
	 */
	private final static String[] REPLACE = { "&", "&amp;", "\"", "&quot;",
			"'", "&apos;", "<", "&lt;", ">", "&gt;" };

	private static String wrapText(String string) {
		// Null or empty input returns an empty string.
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		int count = REPLACE.length;
		for (int i = 0; i < count; i += 2) {
			string = string.replace(REPLACE[i], REPLACE[i + 1]);
		}
		return string;
	}
}
