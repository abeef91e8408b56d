package com.wellabex.carmarkets;

import android.widget.TabHost;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;

import marketstub.MarketServer;

/**
 * The app's host set-up under Robolectric (SDK 35), shared by the tests and the start: LocalActivityManager
 * needs the sdk-sandbox flag off, the real TabHost runs (empty shadows replace Robolectric's default ones),
 * and the market stand-in serves carmarket.example.
 */
public final class Host {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private static FeatureFlags saved;

	public static void setUp() throws Exception {
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		saved = (FeatureFlags) field.get(null);
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		field.set(null, flags);
		MarketServer.start();
	}

	public static void tearDown() throws Exception {
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, saved);
	}
}
