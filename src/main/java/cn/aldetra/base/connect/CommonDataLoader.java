/*
 * Runs one HTTP request per instance and turns the JSON reply into either a single bean or a list.
 * A Builder collects the activity, URL, target type and optional post data. Building the loader
 * hides the soft keyboard, picks the parse mode and request method, and starts a LoadDataAsync
 * task. In that task doInBackground fetches the text through getReturnValue and parses it with
 * GsonUtil, then postExecute hands the result to the listener from addDataListener or
 * addDataListListener. Because the task starts in the constructor, listeners are attached after it
 * has begun and are read only when postExecute runs.
 */
package cn.aldetra.base.connect;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import cn.aldetra.base.asyns.LoadDataAsync;
import cn.aldetra.base.asyns.LoadDataAsync.LoadDataListener;
import cn.aldetra.base.util.CustomToastUtil;
import cn.aldetra.base.util.GsonUtil;
import cn.aldetra.base.util.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

/**
 * @function
 * 网络请求封装
 */
public class CommonDataLoader {

	/**
	* 新建CommonDataLoader
	* */
	public static class Builder {
		private Activity activity;	
		private Class<?> typeClass;	
		/**
		 * Read only when typeClass is null, since a class type takes priority.
		 */
		private Type type;		
		private List<? extends NameValuePair> postPairs;		
		private HashMap<String, String> postValue;		
		private boolean showProgress = true;
		private String url;
		/**
		 * 构造新的dataloder
		 * @param activity
		 * @param url
		 */
		public Builder(Activity activity, String url) {
			super();
			this.activity = activity;				
			this.url = url;
		}
		/**
		 * 1、 是否显示加载进度
		 * @param isShow
		 * @return
		 */
		public Builder setProgressShow(boolean isShow){
			this.showProgress = isShow;
			return this;
		}
		/**
		 * 2、响应体类型
		 * 调用GsonUtil里的fromJson()
		 * @param c
		 * @return
		 */
		public Builder classType(Class<?> c){
			this.typeClass = c;
			return this;
		}
		/**
		 * 3、响应体类型
		 * 调用GsonUtil里的fromJsonArray()
		 * @param type
		 * @return
		 */
		public Builder listType(Type type) {
			this.type = type;
			return this;
		}
		/**
		 * 4、post请求，以HashMap键值对形式传值
		 * @param post
		 */
		public Builder postValue(HashMap<String, String> post) {
			this.postValue = post;
			return this;
		}
		/**
		 * 4、post請求 以NameValuePair列表传值
		 * @param params
		 */
		public Builder post(List<? extends NameValuePair> params) {
			this.postPairs = params;
			return this;
		}
		
		/**
		 * 创建commonDataLoder
		 * @return
		 */
		public CommonDataLoader builder(){
			// Building also starts the request; there is no separate start call.
			return new CommonDataLoader(this);
		}
	}
	
	private final String TAG = "CommonDataLoader";
	private final String TIME_OUT = "请求超时";
	/**
	* 异步加载
	* */
	private LoadDataAsync mLoadDataAsync;
	/**
	* 封装bean
	* */
	private final int DATA_LOADER = 590081;
	/**
	* 封装bean list
	* */
	private final int DATA_LIST_LOADER = 590082;

	/**
	* post请求
	* */
	private final int DATA_LOADER_PAIRS_POST = 590339;
	/**
	 * The request-method codes are only compared with one another in switch statements.
	 */
	private final int DATA_LOADER_POST = 590337;
	
	private final int DATA_LOADER_GET = 590338;
	
	private final int NOT_NET_WORK = 0;
	
	/**
	* 类型选取
	* */
	private int mTypeKey = 0;
	/**
	* 请求消息类型
	* */
	private int mPostKey =0;
	/**
	* UI
	* */
	private Activity mActivity;
	/**
	* 请求地址
	* */
	private String mUrl;
	/**
	 * 类型
	 */
	private Class<?> mClass;
	private Type mType;
	/**
	* 数据 Map 形式
	* */
	private HashMap<String, String> mPostVaules;
	/**
	 * 数据 list形式
	 */
	private List<? extends NameValuePair> mValuePairs;
	/**
	* 是否显示加载进度
	* */
	private boolean mShowProgess = true;
	/**
	* 返回bean 数据
	* */
	private GetDataListener mDataListener;
	/**
	* 返回bean集合 数据
	* */
	private GetDataListListener mDataListListener;
	
