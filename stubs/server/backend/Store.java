// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-memory data of both servers: tables of JSON rows, seeded from /backend/data.json. Every
 * answer is computed from these rows, and every save changes them, so later reads see it.
 *
 * <p>In data.json, "{app}", "{talk}", "{img}" and "{root}" stand for this server's app base, talk
 * base, image base (/img/) and root; "{date:+N}" ("{date:-N}", "{date:+N HH:mm}") for the date N
 * days from today, as "yyyy-MM-dd HH:mm:ss" (09:00 unless a time is given). Ids are strings.
 */
public final class Store {

	public static final String DATA = "/backend/data.json";
	public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern(DATE_TIME);
	private static final Pattern DATE = Pattern.compile("\\{date:([+-]?\\d+)(?: (\\d\\d:\\d\\d))?\\}");
	/** SMS codes are good for this long. */
	static final long SMS_MILLIS = 10 * 60 * 1000L;

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
	private final JSONObject settings;

	Store(List<String> jsons, String root, String app, String talk) {
		JSONObject s = new JSONObject(true);
		for (String json : jsons) {
			String text = json.replace("{app}", app).replace("{talk}", talk).replace("{img}", root + "img/")
					.replace("{root}", root);
			text = expandDates(text);
			JSONObject all = JSON.parseObject(text, Feature.OrderedField);
			for (Map.Entry<String, Object> e : all.entrySet()) {
				if (e.getValue() instanceof JSONArray) {
					List<JSONObject> rows = tables.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
					for (Object o : (JSONArray) e.getValue()) {
						rows.add((JSONObject) o);
					}
				} else if (e.getKey().equals("settings")) {
					s.putAll((JSONObject) e.getValue());
				}
			}
		}
		settings = s;
	}

	/** Seeds from data.json and every data-*.json beside it (one file per part of the app). */
	static Store seed(String root, String app, String talk) {
		try {
			java.net.URL url = Store.class.getResource(DATA);
			if (url == null) {
				throw new IllegalStateException(DATA + " is not on the class path");
			}
			java.nio.file.Path main = java.nio.file.Paths.get(url.toURI());
			List<String> jsons = new ArrayList<>();
			jsons.add(java.nio.file.Files.readString(main, StandardCharsets.UTF_8));
			try (java.util.stream.Stream<java.nio.file.Path> parts = java.nio.file.Files.list(main.getParent())) {
				for (java.nio.file.Path part : (Iterable<java.nio.file.Path>) parts.sorted()::iterator) {
					String name = part.getFileName().toString();
					if (name.startsWith("data-") && name.endsWith(".json")) {
						jsons.add(java.nio.file.Files.readString(part, StandardCharsets.UTF_8));
					}
				}
			}
			return new Store(jsons, root, app, talk);
		} catch (IOException | java.net.URISyntaxException e) {
			throw new IllegalStateException("cannot read " + DATA, e);
		}
	}

