/*
 * Keyword search screen for apps. onCreate, and every resume that has a network, requests the
 * search home data, whose hot keywords, recommended keywords and hot apps fill three lists.
 * Tapping a keyword, or arriving with a "software" extra, copies a name into the edit box and
 * calls doSearchKeyWord, which swaps the suggestion layout for the result layout and requests
 * matches. Both replies come back through onSuccess, told apart by their method code, and the
 * adapters are rebuilt there. doClearKeyword swaps the layouts back.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.HistorySearchAdapter;
import com.wellabex.carmarkets.adapter.HotAppAdapter;
import com.wellabex.carmarkets.adapter.HotSearchAdapter;
import com.wellabex.carmarkets.adapter.SoftDetailGridAdapter;
import com.wellabex.carmarkets.model.HotSearch;
import com.wellabex.carmarkets.model.SearchList;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.JsonUtil;
import com.wellabex.carmarkets.utils.RequestUtil;
import com.wellabex.carmarkets.utils.ResultUtil;
import com.wellabex.carmarkets.utils.TextUtil;
import com.wellabex.carmarkets.utils.ToastUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity {
	/** 标题部分 **/
	ImageView backImgBtn;
	TextView titleTv;
	TextView manageMenuTv;
	TextView categoryMenuTv;
	// 搜索部分
	PullToRefreshGridView searchResultGridview;
	GridView hotSearchGridView;
	ListView searchHistoryListview;
	GridView hotAppGridview;
	// 语音搜索
	ImageView voiceBtn;
	// 监听编辑框内容
	ImageView clearKeywordBtn;
	TextView searchCountTv;
	ImageView clearSearchHistoryBtn;
	// 搜索框
	EditText searchEt;
	TextView searchTv;
	ImageView searchBtn;
	// 展示搜索结果部分
	LinearLayout searchResultLayout;
	LinearLayout searchLayout;
	HistorySearchAdapter historyAdapter;
	/**
	 * Shared request parameters for keyword searches. doSearchKeyWord clears and refills this map
	 * each time, so no key from an earlier search carries over. initData builds its own local map
	 * instead.
	 */
	public HashMap<String, Object> params;
	SoftDetailGridAdapter keywordAdapter;
	Boolean doKeySearch;
	/**
	 * Page number sent with both requests. Nothing in this class changes it, so it stays 1.
	 */
	int requestNum = 1;
	/**
	 * Recommended keywords from the last search home reply. The same list object backs
	 * historyAdapter, which is why clearing it and notifying the adapter empties the visible list.
	 * It is null until the first reply arrives.
	 */
	List<HotSearch> historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_view);
		params = new HashMap<String, Object>();
		InitView();
		initData();
	}

	/**
	 * Requests the search home data with ac=khd_searchkey. The reply arrives in onSuccess under
	 * ACTION_GET_API_PHP_SEARCH_LIST.
	 */
	private void initData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ac", "khd_searchkey");
		RequestUtil.getSearchList(context, this, params,
				String.valueOf(requestNum));
	}

	private void InitView() {
		hotSearchGridView = (GridView) findViewById(R.id.hot_search_gridview);
		searchResultGridview = (PullToRefreshGridView) findViewById(R.id.search_result_gridview);
		hotAppGridview = (GridView) findViewById(R.id.search_hot_app_gridview);
		searchHistoryListview = (ListView) findViewById(R.id.search_history_listview);
		searchEt = (EditText) findViewById(R.id.search_et);
		searchTv = (TextView) findViewById(R.id.search_tv);
		voiceBtn = (ImageView) findViewById(R.id.voice_btn);
		searchBtn = (ImageView) findViewById(R.id.search_btn);
		clearKeywordBtn = (ImageView) findViewById(R.id.clear_keyword_btn);
		clearSearchHistoryBtn = (ImageView) findViewById(R.id.clear_history_search);
		backImgBtn = (ImageView) findViewById(R.id.back_img_btn);
		manageMenuTv = (TextView) findViewById(R.id.manage_text);
		categoryMenuTv = (TextView) findViewById(R.id.category_text);
		titleTv = (TextView) findViewById(R.id.title_text);
		searchCountTv = (TextView) findViewById(R.id.search_count);

		searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
		searchLayout = (LinearLayout) findViewById(R.id.search_layout);
		// The title bar holds both an edit box and a plain text label; this screen shows the
		// editable box.
		searchEt.setVisibility(View.VISIBLE);
		searchTv.setVisibility(View.GONE);
		searchEt.addTextChangedListener(watcher);

		// The shared item listener has an empty body. onSuccess installs working listeners on the
		// hot search, history and hot app views once their data arrives, and on the result grid
		// after a successful search.
		searchHistoryListview.setOnItemClickListener(onItemClick);
		hotSearchGridView.setOnItemClickListener(onItemClick);
		hotAppGridview.setOnItemClickListener(onItemClick);
		searchResultGridview.setOnItemClickListener(onItemClick);

		voiceBtn.setOnClickListener(onClick);
		searchBtn.setOnClickListener(onClick);
		clearKeywordBtn.setOnClickListener(onClick);
		clearSearchHistoryBtn.setOnClickListener(onClick);

		manageMenuTv.setOnClickListener(onClick);
		categoryMenuTv.setOnClickListener(onClick);
		backImgBtn.setOnClickListener(onClick);
	}

	/**
	 * Keeps the clear and search buttons in step with the edit box. beforeTextChanged sees the old
	 * text and onTextChanged sees the new text, so the new text decides. For example, deleting the
	 * only character hides both buttons.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			textHide(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			textHide(s);
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				clearKeywordBtn.setVisibility(View.VISIBLE);
			} else {
				clearKeywordBtn.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Shows both buttons for any non-empty text and hides both for empty text. Whitespace counts
	 * as non-empty here, and doSearchKeyWord then refuses it.
	 */
	private void textHide(CharSequence s) {
		if (s.length() > 0) {
			clearKeywordBtn.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.VISIBLE);
		} else {
			clearKeywordBtn.setVisibility(View.GONE);
			searchBtn.setVisibility(View.GONE);
		}
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.voice_btn:
				doVoice();
				break;
			case R.id.clear_history_search:
				doClearSearchHistory();
				break;
			case R.id.back_img_btn:
				finish();
				break;
			case R.id.search_btn:
				doSearchKeyWord();
				break;
			case R.id.clear_keyword_btn:
				doClearKeyword();
				break;
			case R.id.manage_text:
				toManage();
				break;
			case R.id.category_text:
				toCategory();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Does nothing before the first search home reply, because historyList is still null.
	 * Otherwise it empties the list shown in the history view. Only the local list changes, and
	 * the next search home reply replaces it with a new list and adapter.
	 */
	protected void doClearSearchHistory() {
		if (historyList != null) {
			historyList.clear();
			historyAdapter.notifyDataSetChanged();
			ToastUtil.showToast(context, "清理历史记录成功！");
		}
	}

	/**
	 * Returns to the suggestion view: it empties the box, restores the search title and hides the
	 * results.
	 */
	protected void doClearKeyword() {
		searchEt.getText().clear();
		clearKeywordBtn.setVisibility(View.GONE);
		titleTv.setText(R.string.search_title);
		searchLayout.setVisibility(View.VISIBLE);
		searchResultLayout.setVisibility(View.GONE);
	}

	/**
	 * Switches to the result view at once and installs an empty adapter. A count of 0 and an empty
	 * grid therefore show while the request runs, or when the keyword is refused.
	 */
	protected void doSearchKeyWord() {
		titleTv.setText(R.string.search_result);
		searchLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.VISIBLE);
		searchCountTv.setText("0");
		keywordAdapter = new SoftDetailGridAdapter(context, null, imageLoader);
		keywordAdapter.setGridView(null);
		searchResultGridview.setAdapter(keywordAdapter);
		doKeySearch = false;
		// The reused map is emptied first, so only this search's keys are sent.
		params.clear();
		// A keyword made only of spaces trims to empty and is refused with a toast.
		if (!TextUtil.isEmptyString(searchEt.getText().toString().trim())) {
			startProgressDialog();
			params.put("ac", "khd_applist");
			params.put("order", "downloadcount");
			// Every space is removed, not just the ends: for example "car map " is sent as
			// "carmap". Results are ordered by download count and come back in onSuccess under
			// ACTION_GET_API_PHP_SEARCH_WORD.
			params.put("keyword", searchEt.getText().toString()
					.replace(" ", "").trim());
			RequestUtil.getSearchKeyWord(context, this, params,
					String.valueOf(requestNum));
		} else {
			clearKeywordBtn.setVisibility(View.VISIBLE);
			ToastUtil.showToast(context, "搜索关键词不能为空！");
		}
	}

	protected void doVoice() {
	}

	protected void toCategory() {
		startActivity(new Intent(SearchActivity.this, CategoryActivity.class));
	}

	protected void toManage() {
		startActivity(new Intent(SearchActivity.this, ManageActivity.class));
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// A "software" extra starts a search for its name at once. Because this runs in
			// onStart, the search repeats each time the screen becomes visible again. When the
			// intent has no extras, getExtras returns null and the exception is caught, so the
			// suggestion view stays.
			SoftwareList sof = (SoftwareList) this.getIntent().getExtras()
					.getSerializable("software");
			if (sof != null) {
				// 首先得到搜索结果
				searchEt.setText(sof.name);
				doSearchKeyWord();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the search home data on every resume that has a network. This rebuilds the
		// suggestion adapters and replaces historyList.
		if (Utils.isNetworkAvailable(this)) {
			initData();
		}

	}

	@Override
	public void onSuccess(int method, Object obj) {
		super.onSuccess(method, obj);
		switch (method) {
		case MaxApi.ACTION_GET_API_PHP_SEARCH_WORD:
			List<Object> keywordLists = ResultUtil.parseKeywordList(obj);
			// A reply with matches sets the count to the number of items and wires a fresh adapter
			// and click handler. A tap opens the detail screen with the tapped item. The handler
			// reads keywordAdapter when the tap happens, so it uses the adapter current at that
			// moment, and a failed cast is caught.
			if (keywordLists != null && keywordLists.size() != 0) {
				searchCountTv.setText(keywordLists.size() + "");
				keywordAdapter = new SoftDetailGridAdapter(context,
						keywordLists, imageLoader);
				keywordAdapter.setGridView(searchResultGridview);
				searchResultGridview.setAdapter(keywordAdapter);
				searchResultGridview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								try {
									SoftwareList sofList = (SoftwareList) keywordAdapter
											.getItem(position);
									startActivity(new Intent(SearchActivity.this,
											SoftDetailActivity.class).putExtra(
											"software", sofList));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			} else {
				// No matches: the count shows 0, and the grid still holds the empty adapter
				// installed by doSearchKeyWord, so it stays blank.
				searchCountTv.setText("0");
				keywordAdapter = new SoftDetailGridAdapter(context, null,
						imageLoader);
				keywordAdapter.setGridView(null);
				keywordAdapter.notifyDataSetChanged();
				ToastUtil.showToast(context, "没有搜索到匹配数据,换换其它关键词试试！");
			}
			break;

		case MaxApi.ACTION_GET_API_PHP_SEARCH_LIST:
			SearchList searchList = (SearchList) ResultUtil
					.parseSearchList(obj);

			// A null parse leaves all three suggestion views as they were.
			if (searchList != null) {

				// hotsearchkey fills the hot keyword grid, recomsearchkey becomes the history
				// list, and applist fills the hot app grid.
				List<HotSearch> hotSList = JsonUtil.toObjectList(
						searchList.hotsearchkey, HotSearch.class);
				historyList = JsonUtil.toObjectList(searchList.recomsearchkey,
						HotSearch.class);
				List<SoftwareList> hotApps = JsonUtil.toObjectList(
						searchList.applist, SoftwareList.class);

				hotSearchGridView
						.setAdapter(new HotSearchAdapter(context, hotSList));
				// Tapping a hot keyword or a history entry follows the same path as typing it and
				// pressing search.
				hotSearchGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View convertView, int position, long id) {
								HotSearch hotSearch = (HotSearch) hotSearchGridView
										.getItemAtPosition(position);
								if (hotSearch != null) {
									searchEt.setText(hotSearch.name);
									doSearchKeyWord();
								}
							}
						});

				historyAdapter = new HistorySearchAdapter(context, historyList);
				searchHistoryListview.setAdapter(historyAdapter);
				searchHistoryListview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View convertView, int position, long id) {
								HotSearch hotSearch = (HotSearch) searchHistoryListview
										.getItemAtPosition(position);
								if (hotSearch != null) {
									searchEt.setText(hotSearch.name);
									doSearchKeyWord();
								}
							}
						});

				hotAppGridview.setAdapter(new HotAppAdapter(context, hotApps,
						imageLoader, hotAppGridview));
				// Hot apps skip the search and open the detail screen directly, with the tapped
				// item as the "software" extra.
				hotAppGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View convertView, int position, long id) {
						SoftwareList sof = (SoftwareList) hotAppGridview
								.getItemAtPosition(position);
						startActivity(new Intent(SearchActivity.this,
								SoftDetailActivity.class).putExtra("software",
								sof));
					}
				});
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		super.onError(method, statusCode);
	}

	class ViewHolder {
		ImageView hotAppName;
		TextView hotSearchNum;
		TextView appName;
	}

}
