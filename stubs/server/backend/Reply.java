// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A server's answer. JSON calls answer with the envelope that core.po.CoreDomain reads:
 * {"result", "code", "message", "data", "extral"}.
 *
 * <p>Codes: 1 success; 0 only for a sign-in / check_login that finds a user (the app posts a
 * "logged in" event for it); -1 with result false when the call needs a signed-in user and the
 * session has none (the app posts "not logged in"); -3 nothing to show (empty list, no update, no
 * tooltip); 3 no more pages; 2 a refused request (wrong password, wrong code ...), whose message the
 * app shows.
 */
public final class Reply {

	public static final long OK = 1;
	public static final long LOGGED_IN = 0;
	public static final long NOT_LOGGED_IN = -1;
	public static final long EMPTY = -3;
	public static final long NO_MORE = 3;
	public static final long REFUSED = 2;

	public static final String JSON_TYPE = "application/json;charset=UTF-8";

	final int status;
	final String contentType;
	final byte[] body;
	/** For the request log: the envelope's code, or null for pages and images. */
	final Long code;

	private Reply(int status, String contentType, byte[] body, Long code) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
		this.code = code;
	}

	// ---- envelopes

	public static Reply envelope(boolean result, long code, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", result);
		m.put("code", code);
		m.put("message", message);
		m.put("data", data);
		m.put("extral", null);
		String json = JSON.toJSONString(m, SerializerFeature.WriteMapNullValue,
				SerializerFeature.DisableCircularReferenceDetect);
		return new Reply(200, JSON_TYPE, json.getBytes(StandardCharsets.UTF_8), code);
	}

	public static Reply ok(Object data) {
		return envelope(true, OK, "操作成功", data);
	}

	public static Reply ok(Object data, String message) {
		return envelope(true, OK, message, data);
	}

	/** Success with only a message (the app toasts it). */
	public static Reply message(String message) {
		return envelope(true, OK, message, null);
	}

	/** Sign-in succeeded or the session has a user: code 0. */
	public static Reply loggedIn(Object data, String message) {
		return envelope(true, LOGGED_IN, message, data);
	}

	/** The call needs a signed-in user and the session has none: result false, code -1. */
	public static Reply notLoggedIn() {
		return envelope(false, NOT_LOGGED_IN, "请先登录", null);
	}

	/** A refused request; the app shows the message. */
	public static Reply refuse(String message) {
		return envelope(false, REFUSED, message, null);
	}

	/** Nothing to show: result false, code -3, an empty list as data. */
	public static Reply empty(String message) {
		return envelope(false, EMPTY, message, Collections.emptyList());
	}

	/**
	 * One page of rows, by the request's currentPage (from 1) and pageSize. An empty table answers
	 * -3 with emptyMessage; a page past the end answers pastEndCode (-3 or 3, as the screens of
	 * that list expect) with "没有更多了".
	 */
	public static Reply page(List<?> rows, Request req, int defaultPageSize, String emptyMessage, long pastEndCode) {
		if (rows.isEmpty()) {
			return empty(emptyMessage);
		}
		int page = Math.max(1, req.intParam("currentPage", 1));
		int size = req.intParam("pageSize", defaultPageSize);
		if (size <= 0) {
			size = defaultPageSize;
		}
		long from = (long) (page - 1) * size;
		if (from >= rows.size()) {
			return envelope(false, pastEndCode, "没有更多了", Collections.emptyList());
		}
		int to = (int) Math.min(rows.size(), from + size);
		return ok(new ArrayList<>(rows.subList((int) from, to)));
	}

	// ---- other bodies

	public static Reply html(String html) {
		return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
	}

	public static Reply png(byte[] bytes) {
		return new Reply(200, "image/png", bytes, null);
	}

	/** A file's bytes (uploaded images, the app's install package). */
	public static Reply file(String contentType, byte[] bytes) {
		return new Reply(200, contentType, bytes, null);
	}

	public static Reply notFound(String what) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", false);
		m.put("code", 404);
		m.put("message", "没有这个地址: " + what);
		m.put("data", null);
		m.put("extral", null);
		byte[] body = JSON.toJSONString(m, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
		return new Reply(404, JSON_TYPE, body, 404L);
	}

	public static Reply error(Throwable t) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("result", false);
		m.put("code", 500);
		m.put("message", "服务器错误: " + t);
		m.put("data", null);
		m.put("extral", null);
		byte[] body = JSON.toJSONString(m, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
		return new Reply(500, JSON_TYPE, body, 500L);
	}

	/** The body as text (for tests and logs). */
	public String text() {
		return new String(body, StandardCharsets.UTF_8);
	}
}
