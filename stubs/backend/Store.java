/*
 * Data store of the stand-in for the app's backend (see StandIn). It reads the fixtures from
 * data.json and computes every reply from them and from what clients post: schedule filters,
 * results, paged live and chat feeds, the medal table and China's medal lists, home data, gallery
 * pages, news, per-device favourites and push items. Posted chat, favourites, feedback and stat
 * logs are kept in memory and can be read by tests.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Store {
	private final JsonObject data;
	private final Map<String, List<JsonObject>> speech = new HashMap<String, List<JsonObject>>();
	private final Map<String, Set<String>> favourites = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> pushedResults = new HashMap<String, Set<String>>();
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	public final List<Map<String, String>> stats = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public Store(Path file) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject live = data.getAsJsonObject("live");
		for (String code : live.keySet()) {
			speech.put(code, objects(live.getAsJsonObject(code).getAsJsonArray("speech")));
		}
	}

	/* ---------- schedules and results ---------- */

	public JsonArray schedules(Map<String, String> p) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		String disc = p.get("disciplineCode");
		String start = p.containsKey("startTime") ? p.get("startTime") : "";
		String end = p.containsKey("endTime") ? p.get("endTime") : "\uffff";
		String venue = p.get("venue");
		for (JsonObject s : objects(data.getAsJsonArray("schedules"))) {
			String time = str(s, "unitStartDate").replace('T', ' ');
			if (disc != null) {
				if (!disc.equals(str(s, "disciplineCode")))
					continue;
			} else if (time.compareTo(start) < 0 || time.compareTo(end) > 0) {
				continue;
			} else if (venue != null && !venue.equals(str(s, "venueName")) && !venue.equalsIgnoreCase(str(s, "unitVenue"))) {
				continue;
			} else if ("Y".equals(p.get("focus")) && !"Y".equals(str(s, "focus"))) {
				continue;
			}
			out.add(s);
		}
		out.sort(Comparator.comparing(s -> str(s, "unitStartDate")));
		return array(out);
	}

	public JsonObject schedule(String code) {
		for (JsonObject s : objects(data.getAsJsonArray("schedules"))) {
			if (str(s, "scheduleCode").equals(code))
				return s;
		}
		return null;
	}

	/** The result of one game: an object (head-to-head) or an array (ranking); [] when none. */
	public JsonElement result(String code) {
		JsonObject results = data.getAsJsonObject("results");
		return code != null && results.has(code) ? results.get(code) : new JsonArray();
	}

	/* ---------- live feed and chat ---------- */

	/** live.json: both kinds paged by start id and size (API.md 4.6), newest first. */
	public synchronized JsonObject live(Map<String, String> p) {
		String code = p.get("scheduleCode");
		JsonObject feed = code != null && data.getAsJsonObject("live").has(code)
				? data.getAsJsonObject("live").getAsJsonObject(code) : null;
		List<JsonObject> lives = feed == null ? new ArrayList<JsonObject>() : objects(feed.getAsJsonArray("live"));
		List<JsonObject> chats = speech.containsKey(code) ? speech.get(code) : new ArrayList<JsonObject>();
		JsonObject out = new JsonObject();
		boolean init = "1".equals(p.get("init"));
		out.add("live", page(lives, init ? 0 : num(p.get("liveStartId")), init ? 50 : num(p.get("liveSize"))));
		out.add("speech", page(chats, init ? 0 : num(p.get("speechStartId")), init ? 50 : num(p.get("speechSize"))));
		return out;
	}

	private static JsonArray page(List<JsonObject> all, int startId, int size) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(all);
		sorted.sort(Comparator.comparingInt(e -> e.get("id").getAsInt()));
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (size > 0 && startId == 0) {
			out.addAll(sorted.subList(Math.max(0, sorted.size() - size), sorted.size()));
		} else if (size > 0) {
			for (JsonObject e : sorted) {
				if (e.get("id").getAsInt() > startId && out.size() < size)
					out.add(e);
			}
		} else if (size < 0) {
			for (JsonObject e : sorted) {
				if (e.get("id").getAsInt() < startId)
					out.add(e);
			}
			out = out.subList(Math.max(0, out.size() + size), out.size());
		}
		List<JsonObject> desc = new ArrayList<JsonObject>(out);
		Collections.reverse(desc);
		return array(desc);
	}

	/** Adds an entry to a game's live feed, as the editors do while the game runs (for tests). */
	public synchronized void addLive(String code, JsonObject entry) {
		data.getAsJsonObject("live").getAsJsonObject(code).getAsJsonArray("live").add(entry);
	}

	/** speech.json: keeps a chat message for later live.json replies. */
	public synchronized void postSpeech(String code, String name, String content) {
		List<JsonObject> list = speech.get(code);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			speech.put(code, list);
		}
		int id = 0;
		for (JsonObject e : list)
			id = Math.max(id, e.get("id").getAsInt());
		JsonObject e = new JsonObject();
		e.addProperty("id", id + 1);
		e.addProperty("name", name);
		e.addProperty("content", content);
		e.addProperty("time", System.currentTimeMillis());
		list.add(e);
	}

	public synchronized List<JsonObject> speech(String code) {
		return speech.containsKey(code) ? new ArrayList<JsonObject>(speech.get(code)) : new ArrayList<JsonObject>();
	}

	/* ---------- favourites and push ---------- */

	public synchronized void favourite(String imei, String code, boolean on) {
		Set<String> set = favourites.get(imei);
		if (set == null) {
			set = new LinkedHashSet<String>();
			favourites.put(imei, set);
		}
		if (on)
			set.add(code);
		else
			set.remove(code);
	}

	public synchronized Set<String> favourites(String imei) {
		return favourites.containsKey(imei) ? new LinkedHashSet<String>(favourites.get(imei)) : new LinkedHashSet<String>();
	}

	/** notification.json: the newest type 1 and 2 items past id1/id2, and each followed game's result once. */
	public synchronized JsonObject notification(String imei, String id1, String id2) {
		JsonArray news = new JsonArray();
		JsonObject[] newest = new JsonObject[3];
		for (JsonObject item : objects(data.getAsJsonArray("push"))) {
			int type = num(str(item, "type"));
			int id = num(str(item, "id"));
			if ((type == 1 || type == 2) && id > num(type == 1 ? id1 : id2)
					&& (newest[type] == null || id > num(str(newest[type], "id"))))
				newest[type] = item;
		}
		for (int type = 1; type <= 2; type++) {
			if (newest[type] != null)
				news.add(newest[type]);
		}
		Set<String> sent = pushedResults.get(imei);
		if (sent == null) {
			sent = new LinkedHashSet<String>();
			pushedResults.put(imei, sent);
		}
		for (String code : favourites(imei)) {
			JsonObject s = schedule(code);
			if (s != null && data.getAsJsonObject("results").has(code) && sent.add(code)) {
				JsonObject item = new JsonObject();
				item.addProperty("newsId", code);
				item.addProperty("type", "3");
				item.addProperty("id", "0");
				item.addProperty("message", str(s, "disciplineName") + " " + str(s, "gameName"));
				news.add(item);
			}
		}
		JsonObject out = new JsonObject();
		out.addProperty("updated", news.size() > 0 ? "1" : "0");
		out.add("news", news);
		return out;
	}

	/* ---------- medals and home ---------- */

	/** medal.json: nations sorted by gold, silver, bronze; equal counts share a rank. */
	public JsonArray medalTable() {
		Map<String, int[]> count = new LinkedHashMap<String, int[]>();
		for (JsonObject m : objects(data.getAsJsonArray("medals"))) {
			int[] c = count.computeIfAbsent(str(m, "nation"), k -> new int[3]);
			int colour = num(str(m, "medal"));
			if (colour >= 1 && colour <= 3)
				c[colour - 1]++;
		}
		List<Map.Entry<String, int[]>> rows = new ArrayList<Map.Entry<String, int[]>>(count.entrySet());
		Comparator<Map.Entry<String, int[]>> order = (a, b) -> a.getValue()[0] != b.getValue()[0] ? b.getValue()[0] - a.getValue()[0]
				: a.getValue()[1] != b.getValue()[1] ? b.getValue()[1] - a.getValue()[1] : b.getValue()[2] - a.getValue()[2];
		rows.sort(order);
		JsonArray out = new JsonArray();
		JsonObject nations = data.getAsJsonObject("nations");
		int rank = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (i == 0 || order.compare(rows.get(i - 1), rows.get(i)) != 0)
				rank = i + 1;
			int[] c = rows.get(i).getValue();
			String nation = rows.get(i).getKey();
			JsonObject row = new JsonObject();
			row.addProperty("rank", rank);
			row.addProperty("nation", nation);
			row.addProperty("nationName", nations.has(nation) ? nations.get(nation).getAsString() : nation);
			row.addProperty("totalGold", c[0]);
			row.addProperty("totalSilver", c[1]);
			row.addProperty("totalBronze", c[2]);
			row.addProperty("totalMedal", c[0] + c[1] + c[2]);
			out.add(row);
		}
		return out;
	}

	/** medalCHN.json: China's medals by colour (groupBy 0) or by day (1), newest first; [] when none. */
	public JsonArray chinaMedals(String groupBy) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : objects(data.getAsJsonArray("medals"))) {
			if (!"CHN".equals(str(m, "nation")))
				continue;
			JsonObject s = schedule(str(m, "scheduleCode"));
			JsonObject item = m.deepCopy();
			item.remove("nation");
			item.addProperty("disciplineName", s == null ? "" : str(s, "disciplineName"));
			item.addProperty("eventName", s == null ? "" : str(s, "eventName"));
			list.add(item);
		}
		JsonArray out = new JsonArray();
		if (list.isEmpty())
			return out;
		list.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
		JsonObject group = new JsonObject();
		if ("1".equals(groupBy)) {
			Map<String, JsonArray> byDay = new TreeMap<String, JsonArray>(Collections.reverseOrder());
			for (JsonObject m : list) {
				String date = str(m, "date");
				byDay.computeIfAbsent(date.substring(5, 7) + "月" + date.substring(8, 10) + "日", k -> new JsonArray()).add(m);
			}
			JsonObject days = new JsonObject();
			for (Map.Entry<String, JsonArray> e : byDay.entrySet())
				days.add(e.getKey(), e.getValue());
			group.add("medalList", days);
		} else {
			String[] keys = { "discGoldList", "discSilverList", "discBronzeList" };
			for (int colour = 1; colour <= 3; colour++) {
				JsonArray l = new JsonArray();
				for (JsonObject m : list) {
					if (num(str(m, "medal")) == colour)
						l.add(m);
				}
				group.add(keys[colour - 1], l);
			}
		}
		out.add(group);
		return out;
	}

	/** home.json: the fixed home data with China's gold count and table rank from the medals. */
	public JsonObject home() {
		JsonObject out = data.getAsJsonObject("home").deepCopy();
		String gold = "0", rank = "0";
		for (JsonElement e : medalTable()) {
			JsonObject row = e.getAsJsonObject();
			if ("CHN".equals(str(row, "nation"))) {
				gold = str(row, "totalGold");
				rank = str(row, "rank");
			}
		}
		out.addProperty("totalGold", gold);
		out.addProperty("rank", rank);
		return out;
	}

	/** Tests: a versionCode in home.json above the app's offers the upgrade. */
	public synchronized void setVersionCode(String code) {
		data.getAsJsonObject("home").addProperty("versionCode", code);
	}

	/* ---------- gallery and news ---------- */

	/** image.json list: groups of a category (all when empty), newest first, the page after lastId. */
	public JsonObject gallery(String channel, String lastId) {
		List<JsonObject> groups = new ArrayList<JsonObject>();
		for (JsonObject g : objects(data.getAsJsonArray("gallery"))) {
			if ((channel == null || channel.isEmpty() || channel.equals(str(g, "channel_id")))
					&& (lastId == null || lastId.isEmpty() || num(str(g, "id")) < num(lastId)))
				groups.add(g);
		}
		groups.sort((a, b) -> num(str(b, "id")) - num(str(a, "id")));
		int size = data.get("pageSize").getAsInt();
		JsonArray list = new JsonArray();
		for (JsonObject g : groups.subList(0, Math.min(size, groups.size()))) {
			JsonObject item = new JsonObject();
			for (String key : new String[] { "id", "sub_title", "image" })
				item.add(key, g.get(key));
			item.addProperty("image_count", String.valueOf(g.getAsJsonArray("images").size()));
			list.add(item);
		}
		JsonObject out = new JsonObject();
		out.addProperty("more", groups.size() > size ? "1" : "0");
		out.add("list", list);
		return out;
	}

	/** image.json detail: one group's images, or null if unknown. */
	public JsonObject galleryGroup(String groupId) {
		for (JsonObject g : objects(data.getAsJsonArray("gallery"))) {
			if (str(g, "id").equals(groupId)) {
				JsonObject out = new JsonObject();
				out.addProperty("channel_id", num(str(g, "channel_id")));
				out.add("create_time", g.get("create_time"));
				out.add("title", g.get("title"));
				out.add("images", g.get("images"));
				return out;
			}
		}
		return null;
	}

	/** news.json list: the day's news (date yyyy-MM-dd), newest first. */
	public JsonArray news(String date) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : objects(data.getAsJsonArray("news"))) {
			if (date != null && str(n, "time").startsWith(date))
				out.add(n);
		}
		out.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
		return array(out);
	}

	/** Adds a news alert, as the editors do during the day (for tests). */
	public synchronized void addNews(JsonObject item) {
		data.getAsJsonArray("news").add(item);
	}

	public JsonObject newsItem(String id) {
		for (JsonObject n : objects(data.getAsJsonArray("news"))) {
			if (str(n, "id").equals(id))
				return n;
		}
		return null;
	}

	/* ---------- helpers ---------- */

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JsonObject> objects(JsonArray a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		if (a != null) {
			for (JsonElement e : a)
				out.add(e.getAsJsonObject());
		}
		return out;
	}

	private static JsonArray array(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list)
			a.add(o);
		return a;
	}
}
