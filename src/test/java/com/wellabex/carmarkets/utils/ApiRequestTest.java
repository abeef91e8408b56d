/*
 * Robolectric test of ApiRequest.get. A request for the navigation action must reach the
 * listener's onSuccess with the action id and a JSON body holding categoryid. A request sent to a
 * local server that answers 404 must reach onError with that code and bring up the client-error
 * toast.
 */
package com.wellabex.carmarkets.utils;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.wellabex.carmarkets.AppTest;
import com.wellabex.carmarkets.MaxApi;
import com.wellabex.carmarkets.R;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 26: ApiRequest.get sends its GET through FinalHttp; the listener gets the body, or the HTTP code. */
public class ApiRequestTest extends AppTest {

	@Test
	public void getGivesTheBodyOrTheErrorCode() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A concurrent list, because callbacks may append while the test reads it.
		List<String> got = new CopyOnWriteArrayList<String>();
		ApiRequest.ApiRequestListener listener = new ApiRequest.ApiRequestListener() {
			@Override
			public void onSuccess(int method, Object obj) {
				got.add(method + " " + obj);
			}

			@Override
			public void onError(int method, int statusCode) {
				got.add(method + " error " + statusCode);
			}
		};
		AjaxParams params = new AjaxParams();
		params.put("ac", "khd_cate");
		params.put("num", "1");
		new ApiRequest(activity, MaxApi.ACTION_GET_API_PHP_NAVIGATION, listener).get(params);
		waitFor(() -> got.size() == 1);
		// Passing the entry as the message shows the actual text if the check fails.
		assertTrue(got.get(0), got.get(0).startsWith(MaxApi.ACTION_GET_API_PHP_NAVIGATION + " {")
				&& got.get(0).contains("\"categoryid\":"));

		// the action's address pointed at a local server that answers 404
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		String address = MaxApi.API_URLS[MaxApi.ACTION_GET_API_PHP_GET];
		// API_URLS is a shared static array, so the entry is restored in finally even when the
		// wait fails.
		MaxApi.API_URLS[MaxApi.ACTION_GET_API_PHP_GET] = "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php";
		try {
			new ApiRequest(activity, MaxApi.ACTION_GET_API_PHP_GET, listener).get(params);
			waitFor(() -> got.size() == 2);
		} finally {
			MaxApi.API_URLS[MaxApi.ACTION_GET_API_PHP_GET] = address;
			server.stop(0);
		}
		assertEquals(MaxApi.ACTION_GET_API_PHP_GET + " error 404", got.get(1));
		assertEquals(activity.getString(R.string.notification_client_error), ShadowToast.getTextOfLatestToast());
	}
}
