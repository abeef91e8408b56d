/*
 * Shows six messages on one plain activity and reads them back, in call order, as children of its
 * content frame. Even positions hold the top calls and odd positions the bottom ones, and each
 * consecutive pair shares a style. The test then advances the main looper's clock to show that
 * every message stays until just under three seconds and is gone at exactly three.
 */
package cn.aldetra.base.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellabex.carmarkets.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: CustomToastUtil's six calls show a styled AppMsg at the top or bottom of the activity for 3 s. */
public class CustomToastUtilTest extends AppTest {

	@Test
	public void sixCallsShowStyledMessagesAtTopOrBottomForThreeSeconds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		CustomToastUtil.errorTop(activity, "错误上");
		CustomToastUtil.errorBottom(activity, "错误下");
		CustomToastUtil.confirmTop(activity, "确认上");
		CustomToastUtil.confirmBottom(activity, "确认下");
		CustomToastUtil.infoTop(activity, "提示上");
		CustomToastUtil.infoBottom(activity, "提示下");
		String[] texts = {"错误上", "错误下", "确认上", "确认下", "提示上", "提示下"};
		// alert red, confirm green, info blue (AppMsg's styles)
		int[] colours = {0xffff4444, 0xff669900, 0xff33b5e5};
		// All six are added at once rather than queued, so the frame holds six children straight
		// after the calls.
		assertEquals(6, content.getChildCount());
		for (int i = 0; i < 6; i++) {
			TextView message = (TextView) content.getChildAt(i);
			assertEquals(texts[i], message.getText().toString());
			// i / 2 maps pairs to styles: positions 0 and 1 get the first colour, 2 and 3 the
			// second, 4 and 5 the third; i % 2 picks top for even positions and bottom for odd
			// ones.
			assertEquals(colours[i / 2], ((ColorDrawable) message.getBackground()).getColor());
			assertEquals(i % 2 == 0 ? Gravity.TOP : Gravity.BOTTOM,
					((FrameLayout.LayoutParams) message.getLayoutParams()).gravity);
		}
		// Nothing is removed at 2999 ms, and one more millisecond removes all six, which pins the
		// duration to 3000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(2999, TimeUnit.MILLISECONDS);
		assertEquals(6, content.getChildCount());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
		assertEquals(0, content.getChildCount());
	}
}
