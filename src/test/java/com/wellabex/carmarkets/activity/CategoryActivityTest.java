/*
 * Starts CategoryActivity against the market stub, waits for its requests, then inspects the tab
 * host and the embedded pages reached through its manager and listViews fields. Tiles and shortcut
 * layouts are clicked, and assertCategory checks each started intent. Because assertCategory
 * consumes one started intent per call, every click needs exactly one check. Other tests start
 * CategorySoftActivity on its own with a num parameter set between create and start. They also
 * drive the whole screen's lifecycle to show its pages are resumed and destroyed with it.
 */
package com.wellabex.carmarkets.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.NaviCate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the category screen's tabs, the software tiles and shortcuts, and its header buttons. */
public class CategoryActivityTest extends AppTest {

	@Test
	public void softwareTabShowsSixCategoriesAndTheShortcutsAndTheHeaderButtonsWork() throws Exception {
		CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		// Page content comes from background requests, whose results must be delivered before the
		// tiles are read.
		waitForRequests();
		TabHost tabHost = (TabHost) category.findViewById(android.R.id.tabhost);
		assertEquals(2, tabHost.getTabWidget().getTabCount());
		assertEquals("软件", ((TextView) tabHost.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title)).getText().toString());
		assertEquals("车载专属", ((TextView) tabHost.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)).getText().toString());

		// The software page runs as a real embedded activity in the screen's manager, keyed by its
		// class name.
		assertTrue(category.manager.getActivity(CategorySoftActivity.class.getName()) instanceof CategorySoftActivity);
		View soft = category.listViews.get(0);
		GridView tiles = (GridView) soft.findViewById(R.id.soft_category_gridview);
		String[] names = {"导航地图", "车载专属", "影音图像", "出行必备", "阅读学习", "系统工具"};
		assertEquals(names.length, tiles.getCount());
		for (int i = 0; i < names.length; i++) {
			// Views are built straight from the adapter rather than taken from the grid, so the
			// check does not depend on a layout pass.
			TextView title = (TextView) tiles.getAdapter().getView(i, null, tiles).findViewById(R.id.navigation_title);
			assertEquals(names[i], title.getText().toString());
		}
		// The built view carries its own click handling, so clicking tile 2, 影音图像, must start a
		// list for category 15.
		tiles.getAdapter().getView(2, null, tiles).performClick();
		assertCategory(category, UniversalSoftActivity.class, "15", "影音图像");
		soft.findViewById(R.id.game_layout).performClick();
		// The game shortcut passes a fixed non-numeric id rather than a server category id.
		assertCategory(category, UniversalSoftActivity.class, "game_category_id", "游戏娱乐");
		soft.findViewById(R.id.chat_layout).performClick();
		assertCategory(category, UniversalSoftActivity.class, "16", "聊天通讯");
		soft.findViewById(R.id.recommend_layout).performClick();
		// A null id skips the id check: the recommend shortcut opens SoftActivity, and only its
		// name is fixed.
		assertCategory(category, SoftActivity.class, null, "小编推荐");

		category.findViewById(R.id.search_tv).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
		category.findViewById(R.id.manage_menu).performClick();
		assertEquals(ManageActivity.class.getName(), shadowOf(category).getNextStartedActivity().getComponent().getClassName());
		category.findViewById(R.id.back_img_btn).performClick();
		// The back button finishes the screen itself.
		assertTrue(category.isFinishing());
	}

	@Test
	public void aReplyOfSixOrFewerCategoriesFillsTheGrid() throws Exception {
		ActivityController<CategorySoftActivity> controller = Robolectric.buildActivity(CategorySoftActivity.class).create();
		// Set after create but before start, so the request sent once the activity starts asks for
		// four categories and the grid shows all four.
		controller.get().params.put("num", "4");
		controller.start();
		waitForRequests();
		assertEquals(4, ((GridView) controller.get().findViewById(R.id.soft_category_gridview)).getCount());
	}

	@Test
	public void pagesAreResumedAndDestroyedWithTheScreen() throws Exception {
		ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
		waitForRequests();
		// The second tab's page is resumed along with the screen, not only the tab in front.
		assertTrue(controller.get().manager.getActivity(CarSpecilalActivity.class.getName()).isResumed());
		Activity soft = controller.get().manager.getActivity(CategorySoftActivity.class.getName());
		// Tearing the screen down must also destroy its embedded pages.
		controller.pause().stop().destroy();
		assertTrue(soft.isDestroyed());
	}

	/** The next started activity is cls with a category extra of that id and name (null: not checked). */
	static void assertCategory(Activity from, Class<?> cls, String id, String name) {
		// Consumes the next started intent; a second call with no new click gets the one after it,
		// or null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// The category extra must be a NaviCate; a null id or name skips that field.
		NaviCate navi = (NaviCate) intent.getSerializableExtra("category");
		if (id != null) {
			assertEquals(id, navi.categoryid);
		}
		if (name != null) {
			assertEquals(name, navi.categoryname);
		}
	}
}
