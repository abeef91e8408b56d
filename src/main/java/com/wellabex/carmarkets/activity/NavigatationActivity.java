/*
 * Main screen hosting four activities as swipeable pages kept in step with a tab strip. A
 * LocalActivityManager starts each class in titleCls and its decor view becomes a ViewPager page,
 * while each tab gets an EmptyActivity placeholder as content. Selecting a page sets the current
 * tab, and changing the tab sets the page by looking its id up in titlesEN. Header buttons open
 * search, manage and category screens, and two back presses within 1.5 seconds exit the app.
 */
package com.wellabex.carmarkets.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.ViewPagerAdapter;
import com.wellabex.carmarkets.app.CarMarketApp;
import com.wellabex.carmarkets.utils.ToastUtil;
import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NavigatationActivity extends BaseActivity {
	TextView searchTv;
	ImageView voiceBtn;
	TextView manageMenu, categoryMenu;
	ViewPager pager;
	TabHost tabHost;
	Context context = null;
	LocalActivityManager manager = null;
	CarMarketApp app;
	List<View> listViews;
	private long currentTime;
	/**
	 * titlesCHS, titlesEN and titleCls are parallel, with index i describing one tab. titlesEN
	 * is the tab id and the id of the tab's placeholder, so its entries must be unique; the embedded
	 * activity has its class name as id. All three arrays must be the same length.
	 */
	public String[] titlesCHS = { "精选", "地图", "车载专属", "排行" };
	public String[] titlesEN = { "choice", "map", "car_special", "rank" };
	public Class<?>[] titleCls = { HomeChoiceActivity.class, HomeMapActivity.class,
			CarSpecilalActivity.class, HomeRankActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		app = (CarMarketApp) getApplication();
		// The manager must exist and receive dispatchCreate before the loop below asks it for each
		// page's decor view.
		manager = new LocalActivityManager(NavigatationActivity.this, true);
		manager.dispatchCreate(savedInstanceState);
		context = NavigatationActivity.this;
		pager = (ViewPager) findViewById(R.id.viewpager_navi);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		searchTv = (TextView) findViewById(R.id.search_tv);
		voiceBtn = (ImageView) findViewById(R.id.voice_btn);
		manageMenu = (TextView) findViewById(R.id.manage_menu);
		categoryMenu = (TextView) findViewById(R.id.category_menu);
		searchTv.setOnClickListener(onClick);
		manageMenu.setOnClickListener(onClick);
		categoryMenu.setOnClickListener(onClick);
		voiceBtn.setOnClickListener(onClick);
		listViews = new ArrayList<View>();
		for (int i = 0; i < titlesCHS.length; i++) {
			tabHost.setup();
			// Tab content is given as an Intent, which TabHost can launch only through the
			// LocalActivityManager passed here.
			tabHost.setup(manager);
			View titleView = Utils.getIndicatorTitle(NavigatationActivity.this,
					R.layout.view_tab_indicator, i, titlesCHS);
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(titlesEN[i])
					.setIndicator(titleView)
					.setContent(new Intent(context, EmptyActivity.class));
			Intent intent = new Intent(context, titleCls[i]);
			// Page i and tab i are added in the same iteration, so their indices line up for the
			// two listeners below.
			listViews.add(Utils.getDecorView(manager, titleCls[i].getName(), intent));
			tabHost.addTab(tabSpec);
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter(listViews);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				tabHost.setCurrentTab(position);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Linear lookup of the tab id, e.g. "map" selects page 1.
				for (int i = 0; i < titlesEN.length; i++) {
					if (titlesEN[i].equals(tabId)) {
						pager.setCurrentItem(i);
					}
				}
			}
		});

	}

	// The hosted pages are resumed, paused, stopped and destroyed with this screen.
	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_tv:
				doSearch();
				break;
			case R.id.voice_btn:
				doVoice();
				break;
			case R.id.manage_menu:
				toManage();
				break;
			case R.id.category_menu:
				toCategory();
				break;
			default:
				break;
			}
		}
	};

	protected void doSearch() {
		ToastUtil.showToast(context, "搜索");
		startActivity(new Intent(this, SearchActivity.class));
	}

	protected void toManage() {
		ToastUtil.showToast(context, "管理页面");
		startActivity(new Intent(this, ManageActivity.class));
	}

	protected void toCategory() {
		ToastUtil.showToast(context, "分类页面");
		startActivity(new Intent(this, CategoryActivity.class));
	}

	protected void doVoice() {
		ToastUtil.showToast(context, "语音识别");
	}

	/**
	 * 执行两次退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// currentTime starts at 0, so the first press always shows the warning. A second press
			// within 1500 ms, e.g. 1000 ms later, exits; one 2000 ms later warns again.
			if (System.currentTimeMillis() - currentTime < 1500) {
				CarMarketApp app = (CarMarketApp) getApplication();
				app.exit();
				finish();
			} else {
				ToastUtil.showToast(this, R.string.warn_whether_to_exit);
			}
			// Every back press restarts the 1.5-second window, whichever branch ran.
			currentTime = System.currentTimeMillis();
		} else {
			// Other keys are not consumed; returning false leaves them to the system.
			retValue = false;
		}

		return retValue;
	}
}
