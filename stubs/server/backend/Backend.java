// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in for the app's two backend servers, in one HttpServer on 127.0.0.1 at a free port:
 * the app server under /app/ (com.ys.util.CUrl) and the talk server under /alf/
 * (com.elretec.talk.CUrl), plus generated images under /img/. start() sets the system properties
 * ys.url and talk.url that both CUrl classes read first.
 *
 * <p>Tests: call {@link #ensureStarted()} from a {@code @BeforeClass} method (Robolectric runs it,
 * and so the class's static initializer, before it creates the Application), then drive the app.
 * {@link #lastSmsCode(String)} and {@link #lastCaptcha()} give what a phone or the captcha image
 * would show; {@link #store()} is the data; {@link #reset()} reseeds it.
 */
public final class Backend {

	/** The addresses of a running stand-in. */
	public record Urls(int port, String root, String app, String talk) {
	}

	public static final String COOKIE = "JSESSIONID";

	private static final Router ROUTER = new Router();
	private static final Object LOCK = new Object();
	private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final AtomicInteger IN_FLIGHT = new AtomicInteger();
	private static final Deque<String> REQUESTS = new ArrayDeque<>();
	private static final boolean QUIET = Boolean.getBoolean("backend.quiet");

	private static HttpServer server;
	private static ExecutorService pool;
	private static volatile Urls urls;
	private static volatile Store store;
	private static volatile long lastActivity = System.nanoTime();
	private static volatile String lastCaptcha;

	static {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		for (Router.Api api : new Router.Api[] {new AppApi(), new NewsApi(), new ActivityApi(), new MaterialApi(),
				new TalkApi(), new UserApi(), new GroupApi()}) {
			api.register(ROUTER);
		}
	}

	private Backend() {
	}

	// ---- life cycle

	/** Starts the server (once) and points the app at it; returns the port. */
	public static synchronized int start() {
		if (server != null) {
			return urls.port();
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException("cannot start the backend stand-in", e);
		}
		int port = server.getAddress().getPort();
		String root = "http://127.0.0.1:" + port + "/";
		urls = new Urls(port, root, root + Router.APP + "/", root + Router.TALK + "/");
		store = Store.seed(urls.root(), urls.app(), urls.talk());
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", Backend::exchange);
		server.start();
		System.setProperty("ys.url", urls.app());
		System.setProperty("talk.url", urls.talk());
		System.out.println("[backend] serving " + urls.app() + " and " + urls.talk());
		return port;
	}

	/** Starts the server unless it runs; the addresses either way. Safe to call from every test. */
	public static Urls ensureStarted() {
		start();
		return urls;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
			pool = null;
			SESSIONS.clear();
		}
	}

	/** Reseeds the store from data.json and forgets all sessions, codes and captchas. */
	public static synchronized void reset() {
		ensureStarted();
		synchronized (LOCK) {
			store = Store.seed(urls.root(), urls.app(), urls.talk());
			SESSIONS.clear();
			lastCaptcha = null;
			synchronized (REQUESTS) {
				REQUESTS.clear();
			}
		}
	}

	// ---- for tests and the launcher

	public static Urls urls() {
		return urls;
	}

	public static int port() {
		return urls == null ? -1 : urls.port();
	}

	public static Store store() {
		return store;
	}

	public static Router router() {
		return ROUTER;
	}

	/** The last SMS code sent to this phone, or null. */
	public static String lastSmsCode(String phone) {
		Store s = store;
		return s == null ? null : s.lastSmsCode(phone);
	}

	/** The text of the last captcha image handed out, or null. */
	public static String lastCaptcha() {
		return lastCaptcha;
	}

	/** Requests being answered right now. */
	public static int inFlight() {
		return IN_FLIGHT.get();
	}

	/** Milliseconds since a request last started or ended. */
	public static long idleMillis() {
		return (System.nanoTime() - lastActivity) / 1_000_000L;
	}

	/** The last requests, oldest first, as "POST app/phone/login.htm -> 0". */
	public static List<String> requests() {
		synchronized (REQUESTS) {
			return new ArrayList<>(REQUESTS);
		}
	}

	static void captchaIssued(String text) {
		lastCaptcha = text;
		System.out.println("[backend] captcha: " + text);
	}

	static void smsSent(String phone, String code) {
		System.out.println("[backend] sms code for " + phone + ": " + code);
	}

	static String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}

	static String randomText(String alphabet, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	// ---- HTTP

	private static void exchange(HttpExchange ex) throws IOException {
		IN_FLIGHT.incrementAndGet();
		lastActivity = System.nanoTime();
		Reply reply;
		String line = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
		try {
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			// the talk CUrl makes "/alf//ImAction/..."; three CUrl pages end with a space
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").trim();
			line = ex.getRequestMethod() + " " + path;
			if (path.startsWith("/img/")) {
				reply = image(ex, path);
			} else {
				Session session = session(ex);
				String before = session.userId;
				reply = route(ex, path, session, body);
				if (session.userId != null && !session.userId.equals(before)) {
					setCookie(ex, session); // signed in: (re)send the session cookie
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
			reply = Reply.error(t);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", reply.contentType);
			ex.getResponseHeaders().set("Cache-Control", "no-cache");
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply.body);
			}
		} finally {
			String entry = line + " -> " + (reply.code == null ? String.valueOf(reply.status) : "code " + reply.code);
			synchronized (REQUESTS) {
				REQUESTS.addLast(entry);
				while (REQUESTS.size() > 500) {
					REQUESTS.removeFirst();
				}
			}
			lastActivity = System.nanoTime();
			IN_FLIGHT.decrementAndGet();
		}
	}

	/** /img/&lt;name&gt;.png[?w=&amp;h=]; no session. */
	private static Reply image(HttpExchange ex, String path) throws IOException {
		String name = path.substring("/img/".length());
		if (name.endsWith(".png")) {
			name = name.substring(0, name.length() - 4);
		}
		Request q = new Request(ex.getRequestMethod(), "", path, new Session(""), store, ex.getRequestHeaders());
		q.parseQuery(ex.getRequestURI().getRawQuery());
		return Pages.image(name, q.intParam("w", 0), q.intParam("h", 0));
	}

	private static Reply route(HttpExchange ex, String path, Session session, byte[] body) throws Exception {
		String serverName = null;
		for (String s : new String[] {Router.APP, Router.TALK}) {
			if (path.startsWith("/" + s + "/")) {
				serverName = s;
			}
		}
		if (serverName == null) {
			return Reply.notFound(path);
		}
		String rel = path.substring(serverName.length() + 2);
		Request req = new Request(ex.getRequestMethod(), serverName, rel, session, store, ex.getRequestHeaders());
		req.parseQuery(ex.getRequestURI().getRawQuery());
		req.parseBody(ex.getRequestHeaders().getFirst("Content-Type"), body);
		if (!QUIET) {
			System.out.println("[backend] " + req.method + " " + path + " " + masked(req.paramMap())
					+ (req.files().isEmpty() ? "" : " files=" + req.files().size()));
		}
		Router.Handler handler = ROUTER.find(serverName, rel);
		Reply reply = null;
		synchronized (LOCK) {
			if (handler != null) {
				reply = handler.handle(req);
			} else if (rel.endsWith(".htm")) {
				reply = Pages.page(req, urls.root() + path.substring(1));
			}
		}
		if (reply == null) {
			System.out.println("[backend] no endpoint for " + path);
			return Reply.notFound(path);
		}
		return reply;
	}

	private static Map<String, String> masked(Map<String, String> params) {
		params.replaceAll((k, v) -> k.toLowerCase().contains("password") ? "***" : v);
		return params;
	}

	private static Session session(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String c : header.split(";")) {
					String t = c.trim();
					if (t.startsWith(COOKIE + "=")) {
						Session s = SESSIONS.get(t.substring(COOKIE.length() + 1));
						if (s != null) {
							return s;
						}
					}
				}
			}
		}
		Session s = new Session(randomText("0123456789ABCDEF", 32));
		SESSIONS.put(s.id, s);
		setCookie(ex, s);
		return s;
	}

	private static void setCookie(HttpExchange ex, Session s) {
		ex.getResponseHeaders().set("Set-Cookie", COOKIE + "=" + s.id + "; Path=/");
	}
}