	@SuppressWarnings({ "rawtypes" })
	private LoadDataListener dataListener = new LoadDataListener() {

		// Holds the parsed bean from doInBackground until postExecute delivers it.
		Object result;

		@Override
		public void preExecute() {

		}

		@Override
		public void postExecute() {
			if (mDataListener != null) {
				// Delivers null when the request failed, the reply was empty or parsing threw.
				mDataListener.getData(result);
			}
		}

		@Override
		public void doInBackground() {
			String content = getReturnValue();
			// The timeout text is still handed to Gson afterwards, which normally leaves result
			// null.
			if (StringUtils.equals(TIME_OUT, content)) {
				CustomToastUtil.errorTop(mActivity, TIME_OUT);
			}
			try {
				Log.v("CCCCCCCCCCC",content);
				result = GsonUtil.fromJson(content, mClass);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
	};

	@SuppressWarnings("rawtypes")
	private LoadDataListener dataListListener = new LoadDataListener() {

		ArrayList<Object> result;

		@Override
		public void preExecute() {

		}

		@Override
		public void postExecute() {
			if (mDataListListener != null) {
				mDataListListener.getDataList(result);
			}
		}

		@Override
		public void doInBackground() {
			String content = getReturnValue();
			if (StringUtils.equals(TIME_OUT, content)) {
				CustomToastUtil.errorTop(mActivity, TIME_OUT);
			}
			try {
				Log.v("CCCCCCCCCCC",content);
				// In list mode mType is whatever listType set, which is null if the builder never
				// called it.
				result = GsonUtil.fromJsonArray(content, mType);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
	};

	/**
	 * Fields are copied first because typeSelection reads them, and createRequest needs the
	 * mTypeKey that typeSelection sets.
	 */
	private CommonDataLoader(Builder builder) {		
		mActivity = builder.activity;
		mUrl = builder.url;
		mShowProgess = builder.showProgress;
		mClass = builder.typeClass;
		mType = builder.type;
		mPostVaules = builder.postValue;
		mValuePairs = builder.postPairs;
		typeSelection();
		createRequest();
	}

	/**
	* 对封装类进行选择
	* */
	private void typeSelection() {
		try {
			// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when nothing has focus; the resulting exception is
			// swallowed, so hiding the keyboard is best effort and never blocks the request.
			imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException e) {
		} catch (Exception e) {
		}
		// If both classType and listType were set, single-bean mode wins; list mode is chosen
		// whenever mClass is null.
		if (mClass != null) {
			mTypeKey = DATA_LOADER;
		} else {
			mTypeKey = DATA_LIST_LOADER;
		}

		// Priority is map post, then pair-list post, then GET; for example, setting both postValue
		// and post sends the map.
		if (mPostVaules != null) {
			mPostKey = DATA_LOADER_POST;
		}else if (mValuePairs != null) {
			mPostKey = DATA_LOADER_PAIRS_POST;
		} else {
			mPostKey = DATA_LOADER_GET;
		}

	}

	/**
	* 创建请求
	* */
	private void createRequest() {
		/**
		* 异步网络请求
		* */
		LoadDataListener listener = null;
		switch (mTypeKey) {
		case DATA_LOADER:
			listener = dataListener;
			break;
		case DATA_LIST_LOADER:
			listener = dataListListener;
			break;
		}
		// A new task is created per loader and kept so cancel can reach it.
		mLoadDataAsync = new LoadDataAsync(mActivity);
		mLoadDataAsync.setLoadData(listener);
		mLoadDataAsync.setshowProgressBarOrNot(mShowProgess);
		mLoadDataAsync.execute();
	}

	/**
	* 请求返回类型确定
	* */
	private String getReturnValue() {
		// Every failure yields an empty string except a GET socket timeout, which yields the
		// TIME_OUT text; the post branches catch all exceptions into the empty string.
		String content = "";
		switch (mPostKey) {
		case DATA_LOADER_PAIRS_POST:
			try {
				content = PostFile.post(mUrl,mValuePairs);
			} catch (Exception e) {
				content = "";
				e.printStackTrace();
				Log.e(TAG, "当前url post请求异常");
			}
			break;		
		case DATA_LOADER_POST:
			try {
				content = PostFile.post(mUrl,mPostVaules,null);
			} catch (Exception e) {
				content = "";
				e.printStackTrace();
				Log.e(TAG, "当前url post请求异常");
			}
			break;

		case DATA_LOADER_GET:		
			try {
				content = HttpUtil.getStrFromHttp(mUrl);
			} catch (ClientProtocolException e) {
				content = "";
				e.printStackTrace();
				Log.e(TAG, "客户端当前无法请求url");
			}catch (SocketTimeoutException e) {
				// doInBackground compares content with this text to decide whether to show the
				// timeout toast.
				content = TIME_OUT;
				LogUtil.e(TAG, "客户端当前无法请求url请求超时");
			}catch (IOException e) {
				content = "";
				e.printStackTrace();
				Log.e(TAG, "当前url http请求异常");
			}
			break;
		}
		return content;
	}

	/**
	* 向外暴露方法，对单个bean，返回类型进行监听；
	* */
	public void addDataListener(GetDataListener listener) {
		if (listener != null) {
			this.mDataListener = listener;
			// When the type key equals the zero code, the listener is called at once with null
			// instead of waiting for the task.
			if (mTypeKey == NOT_NET_WORK) {
				mDataListener.getData(null);
			}
		}
	}

	/**
	* 向外暴露方法，对list，返回类型进行监听；
	* */
	public void addDataListListener(GetDataListListener listener) {
		if (listener != null) {
			this.mDataListListener = listener;
			if (mTypeKey == NOT_NET_WORK) {
				mDataListListener.getDataList(null);
			}
		}
	}

	/**
	* 单个bean 监听
	* */
	public interface GetDataListener {
		public void getData(Object data);
	}

	/**
	* 集合 bean 监听
	* */
	public interface GetDataListListener {
		public void getDataList(ArrayList<Object> data);
	}

	public void cancel(){
		if (mLoadDataAsync != null) {
			// Forwards cancellation, with the interrupt flag set to true, to the task started in
			// the constructor.
			mLoadDataAsync.cancel(true);
		}
	}

}
