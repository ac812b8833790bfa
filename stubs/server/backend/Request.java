// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One call to a server: its parameters (query string, form-urlencoded body, multipart fields, all
 * UTF-8), its uploaded files kept in memory, its session and the store.
 */
public final class Request {

	/** One uploaded file of a multipart body: part name, file name, type and bytes. */
	public record Upload(String name, String filename, String contentType, byte[] bytes) {
	}

	public final String method;
	/** "app", "alf" or "" for paths outside both bases. */
	public final String server;
	/** Path relative to the server's base, e.g. "phone/login.htm". */
	public final String path;
	public final Session session;
	public final Store store;
	private final Headers headers;
	private final Map<String, List<String>> params = new LinkedHashMap<>();
	private final List<Upload> files = new ArrayList<>();

	Request(String method, String server, String path, Session session, Store store, Headers headers) {
		this.method = method;
		this.server = server;
		this.path = path;
		this.session = session;
		this.store = store;
		this.headers = headers;
	}

	// ---- parameters

	/** First value of a parameter, or null. */
	public String param(String name) {
		List<String> values = params.get(name);
		return values == null || values.isEmpty() ? null : values.get(0);
	}

	/** First value trimmed; the default when missing or blank. */
	public String param(String name, String def) {
		String v = param(name);
		return v == null || v.trim().isEmpty() ? def : v.trim();
	}

	public int intParam(String name, int def) {
		String v = param(name, null);
		if (v == null) {
			return def;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	public List<String> params(String name) {
		return params.getOrDefault(name, Collections.emptyList());
	}

	/** First values of all parameters except the gl_* ones every app call carries. */
	public Map<String, String> paramMap() {
		Map<String, String> m = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> e : params.entrySet()) {
			if (!e.getKey().startsWith("gl_") && !e.getValue().isEmpty()) {
				m.put(e.getKey(), e.getValue().get(0));
			}
		}
		return m;
	}

	public List<Upload> files() {
		return Collections.unmodifiableList(files);
	}

	/** The first file sent under this part name, or null. */
	public Upload file(String partName) {
		for (Upload u : files) {
			if (u.name().equals(partName)) {
				return u;
			}
		}
		return null;
	}

	public String header(String name) {
		return headers.getFirst(name);
	}

	// ---- session

	public String userId() {
		return session.userId;
	}

	public boolean signedIn() {
		return session.userId != null && store.user(session.userId) != null;
	}

	/** The signed-in user's row, or null. */
	public JSONObject user() {
		return session.userId == null ? null : store.user(session.userId);
	}

	// ---- parsing

	void addParam(String name, String value) {
		params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
	}

	void parseQuery(String rawQuery) {
		parseForm(rawQuery);
	}

	void parseBody(String contentType, byte[] body) {
		if (body.length == 0) {
			return;
		}
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/")) {
			parseMultipart(boundary(contentType), body);
		} else if (type.startsWith("application/json")) {
			Object json = JSON.parse(new String(body, StandardCharsets.UTF_8));
			if (json instanceof JSONObject) {
				for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
					addParam(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
				}
			}
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			addParam(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String boundary(String contentType) {
		for (String piece : contentType.split(";")) {
			String p = piece.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				String b = p.substring("boundary=".length());
				if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) {
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		throw new IllegalArgumentException("multipart body without a boundary");
	}

	private void parseMultipart(String boundary, byte[] body) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			// "--" after the delimiter closes the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// the CRLF before the next delimiter belongs to the delimiter
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end);
			pos = next;
		}
	}

	private void readPart(byte[] body, int start, int end) {
		byte[] crlf2 = {'\r', '\n', '\r', '\n'};
		int headerEnd = indexOf(body, crlf2, start);
		int contentStart;
		if (headerEnd < 0 || headerEnd > end) {
			byte[] lf2 = {'\n', '\n'};
			headerEnd = indexOf(body, lf2, start);
			if (headerEnd < 0 || headerEnd > end) {
				return;
			}
			contentStart = headerEnd + 2;
		} else {
			contentStart = headerEnd + 4;
		}
		String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
		String name = null;
		String filename = null;
		String type = null;
		for (String line : head.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) {
				continue;
			}
			String key = line.substring(0, colon).trim().toLowerCase();
			String value = line.substring(colon + 1).trim();
			if (key.equals("content-disposition")) {
				name = attribute(value, "name");
				filename = attribute(value, "filename");
			} else if (key.equals("content-type")) {
				type = value;
			}
		}
		if (name == null) {
			return;
		}
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		content.write(body, contentStart, Math.max(0, end - contentStart));
		if (filename != null) {
			files.add(new Upload(name, filename, type, content.toByteArray()));
		} else {
			addParam(name, content.toString(StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String disposition, String attr) {
		for (String piece : disposition.split(";")) {
			String p = piece.trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(attr)) {
				String v = p.substring(eq + 1).trim();
				if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] b, int i) {
		if (i < b.length && b[i] == '\r') {
			i++;
		}
		if (i < b.length && b[i] == '\n') {
			i++;
		}
		return i;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
