/*
 * Robolectric tests drive SoftDetailActivity from an intent whose SoftwareList carries only an id,
 * so every value they check must come from the activity's own loading. The open helper builds and
 * sets up the activity, then waits until both the detail and the comment section have filled in;
 * text reads a TextView by id. One test checks app 1's fields, screenshots, logo, three comments
 * and related apps, whose first cell opens SearchActivity. The other checks app 2, which starts
 * with no comments, refuses an empty comment and adds a typed one to the list.
 */
package com.wellabex.carmarkets.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.R;
import com.wellabex.carmarkets.model.SoftwareList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the detail's fields, comments, related apps, and submitting a comment. */
public class SoftDetailActivityTest extends AppTest {

	private static SoftDetailActivity open(String id) throws Exception {
		SoftwareList app = new SoftwareList();
		// Only the id is set; the name, version and other fields asserted later are not in the
		// extra.
		app.id = id;
		SoftDetailActivity detail = Robolectric.buildActivity(SoftDetailActivity.class,
				new Intent().putExtra("software", app)).setup().get();
		// The comment part of the condition accepts either outcome of the comment load: a title
		// with a count such as 评论(3条) contains "(", while an app with no comments shows no_comment
		// instead, as app 2 does.
		waitFor(() -> text(detail, R.id.app_name).length() > 0
				&& (text(detail, R.id.comment_title).contains("(")
						|| detail.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE));
		return detail;
	}

	private static String text(SoftDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsFieldsCommentsAndRelatedApps() throws Exception {
		SoftDetailActivity detail = open("1");
		assertEquals("途悦导航", text(detail, R.id.app_name));
		assertEquals("28.6万次下载", text(detail, R.id.app_down_count));
		assertEquals("48.6M", text(detail, R.id.down_lengths));
		assertEquals("6.2.1", text(detail, R.id.soft_version));
		assertEquals("2024-12-12", text(detail, R.id.soft_update_time));
		assertEquals("中文", text(detail, R.id.soft_language_detail));
		assertEquals("途悦导航为车载大屏设计，支持离线地图、实时路况和语音播报。\n\n夜间模式自动切换，行车更安心。",
				text(detail, R.id.soft_summary));
		// A delta of 0 demands exactly 4.5.
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.app_ratingbar)).getRating(), 0f);
		ViewPager shots = (ViewPager) detail.findViewById(R.id.viewpager_soft_detail);
		assertEquals(3, shots.getAdapter().getCount());
		// The child count must equal the adapter's count, so all three screenshot pages are
		// attached, not only the first page's neighbours.
		assertEquals(3, shots.getChildCount());
		ImageView logo = (ImageView) detail.findViewById(R.id.app_detail_img);
		waitFor(() -> logo.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable); // loaded from the stand-in

		assertEquals("评论(3条)", text(detail, R.id.comment_title));
		ListView comments = (ListView) detail.findViewById(R.id.comment_listview);
		assertEquals(3, comments.getChildCount()); // every row laid out inside the page's scroll view
		assertEquals(View.GONE, detail.findViewById(R.id.no_comment).getVisibility());

		GridView related = (GridView) detail.findViewById(R.id.related_app_gridview);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.relate_app_layout).getVisibility());
		assertEquals(6, related.getChildCount());
		View cell = related.getChildAt(0);
		assertEquals("路宝地图", ((TextView) cell.findViewById(R.id.app_name_text)).getText().toString());
		related.performItemClick(cell, 0, 0);
		// getNextStartedActivity takes the intent the click started, whose serialized SoftwareList
		// must carry the clicked cell's name.
		Intent search = shadowOf(detail).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("路宝地图", ((SoftwareList) search.getSerializableExtra("software")).name);
	}

	@Test
	public void submittedCommentIsAddedAndEmptyOneIsNotSent() throws Exception {
		SoftDetailActivity detail = open("2");
		// Without comments the title has no count and the no_comment view shows.
		assertEquals("评论", text(detail, R.id.comment_title));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.no_comment).getVisibility());

		detail.findViewById(R.id.submit_comment_btn).performClick();
		// The field is still empty, so this click must bring up the empty-comment toast.
		assertEquals("评论不能为空,请输入您的评论！", ShadowToast.getTextOfLatestToast());

		EditText comment = (EditText) detail.findViewById(R.id.comment_et);
		comment.setText("路况很准");
		detail.findViewById(R.id.submit_comment_btn).performClick();
		waitFor(() -> "评论(1条)".equals(text(detail, R.id.comment_title)));
		assertEquals("提交评论成功！", ShadowToast.getTextOfLatestToast());
		// showedToast looks through every toast shown, not just the latest, so a failure toast may
		// not appear at any point.
		assertFalse(ShadowToast.showedToast("提交评论失败！"));
		assertEquals(View.GONE, detail.findViewById(R.id.no_comment).getVisibility());
		ListView comments = (ListView) detail.findViewById(R.id.comment_listview);
		// The message is the second child of the first row's layout.
		TextView message = (TextView) ((ViewGroup) comments.getChildAt(0)).getChildAt(1);
		assertEquals("路况很准", message.getText().toString());
		// A successful submit also empties the input field.
		assertEquals("", comment.getText().toString());
	}
}
