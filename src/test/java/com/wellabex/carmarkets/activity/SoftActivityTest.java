/*
 * Opens SoftActivity with a NaviCate whose category name becomes the screen title. It gathers
 * every page of the list with the shared pageToEnd helper, checks each app's isrecommend value,
 * and then runs the header button checks from UniversalSoftActivityTest.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.NaviCate;
import com.wellabex.carmarkets.model.SoftwareList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 8: 小编推荐, the recommended apps page by page under the category's title, and its header buttons. */
public class SoftActivityTest extends AppTest {

	@Test
	public void listsTheRecommendedAppsPageByPage() throws Exception {
		NaviCate navi = new NaviCate();
		navi.setCategoryname("小编推荐");
		// The "category" extra carries the whole NaviCate, and only its category name is set here.
		SoftActivity recom = Robolectric.buildActivity(SoftActivity.class, new Intent().putExtra("category", navi)).setup().get();
		assertEquals("小编推荐", ((TextView) recom.findViewById(R.id.title_text)).getText().toString());
		List<SoftwareList> apps = HomeChoiceActivityTest.pageToEnd(recom, 10);
		assertEquals(14, apps.size());
		for (SoftwareList app : apps) {
			assertEquals("2", app.isrecommend);
		}
		UniversalSoftActivityTest.assertHeaderButtons(recom);
	}
}
