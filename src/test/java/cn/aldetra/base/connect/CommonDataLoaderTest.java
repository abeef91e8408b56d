/*
 * Tests CommonDataLoader against an in-process HTTP server on a free local port. Each test chains
 * Builder options, calls builder(), attaches a listener that stores its result in got, and waits
 * with waitFor until the expected slots fill. The server echoes the method and the decoded body
 * into the name field, so the asserts show which verb and which parameters went out.
 */
package cn.aldetra.base.connect;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.wellabex.carmarkets.AppTest;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

/** Job 19: CommonDataLoader's GET and POSTs reach the listener parsed into a bean or a list; a GET timeout shows 请求超时. */
public class CommonDataLoaderTest extends AppTest {

	/**
	 * Gson target. name and count match the keys of the JSON the server answers with.
	 */
	static class Item {
		String name;
		int count;
	}

	private HttpServer server;
	private ExecutorService executor = Executors.newCachedThreadPool();
	private Activity activity;
	/**
	 * One slot per request. A null slot means that listener has not been called yet.
	 */
	private final Object[] got = new Object[4];

	/** A local server: /list answers two items, /slow answers after 11 s, /missing 404, others one item named after the method and body. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port. loader() reads it back through
		// getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The body is URL-decoded, so a form-encoded POST reads back as plain text, e.g.
			// name=丙. A GET has an empty body, so the echo is "GET " with a trailing space.
			String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
			String answer = path.equals("/list") ? "[{\"name\":\"甲\",\"count\":1},{\"name\":\"乙\",\"count\":2}]"
					: "{\"name\":\"" + exchange.getRequestMethod() + " " + body + "\",\"count\":1}";
			if (path.equals("/slow")) {
				try {
					// Eleven seconds outlasts the GET timeout that the third test expects to fire
					// first.
					Thread.sleep(11000);
				} catch (InterruptedException e) {
					// shutdownNow in stopServer interrupts this sleep. The handler then returns
					// without answering.
					return;
				}
			}
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		// A cached pool gives each exchange its own thread, so a sleeping /slow handler does not
		// hold up the others.
		server.setExecutor(executor);
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Interrupts any handler still sleeping in /slow, so the test run does not wait on it.
		executor.shutdownNow();
	}

	private CommonDataLoader.Builder loader(String path) {
		return new CommonDataLoader.Builder(activity, "http://127.0.0.1:" + server.getAddress().getPort() + path);
	}

	@Test
	public void getAndPostsReachTheListenerParsedIntoABeanOrAList() throws Exception {
		loader("/bean").classType(Item.class).builder().addDataListener(data -> got[0] = data);
		loader("/list").listType(new TypeToken<ArrayList<Item>>() {}.getType()).builder()
				.addDataListListener(data -> got[1] = data);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", "丙");
		loader("/bean").classType(Item.class).postValue(map).builder().addDataListener(data -> got[2] = data);
		loader("/bean").classType(Item.class).post(Arrays.asList(new BasicNameValuePair("name", "丁"))).builder()
				.addDataListener(data -> got[3] = data);
		waitFor(() -> got[3] != null);

		assertEquals("GET ", ((Item) got[0]).name);
		ArrayList<?> list = (ArrayList<?>) got[1];
		assertEquals(2, list.size());
		assertEquals("乙", ((Item) list.get(1)).name);
		assertEquals(2, ((Item) list.get(1)).count);
		assertEquals("POST name=丙", ((Item) got[2]).name);
		assertEquals("POST name=丁", ((Item) got[3]).name);
	}

	@Test
	public void aMapWinsOverPairsABeanOverAListAndAFailedRequestGivesNull() throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", "丙");
		// Both a map and pairs are set, and both a class and a list type. The echo "POST name=丙"
		// shows the map was sent, and the result reaching addDataListener as an Item shows the
		// class type was used.
		loader("/bean").classType(Item.class).listType(new TypeToken<ArrayList<Item>>() {}.getType()).postValue(map)
				.post(Arrays.asList(new BasicNameValuePair("name", "丁"))).builder().addDataListener(data -> got[0] = data);
		loader("/missing").listType(new TypeToken<ArrayList<Item>>() {}.getType()).builder()
				.addDataListListener(data -> got[1] = "listener reached: " + data);
		waitFor(() -> got[0] != null && got[1] != null);
		assertEquals("POST name=丙", ((Item) got[0]).name);
		assertEquals("listener reached: null", got[1]);
	}

	@Test
	public void aGetTimeoutShowsTheTimeoutMessageAndGivesNull() throws Exception {
		loader("/slow").classType(Item.class).setProgressShow(false).builder()
				.addDataListener(data -> got[0] = "listener reached: " + data);
		waitFor(() -> got[0] != null);
		assertEquals("listener reached: null", got[0]);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The timeout message is expected as the newest child of the activity's content frame,
		// placed with Gravity.TOP.
		TextView message = (TextView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("请求超时", message.getText().toString());
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) message.getLayoutParams()).gravity);
	}
}
