/*
 * Drives a Page subclass through Robolectric's full activity lifecycle, so its initUI runs the
 * header setters and adds a Content fragment. The test then reads the three header slots and the
 * content frame back by id. After those checks, it calls the setters again on the live activity
 * and checks that each slot changes in place. Later assertions depend on that order, since each
 * call builds on the slot state left by the one before.
 */
package cn.aldetra.base.frame;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.aldetra.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: a caller's InsidePageActivity sets up its CustomHeaderFragment header (texts show again after other slot content) and adds its content fragment. */
public class CustomBaseActivityTest extends AppTest {

	/** The caller's part: a title, a left text, a right image with a listener, and a content fragment. */
	public static class Page extends InsidePageActivity {
		/**
		 * Set only by the right slot's click listener; the test reads it after clicking the right
		 * header group, which shows the listener reached that group.
		 */
		boolean rightClicked;

		@Override
		protected void initUI() {
			setHeaderCenterText("标题");
			setHeaderLeftText(R.string.app_name);
			// The right slot gets an image here, so the test later finds it as the slot's first
			// child and compares the drawable's source resource id.
			setRightDrawable(R.drawable.img_back);
			setHeaderRightClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rightClicked = true;
				}
			});
			// Added during initUI; the test idles the main looper before reading the content
			// frame, so any posted fragment work has run by then.
			addContent(new Content());
		}
	}

	public static class Content extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TextView text = new TextView(getActivity());
			// The fixed text1 id lets the test find this view inside the content frame without any
			// layout file.
			text.setId(android.R.id.text1);
			text.setText("内容");
			return text;
		}
	}

	@Test
	public void pageSetsItsHeaderAndShowsItsContent() {
		Page page = Robolectric.buildActivity(Page.class).setup().get();
		// Runs pending main-thread work, such as a fragment transaction, before any view is looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup left = (ViewGroup) page.findViewById(R.id.header_base_left);
		ViewGroup center = (ViewGroup) page.findViewById(R.id.header_base_center);
		ViewGroup right = (ViewGroup) page.findViewById(R.id.header_base_right);
		assertEquals("标题", ((TextView) center.findViewById(R.id.header_custom_center_tv)).getText().toString());
		assertEquals(page.getString(R.string.app_name),
				((TextView) left.findViewById(R.id.btn_header_text_tv)).getText().toString());
		// Checks the right slot's image by the resource it was created from rather than by pixels,
		// and expects the image to be the slot's first child.
		assertEquals(R.drawable.img_back, shadowOf(((ImageView) right.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// The click goes to the slot group itself, so the listener has to be set on the group and
		// not only on its image.
		right.performClick();
		assertTrue(page.rightClicked);
		ViewGroup content = (ViewGroup) page.findViewById(R.id.activity_base_content_fl);
		assertEquals("内容", ((TextView) content.findViewById(android.R.id.text1)).getText().toString());

		TextView custom = new TextView(page);
		page.setHeaderCenterCustom(custom);
		// A custom center view replaces the slot's children rather than adding to them: exactly
		// one child, the very instance passed in.
		assertEquals(1, center.getChildCount());
		assertSame(custom, center.getChildAt(0));
		page.setHeaderRightText("更多");
		assertEquals("更多", ((TextView) right.findViewById(R.id.btn_header_text_tv)).getText().toString());
		// a text set after a drawable or custom view replaced the slot's text shows again
		page.setHeaderCenterText("新标题");
		assertEquals("新标题", ((TextView) center.findViewById(R.id.header_custom_center_tv)).getText().toString());
		page.setLeftDrawable(R.drawable.img_back);
		page.setHeaderLeftText("返回");
		assertEquals("返回", ((TextView) left.findViewById(R.id.btn_header_text_tv)).getText().toString());
		page.setRightDrawable(R.drawable.img_back);
		page.setHeaderRightText("全部");
		assertEquals("全部", ((TextView) right.findViewById(R.id.btn_header_text_tv)).getText().toString());
		page.setHeaderLeftVisible(false);
		assertEquals(View.GONE, left.getVisibility());
		page.setHeaderVisible(false);
		// Hiding the whole header is checked on the center slot's parent, the row that holds all
		// three slots.
		assertEquals(View.GONE, ((View) center.getParent()).getVisibility());
	}
}
