/*
 * Loads pages of apps into a pull-to-refresh grid and opens the detail screen for a tapped app.
 * initData sends the page held in requestNum. onSuccess puts page 1 into a new list and adapter,
 * and appends later pages to that same list. moreData decides whether a pull up moves to the next
 * page or asks for the current one again. onSuccess and onError switch between the loading frame
 * and the grid.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.SoftDetailGridAdapter;
import com.wellabex.carmarkets.model.NaviCate;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.RequestUtil;
import com.wellabex.carmarkets.utils.ResultUtil;
import com.wellabex.carmarkets.utils.ToastUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Paged grid of apps ordered by "isrecommend". Pulling down reloads the first page and pulling
 * up asks for the next one.
 */
public class SoftActivity extends BaseActivity {

	ImageView backBtn;
	TextView titleTv;
	TextView searchBtn;
	TextView manageBtn;
	TextView categoryBtn;
	PullToRefreshGridView refreshGridView;
	GridView mGridView;
	SoftDetailGridAdapter adapter;
	FrameLayout loading;
	LinearLayout refreshLayout;
	TextView nodata;
	// 各个类别
	String title = "";
	// 当某一个软件没有更多数据时 moreData为false
	boolean moreData = true;
	// 分页加载
	int requestNum = 1;
	// 类别ID
	String cid = "0";
	List<Object> softwareLists;
	NaviCate navi;
	List<NaviCate> naviCates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soft_detail_view);
		requestNum = 1;
		try {
			// The title comes from the "category" extra and must be read before initView, which
			// puts it in the title bar. Without the extra the exception is caught and the title
			// stays empty.
			navi = (NaviCate) this.getIntent().getSerializableExtra("category");
			title = navi.categoryname;
		} catch (Exception e) {
			e.printStackTrace();
		}

		initView();
		initData();
	}

	private void initData() {
		// Each call shows the progress dialog, which onSuccess, onError and onPause close.
		startProgressDialog();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ac", "khd_applist");
		params.put("order", "isrecommend");
		RequestUtil.getNoCacheRequestNum(context, this, params,
				String.valueOf(requestNum));
	}

	private void initView() {
		refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
		loading = (FrameLayout) findViewById(R.id.loading);
		nodata = (TextView) findViewById(R.id.no_data);
		nodata.setOnClickListener(onclick);
		refreshGridView = (PullToRefreshGridView) findViewById(R.id.soft_refresh_gridview);
		// BOTH allows pulling down as well as pulling up.
		refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = refreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(onItemClick);

		refreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						requestNum = 1;
						initData();
						// The refresh indicator closes right after the request is sent, without
						// waiting for the reply.
						refreshView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// After a null page moreData is false, so pulling up requests that same
						// page again instead of moving past it. The next non-null reply sets
						// moreData back to true.
						if (moreData) {
							requestNum++;
						}
						initData();
						refreshView.onRefreshComplete();
					}
				});
		backBtn = (ImageView) findViewById(R.id.back_img_btn);
		searchBtn = (TextView) findViewById(R.id.search_img_btn);
		titleTv = (TextView) findViewById(R.id.title_text);
		manageBtn = (TextView) findViewById(R.id.manage_text);
		categoryBtn = (TextView) findViewById(R.id.category_text);
		titleTv.setText(title);

		backBtn.setOnClickListener(onClick);
		searchBtn.setOnClickListener(onClick);
		manageBtn.setOnClickListener(onClick);
		categoryBtn.setOnClickListener(onClick);

	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			SoftwareList soft = (SoftwareList) mGridView
					.getItemAtPosition(position);
			startActivity(new Intent(SoftActivity.this,
					SoftDetailActivity.class).putExtra("software", soft));
		}
	};

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img_btn:
				finish();
				break;
			case R.id.manage_text:
				doManage();
				break;
			case R.id.category_text:
				doCategory();
				break;
			case R.id.search_img_btn:
				doSearch();
				break;
			default:
				break;
			}
		}
	};

	protected void doSearch() {
		startActivity(new Intent(SoftActivity.this, SearchActivity.class));
	}

	protected void doCategory() {
		startActivity(new Intent(SoftActivity.this, CategoryActivity.class));
	}

	protected void doManage() {
		startActivity(new Intent(SoftActivity.this, ManageActivity.class));
	}

	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Tapping the no-data label requests the current page again.
			case R.id.no_data:
				initData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any progress dialog still showing when the screen leaves the foreground.
		stopProgressDialog();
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
		try {
			if (!Utils.isNetworkAvailable(this)) {
				loading.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
				initData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSuccess(int method, Object obj) {
		super.onSuccess(method, obj);

		// Any reply, even one with another method code, hides the loading frame and shows the
		// grid.
		stopProgressDialog();
		loading.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);

		switch (method) {
		case MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET:
			Utils.V("ACTION_GET_API_PHP_NO_CACHE_GET " + obj.toString());
			try {
				List<Object> lists = ResultUtil.parseSoftList(obj);
				if (lists != null) {
					moreData = true;
					// Page 1 replaces the list outright. Example: with 20 items held and a 20-item
					// page 2 arriving, containsAll is false, so the new items are added at the
					// end, giving 40. A page whose items are all already held, including page 1
					// right after it is assigned, adds nothing.
					if (requestNum == 1) {
						softwareLists = lists;
					}
					if (softwareLists != null && softwareLists.size() != 0
							&& !softwareLists.containsAll(lists)) {
						softwareLists.addAll(softwareLists.size(), lists);
					}

					// Each first page gets a new adapter. Later pages only notify it.
					if (adapter == null || requestNum == 1) {
						adapter = new SoftDetailGridAdapter(SoftActivity.this,
								softwareLists, imageLoader);
						adapter.setGridView(refreshGridView);
						mGridView.setAdapter(adapter);
					} else {
						adapter.setGridView(refreshGridView);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A null parse marks the end of the data; the current list and adapter stay as
					// they were.
					moreData = false;
					ToastUtil.showToast(SoftActivity.this, R.string.no_more_date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		super.onError(method, statusCode);
		stopProgressDialog();
		// A failed request hides the grid and shows the loading frame instead.
		loading.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
	}
}
