/*
 * Resolves the app's launcher activity from the package manager, starts it with the launch intent,
 * and advances the main looper two seconds. It then starts whatever activity the splash asked for
 * next. Next it pumps the main looper for ten seconds of wall time so background loads can finish.
 * It prints the texts visible in the tab widget and in the whole window, and draws the window into
 * a PNG when Robolectric's native graphics mode is on. It asserts nothing; the printed output is
 * its result.
 */
package com.wellabex.carmarkets;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the launcher activity as the launcher intent would, lets the splash's 2 s pass,
 * and prints what the screen it reaches shows; writes target/start.png where native graphics work.
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// The class comes from the manifest's launcher entry, so the splash is found without
		// naming it here.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + splash.getClass().getSimpleName());
		// Two seconds of looper time lets the splash's delayed start fire; without it
		// getNextStartedActivity would give null and the next lookup would fail.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		// Uses real time rather than looper time because requests run on background threads;
		// idling every 100 ms delivers their results to the main thread.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		List<String> tabs = new ArrayList<String>();
		collect(root.findViewById(android.R.id.tabs), tabs);
		System.out.println("Tabs: " + tabs);
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		System.out.println("Visible texts: " + texts);
		// Under other graphics modes drawing gives no real pixels, so the screenshot is skipped.
		if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
			System.out.println("No screenshot: native graphics are off on this machine");
			return;
		}
		try {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/start.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("Screenshot: target/start.png");
		} catch (Throwable e) {
			System.out.println("No screenshot here (" + e + ")");
		}
	}

	private static void collect(View view, List<String> texts) {
		// Stops at a null view (no tabs widget, say), a hidden view or one with no on-screen area,
		// skipping its whole subtree.
		if (view == null || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		// Empty texts are left out, so the list holds only visible words, in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
