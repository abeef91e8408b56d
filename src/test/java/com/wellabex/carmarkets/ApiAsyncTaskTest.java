/*
 * Calls MaxApi request methods against the market stub started by the shared set-up and collects
 * every listener callback in one list, in arrival order. await records the list size, runs the
 * main looper until a new entry arrives and returns that entry. Each request must therefore be
 * awaited before the next one starts, or the results will not line up. The first test checks that
 * a cached action returns the identical object on a second call, and that a no-cache action
 * ignores a planted cache entry. The second test checks a 414 answer.
 */
package com.wellabex.carmarkets;

import android.content.Context;

import com.wellabex.carmarkets.utils.Utils;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** ApiAsyncTask's branches the screens rest on: the response cache and non-200 answers. */
public class ApiAsyncTaskTest extends AppTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/** What the listener got: answers, and error codes as Integers. */
	private final List<Object> results = new ArrayList<Object>();
	private final ApiAsyncTask.ApiRequestListener listener = new ApiAsyncTask.ApiRequestListener() {
		@Override
		public void onSuccess(int action, Object object) {
			results.add(object);
		}

		@Override
		public void onError(int action, int error) {
			results.add(error);
		}
	};

	private Object await() throws Exception {
		// Taking the size first means the entry returned is the first callback after the call,
		// even when earlier results are still in the list.
		int before = results.size();
		waitFor(() -> results.size() > before);
		return results.get(before);
	}

	private static HashMap<String, Object> params(String... pairs) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Arguments are read two at a time as key then value; an odd count throws on the missing
		// value.
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	@Test
	public void cacheableActionsAreServedFromTheCacheNoCacheActionsNever() throws Exception {
		MaxApi.getNavigation(context, listener, params("ac", "khd_cate", "apptype", "1"));
		Object first = await();
		assertTrue(first.toString().contains("赛车竞速"));
		MaxApi.getNavigation(context, listener, params("ac", "khd_cate", "apptype", "1"));
		// assertSame rather than equals: the second answer must be the very object the first call
		// produced, so it came from the cache and not from a new request.
		assertSame(first, await());

		// the key ApiAsyncTask computes for a GET: MD5 of the URL and the params' JSON
		String key = Utils.getMD5(MaxApi.API_URLS[MaxApi.ACTION_GET_API_PHP_NO_CACHE_GET] + "{\"ac\":\"khd_installation\"}");
		// Planted under the request's own cache key; if the no-cache action read the cache, the
		// listener would get stale instead of the server's reply.
		ResponseCacheManager.getInstance().putResponse(key, "stale");
		try {
			MaxApi.getApiPhpNoCacheGet(context, listener, params("ac", "khd_installation"));
			assertTrue(await().toString().contains("\"states\""));
			// The entry still holds stale afterwards, so the no-cache request neither read nor
			// overwrote it.
			assertEquals("stale", ResponseCacheManager.getInstance().getResponse(key));
		} finally {
			// Clearing the key in finally stops the planted entry from reaching later tests that
			// share the cache singleton.
			ResponseCacheManager.getInstance().putResponse(key, null);
		}
	}

	@Test
	public void nonOkAnswerReachesOnErrorWithItsToast() throws Exception {
		// a keyword too long for the server's request line: 414
		MaxApi.getSearchKeyWord(context, listener, params("ac", "khd_applist", "keyword", StringUtils.repeat("导航", 2000)));
		// Error codes arrive boxed as Integers, so the HTTP status compares directly.
		assertEquals(414, await());
		assertEquals(context.getString(R.string.notification_client_error), ShadowToast.getTextOfLatestToast());
	}
}