	private static String expandDates(String text) {
		Matcher m = DATE.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			LocalDate day = LocalDate.now().plusDays(Long.parseLong(m.group(1)));
			String time = m.group(2) == null ? "09:00" : m.group(2);
			m.appendReplacement(sb, day + " " + time + ":00");
		}
		m.appendTail(sb);
		return sb.toString();
	}

	// ---- tables

	/** The live rows of a table (created empty when absent). */
	public synchronized List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public JSONObject settings() {
		return settings;
	}

	/** The row with this id, or null. */
	public synchronized JSONObject get(String table, String id) {
		if (id == null) {
			return null;
		}
		for (JSONObject row : table(table)) {
			if (id.equals(row.getString("id"))) {
				return row;
			}
		}
		return null;
	}

	public synchronized JSONObject first(String table, Predicate<JSONObject> p) {
		for (JSONObject row : table(table)) {
			if (p.test(row)) {
				return row;
			}
		}
		return null;
	}

	/** The matching rows, in table order, as a new list. */
	public synchronized List<JSONObject> where(String table, Predicate<JSONObject> p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : table(table)) {
			if (p.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	public synchronized int count(String table, Predicate<JSONObject> p) {
		return where(table, p).size();
	}

	/** Adds a row, giving it the next id and addTime now when it has none. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		if (row.getString("id") == null) {
			row.put("id", nextId(table));
		}
		if (!row.containsKey("addTime")) {
			row.put("addTime", now());
		}
		table(table).add(row);
		return row;
	}

	public synchronized int delete(String table, Predicate<JSONObject> p) {
		List<JSONObject> rows = table(table);
		int before = rows.size();
		rows.removeIf(p);
		return before - rows.size();
	}

	public synchronized String nextId(String table) {
		long max = 0;
		for (JSONObject row : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(row.getString("id")));
			} catch (NumberFormatException | NullPointerException ignored) {
				// non-numeric ids don't count
			}
		}
		return String.valueOf(max + 1);
	}

	// ---- users

	public JSONObject user(String id) {
		return get("users", id);
	}

	public JSONObject userByPhone(String phone) {
		if (phone == null) {
			return null;
		}
		String p = phone.trim();
		return first("users", u -> p.equals(u.getString("phone")));
	}

	// ---- SMS codes (kept as rows of the table "smsCodes": phone, type, code, time)

	synchronized String newSmsCode(String phone, String type, String code) {
		delete("smsCodes", r -> phone.equals(r.getString("phone")) && type.equals(r.getString("type")));
		JSONObject row = new JSONObject(true);
		row.put("phone", phone);
		row.put("type", type);
		row.put("code", code);
		row.put("time", System.currentTimeMillis());
		insert("smsCodes", row);
		return code;
	}

	/** True when the code is the last one sent to this phone for this type and is still fresh. */
	public synchronized boolean checkSmsCode(String phone, String type, String code) {
		if (phone == null || code == null) {
			return false;
		}
		JSONObject row = first("smsCodes", r -> phone.trim().equals(r.getString("phone")) && type.equals(r.getString("type")));
		return row != null && row.getString("code").equals(code.trim())
				&& System.currentTimeMillis() - row.getLongValue("time") < SMS_MILLIS;
	}

	/** A code is good once. */
	public synchronized void useSmsCode(String phone, String type) {
		delete("smsCodes", r -> phone.trim().equals(r.getString("phone")) && type.equals(r.getString("type")));
	}

	/** The last code sent to this phone (any type), or null. */
	public synchronized String lastSmsCode(String phone) {
		JSONObject last = null;
		for (JSONObject r : table("smsCodes")) {
			if (Objects.equals(phone, r.getString("phone"))
					&& (last == null || r.getLongValue("time") >= last.getLongValue("time"))) {
				last = r;
			}
		}
		return last == null ? null : last.getString("code");
	}

	// ---- helpers for views

	public static String now() {
		return LocalDateTime.now().format(FORMAT);
	}

	public static String today() {
		return LocalDate.now().toString();
	}

	/** A stored "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") time, or null. */
	public static LocalDateTime time(String s) {
		if (s == null || s.isEmpty()) {
			return null;
		}
		try {
			return s.length() <= 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s, FORMAT);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String format(Date d) {
		return new SimpleDateFormat(DATE_TIME).format(d);
	}

	/** A new object with the named fields of the row that are present (so field names stay exact). */
	/** "刚刚", "5分钟前", "3小时前", "2天前" up to maxDays, else the date. */
	public static String ago(String time, int maxDays) {
		LocalDateTime t = time(time);
		if (t == null) {
			return "";
		}
		long minutes = java.time.Duration.between(t, LocalDateTime.now()).toMinutes();
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes < maxDays * 24L * 60 ? minutes / (24 * 60) + "天前" : t.toLocalDate().toString();
	}

	public static JSONObject pick(JSONObject row, String... fields) {
		JSONObject out = new JSONObject(true);
		for (String f : fields) {
			if (row.containsKey(f)) {
				out.put(f, row.get(f));
			}
		}
		return out;
	}

	/** Sorts rows by an int field, then by id. */
	public static Comparator<JSONObject> bySequence() {
		return Comparator.<JSONObject>comparingInt(r -> r.getIntValue("sequence"))
				.thenComparingLong(r -> idNumber(r));
	}

	/** Newest first by addTime, then by id. */
	public static Comparator<JSONObject> newestFirst() {
		return Comparator.<JSONObject, String>comparing(r -> Objects.toString(r.getString("addTime"), ""))
				.thenComparingLong(Store::idNumber).reversed();
	}

	static long idNumber(JSONObject r) {
		try {
			return Long.parseLong(r.getString("id"));
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
