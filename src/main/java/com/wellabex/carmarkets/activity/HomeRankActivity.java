/*
 * Shows a pull-to-refresh grid of software ranked by download count, loaded page by page through a
 * no-cache API request. Each load goes through initData, which shows the progress dialog and sends
 * the request with requestNum as the page; onSuccess then replaces the list on page 1 or appends
 * on later pages, and rebuilds or refreshes the adapter. The refresh listener and onSuccess share
 * requestNum and moreData: pulling down resets to page 1, pulling up advances only while moreData
 * is true. With no network or on an error reply, the grid is swapped for the loading layout, and
 * its no-data text retries.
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
import com.wellabex.carmarkets.ApiAsyncTask;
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

public class HomeRankActivity extends BaseActivity implements ApiAsyncTask.ApiRequestListener {
	
	private GridView mGridView;

	/**
	 * Holds every item shown so far; on page 1 it becomes the parsed list itself, and later pages
	 * are appended into it, so the adapter built on page 1 sees them.
	 */
	List<Object> softwareLists;

	SoftDetailGridAdapter adapter;
	PullToRefreshGridView refreshGridView;

	/**
	 * Reused for every request and cleared first, so no key from an earlier call is sent again.
	 */
	HashMap<String,Object> params;
	
	FrameLayout loading;
	LinearLayout refreshLayout;

	TextView nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_gridview);
		requestNum = 1;
		params = new HashMap<String, Object>();
		InitView();
		initData();
	}
	
	private void initData() {
		startProgressDialog();
		getRankData();
	}
	
	

	
	private void getRankData() {
		params.clear();
		params.put("ac", "khd_applist");
		params.put("order", "downloadcount");
		// The page goes out as text, so requestNum 3 is sent as "3".
		RequestUtil.getNoCacheRequestNum(context, this,params,requestNum+"");
	}
	
	View.OnClickListener onclick= new View.OnClickListener() {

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

	private void InitView() {
		nodata = (TextView) findViewById(R.id.no_data);
		loading = (FrameLayout) findViewById(R.id.loading);
		nodata.setOnClickListener(onclick);
		refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
		refreshGridView = (PullToRefreshGridView) findViewById(R.id.soft_refresh_gridview);
		refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = refreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(onItemClick);
		refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Back to page 1, so onSuccess replaces the list and builds a new adapter instead
				// of appending.
				requestNum = 1;
				initData();
				// Runs right after initData returns rather than from onSuccess; the progress
				// dialog started there covers the wait.
				refreshView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Once a reply parses to null, pull-ups send nothing until a pull-down reload
				// parses a list and sets moreData back to true.
				if (moreData) {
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
		// Offline, no request is sent and the loading layout replaces the grid.
		if (!Utils.isNetworkAvailable(this)) {
			loading.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			initData();
		}
	}

	boolean moreData = true;
	int requestNum = 1;

	@Override
	public void onSuccess(int method, Object obj) {
		super.onSuccess(method, obj);
		refreshLayout.setVisibility(View.VISIBLE);
		loading.setVisibility(View.GONE);
		switch (method) {
		case MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET:
			Utils.V("ACTION_GET_API_PHP_NO_CACHE_GET "+obj.toString());
			try {
				List<Object> lists = ResultUtil.parseSoftList(obj);
				if (lists != null) {
					moreData = true;
					if (requestNum == 1) {
						softwareLists = lists;

					}
					// Appends only when the list is non-empty and lacks some of the new items; on
					// page 1 softwareLists is lists itself, so containsAll is true and nothing
					// doubles, while page 2 items not yet shown go on the end.
					if (softwareLists != null
							&& softwareLists.size() != 0
							&& !softwareLists.containsAll(lists))
						softwareLists.addAll(softwareLists.size(), lists);
					// A first page gets a new adapter around softwareLists; items added to that
					// list appear after notifyDataSetChanged.
					if(adapter == null || requestNum == 1) {
						adapter = new SoftDetailGridAdapter(this,
								softwareLists, imageLoader);
						adapter.setGridView(refreshGridView);
						mGridView.setAdapter(adapter);
					}
					else {
						adapter.setGridView(refreshGridView);
						adapter.notifyDataSetChanged();
					}
					
				} else {
					// A null parse result marks the end of the ranking; the next pull-up then only
					// closes its indicator.
					moreData = false;
					ToastUtil.showToast(HomeRankActivity.this, R.string.no_more_date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	};
	
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item is cast to SoftwareList and handed whole to the detail screen as the
			// "software" extra.
			SoftwareList soft = (SoftwareList) mGridView.getItemAtPosition(position);
			startActivity(new Intent(HomeRankActivity.this, SoftDetailActivity.class).putExtra("software", soft));
		}
	};

	@Override
	public void onError(int method, int statusCode) {
		super.onError(method, statusCode);
		// Same view swap as the offline case in onStart.
		refreshLayout.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
	}

}
