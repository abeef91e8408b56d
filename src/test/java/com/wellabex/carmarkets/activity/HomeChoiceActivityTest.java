/*
 * Exercises the home choice screen against the market stub. pageToEnd pages the pull-to-refresh
 * grid to the end through the library's own refresh listener and checks that the retry view
 * reloads a page without duplicating it. It then opens the last app's detail and checks that
 * paging restarts after a pull-down. The other tests cover the auto-scrolling advert pager and the
 * category tiles, the retry view shown while the stub is stopped, and AdViewPagerAdapter on its
 * own. Tests of other screens reuse pull and pageToEnd with their own first page size.
 */
package com.wellabex.carmarkets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.adapter.AdViewPagerAdapter;
import com.wellabex.carmarkets.model.NaviCate;
import com.wellabex.carmarkets.model.SoftwareList;
import com.wellabex.carmarkets.utils.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.aldetra.base.util.ImageLoaderUtil;
import marketstub.MarketServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Job 2, 精选: adverts (and AdViewPagerAdapter's pages), category tiles, the paged recommended grid; an unreachable market shows the retry view. */
public class HomeChoiceActivityTest extends AppTest {

	@Test
	public void recommendedAppsPageTilesOpenTheirCategoriesAndAnAppOpensItsDetail() throws Exception {
		HomeChoiceActivity choice = Robolectric.buildActivity(HomeChoiceActivity.class).setup().get();
		// Fourteen recommended apps at ten per page means a second page of four before the end
		// toast.
		List<SoftwareList> apps = pageToEnd(choice, 10);
		assertEquals(14, apps.size());
		for (SoftwareList app : apps) {
			// Every app in the grid must be flagged as recommended by the server.
			assertEquals("2", app.isrecommend);
		}
		ViewPager adverts = (ViewPager) choice.findViewById(R.id.advert_viewpager);
		assertEquals(4, adverts.getAdapter().getCount());
		// One scroll interval of looper time moves the pager from the first advert to the second.
		shadowOf(Looper.getMainLooper()).idleFor(AutoScrollViewPager.INTERVAL, TimeUnit.MILLISECONDS);
		assertEquals(1, adverts.getCurrentItem());

		choice.findViewById(R.id.edit_recom).performClick();
		Intent recom = shadowOf(choice).getNextStartedActivity();
		assertEquals(SoftActivity.class.getName(), recom.getComponent().getClassName());
		assertEquals("小编推荐", ((NaviCate) recom.getSerializableExtra("category")).categoryname);
		int[] tiles = {R.id.car_special, R.id.read_study, R.id.navi_map, R.id.travel_necessary, R.id.video_img};
		String[][] categories = {{"12", "车载专属"}, {"13", "阅读学习"}, {"17", "导航地图"}, {"14", "出行必备"}, {"15", "影音图像"}};
		for (int i = 0; i < tiles.length; i++) {
			choice.findViewById(tiles[i]).performClick();
			Intent list = shadowOf(choice).getNextStartedActivity();
			assertEquals(UniversalSoftActivity.class.getName(), list.getComponent().getClassName());
			NaviCate category = (NaviCate) list.getSerializableExtra("category");
			assertEquals(categories[i][0], category.categoryid);
			assertEquals(categories[i][1], category.categoryname);
		}
	}

	@Test
	public void anUnreachableMarketShowsTheLoadingViewAndNoDataRetries() throws Exception {
		HomeChoiceActivity choice;
		// With the stub stopped every request fails; restarting it in finally keeps a failed
		// assertion from leaving later tests without a server.
		MarketServer.stop();
		try {
			choice = Robolectric.buildActivity(HomeChoiceActivity.class).setup().get();
			waitForRequests();
		} finally {
			MarketServer.start();
		}
		View grid = choice.findViewById(R.id.soft_refresh_gridview);
		assertEquals(View.VISIBLE, choice.findViewById(R.id.loading).getVisibility());
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(choice.getString(R.string.notification_server_error), ShadowToast.getTextOfLatestToast());

		// Tapping the no-data view retries the request, now answered by the restarted stub, which
		// swaps the loading view for the grid.
		choice.findViewById(R.id.no_data).performClick();
		waitForRequests();
		assertEquals(View.GONE, choice.findViewById(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, grid.getVisibility());
		// The retry brings exactly the first page of ten apps.
		assertEquals(10, ((PullToRefreshGridView) grid).getRefreshableView().getCount());
	}

	/** AdViewPagerAdapter: each advert gets its own page; destroying an off-screen page keeps the other. */
	@Test
	public void advertAdapterGivesEachAdvertItsOwnPage() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<Object> ads = new ArrayList<Object>();
		for (String pkg : new String[] {"com.tuyue.navi", "com.kule.music"}) {
			SoftwareList ad = new SoftwareList();
			ad.adpictureurl = "http://appstore.example/img/ad_" + pkg + ".png";
			ads.add(ad);
		}
		ViewPager pager = new ViewPager(screen);
		AdViewPagerAdapter adapter = new AdViewPagerAdapter(ads, screen, ImageLoaderUtil.getInstance(screen));
		// Instantiating adds each page to the pager, which is why the pager then has two children.
		Object first = adapter.instantiateItem(pager, 0);
		Object second = adapter.instantiateItem(pager, 1);
		assertNotSame(first, second);
		assertEquals(2, pager.getChildCount());
		// Together with assertNotSame, finding the second page alone at index 0 shows the two
		// pages are separate views.
		adapter.destroyItem(pager, 0, first);
		assertSame(second, pager.getChildAt(0));
	}

	/** Pulls the screen's grid down (up: up) as the library does when the user drags past its start (end). */
	static void pull(Activity screen, boolean up) throws Exception {
		PullToRefreshGridView refresh = (PullToRefreshGridView) screen.findViewById(R.id.soft_refresh_gridview);
		// The library keeps the listener in a private field of this name, so it is read by
		// reflection.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<GridView> listener = (PullToRefreshBase.OnRefreshListener2<GridView>) field.get(refresh);
		// Calling the listener directly skips touch handling; waitForRequests then delivers the
		// page it asked for.
		if (up) {
			listener.onPullUpToRefresh(refresh);
		} else {
			listener.onPullDownToRefresh(refresh);
		}
		waitForRequests();
	}

	/**
	 * Checks the first page's size, pulls down (the first page again), pulls up until the screen toasts the end (each
	 * page loaded again by the retry text is not added twice), taps the last app (its detail opens); then a pull-down
	 * shows the first page again and paging goes on from there. Gives the grid's apps as paged to the end.
	 */
	static List<SoftwareList> pageToEnd(Activity screen, int firstPage) throws Exception {
		// The first page is requested on start, so those requests are waited for before counting.
		waitForRequests();
		GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.soft_refresh_gridview)).getRefreshableView();
		assertEquals(firstPage, grid.getCount());
		pull(screen, false);
		// A pull-down replaces the items rather than appending to them, so the count stays at one
		// page.
		assertEquals(firstPage, grid.getCount());
		// Clearing toasts lets the loop stop on the first toast the screen shows, which must be
		// the end-of-data one.
		ShadowToast.reset();
		// At most six pull-ups, so a screen that never toasts fails on the assertion below instead
		// of looping forever.
		for (int pulls = 0; ShadowToast.getTextOfLatestToast() == null && pulls < 6; pulls++) {
			pull(screen, true);
			int shown = grid.getCount();
			if (ShadowToast.getTextOfLatestToast() == null) {
				// The retry view is tapped after every page that is not the last; an unchanged
				// count shows that reloading does not duplicate items.
				screen.findViewById(R.id.no_data).performClick();
				waitForRequests();
				assertEquals(shown, grid.getCount());
			}
		}
		assertEquals(screen.getString(R.string.no_more_date), ShadowToast.getTextOfLatestToast());
		List<SoftwareList> apps = new ArrayList<SoftwareList>();
		for (int i = 0; i < grid.getCount(); i++) {
			apps.add((SoftwareList) grid.getItemAtPosition(i));
		}
		int last = apps.size() - 1;
		// Clicks the last item by position and id; the started detail intent must carry that same
		// app.
		grid.performItemClick(null, last, last);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(SoftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(apps.get(last).id, ((SoftwareList) detail.getSerializableExtra("software")).id);
		ShadowToast.reset();
		// Once the end has been reached, a pull-down must reset paging: no toast, and one page
		// shown.
		pull(screen, false);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(firstPage, grid.getCount());
		pull(screen, true);
		// One more pull-up shows two pages, or every app when there are fewer: 14 apps at 10 per
		// page gives 14, and 6 apps at 6 per page gives 6.
		assertEquals(Math.min(apps.size(), 2 * firstPage), grid.getCount());
		return apps;
	}
}
