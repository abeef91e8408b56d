/*
 * Shows a paged grid of software for the category passed in the launching intent under "category",
 * and opens a detail screen when an item is tapped. In onStart, the category id "game_category_id"
 * shows the radio group and requests navigation subcategories, and onSuccess then labels the eight
 * buttons and loads the first one. Any other id loads its list at once. Each list page goes out
 * through initData with requestNum as the page number, and onSuccess replaces the list on page 1
 * or appends later pages. The pull listeners, button handlers and onSuccess all share cid,
 * requestNum, moreData, softwareLists and adapter.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏的下载分类和其他通用类
 * @ClassName: UniversalSoftActivity
 * 
 */
public class UniversalSoftActivity extends BaseActivity {

	ImageView backBtn;
	TextView searchBtn, titleTv;
	GridView mGridView;
	SoftDetailGridAdapter adapter;
	/**
	 * The list shown by the adapter: the page-1 result replaces it, and each later page is
	 * appended to it.
	 */
	List<Object> softwareLists;
	String title = "";
	TextView manageBtn, categoryBtn, nodata;
	FrameLayout loading;
	LinearLayout refreshLayout;
	/**
	 * Set false when a page parses to null; while false, pull-up sends the same page number again
	 * instead of advancing.
	 */
	boolean moreData = true;
	/**
	 * Page number sent with each list request; pull-down, a button selection and the navigation
	 * load each reset it to 1.
	 */
	int requestNum = 1;
	String cid = "0";// 软件分类id
	/**
	 * Filled from the navigation response; it stays null until then, so a button click before that
	 * only clears the grid.
	 */
	List<NaviCate> naviCates;
	NaviCate navi;
	RadioGroup radioGroup;
	RadioButton btnOne, btnTwo, btnThree, btnFour, btnFive, btnSix, btnSeven,
			btnEight;
	RadioButton[] rBtns = { btnOne, btnTwo, btnThree, btnFour, btnFive,
			btnSix, btnSeven, btnEight };
	PullToRefreshGridView refreshGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soft_detail_view);
		requestNum = 1;
		// A missing extra or one of another type leaves title empty; the exception is only
		// printed.
		try {
			navi = (NaviCate) getIntent().getSerializableExtra("category");
			title = navi.categoryname;
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
	}

	/**
	 * 软件详情数据，分类或者热门
	 * 
	 * @param cid
	 *            软件分类id
	 * @Title: initData
	 * 
	 */
	private void initData(String cid) {
		this.cid = cid;// the shown category, for pull-down, pull-up and retry
		startProgressDialog();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A null or empty cid ends the call here, after the progress dialog has started, and no
		// request is sent.
		if (cid == null || TextUtils.isEmpty(cid))
			return;
		params.put("cid", cid);
		params.put("ac", "khd_applist");
		params.put("order", "downloadcount");
		// 网络请求
		RequestUtil.getNoCacheRequestNum(context, this, params, "" + requestNum);

	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			// The cast needs the adapter's items to be SoftwareList; the item travels to
			// SoftDetailActivity as the "software" extra.
			SoftwareList soft = (SoftwareList) mGridView
					.getItemAtPosition(position);
			startActivity(new Intent(UniversalSoftActivity.this,
					SoftDetailActivity.class).putExtra("software", soft));
		}
	};

	/**
	 * 初始化控件
	 * @Title: initView
	 * 
	 */
	private void initView() {
		refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
		loading = (FrameLayout) findViewById(R.id.loading);
		nodata = (TextView) findViewById(R.id.no_data);
		nodata.setOnClickListener(onclick);
		radioGroup = (RadioGroup) findViewById(R.id.radio_group_layout);
		btnOne = (RadioButton) findViewById(R.id.btn_one);
		btnTwo = (RadioButton) findViewById(R.id.btn_two);
		btnThree = (RadioButton) findViewById(R.id.btn_three);
		btnFour = (RadioButton) findViewById(R.id.btn_four);
		btnFive = (RadioButton) findViewById(R.id.btn_five);
		btnSix = (RadioButton) findViewById(R.id.btn_six);
		btnSeven = (RadioButton) findViewById(R.id.btn_seven);
		btnEight = (RadioButton) findViewById(R.id.btn_eight);
		refreshGridView = (PullToRefreshGridView) findViewById(R.id.soft_refresh_gridview);
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page).
		refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView = refreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(onItemClick);
		// 刷新实现
		refreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Reloads the shown category (the selected button's in game mode) from
						// page 1.
						requestNum = 1;
						initData(cid);
						// The indicator is closed right after the request is sent, not when the
						// data arrives.
						refreshView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Example: if page 4 came back empty, moreData is false and requestNum
						// stays 4, so the next pull-up asks for page 4 again.
						if (moreData)
							requestNum++;
						initData(cid);
						refreshView.onRefreshComplete();
					}

				});
		backBtn = (ImageView) findViewById(R.id.back_img_btn);
		searchBtn = (TextView) findViewById(R.id.search_img_btn);
		titleTv = (TextView) findViewById(R.id.title_text);
		manageBtn = (TextView) findViewById(R.id.manage_text);
		categoryBtn = (TextView) findViewById(R.id.category_text);
		titleTv.setText(title);
		// The back, search, manage and category views and the eight radio buttons share onClick,
		// which dispatches by view id; the no-data view uses onclick instead.
		backBtn.setOnClickListener(onClick);
		searchBtn.setOnClickListener(onClick);
		manageBtn.setOnClickListener(onClick);
		categoryBtn.setOnClickListener(onClick);
		btnOne.setOnClickListener(onClick);
		btnTwo.setOnClickListener(onClick);
		btnThree.setOnClickListener(onClick);
		btnFour.setOnClickListener(onClick);
		btnFive.setOnClickListener(onClick);
		btnSix.setOnClickListener(onClick);
		btnSeven.setOnClickListener(onClick);
		btnEight.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img_btn:
				finish();
				break;
			case R.id.search_img_btn:
				doSearch();
				break;
			case R.id.manage_text:
				doManage();
				break;
			case R.id.category_text:
				doCategory();
				break;
			// Button n loads naviCates entry n-1 from page 1, after initRadioBtn has emptied the
			// grid.
			case R.id.btn_one:
				Utils.V(" onclick btnone");
				initRadioBtn();
				if (naviCates != null) {
					initData(naviCates.get(0).categoryid);
				}
				break;
			case R.id.btn_two:
				initRadioBtn();
				if (naviCates != null) {
					initData(naviCates.get(1).categoryid);
				}
				break;
			case R.id.btn_three:
				initRadioBtn();
				if (naviCates != null) {
					initData(naviCates.get(2).categoryid);
				}
				break;
			case R.id.btn_four:
				initRadioBtn();
				if (naviCates != null) {
					initData(naviCates.get(3).categoryid);
				}
				break;
			case R.id.btn_five:
				initRadioBtn();
				if (naviCates != null) {
					initData(naviCates.get(4).categoryid);
				}
				break;
			case R.id.btn_six:
				initRadioBtn();
				if (naviCates != null) {
					initData(naviCates.get(5).categoryid);
				}
				break;
			case R.id.btn_seven:
				initRadioBtn();
				if (naviCates != null) {
					initData(naviCates.get(6).categoryid);
				}
				break;
			case R.id.btn_eight:
				initRadioBtn();
				if (naviCates != null) {
					initData(naviCates.get(7).categoryid);
				}
				break;
			default:
				break;
			}
		}

		// Resets the page to 1 and detaches the adapter, so the grid empties; with adapter null,
		// onSuccess then builds a fresh one.
		private void initRadioBtn() {
			requestNum = 1;
			adapter = null;
			mGridView.setAdapter(adapter);
		}
	};

	/**
	 * Tapping the no-data view retries the last requested category at the current requestNum.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_data:
				initData(cid);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 搜索
	 * @Title: doSearch
	 * 
	 */
	protected void doSearch() {
		startActivity(new Intent(this, SearchActivity.class));

	}

	/**
	 * 游戏分类
	 * @Title: doCategory
	 * 
	 */
	protected void doCategory() {
		startActivity(new Intent(this, CategoryActivity.class));

	}

	/**
	 * 下载管理
	 * @Title: doManage
	 * 
	 */
	protected void doManage() {
		startActivity(new Intent(this, ManageActivity.class));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs every time the activity becomes visible, so the navigation or list request
		// is sent again on each return, using whatever requestNum holds at that point.
		if (navi.categoryid != null) {
			if (navi.categoryid.equals("game_category_id")) {
				radioGroup.setVisibility(View.VISIBLE);
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("ac", "khd_cate");
				params.put("apptype", "1");
				RequestUtil.getNavi(context, this, params);
			} else {
				initData(navi.categoryid);
			}
		}
	}

	/**
	 * 调用 stopProgressDialog()去取消对话框
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Dismisses the dialog when the activity leaves the foreground, even if a request is still
		// pending.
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

	/**
	 * 在这里读取网络数据
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Only when there is no network: the loading view replaces the list and a request is
			// still sent; with a network, loading is left to onStart.
			if (!Utils.isNetworkAvailable(this)) {
				loading.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.GONE);
				initData(navi.categoryid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 网络请求成功后调用
	 * 
	 * @param requestType请求类型
	 * @param item请求到的数据
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int requestType, Object item) {
		super.onSuccess(requestType, item);
		stopProgressDialog();
		// Any successful reply hides the loading view and shows the list, whatever its type.
		loading.setVisibility(View.GONE);
		refreshLayout.setVisibility(View.VISIBLE);
		switch (requestType) {
		case MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET:// 软件分类
			Utils.V("ACTION_GET_API_PHP_NO_CACHE_GET " + item.toString());
			try {
				List<Object> pageItems = ResultUtil.parseSoftList(item);
				if (pageItems != null) {
					moreData = true;
					// On page 1, softwareLists is pageItems itself, so the containsAll check below
					// is true and nothing is added twice.
					if (requestNum == 1)
						softwareLists = pageItems;
					// A later page is appended only when the list already has items and does not
					// already hold every item of that page; a repeated identical page is skipped.
					if (!(softwareLists == null || softwareLists.size() == 0)
							&& !softwareLists.containsAll(pageItems))
						softwareLists.addAll(softwareLists.size(), pageItems);
					
					// A new adapter is built on page 1 or after initRadioBtn cleared it; otherwise
					// the same list object has grown and a notify is enough.
					if (adapter == null || requestNum == 1) {
						adapter = new SoftDetailGridAdapter(this, softwareLists,
								imageLoader);
						adapter.setGridView(refreshGridView);
						mGridView.setAdapter(adapter);
					} else {
						adapter.setGridView(refreshGridView);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A null parse marks the end of the data: the toast shows and pull-up stops
					// advancing the page.
					moreData = false;
					ToastUtil.showToast(this, R.string.no_more_date);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case MaxApi.ACTION_GET_API_PHP_NAVIGATION:// 分类title
			List<Object> navigations = ResultUtil.parseNavi(item);
			naviCates = new ArrayList<NaviCate>();
			for (int i = 0; i < navigations.size(); i++) {
				// This local variable shadows the field navi, so the launching category is left
				// unchanged.
				NaviCate navi = (NaviCate) navigations.get(i);
				naviCates.add(navi);
				Utils.D(" rBtns[i]   i " + navi.categoryname);
			}
			// The i-th button shows the trimmed name of navigation entry i-1, the same index that
			// onClick uses for that button.
			btnOne.setText(naviCates.get(0).categoryname.trim());
			btnTwo.setText(naviCates.get(1).categoryname.trim());
			btnThree.setText(naviCates.get(2).categoryname.trim());
			btnFour.setText(naviCates.get(3).categoryname.trim());
			btnFive.setText(naviCates.get(4).categoryname.trim());
			btnSix.setText(naviCates.get(5).categoryname.trim());
			btnSeven.setText(naviCates.get(6).categoryname.trim());
			btnEight.setText(naviCates.get(7).categoryname.trim());
			// The first navigation category is loaded from page 1 as soon as the button labels are
			// set, matching btn_one.
			requestNum = 1;
			initData(naviCates.get(0).categoryid);
			break;

		default:
			break;
		}
	}

	/**
	 * 处理请求失败后进度条,提示框的显示和隐藏
	 */
	@Override
	public void onError(int requestType, int statusCode) {
		super.onError(requestType, statusCode);
		stopProgressDialog();
		// A failed request of either type shows the loading view and hides the list, so the grid
		// is not visible until a later success.
		loading.setVisibility(View.VISIBLE);
		refreshLayout.setVisibility(View.GONE);
	}
}
