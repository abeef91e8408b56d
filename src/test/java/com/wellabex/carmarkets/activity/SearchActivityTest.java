/*
 * Two tests of SearchActivity. The first waits for the page's three lists to fill, then runs a
 * blank search, a keyword search with a tap on a result, and a search with no match. It continues
 * with clearing the keyword, searches started by tapping a hot keyword and a history entry, and
 * clearing the history. The second passes a SoftwareList as the "software" extra and expects its
 * name to become the search. Result counts are read as text from search_count, so each search is
 * waited on until that text changes.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.HotSearch;
import com.wellabex.carmarkets.model.SoftwareList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the search page, keyword searches, clearing, tapped keywords and the "software" extra. */
public class SearchActivityTest extends AppTest {

	@Test
	public void searchPageKeywordsAndResults() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		GridView hotKeys = (GridView) search.findViewById(R.id.hot_search_gridview);
		ListView history = (ListView) search.findViewById(R.id.search_history_listview);
		GridView hotApps = (GridView) search.findViewById(R.id.search_hot_app_gridview);
		// Waiting for the hot-app grid to hold items gates all of the list checks below.
		waitFor(() -> hotApps.getAdapter() != null && hotApps.getAdapter().getCount() > 0);
		// hot keywords ranked by search count, the first three coloured, also on a row recycled through the ranks
		assertEquals("导航", ((HotSearch) hotKeys.getItemAtPosition(0)).name);
		// colours lists the expected badge colour per rank: the first three ranks differ and rank
		// 4 gets gray.
		int[] colours = {R.color.orange_red, R.color.orange, R.color.yellow, R.color.gray};
		View row = null;
		for (int i = 0; i < 4; i++) {
			// Passing the previous row back as convertView makes the adapter reuse one view for
			// ranks 1 to 4, so each rank's number and colour must be set afresh rather than left
			// from the rank before.
			row = hotKeys.getAdapter().getView(i, row, hotKeys);
			TextView rank = (TextView) row.findViewById(R.id.hot_search_number);
			assertEquals(String.valueOf(i + 1), rank.getText().toString());
			// The badge background is read as a ColorDrawable and compared with the resolved
			// colour value, not the resource id.
			assertEquals(search.getResources().getColor(colours[i]), ((ColorDrawable) rank.getBackground()).getColor());
		}
		assertEquals(4, history.getAdapter().getCount());
		assertEquals("赛车", ((HotSearch) history.getItemAtPosition(0)).name);
		assertEquals(8, hotApps.getAdapter().getCount());
		assertEquals("途悦导航", ((TextView) hotApps.getChildAt(0).findViewById(R.id.navigation_title)).getText().toString());

		EditText keyword = (EditText) search.findViewById(R.id.search_et);
		TextView count = (TextView) search.findViewById(R.id.search_count);
		View searchBtn = search.findViewById(R.id.search_btn);
		// The keyword field starts empty, so this first click hits the empty-keyword check.
		searchBtn.performClick();
		assertEquals("搜索关键词不能为空！", ShadowToast.getTextOfLatestToast());

		keyword.setText("导航");
		searchBtn.performClick();
		// The count is shown as text, and 导航 must yield 6 results.
		waitFor(() -> "6".equals(count.getText().toString()));
		GridView results = ((PullToRefreshGridView) search.findViewById(R.id.search_result_gridview)).getRefreshableView();
		View cell = results.getChildAt(0);
		assertEquals("途悦导航", ((TextView) cell.findViewById(R.id.app_name_text)).getText().toString());
		// Tapping the first cell opens the detail, with that cell's app passed as the "software"
		// extra.
		results.performItemClick(cell, 0, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(SoftDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("途悦导航", ((SoftwareList) detail.getSerializableExtra("software")).name);

		keyword.setText("没有这个应用");
		searchBtn.performClick();
		waitFor(() -> "没有搜索到匹配数据,换换其它关键词试试！".equals(ShadowToast.getTextOfLatestToast()));
		// The count drops from the earlier 6 to 0, so a search with no match still resets it.
		assertEquals("0", count.getText().toString());

		search.findViewById(R.id.clear_keyword_btn).performClick();
		assertEquals("", keyword.getText().toString());
		// Clearing the keyword brings back search_layout, the part holding the hot keywords and
		// the history.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_layout).getVisibility());

		// The view argument is null because only the position is used: hot keyword 2 is 地图, which
		// fills the field and starts a search with no button press.
		hotKeys.performItemClick(null, 2, 2);
		assertEquals("地图", keyword.getText().toString());
		waitFor(() -> "4".equals(count.getText().toString()));
		// History entry 1 is 电子狗; the history has its own order, apart from the hot ranking.
		history.performItemClick(null, 1, 1);
		assertEquals("电子狗", keyword.getText().toString());
		waitFor(() -> "1".equals(count.getText().toString()));

		search.findViewById(R.id.clear_history_search).performClick();
		assertEquals(0, history.getAdapter().getCount());
		assertEquals("清理历史记录成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void softwareExtraSearchesItsName() throws Exception {
		SoftwareList app = new SoftwareList();
		app.name = "酷乐音乐";
		Intent intent = new Intent().putExtra("software", app);
		// The extra is read during setup, so the keyword is filled and the search starts without
		// any click.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		TextView count = (TextView) search.findViewById(R.id.search_count);
		assertEquals("酷乐音乐", ((EditText) search.findViewById(R.id.search_et)).getText().toString());
		waitFor(() -> "1".equals(count.getText().toString()));
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_layout).getVisibility());
	}
}
