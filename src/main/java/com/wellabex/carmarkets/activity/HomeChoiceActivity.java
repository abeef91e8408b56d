/*
 * Shows the featured home screen: an auto-scrolling advert pager, a row of category tiles and a
 * paged grid of recommended apps, each filled from its own request. initData shows the progress
 * dialog and sends the advert, category and list requests. Each reply comes back through
 * onSuccess, which routes on the method code and hides the offline overlay. requestNum and
 * moreData are shared by the pull-to-refresh listener and onSuccess: pulling down resets to page
 * 1, and pulling up advances a page only while the last page request returned a list. The NaviCate
 * fields are filled from the category reply and passed to the category screens when a tile is
 * tapped.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wellabex.carmarkets.Constants;
import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.DetailImgPagerAdapter;
import com.wellabex.carmarkets.adapter.SoftDetailGridAdapter;
import com.wellabex.carmarkets.model.NaviCate;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.AutoScrollViewPager;
import com.wellabex.carmarkets.utils.RequestUtil;
import com.wellabex.carmarkets.utils.ResultUtil;
import com.wellabex.carmarkets.utils.ToastUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页--精选
 */
public class HomeChoiceActivity extends BaseActivity {

	private GridView mGridView;// 刷新的gridview
	AutoScrollViewPager advertPager;// 广告

	private GridView advertGridview;// 广告
	LinearLayout recomLayout, carSpecialLayout,
			readStudyLayout, naviMapLayout, travelLayout,// 小编推荐，车载专属，阅读学习，导航地图，出行必备，影音图像
			videoLayout;
	LinearLayout naviTitleLayout;

	ScrollView choiceScroll;// 滚动视图

	PullToRefreshGridView refreshGridView;// 刷新
	SoftDetailGridAdapter adapter;
	List<Object> softwareLists;
	FrameLayout loading;
	RelativeLayout refreshLayout;
	TextView nodata;
	LinearLayout head;
	/**
	 * Cleared when a page request parses to null and set again by any page that parses to a list,
	 * so pull-up stops advancing after an empty reply until a later page succeeds, for example
	 * after a pull-down.
	 */
	boolean moreData = true;// 是否有更多可加载数据
	/**
	 * 1-based page number sent with the list request; reset to 1 on create and on pull-down, and
	 * incremented before each load-more request.
	 */
	int requestNum = 1;// 请求页

	/**
	 * Category targets handed to the tile screens; created in onCreate and filled in place by the
	 * category reply, so a tile tapped before that reply carries a category with no id or name
	 * set.
	 */
	NaviCate naviEdit, naviCarSpecial, naviRead, naviNav, naviTravel,
			naviVideo;

	int[] naviBgRes = { R.color.red, R.color.grass_green, R.color.pink,// 导航背景颜色
			R.color.gray_light, R.color.red_dark, R.color.gray_blue };

	/**
	 * 导航项视图
	 */
	class ViewHolder {
		ImageView naviImg;
		TextView naviTitle;
		LinearLayout naviLayout;
	}

