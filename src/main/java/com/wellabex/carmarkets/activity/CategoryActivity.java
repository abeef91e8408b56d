/*
 * Hosts two child screens, the software list and the car-specific list, as swipeable pages under a
 * two-tab strip. onCreate starts each child activity through a LocalActivityManager, turns it into
 * a ViewPager page with Utils.getDecorView, and adds a matching tab whose own content is a
 * placeholder. Page swipes move the selected tab and tab taps move the pager, matched by index
 * into the title arrays. The lifecycle overrides pass each state change on to the manager, and the
 * toolbar buttons finish the screen or open search or management.
 */
package com.wellabex.carmarkets.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.aldetra.base.util.ToastUtil;

import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.ViewPagerAdapter;
import com.wellabex.carmarkets.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends Activity {
    Context context = null;
    LocalActivityManager manager = null;
    ViewPager pager;
    TabHost tabHost;
    List<View> listViews;
    /**
     * titlesCHS, titlesEN and titleCls are read by the same index i, so they must keep equal
     * length and order. titlesEN is the tab tag, and the id of the tab's placeholder; the child
     * activity shown in the pager has its class name as id.
     */
    public String[] titlesCHS = new String[]{"软件","车载专属"};
    public String[] titlesEN = new String[]{"software","car_special"};
    public Class<?>[] titleCls = new Class[]{CategorySoftActivity.class,CarSpecilalActivity.class};
    TextView searchTv,manageMenu;
    ImageView voiceBtn,backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_category);
        // The true argument puts the manager in single mode, keeping at most one child activity
        // resumed; dispatchCreate restores child state from savedInstanceState.
        manager = new LocalActivityManager(this,true);
        manager.dispatchCreate(savedInstanceState);
        context = this;
        pager = (ViewPager) findViewById(R.id.viewpager_navi);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        searchTv = (TextView) findViewById(R.id.search_tv);
        voiceBtn = (ImageView) findViewById(R.id.voice_btn);
        backBtn = (ImageView) findViewById(R.id.back_img_btn);
        manageMenu = (TextView) findViewById(R.id.manage_menu);
        searchTv.setOnClickListener(onClick);
        manageMenu.setOnClickListener(onClick);
        voiceBtn.setOnClickListener(onClick);
        backBtn.setOnClickListener(onClick);
        listViews =new ArrayList<View>();
		for(int i=0; i<titlesCHS.length; i++){
		    // TabHost needs setup(manager) before it accepts a tab whose content is an Intent, as
		    // every tab here has.
		    tabHost.setup();
		    tabHost.setup(manager);

		    // tabs only carry the indicator; the page content lives in the ViewPager
		    View indicator = Utils.getIndicatorTitle(this, R.layout.view_tab_indicator,i, titlesCHS);
	        TabSpec spec = tabHost.newTabSpec(titlesEN[i]).setIndicator(indicator).setContent(new Intent(context, EmptyActivity.class));
	        Intent intent = new Intent(context, titleCls[i]);
	        listViews.add(Utils.getDecorView(manager,titleCls[i].getName(),intent));
		    tabHost.addTab(spec);
		}
		pager.setAdapter(new ViewPagerAdapter(listViews));
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page index equals tab index because pages and tabs are added in the same loop
				// and order.
				tabHost.setCurrentTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Maps the tab tag back to its index; a tag not found in titlesEN leaves the pager
				// where it is.
				for(int i=0;i<titlesEN.length;i++){
					if(titlesEN[i].equals(tabId)){
						pager.setCurrentItem(i);
					}
				}
			}
		});
    }

	// The hosted pages are resumed, paused, stopped and destroyed with this screen.
	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the child activities should be paused as finishing
		// too.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop() {
		super.onStop();
		manager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// When this screen is finishing, the children are destroyed as finishing as well.
		manager.dispatchDestroy(isFinishing());
	}

	OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_img_btn:
				finish();
				break;
			case R.id.search_tv:
				doSearch();
				break;
			case R.id.manage_menu:
				toManage();
				break;
			case R.id.voice_btn:
				doVoice();
				break;
			}
		}
	};

	/**
	 * Shows a toast, then opens SearchActivity; protected, so a subclass can replace this
	 * behaviour.
	 */
	protected void doSearch(){
		ToastUtil.toastLong(context, "搜索");
		startActivity(new Intent(this, SearchActivity.class));
	}
	protected void toManage(){
		ToastUtil.toastLong(context, "管理页面");
		startActivity(new Intent(this, ManageActivity.class));
	}
	/**
	 * Only shows a toast; no screen is started.
	 */
	protected void doVoice(){
		ToastUtil.toastLong(context, "语音识别");
	}

}
