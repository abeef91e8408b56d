/*
 * Follows the app from SplashActivity to NavigatationActivity by taking the intent the splash
 * starts and building the next activity from it. The main looper's clock is advanced by hand so
 * the splash delay can be stepped through. The test then checks the four tabs, the link between
 * tabs and pager, the double back press, and the lifecycle of the hosted pages.
 */
package com.wellabex.carmarkets.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: the splash opens the four tabs, tabs and pager stay in step, back twice exits. */
public class NavigatationActivityTest extends AppTest {

	@Test
	public void splashOpensTabsThatMoveThePagerAndBackTwiceExits() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// After one second of idle time the splash is still open and after the second it is
		// finishing, so its delay lies between one and two seconds.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(NavigatationActivity.class.getName(), next.getComponent().getClassName());

		// Building from the recorded intent passes on whatever extras the splash put into it.
		ActivityController<NavigatationActivity> controller = Robolectric.buildActivity(NavigatationActivity.class, next).setup();
		NavigatationActivity navi = controller.get();
		// The rank page, fourth in the title order, is already resumed right after setup, not only
		// the page of the first tab.
		assertTrue(navi.manager.getActivity(HomeRankActivity.class.getName()).isResumed());
		Activity choice = navi.manager.getActivity(HomeChoiceActivity.class.getName());
		TabHost tabHost = (TabHost) navi.findViewById(android.R.id.tabhost);
		ViewPager pager = (ViewPager) navi.findViewById(R.id.viewpager_navi);
		String[] titles = {"精选", "地图", "车载专属", "排行"};
		assertEquals(4, tabHost.getTabWidget().getTabCount());
		for (int i = 0; i < titles.length; i++) {
			TextView title = (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(titles[i], title.getText().toString());
		}
		// Tab 2 must move the pager to item 2, and pager item 3 must then select tab 3.
		tabHost.setCurrentTab(2);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertEquals(3, tabHost.getCurrentTab());

		// The first back press only shows the warn_whether_to_exit toast; the second, sent with no
		// time passing in between, finishes the activity.
		navi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(navi.getString(R.string.warn_whether_to_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(navi.isFinishing());
		navi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(navi.isFinishing());
		controller.pause().stop().destroy();
		// choice was fetched before teardown, so this checks that the hosted page was destroyed
		// along with its host.
		assertTrue(choice.isDestroyed());
	}
}
