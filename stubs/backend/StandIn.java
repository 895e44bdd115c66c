/*
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers every request the
 * client code sends (API.md): the JSON endpoints, the push poll, images, the two web pages and
 * the APK download. Replies are computed by Store from stubs/backend/data.json and from what
 * clients post. The app's URL constants read the obrebex.backend system property, which points
 * them here. Start alone with: mvn -q compile exec:java -Dexec.mainClass=backend.StandIn -Dexec.args=8080
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

public class StandIn {
	static final Path DIR = Paths.get("stubs", "backend");
	/** Reply keys whose values are URLs: a value starting with "/" gets this server's address. */
	private static final Set<String> URL_KEYS = new HashSet<String>(Arrays.asList("image", "thumbnail", "pic", "source", "url", "bd"));
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	public final Store store;
	private final HttpServer server;

	public StandIn(int port) throws IOException {
		store = new Store(DIR.resolve("data.json"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandIn s = new StandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend stand-in at " + s.url() + " (set -Dobrebex.backend=" + s.url() + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			p.putAll(params(body(ex.getRequestBody().readAllBytes())));
			if (path.endsWith(".json")) {
				JsonElement data = api(path, p, ex);
				JsonObject reply = new JsonObject();
				if (data == null) {
					reply.addProperty("status", "-1");
					reply.addProperty("msg", "参数错误");
				} else {
					reply.addProperty("status", "1");
					reply.addProperty("msg", "");
					reply.add("data", absolute(data, "http://" + ex.getRequestHeaders().getFirst("Host")));
				}
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/img/") || path.startsWith("/g/")) {
				boolean small = path.contains("_s.") || path.contains("_270x210") || path.startsWith("/img/venue/");
				boolean icon = path.startsWith("/img/news/") && small;
				String file = icon ? "icon.png" : small ? "small.jpg" : "large.jpg";
				send(ex, 200, icon ? "image/png" : "image/jpeg", Files.readAllBytes(DIR.resolve("files").resolve(file)));
			} else if (path.startsWith("/api/paper/") || path.startsWith("/c/533")) {
				String file = path.startsWith("/c/") ? "report.html" : "paper.html";
				send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(DIR.resolve("files").resolve(file)));
			} else if (path.startsWith("/download/") && path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(DIR.resolve("files").resolve("olympic.apk")));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The reply's data for one endpoint, or null for a bad request (sent as status -1). */
	private JsonElement api(String path, Map<String, String> p, HttpExchange ex) {
		String imei = ex.getRequestHeaders().getFirst("imei");
		imei = imei == null ? "" : imei;
		switch (path) {
		case "/home.json":
		case "/update.json":
			return store.home();
		case "/schedule.json":
			return store.schedules(p);
		case "/favorite.json":
			if (p.get("scheduleCode") == null)
				return null;
			store.favourite(imei, p.get("scheduleCode"), !"off".equals(p.get("switch")));
			return ok();
		case "/result.json":
			return store.result(p.get("scheduleCode"));
		case "/live.json":
			return store.live(p);
		case "/speech.json":
			if (p.get("scheduleCode") == null || p.get("content") == null)
				return null;
			// The client encodes content once itself before the query encoding: undo that too.
			store.postSpeech(p.get("scheduleCode"), p.containsKey("name") ? p.get("name") : "",
					URLDecoder.decode(p.get("content"), StandardCharsets.UTF_8));
			return ok();
		case "/medal.json":
			return store.medalTable();
		case "/medalCHN.json":
			return store.chinaMedals(p.get("groupBy"));
		case "/image.json":
			return p.containsKey("group_id") ? store.galleryGroup(p.get("group_id")) : store.gallery(p.get("channel_id"), p.get("id"));
		case "/news.json":
			return p.containsKey("id") ? store.newsItem(p.get("id")) : store.news(p.get("date"));
		case "/feedback.json":
			Map<String, String> entry = new HashMap<String, String>(p);
			entry.put("time", String.valueOf(System.currentTimeMillis()));
			entry.put("imei", imei);
			if ("null".equals(entry.get("mail")))
				entry.put("mail", "");
			store.feedback.add(entry);
			return ok();
		case "/stat.json":
			store.stats.add(p);
			return ok();
		case "/notification.json":
			return store.notification(imei, p.get("id1"), p.get("id2"));
		default:
			return null;
		}
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("result", 1);
		return o;
	}

	/**
	 * Splits a query or form body on "&" and the first "=" and URL-decodes keys and values (a Java
	 * null arrives as the text "null" and stays that text). Empty keys and empty values count as
	 * absent.
	 */
	static Map<String, String> params(String s) {
		Map<String, String> out = new HashMap<String, String>();
		if (s == null)
			return out;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			k = URLDecoder.decode(k, StandardCharsets.UTF_8).trim();
			v = URLDecoder.decode(v, StandardCharsets.UTF_8);
			if (!k.isEmpty() && !v.isEmpty())
				out.put(k, v);
		}
		return out;
	}

	/** A form body is read as UTF-8, as the client sends it; one that is not valid UTF-8, as latin-1. */
	static String body(byte[] bytes) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(bytes)).toString();
		} catch (java.nio.charset.CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	/** A copy of the data with the server-relative URLs under URL_KEYS made absolute. */
	private static JsonElement absolute(JsonElement e, String base) {
		if (e.isJsonArray()) {
			JsonArray out = new JsonArray();
			for (JsonElement x : e.getAsJsonArray())
				out.add(absolute(x, base));
			return out;
		}
		if (!e.isJsonObject())
			return e;
		JsonObject out = new JsonObject();
		for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
			JsonElement v = x.getValue();
			if (URL_KEYS.contains(x.getKey()) && v.isJsonPrimitive() && v.getAsString().startsWith("/"))
				out.addProperty(x.getKey(), base + v.getAsString());
			else
				out.add(x.getKey(), absolute(v, base));
		}
		return out;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
