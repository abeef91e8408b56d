/*
 * Robolectric tests open UniversalSoftActivity with a NaviCate extra that gives a category id and
 * name. For an ordinary category, the title shows the name, paging through the grid with
 * HomeChoiceActivityTest.pageToEnd yields 11 apps of that category, and assertHeaderButtons checks
 * the header's links. With the id game_category_id the activity instead shows a row of eight radio
 * buttons named after game categories. Each button fills the grid with its category, a pull keeps
 * the choice, and a restart goes back to the first category; assertShows checks that a non-empty
 * grid holds one category only.
 */
package com.wellabex.carmarkets.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.NaviCate;
import com.wellabex.carmarkets.model.SoftwareList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: a category's paged list with its header buttons, and the game mode's eight category buttons. */
public class UniversalSoftActivityTest extends AppTest {

	private static ActivityController<UniversalSoftActivity> open(String id, String name) {
		NaviCate navi = new NaviCate();
		navi.setCategoryid(id);
		navi.setCategoryname(name);
		Intent intent = new Intent().putExtra("category", navi);
		return Robolectric.buildActivity(UniversalSoftActivity.class, intent).setup();
	}

	@Test
	public void listsTheCategoryPageByPageAndTheHeaderButtonsOpenTheirScreens() throws Exception {
		UniversalSoftActivity list = open("17", "导航地图").get();
		assertEquals("导航地图", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
		List<SoftwareList> apps = HomeChoiceActivityTest.pageToEnd(list, 10);
		// All 11 apps must carry the id sent in the extra, so the list was requested for that
		// category.
		assertEquals(11, apps.size());
		for (SoftwareList app : apps) {
			assertEquals("17", app.categoryid);
		}
		assertHeaderButtons(list);
	}

	/** Search, manage and category open their screens; back closes the list. */
	static void assertHeaderButtons(Activity list) {
		// buttons and screens are parallel arrays: the click on buttons[i] must start screens[i].
		int[] buttons = {R.id.search_img_btn, R.id.manage_text, R.id.category_text};
		Class<?>[] screens = {SearchActivity.class, ManageActivity.class, CategoryActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			list.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent from its own click.
			assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		}
		// Back comes last because it finishes the activity under test.
		list.findViewById(R.id.back_img_btn).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void gameModeNamesEightButtonsFromTheGameCategoriesAndEachLoadsItsList() throws Exception {
		ActivityController<UniversalSoftActivity> controller = open("game_category_id", "游戏");
		UniversalSoftActivity games = controller.get();
		// Two rounds, because the buttons are named from the game categories and the grid already
		// holds category 18 before any click.
		waitForRequests();
		waitForRequests();
		assertEquals(View.VISIBLE, games.findViewById(R.id.radio_group_layout).getVisibility());
		GridView grid = ((PullToRefreshGridView) games.findViewById(R.id.soft_refresh_gridview)).getRefreshableView();
		int[] buttons = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five, R.id.btn_six,
				R.id.btn_seven, R.id.btn_eight};
		String[][] categories = {{"18", "休闲益智"}, {"19", "赛车竞速"}, {"22", "动作射击"}, {"46", "棋牌桌游"},
				{"47", "角色扮演"}, {"48", "体育运动"}, {"50", "策略塔防"}, {"63", "经营养成"}};
		assertEquals("18", ((SoftwareList) grid.getItemAtPosition(0)).categoryid);
		// last button first, so that each one changes the list
		for (int i = buttons.length - 1; i >= 0; i--) {
			RadioButton button = (RadioButton) games.findViewById(buttons[i]);
			assertEquals(categories[i][1], button.getText().toString());
			button.performClick();
			waitForRequests();
			assertShows(grid, categories[i][0]);
		}
		// a pull-down reloads the selected category; back on the screen, the first one shows from its first page
		games.findViewById(R.id.btn_two).performClick();
		waitForRequests();
		// Clearing toasts first means the null check below sees only what the pull itself showed.
		ShadowToast.reset();
		HomeChoiceActivityTest.pull(games, false);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertShows(grid, "19");
		HomeChoiceActivityTest.pull(games, true);
		// The activity goes through stop and restart without being recreated, and then needs two
		// request rounds, as on its first opening.
		controller.pause().stop().restart().resume();
		waitForRequests();
		waitForRequests();
		assertShows(grid, "18");
	}

	private static void assertShows(GridView grid, String category) {
		// An empty grid fails here instead of passing the loop with nothing checked.
		assertTrue(grid.getCount() > 0);
		for (int j = 0; j < grid.getCount(); j++) {
			assertEquals(category, ((SoftwareList) grid.getItemAtPosition(j)).categoryid);
		}
	}
}
