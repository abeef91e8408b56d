/*
 * Hosts ManageUpdateActivity and ManageInstalledActivity as two pages of one screen. A
 * LocalActivityManager starts each child, and each child's view becomes a ViewPager page. A
 * TabHost shows one tab per page, and each tab's own content is a placeholder EmptyActivity.
 * Listeners on both widgets keep the selected tab and the visible page at the same index. The
 * header buttons open search or categories, or finish the screen.
 */
package com.wellabex.carmarkets.activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.aldetra.base.util.ToastUtil;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.ViewPagerAdapter;
import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ManageTwoActivity extends BaseActivity {

	ImageView backBtn, voiceBtn;
	TextView searchTv, categoryMenu;

	TabHost tabHost;
	List<View> listViews;
	ViewPager pager;
	Context context = null;
	LocalActivityManager manager = null;
	/**
	 * These three arrays are parallel and must have the same length. titlesEN is the tab tag, and
	 * the id of the tab's placeholder; the child activity shown in the pager has its class name as id.
	 */
	public String[] titlesCHS = { "可更新", "已安装" };
	public String[] titlesEN = { "can_update", "is_install" };
	public Class<?>[] titleCls = { ManageUpdateActivity.class, ManageInstalledActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage);
		// Passing false as the second argument lets several child activities stay running at once,
		// which both pages need.
		manager = new LocalActivityManager(this, false);
		// Passes the saved state to the manager and puts it in the created state before any child
		// is started below.
		manager.dispatchCreate(savedInstanceState);
		context = this;
		pager = (ViewPager) findViewById(R.id.viewpager_navi);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		searchTv = (TextView) findViewById(R.id.search_tv);
		voiceBtn = (ImageView) findViewById(R.id.voice_btn);
		backBtn = (ImageView) findViewById(R.id.back_img_btn);
		categoryMenu = (TextView) findViewById(R.id.category_menu);

		searchTv.setOnClickListener(onClick);
		categoryMenu.setOnClickListener(onClick);
		voiceBtn.setOnClickListener(onClick);
		backBtn.setOnClickListener(onClick);

		listViews = new ArrayList<View>();
		for (int i = 0; i < titlesCHS.length; i++) {
			tabHost.setup();
			// TabHost requires setup with a LocalActivityManager when tab content is given as an
			// Intent, as with the placeholder here.
			tabHost.setup(manager);
			View indicator = Utils.getIndicatorTitle(this, R.layout.view_tab_indicator, i, titlesCHS);
			// Each tab's tag is its titlesEN entry, and onTabChanged uses that tag to find the
			// page.
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(titlesEN[i]).setIndicator(indicator).setContent(new Intent(context, EmptyActivity.class));
			Intent intent = new Intent(context, titleCls[i]);
			listViews.add(Utils.getDecorView(manager, titleCls[i].getName(), intent));
			tabHost.addTab(tabSpec);
		}

		pager.setAdapter(new ViewPagerAdapter(listViews));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				tabHost.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabid) {
				// Maps the tab tag back to its array index; for example, the tag "is_install"
				// matches index 1, so page 1 is shown.
				for (int i = 0; i < titlesEN.length; i++) {
					if (titlesEN[i].equals(tabid)) {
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

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.voice_btn:
				doVoice();
				break;
			case R.id.back_img_btn:
				finish();
				break;
			case R.id.search_tv:
				doSearch();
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
		ToastUtil.toastLong(context, "搜索");
		startActivity(new Intent(ManageTwoActivity.this, SearchActivity.class));
	}

	protected void toCategory() {
		ToastUtil.toastLong(context, "分类页面");
		startActivity(new Intent(ManageTwoActivity.this, CategoryActivity.class));
	}

	/**
	 * Shows only a toast; no voice recognition is started.
	 */
	protected void doVoice() {
		ToastUtil.toastLong(context, "语音识别");
	}

}
