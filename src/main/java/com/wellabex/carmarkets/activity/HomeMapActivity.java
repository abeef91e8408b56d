/*
 * Shows one paged grid of apps from a single category, ordered by download count, with pull-down
 * to reload and pull-up to load the next page. initData shows the progress dialog and sends the
 * list request for the current requestNum. The reply reaches onSuccess, which replaces or extends
 * the list and either rebuilds or refreshes the adapter. requestNum and moreData link the refresh
 * listener to onSuccess, so paging advances only while pages keep parsing to a list.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.SoftDetailGridAdapter;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.RequestUtil;
import com.wellabex.carmarkets.utils.ResultUtil;
import com.wellabex.carmarkets.utils.ToastUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * 首页--导航地图
 */
public class HomeMapActivity extends BaseActivity {

	private GridView mGridView;// 刷新的gridview

	PullToRefreshGridView refreshGridView;// 刷新

	SoftDetailGridAdapter adapter;
	List<Object> softwareLists;
	FrameLayout loading;
	LinearLayout refreshLayout;
	TextView nodata;
	/**
	 * One map reused for every request; getRankData clears it first so that no keys from an
	 * earlier call remain.
	 */
	HashMap<String, Object> params;

	boolean moreData = true;// 是否有更多可加载数据
	int requestNum = 1;// 请求页

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			SoftwareList soft = (SoftwareList) mGridView
					.getItemAtPosition(position);
			startActivity(new Intent(HomeMapActivity.this,
					SoftDetailActivity.class).putExtra("software", soft));
		}
	};

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_data:
				initData();
				break;
			default:
				break;
			}
		}

	};

	String cid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_gridview);
		requestNum = 1;
		params = new HashMap<String, Object>();
		InitView();
		initData();// 初始化请求数据
	}

	private void initData() {
		startProgressDialog();
		getRankData();
	}

	private void getRankData() {
		params.clear();
		params.put("ac", "khd_applist");
		// The category id is fixed at 17 for this screen.
		params.put("cid", "17");// 导航--》导航地图
		params.put("order", "downloadcount");
		RequestUtil.getNoCacheRequestNum(context, this, params, String.valueOf(requestNum));
	}

	private void InitView() {
		nodata = (TextView) findViewById(R.id.no_data);
		loading = (FrameLayout) findViewById(R.id.loading);
		refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);

		refreshGridView = (PullToRefreshGridView) findViewById(R.id.soft_refresh_gridview);
		refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);// 下拉刷新模式

		mGridView = refreshGridView.getRefreshableView();
		nodata.setOnClickListener(onclick);
		mGridView.setOnItemClickListener(onItemClick);

		// 刷新
		refreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						requestNum = 1;
						// Both pulls go through initData, so each one also shows the progress
						// dialog; the pull indicator closes right after the request is sent.
						initData();
						refreshView.onRefreshComplete();
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Once a page parses to null, pull-up stops advancing requestNum until a
						// pull-down resets it and a list arrives.
						if (moreData) {// 加载更多
							requestNum++;
							initData();
						}
						refreshView.onRefreshComplete();
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopProgressDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Offline, the overlay replaces the grid and nothing is requested; online, each start
		// requests the current page again.
		if (!Utils.isNetworkAvailable(this)) {
			loading.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			initData();
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		super.onSuccess(method, obj);
		loading.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		switch (method) {
		case MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET:// 列表数据
			Utils.V("ACTION_GET_API_PHP_NO_CACHE_GET " + obj.toString());
			try {
				List<Object> lists = ResultUtil.parseSoftList(obj);
				if (null != lists) {
					moreData = true;// 如果返回有再加载
					// Page 1 replaces the list. A later page is appended only if the list does not
					// already contain all of it; for example, 20 items plus a new page of 20 gives
					// 40.
					if (requestNum == 1) {
						softwareLists = lists;
					}
					if (softwareLists != null && softwareLists.size() != 0) {
						if (!softwareLists.containsAll(lists)) {
							softwareLists.addAll(softwareLists.size(), lists);
						}
					}
					// A new adapter is built for page 1 or when none exists yet; otherwise the
					// existing one is told that its list has grown.
					if (null == adapter || requestNum == 1) {
						adapter = new SoftDetailGridAdapter(
								HomeMapActivity.this, softwareLists, imageLoader);
						adapter.setGridView(refreshGridView);
						mGridView.setAdapter(adapter);
					} else {
						adapter.setGridView(refreshGridView);
						adapter.notifyDataSetChanged();
					}

				} else {
					moreData = false;
					ToastUtil.showToast(this, R.string.no_more_date);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 请求错误
	 */
	@Override
	public void onError(int method, int statusCode) {
		// A failed request swaps the grid for the loading overlay.
		super.onError(method, statusCode);
		loading.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
	}

}