	/**
	 * Opens the detail screen for the tapped app; getItemAtPosition reads through the grid's
	 * adapter, whose items are the SoftwareList objects from the list reply.
	 */
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View convertView,
				int position, long id) {
			SoftwareList soft = (SoftwareList) mGridView
					.getItemAtPosition(position);
			startActivity(new Intent(HomeChoiceActivity.this, SoftDetailActivity.class)
					.putExtra("software", soft));

		}
	};

	/**
	 * Shared click handler for the no-data text, which reruns all three requests, and for the six
	 * category tiles.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.no_data:
				initData();
				break;
			case R.id.edit_recom:
				// The recommended tile only gets its display name here; unlike the other five it
				// is never matched against the category reply, and it opens SoftActivity instead.
				naviEdit.setCategoryname(Constants.EDIT_RECOM_CN);
				startActivity(new Intent(HomeChoiceActivity.this, SoftActivity.class)
						.putExtra("category", naviEdit));
				break;
			case R.id.car_special:
				startActivity(new Intent(HomeChoiceActivity.this, UniversalSoftActivity.class)
						.putExtra("category", naviCarSpecial));
				break;
			case R.id.read_study:
				startActivity(new Intent(HomeChoiceActivity.this, UniversalSoftActivity.class)
						.putExtra("category", naviRead));
				break;
			case R.id.navi_map:
				startActivity(new Intent(HomeChoiceActivity.this, UniversalSoftActivity.class)
						.putExtra("category", naviNav));
				break;
			case R.id.travel_necessary:
				startActivity(new Intent(HomeChoiceActivity.this, UniversalSoftActivity.class)
						.putExtra("category", naviTravel));
				break;
			case R.id.video_img:
				startActivity(new Intent(HomeChoiceActivity.this, UniversalSoftActivity.class)
						.putExtra("category", naviVideo));
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_choice);
		requestNum = 1;
		InitView();
		initData();// 初始化请求数据
		
		naviEdit = new NaviCate();
		naviCarSpecial = new NaviCate();
		naviRead = new NaviCate();
		naviNav = new NaviCate();
		naviTravel = new NaviCate();
		naviVideo = new NaviCate();
	}

	/**
	 * Each call shows the progress dialog; it is closed by the first onSuccess or onError to
	 * arrive.
	 */
	private void initData() {
		startProgressDialog();
		getAdvert();// 广告
		getNavigation();// 导航
		getChoiceData();// 精选
	}

	/**
	 * 请求精选列表数据
	 */
	private void getChoiceData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ac", "khd_applist");
		params.put("order", "isrecommend");
		// The page number travels as a string; the reply comes back to onSuccess under
		// ACTION_GET_API_PHP_NO_CACHE_GET.
		RequestUtil.getNoCacheRequestNum(context, this, params, String.valueOf(requestNum));

	}

	/**
	 * 请求导航数据
	 */
	private void getNavigation() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ac", "khd_cate");
		// Asks for up to 30 categories, though only five names are looked for in the reply.
		params.put("num", "30");
		RequestUtil.getNavi(context, this, params);
	}

	/**
	 * 请求广告数据
	 */
	private void getAdvert() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ac", "khd_ad");
		RequestUtil.getAdvert(context, this, params);
	}

	private void InitView() {
		// 顶部布局
		head = (LinearLayout) findViewById(R.id.navigation_layout);
		recomLayout = (LinearLayout) findViewById(R.id.edit_recom);
		carSpecialLayout = (LinearLayout) findViewById(R.id.car_special);
		readStudyLayout = (LinearLayout) findViewById(R.id.read_study);
		naviMapLayout = (LinearLayout) findViewById(R.id.navi_map);
		travelLayout = (LinearLayout) findViewById(R.id.travel_necessary);
		videoLayout = (LinearLayout) findViewById(R.id.video_img);

		refreshLayout = (RelativeLayout)findViewById(R.id.refresh_layout);// 刷新布局
		loading = (FrameLayout)findViewById(R.id.loading);
		nodata = (TextView)findViewById(R.id.no_data);
		nodata.setOnClickListener(onclick);
		
		choiceScroll = (ScrollView) findViewById(R.id.choice_scrollview);

		refreshGridView = (PullToRefreshGridView) findViewById(R.id.soft_refresh_gridview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);// 下拉刷新模式

		advertPager = (AutoScrollViewPager) findViewById(R.id.advert_viewpager);
		advertGridview = (GridView) findViewById(R.id.advert_gridview);

		advertGridview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});

		// Item clicks go on the inner GridView, not on the pull-to-refresh wrapper.
		mGridView = refreshGridView.getRefreshableView();
		mGridView.setOnItemClickListener(onItemClick);

		refreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			boolean isLastRow = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount > 0) {
					isLastRow = true; // 到达底部
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					isLastRow = false;
				}
			}
		});

		// 刷新
		refreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					// 下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						requestNum = 1;
						startProgressDialog();
						getChoiceData();
						// onRefreshComplete runs right away, so the pull indicator closes before
						// the reply arrives; the progress dialog covers the wait.
						refreshView.onRefreshComplete();
					}

					// 上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Example: after pages 1 and 2 have loaded, a third pull-up sends page 3;
						// if that parses to null, moreData turns false and requestNum stays 3, so
						// further pull-ups only close the indicator.
						if (moreData) {// 加载更多
							requestNum++;
							startProgressDialog();
							getChoiceData();
						}
						refreshView.onRefreshComplete();
					}

				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the advert rotation that onPause stops.
		advertPager.startAutoScroll(1);
	}

	@Override
	public void onPause() {
		super.onPause();
		stopProgressDialog();
		advertPager.stopAutoScroll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Offline, the loading overlay replaces the header and grid and nothing is sent; online,
		// all three requests go out again on every start.
		if (!Utils.isNetworkAvailable(this)) {
			loading.setVisibility(View.VISIBLE);
			head.setVisibility(View.GONE);
			refreshGridView.setVisibility(View.GONE);
		} else {
			initData();
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		super.onSuccess(method, obj);
		stopProgressDialog();
		// Any successful reply, of any kind, clears the offline overlay and shows the header and
		// grid.
		loading.setVisibility(View.GONE);
		head.setVisibility(View.VISIBLE);
		refreshGridView.setVisibility(View.VISIBLE);
		switch (method) {
		case MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET:// 精选列表数据
			Utils.V("ACTION_GET_API_PHP_NO_CACHE_GET " + obj.toString());
			try {
				List<Object> lists = ResultUtil.parseSoftList(obj);
				if (null != lists) {
					moreData = true;// 如果返回有再加载
					// Page 1 replaces the list outright; the list then contains all of lists, so
					// the append below is skipped for it.
					if (requestNum == 1) {
						softwareLists = lists;
					}
					if (softwareLists != null && softwareLists.size() != 0) {
						// A later page is appended at the end only if some of its items are not
						// already present, and a page made up entirely of loaded items is dropped.
						// Example: 20 items loaded plus a page 2 of 20 new ones gives 40.
						if (!softwareLists.containsAll(lists)) {
							softwareLists.addAll(softwareLists.size(), lists);
						}
					}
					// A first page gets a new adapter over the new list. Later pages refresh it
					// through notifyDataSetChanged.
					if (null == adapter || requestNum == 1) {
						adapter = new SoftDetailGridAdapter(HomeChoiceActivity.this, softwareLists,
								imageLoader);
						adapter.setGridView(refreshGridView);
						mGridView.setAdapter(adapter);
					} else {
						adapter.setGridView(refreshGridView);
						adapter.notifyDataSetChanged();
					}

				} else {
					// A null parse ends paging and tells the user there is no more data; the
					// current list stays on screen.
					moreData = false;
					ToastUtil.showToast(this, R.string.no_more_date);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MaxApi.ACTION_GET_API_PHP_ADVERT:// 广告栏
			// Each advert is parsed as a SoftwareList, and its adpictureurl supplies the image
			// path.
			List<Object> adverts = ResultUtil.parseSoftList(obj);
			ArrayList<ImageView> imgLists = new ArrayList<ImageView>();
			List<SoftwareList> softwareList = new ArrayList<SoftwareList>();
			if (adverts != null) {
				for (Object object : adverts) {
					SoftwareList sof = (SoftwareList) object;
					softwareList.add(sof);
				}

				DisplayImageOptions options = new DisplayImageOptions.Builder()
						// 设置图片下载期间显示的图片
						.showImageOnLoading(R.drawable.img_default)
						// 设置图片Uri为空或是错误的时候显示的图片
						.showImageForEmptyUri(R.drawable.img_default)
						// 设置图片加载或解码过程中发生错误显示的图片
						.showImageOnFail(R.drawable.img_default)
						// 设置下载的图片是否缓存在内存中
						.cacheInMemory(true)
						// 设置下载的图片是否缓存在SD卡中
						.cacheOnDisk(true)
						// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
						.considerExifParams(true)
						.displayer(new RoundedBitmapDisplayer(0))
						.build();
				// Builds one full-size ImageView per advert; each shows the default drawable until
				// the loader replaces it with the image at the fixed host plus the trimmed picture
				// path.
				for (int i = 0; i < adverts.size(); i++) {
					ImageView imageView = new ImageView(this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
							android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
							android.widget.RelativeLayout.LayoutParams.MATCH_PARENT));
					imageView.setImageResource(R.drawable.img_default);
					imageLoader.setImageNetResource(
							imageView,
							"http://appstore.example"
									+ softwareList.get(i).adpictureurl.trim(),
							options);
					imgLists.add(imageView);
				}
			}

			// The pager is rebuilt even when adverts is null, and then it has an empty page list.
			advertPager
					.setAdapter(new DetailImgPagerAdapter(imgLists, advertPager));
			advertPager.setOffscreenPageLimit(3);
			advertPager.startAutoScroll();
			advertPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
						}

						@Override
						public void onPageScrolled(int position, float offset,
								int offsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
			Utils.V("ACTION_GET_API_PHP_ADVERT " + obj.toString());
			break;
		case MaxApi.ACTION_GET_API_PHP_NAVIGATION:// 车载专属，导航地图，阅读学习，出行必备，影音图像
			List<Object> navigations = ResultUtil.parseNavi(obj);
			Utils.V("ACTION_GET_API_PHP_NAVIGATION " + obj.toString());
			if (null != navigations) {
				for (Object object : navigations) {
					NaviCate navi = (NaviCate)object;
					// Tiles are matched by trimmed category name against the constants. A match
					// copies id and name into the preallocated target, and a later match with the
					// same name overwrites an earlier one.
					if (navi.categoryname.trim().equals(Constants.CAR_SPECIAL_CN)) {
						naviCarSpecial.setCategoryid(navi.categoryid);
						naviCarSpecial.setCategoryname(navi.categoryname);
					}
					if (navi.categoryname.trim().equals(Constants.READ_STUDY_CN)) {
						naviRead.setCategoryid(navi.categoryid);
						naviRead.setCategoryname(navi.categoryname);
					}
					if (navi.categoryname.trim().equals(Constants.NAV_MAP_CN)) {
						naviNav.setCategoryid(navi.categoryid);
						naviNav.setCategoryname(navi.categoryname);
					}
					if (navi.categoryname.trim().equals(Constants.TRAVEL_NECESSARY_CN)) {
						naviTravel.setCategoryid(navi.categoryid);
						naviTravel.setCategoryname(navi.categoryname);
					}
					if (navi.categoryname.trim().equals(Constants.VIDEO_MAP_CN)) {
						naviVideo.setCategoryid(navi.categoryid);
						naviVideo.setCategoryname(navi.categoryname);
					}
				}
			}
			// Tile clicks are wired only once the category reply arrives, even if it parsed to
			// null.
			recomLayout.setOnClickListener(onclick);
			carSpecialLayout.setOnClickListener(onclick);
			readStudyLayout.setOnClickListener(onclick);
			naviMapLayout.setOnClickListener(onclick);
			travelLayout.setOnClickListener(onclick);
			videoLayout.setOnClickListener(onclick);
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

		super.onError(method, statusCode);
		stopProgressDialog();
		// Any failed request shows the loading overlay and hides the grid, while the header is
		// left as it is.
		loading.setVisibility(View.VISIBLE);
		refreshGridView.setVisibility(View.GONE);
	}

}
