/*
 * Small stand-in for the market server behind MaxApi.API_URLS, written from the app's callers.
 * An HTTP server on port 80 of the address carmarket.example resolves to, answering
 * /api.php (GET and POST alike), /img/<name>.png and /apk/<package>.apk from the catalogue;
 * a request target longer than a web server takes (8 KB) gets 414.
 */
package marketstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts and stops the stand-in market server. */
public final class MarketServer {

	public static final String HOST_NAME = "carmarket.example";
	public static final int PORT = 80;
	/** Longest request target answered, as common web servers limit the request line (8 KB); longer gets 414. */
	public static final int MAX_REQUEST_TARGET = 8190;

	private static HttpServer server;
	private static ExecutorService executor;
	private static MarketApi api;
	private static Images images;
	private static Apks apks;

	private MarketServer() {
	}

	/**
	 * Starts the server on port 80 of the address carmarket.example resolves to. Does nothing
	 * while it runs already, also when another class loader of this JVM (another Robolectric
	 * sandbox) started it.
	 */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(HOST_NAME), PORT);
		Catalogue catalogue = Catalogue.get();
		HttpServer created;
		try {
			created = HttpServer.create(address, 50);
		} catch (BindException e) {
			if (answering()) {
				return;
			}
			throw e;
		}
		api = new MarketApi(catalogue);
		images = new Images(catalogue);
		apks = new Apks();
		executor = Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "marketstub");
			thread.setDaemon(true);
			return thread;
		});
		created.createContext("/", MarketServer::handle);
		created.setExecutor(executor);
		created.start();
		server = created;
	}

	/** Stops the server this class loader started. */
	public static synchronized void stop() {
		if (server == null) {
			return;
		}
		server.stop(0);
		executor.shutdownNow();
		server = null;
		executor = null;
	}

	/** Drops the comments posted since the start, leaving the catalogue's. */
	public static synchronized void resetComments() {
		if (api != null) {
			api.resetComments();
		}
	}

	/** Runs the server until the process is killed. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("market stand-in listening on http://" + HOST_NAME + ":" + PORT + " ("
				+ InetAddress.getByName(HOST_NAME).getHostAddress() + ")");
		Thread.currentThread().join();
	}

	/** Whether a market stand-in answers at carmarket.example already. */
	private static boolean answering() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					"http://" + HOST_NAME + ":" + PORT + "/api.php?ac=khd_cate&num=1").openConnection();
			connection.setConnectTimeout(2000);
			connection.setReadTimeout(2000);
			try (InputStream in = connection.getInputStream()) {
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				return connection.getResponseCode() == 200 && body.contains("categoryid");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (exchange.getRequestURI().toString().length() > MAX_REQUEST_TARGET) {
				send(exchange, 414, "text/plain; charset=utf-8",
						"request-URI too long".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api.php")) {
				Map<String, String> params = params(exchange);
				String client = exchange.getRemoteAddress().getAddress().getHostAddress();
				byte[] body = api.answer(params, client).getBytes(StandardCharsets.UTF_8);
				send(exchange, 200, "application/json; charset=utf-8", body);
			} else if (path.startsWith("/img/") && path.endsWith(".png")) {
				byte[] png = images.png(path.substring("/img/".length(), path.length() - ".png".length()));
				if (png == null) {
					notFound(exchange);
				} else {
					send(exchange, 200, "image/png", png);
				}
			} else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
				Catalogue.App app = Catalogue.get()
						.appByPackage(path.substring("/apk/".length(), path.length() - ".apk".length()));
				if (app == null || app.noapk) {
					notFound(exchange);
				} else {
					sendApk(exchange, apks.apk(app));
				}
			} else {
				notFound(exchange);
			}
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			byte[] body = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
			try {
				send(exchange, 500, "text/plain; charset=utf-8", body);
			} catch (IOException | RuntimeException ignored) {
				// the answer had begun already
			}
		} finally {
			exchange.close();
		}
	}

	/**
	 * The request's params: the query string, then the body, which is either a JSON object (as
	 * ApiRequestFactory posts for actions 1 and 3) or a form (name=value&...).
	 */
	static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			form(query, params);
		}
		byte[] bytes = exchange.getRequestBody().readAllBytes();
		String body = new String(bytes, StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			JsonObject json = JsonParser.parseString(body).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
				JsonElement value = entry.getValue();
				if (value.isJsonPrimitive()) {
					params.put(entry.getKey(), value.getAsString());
				} else if (!value.isJsonNull()) {
					params.put(entry.getKey(), value.toString());
				}
			}
		} else if (!body.isEmpty()) {
			form(body, params);
		}
		return params;
	}

	/** Reads percent-encoded (UTF-8) name=value pairs joined by &. */
	private static void form(String text, Map<String, String> params) {
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	private static void sendApk(HttpExchange exchange, Path apk) throws IOException {
		byte[] bytes = Files.readAllBytes(apk);
		String range = exchange.getRequestHeaders().getFirst("Range");
		long from = 0;
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			try {
				from = Long.parseLong(range.substring("bytes=".length(), range.length() - 1).trim());
			} catch (NumberFormatException e) {
				from = 0;
			}
		}
		if (from > 0 && from < bytes.length) {
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
			byte[] rest = new byte[bytes.length - (int) from];
			System.arraycopy(bytes, (int) from, rest, 0, rest.length);
			send(exchange, 206, "application/vnd.android.package-archive", rest);
		} else {
			send(exchange, 200, "application/vnd.android.package-archive", bytes);
		}
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain; charset=utf-8",
				("not found: " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
