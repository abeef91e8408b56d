/*
 * Builds a Bar activity whose onCreated hands six module entries to setModulData, then reads the
 * bottom strip and the module container by id. Only five items should appear, and the first module
 * should start loaded and selected. Tapping an item loads its module once, then switches
 * visibility among modules already loaded. The first test also registers a second activity with
 * App and calls exitApp, which must finish both. The second test passes BottomMenuData's own list
 * back to its setter and checks the list is not emptied.
 */
package cn.aldetra.base.frame.de;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.aldetra.R;
import cn.aldetra.base.App;
import cn.aldetra.base.frame.de.data.BottomMenuData;
import cn.aldetra.base.frame.de.entity.BottomMenuEntity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: a caller's BottomBarActivity shows at most five items; a tap shows its module and hides the others; exitApp exits; menu data set again from its getter is kept. */
public class BottomBarActivityTest extends AppTest {

	/** The caller's part: six modules, the first titled by its text resource, the others by strtitle. */
	public static class Bar extends BottomBarActivity {
		@Override
		protected void onCreated(Bundle savedInstanceState) {
			// Six entries, one more than the five the bar should show, so the cap is exercised.
			ArrayList<BottomMenuEntity> data = new ArrayList<BottomMenuEntity>();
			for (int i = 0; i < 6; i++) {
				BottomMenuEntity entity = new BottomMenuEntity();
				entity.setActivityClass(Module.class);
				entity.setIconSelector(R.drawable.img_game);
				entity.setMenuText(R.string.app_name);
				// Entry 0 has no strtitle, so its title must come from the menu text resource;
				// entry 4 gets 模块4, which the test reads on the fifth item.
				entity.setStrtitle(i == 0 ? null : "模块" + i);
				data.add(entity);
			}
			setModulData(data);
		}
	}

	public static class Module extends Activity {
	}

	@Test
	public void barShowsFiveItemsATapShowsItsModuleAndExitAppExits() {
		ActivityInfo info = new ActivityInfo();
		info.packageName = RuntimeEnvironment.getApplication().getPackageName();
		info.name = Module.class.getName();
		// Module is declared to the shadow package manager before the bar is built, because the
		// bar starts Module activities as its modules.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
		Bar bar = Robolectric.buildActivity(Bar.class).setup().get();
		ViewGroup items = (ViewGroup) bar.findViewById(R.id.group_mainframe_custom_content_bottombar);
		ViewGroup modules = (ViewGroup) bar.findViewById(R.id.group_mainframe_custiom_content_container_ly);
		assertEquals(5, items.getChildCount());
		assertEquals(bar.getString(R.string.app_name), title(items, 0));
		assertEquals("模块4", title(items, 4));
		// Only the first module exists at start; the others are created on their first tap.
		assertEquals(1, modules.getChildCount());
		assertSelected(items, 0);

		items.getChildAt(2).performClick();
		// Tapping item 2 adds a second module view; the first one stays in the container but is
		// hidden.
		assertEquals(2, modules.getChildCount());
		assertEquals(View.GONE, modules.getChildAt(0).getVisibility());
		assertEquals(View.VISIBLE, modules.getChildAt(1).getVisibility());
		assertSelected(items, 2);
		items.getChildAt(0).performClick();
		// Returning to item 0 reuses its existing module: the count stays at two and only
		// visibility flips.
		assertEquals(2, modules.getChildCount());
		assertEquals(View.VISIBLE, modules.getChildAt(0).getVisibility());
		assertEquals(View.GONE, modules.getChildAt(1).getVisibility());
		assertSelected(items, 0);

		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// Once registered with App, the extra activity must be finished by exitApp along with the
		// bar.
		App.getInstance().registerActivity(other);
		bar.exitApp();
		assertTrue(other.isFinishing());
		assertTrue(bar.isFinishing());
	}

	@Test
	public void menuDataPassedBackFromItsGetterKeepsItsItems() {
		ArrayList<BottomMenuEntity> data = new ArrayList<BottomMenuEntity>();
		data.add(new BottomMenuEntity());
		BottomMenuData menu = BottomMenuData.getInstance();
		menu.setBottomMenuData(data);
		// Hands the instance its own list; the size check shows the single item survives being set
		// from itself.
		menu.setBottomMenuData(menu.getBottomMenuData());
		assertEquals(1, menu.getBottomMenuData().size());
	}

	private static String title(ViewGroup items, int i) {
		// Each item's title lives in the view with this id inside the item's layout.
		return ((TextView) items.getChildAt(i).findViewById(R.id.unset_menu_text_tv1)).getText().toString();
	}

	/** Exactly the item at position is selected (BottomBarManager's selection). */
	private static void assertSelected(ViewGroup items, int position) {
		// Every item is checked, so an extra selected item fails as surely as a missing selection;
		// the message names the failing index.
		for (int i = 0; i < items.getChildCount(); i++) {
			assertEquals("item " + i, i == position, items.getChildAt(i).isSelected());
		}
	}
}
