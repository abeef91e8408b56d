/*
 * Starts CategoryGameActivity, waits for its request to the market stub, and checks the nine tile
 * titles in order by building each view from the adapter. Clicking the last tile must start
 * UniversalSoftActivity with that tile's category, which the shared assertCategory helper checks.
 */
package com.wellabex.carmarkets.activity;

import android.widget.GridView;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Job 7: the game categories as nine tiles; a tile opens its list. */
public class CategoryGameActivityTest extends AppTest {

	@Test
	public void showsNineGameCategoriesAndATileOpensItsList() throws Exception {
		CategoryGameActivity game = Robolectric.buildActivity(CategoryGameActivity.class).setup().get();
		waitForRequests();
		GridView tiles = (GridView) game.findViewById(R.id.soft_category_gridview);
		String[] names = {"休闲益智", "赛车竞速", "动作射击", "棋牌桌游", "角色扮演", "体育运动", "策略塔防", "经营养成", "精品推荐"};
		assertEquals(names.length, tiles.getCount());
		for (int i = 0; i < names.length; i++) {
			TextView title = (TextView) tiles.getAdapter().getView(i, null, tiles).findViewById(R.id.navigation_title);
			assertEquals(names[i], title.getText().toString());
		}
		// Position 8 is the last tile, 精品推荐, which must carry category id 69.
		tiles.getAdapter().getView(8, null, tiles).performClick();
		CategoryActivityTest.assertCategory(game, UniversalSoftActivity.class, "69", "精品推荐");
	}
}
