/*
 * Turns an HTTP response into its body text: getResponse obtains the body stream through Utils,
 * reads it into a String with ApiRequestFactory.inputStream2String, and logs the result under a
 * label chosen by the action code. Every action, including unknown ones, is read the same way, so
 * the switch only picks the log label.
 */
package com.wellabex.carmarkets;

import android.content.Context;

import com.wellabex.carmarkets.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class ApiResponseFactory {

	/**该静态方法针对所有的Responsse做判断
	 * 1：因为所有的Response的流的解析都是一个原理，所有没必要重复的写那么多个判断。
	 * @param action : 请求类型编号，只用于日志输出。
	 * @param response：HttpResponse
	 */
	public static Object getResponse(Context context, int action, HttpResponse response){
		// A null stream ends the call at once with null, before anything is logged.
		InputStream in = Utils.getInputStreamResponse(response);
		if (in == null) {
			return null;
		}
		Object obj = null;
		// Every case sets the label before reading, so the IOException log names the action; the
		// empty start value is only there because the catch block reads the variable.
		String messageString ="";
		try {
			// Case labels must be distinct compile-time constants from MaxApi; a new action needs
			// its own case only to get its own log label.
			switch (action) {
			case MaxApi.ACTION_GET_API_PHP_GET:
				messageString = "ACTION_GET_API_PHP_GET";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_POST:
				messageString = "ACTION_GET_API_PHP_POST";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET:
				messageString = "ACTION_GET_API_PHP_NO_CACHE_GET";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_NO_CACHE_POST:
				messageString = "ACTION_GET_API_PHP_NO_CACHE_POST";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_ADVERT:
				messageString = "ACTION_GET_API_PHP_ADVERT";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_NAVIGATION:
				messageString = "ACTION_GET_API_PHP_NAVIGATION";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_COMMENT:
				messageString = "ACTION_GET_API_PHP_COMMENT";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_RELATE_APP:
				messageString = "ACTION_GET_API_PHP_RELATE_APP";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_RELATE_SUBJECT:
				messageString = "ACTION_GET_API_PHP_RELATE_SUBJECT";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_SEARCH_WORD:
				messageString = "ACTION_GET_API_PHP_SEARCH_WORD";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_SEARCH_LIST:
				messageString = "ACTION_GET_API_PHP_SEARCH_LIST";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
				
			case MaxApi.ACTION_GET_API_PHP_DO_COMMENT:
				messageString = "ACTION_GET_API_PHP_DO_COMMENT";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
			case MaxApi.ACTION_GET_API_PHP_GET_SOFT_DETAIL:
				messageString = "ACTION_GET_API_PHP_GET_SOFT_DETAIL";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
			case MaxApi.ACTION_GET_API_PHP_UPDATE_PACKAGE:
				messageString = "ACTION_GET_API_PHP_UPDATE_PACKAGE";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
			case MaxApi.ACTION_GET_API_PHP_DO_UPDATE:
				messageString = "ACTION_GET_API_PHP_DO_UPDATE";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
			// Unknown action codes still get their body read, logged under the DEFAULT label.
			default:
				messageString = " DEFAULT ";
				obj = ApiRequestFactory.inputStream2String(in);
				break;
			}
		} catch (IOException e) {
			Utils.D(messageString + " has IOException", e);
		}
		
		if (obj != null) {
			// The whole body text is written to the log, however long it is.
			Utils.D(messageString + "'s Response is : "+obj.toString());
		}else {
			Utils.D(messageString + "'s Response is null");
		}
		
		// The result is either the body as a String or null.
		return obj;
	}
	
}
