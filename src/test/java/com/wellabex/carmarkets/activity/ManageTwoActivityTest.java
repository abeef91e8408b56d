/*
 * Two tests of ManageTwoActivity, which hosts the update screen and the installed screen as pages
 * behind two tabs. The first checks the tab titles and that selecting a tab moves the pager and
 * moving the pager selects the tab. It also checks that the hosted installed screen still updates
 * after a removal broadcast. The second checks that the hosted pages follow the host's lifecycle
 * through resume and destroy.
 */
package com.wellabex.carmarkets.activity;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 16: tabs 可更新 and 已安装, in step with the pager, hold the working update and installed screens. */
public class ManageTwoActivityTest extends AppTest {

	@Test
	public void tabsHoldTheUpdateAndInstalledScreens() throws Exception {
		ManageInstalledActivityTest.install("com.tuyue.navi", "途悦导航", "5.0.0", 1024);
		ManageTwoActivity activity = Robolectric.buildActivity(ManageTwoActivity.class).setup().get();
		TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_navi);
		assertEquals(2, tabHost.getTabWidget().getTabCount());
		assertEquals("可更新", ((TextView) tabHost.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
		assertEquals("已安装", ((TextView) tabHost.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());
		// The link is checked in both directions; the final setCurrentTab(1) leaves the installed
		// page current for the checks that follow.
		tabHost.setCurrentTab(1);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, tabHost.getCurrentTab());
		tabHost.setCurrentTab(1);

		// listViews holds the page views by index, 0 for updates and 1 for installed, and each
		// page has its own manage_gridview.
		final GridView updates = (GridView) activity.listViews.get(0).findViewById(R.id.manage_gridview);
		final GridView installed = (GridView) activity.listViews.get(1).findViewById(R.id.manage_gridview);
		// Both page grids must have an adapter before either one is read.
		waitFor(() -> updates.getAdapter() != null && installed.getAdapter() != null);
		assertEquals(1, updates.getAdapter().getCount());
		TextView count = (TextView) activity.listViews.get(1).findViewById(R.id.down_count);
		assertEquals("已安装(2)", count.getText().toString());
		// the screens inside the tabs still follow removals
		View navi = ManageInstalledActivityTest.row(installed, "com.tuyue.navi");
		navi.findViewById(R.id.delete_btn).performClick();
		ManageInstalledActivityTest.removed("com.tuyue.navi");
		assertEquals("已安装(1)", count.getText().toString());
	}

	@Test
	public void pagesAreResumedAndDestroyedWithTheScreen() throws Exception {
		ActivityController<ManageTwoActivity> controller = Robolectric.buildActivity(ManageTwoActivity.class).setup();
		waitForRequests();
		// The hosted installed page is looked up through the host's manager by its class name and
		// held, so its state can be checked after the host is torn down.
		Activity installed = controller.get().manager.getActivity(ManageInstalledActivity.class.getName());
		assertTrue(installed.isResumed());
		// Pausing, stopping and destroying only the host must carry the hosted page to destroyed
		// as well.
		controller.pause().stop().destroy();
		assertTrue(installed.isDestroyed());
	}
}
