/*
 * Runs one API call off the main thread and delivers either a parsed response or an integer code
 * to a listener on the main thread. doInBackground looks up the URL by action index and builds the
 * body through ApiRequestFactory. For cacheable actions it tries ResponseCacheManager under an MD5
 * key before touching the network, and it stores a fresh non-null response under the same key.
 * onPostExecute sends null to onError as BUSSINESS_ERROR, sends an Integer through
 * handleCommonError, and sends any other object to onSuccess.
 */
package com.wellabex.carmarkets;

import android.content.Context;
import android.os.AsyncTask;

import com.wellabex.carmarkets.utils.ToastUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {

    /**
     * When one of these two codes comes back as the result, handleCommonError shows the
     * server-error toast, because both are 600 or more.
     */
    public static final int TIMEOUT_ERROR = 600;
    public static final int BUSSINESS_ERROR = 610;
    public static final int SC_ENCODE_ERROR = 427;
    public static final int SC_ILLEGAL_USER_AGENT = 421;
    public static final int SC_XML_ERROR = 422;
    public static final int SC_XML_PARAMS_ERROR = 423;
    public static final int SC_SERVER_DB_ERROR = 520;
    public static final int SC_DATA_NOT_EXIST = 225;
    public static final int SC_ILLEGAL_COMMENT = 232;


    private Context mContext;
    private ApiRequestListener mHandler;
    private int mReuqestAction;
    private ResponseCacheManager mResponseCache;
    private AndroidHttpClient mClient;
    private Object mParameter;

    /**
     * paramMap must be a Map or null, because doInBackground casts it to Map<String, String> when
     * building the request.
     */
    ApiAsyncTask(Context context, int reuqestAction, ApiRequestListener hander, Object paramMap) {
        mContext = context;
        mReuqestAction = reuqestAction;
        mHandler = hander;
        mParameter = paramMap;
        mResponseCache = ResponseCacheManager.getInstance();
        mClient = HttpClientFactory.get().getHttpClient();
    }

    @Override
    protected Object doInBackground(Void... params) {
        // The action id indexes MaxApi.API_URLS directly, so it must be a valid index into that
        // array.
        String request_url = MaxApi.API_URLS[mReuqestAction];
        HttpEntity requestEntity = null;
        try {
            requestEntity = ApiRequestFactory.getRequestEntity(mReuqestAction,
                    mParameter);
        } catch (UnsupportedEncodingException e1) {
            Utils.D("OPPS...This device not support UTF8 encoding.[should not happend]");
            return BUSSINESS_ERROR;
        }
        String key = "";
        boolean entityIsNull = (null == requestEntity);
        // Cache handling is skipped for actions in API_NO_CACHE_MAP. For the others, the key is
        // the MD5 of the URL alone when there is no body, or of the URL plus the body text when
        // the body is a StringEntity.
        if (!ApiRequestFactory.API_NO_CACHE_MAP.contains(mReuqestAction)) {
            if (entityIsNull) {
                key = Utils.getMD5(request_url);
            } else {
                if (requestEntity instanceof StringEntity) {
                    try {
                        // A StringEntity is repeatable, so reading it for the key still leaves it
                        // usable as the request body below.
                        key = Utils.getMD5(request_url + EntityUtils.toString(requestEntity));
                    } catch (ParseException e) {
                        Utils.W("have ParseException when get cache key", e);
                    } catch (IOException e) {
                        Utils.W("have IOException when get cache key", e);
                    }
                }
            }
            Object cacheResponse = mResponseCache.getResponse(key);
            if (null != cacheResponse) {
                Utils.V("retrieve response from the cache");
                return cacheResponse;
            } else {
                // Connectivity is checked only on a cache miss for a cacheable action, which gets
                // TIMEOUT_ERROR with no network; no-cache actions go straight to the request.
                if (Utils.isNetworkAvailable(mContext)) {
                } else {
                    return TIMEOUT_ERROR;
                }
            }
        }
        Object response = null;
        HttpResponse httpResponse = null;
        HttpUriRequest request = null;
        try {
            request = ApiRequestFactory.getRequest(request_url, mReuqestAction,
                    requestEntity, (Map<String, String>) mParameter);
            httpResponse = mClient.execute(request);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200 is returned as an Integer for onPostExecute to handle; a
            // 404, for example, shows the client-error toast in handleCommonError.
            if (HttpStatus.SC_OK != statusCode) {
                return statusCode;
            }
            response = ApiResponseFactory.getResponse(mContext,
                    mReuqestAction, httpResponse);

            // Only non-null responses for cacheable actions are stored, under the key computed
            // above.
            if (response != null) {
                if (!ApiRequestFactory.API_NO_CACHE_MAP.contains(mReuqestAction)) {
                    mResponseCache.putResponse(key, response);
                }
            }
            if (null == response) {
                return BUSSINESS_ERROR;
            }
        } catch (IOException e) {
            // Any IOException while building or executing the request is reported as
            // TIMEOUT_ERROR.
            Utils.V(" API encounter the IO exception[mostly is timeout exception]", e);
            return TIMEOUT_ERROR;
        } finally {
            // Runs on every exit from the try, including the early status return. It aborts the
            // request and consumes any response entity so that the connection's resources are
            // released after parsing.
            if (null != request) {
                request.abort();
            }
            if (null != httpResponse) {
                try {
                    HttpEntity he = httpResponse.getEntity();
                    if (null != he) {
                        he.consumeContent();
                    }
                } catch (IOException e) {
                    Utils.V("release low-level resource error");
                }
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Without a listener the result is dropped.
        if (null != mHandler) {
            // 这个result可能是bean对象也有可能只是500 的状态码
            if (null == result) {
                mHandler.onError(mReuqestAction, BUSSINESS_ERROR);
            } else if (result instanceof Integer) {
                // handleCommonError returns true only for 200, and doInBackground itself returns a
                // status code only when it is not 200.
                if (handleCommonError((Integer) result)) {
                    mHandler.onSuccess(mReuqestAction, result);
                } else {
                    mHandler.onError(mReuqestAction, (Integer) result);
                    Utils.V(" on error  mReuqestAction  " + mReuqestAction + " response "
                            + result);
                }
            } else {
                mHandler.onSuccess(mReuqestAction, result);
            }
        }
    }

    /**
     * Maps a code to a toast: 600 and up and 500 to 599 both show the server-error string, 400 to
     * 599 the client-error string, and lower codes show nothing. For example, 427 shows the client
     * error and 225 shows no toast. Returns true only for 200.
     */
    public boolean handleCommonError(int statusCode){
        boolean success;
        if(statusCode==HttpStatus.SC_OK){
            success=true;
        }else{
            success=false;
            try {
                if (statusCode >= 600) {
                    ToastUtil.makeEventToast(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.notification_server_error), false);
                } else if (statusCode >= 500) {
                    ToastUtil.makeEventToast(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.notification_server_error), false);
                } else if (statusCode >= 400) {
                    ToastUtil.makeEventToast(mContext,
                            mContext.getResources().getString(R.string.notification_client_error), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Both callbacks run on the main thread from onPostExecute; onError receives either an HTTP
     * status or one of the codes above.
     */
    public interface ApiRequestListener {
        public void onSuccess(int action, Object object);

        public void onError(int action, int error);
    }
}
