package com.wellabex.carmarkets;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the host set-up of {@link Host} around each test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.RealTabHost.class, Host.RealTabSpec.class})
public abstract class AppTest {

	@Before
	public void setUpHost() throws Exception {
		Host.setUp();
	}

	@After
	public void tearDownHost() throws Exception {
		Host.tearDown();
	}

	/** Runs the main looper until the condition holds (background work such as requests finishes), 20 s at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Waits until the requests (AsyncTasks, run one after another) started so far have answered, and runs their results. */
	public static void waitForRequests() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
