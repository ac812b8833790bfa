// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Routes a request to its handler by server and path, as "app/phone/login" or
 * "alf/ImUser/getImMessageIndex" (the ".htm" suffix is dropped). Each Api class fills the table in
 * its register method, one line per endpoint.
 */
public final class Router {

	/** One endpoint. */
	@FunctionalInterface
	public interface Handler {
		Reply handle(Request req) throws Exception;
	}

	/** A group of endpoints, usually one module of one server. */
	public interface Api {
		void register(Router router);
	}

	public static final String APP = "app";
	public static final String TALK = "alf";

	private final Map<String, Handler> routes = new LinkedHashMap<>();

	/** An endpoint of the app server, path relative to its base, e.g. "phone/login.htm". */
	public Router app(String path, Handler handler) {
		return add(APP, path, handler);
	}

	/** An endpoint of the talk server, path relative to its base, e.g. "ImUser/getAllFriends.htm". */
	public Router talk(String path, Handler handler) {
		return add(TALK, path, handler);
	}

	public Router add(String server, String path, Handler handler) {
		String key = key(server, path);
		if (routes.putIfAbsent(key, handler) != null) {
			throw new IllegalStateException("endpoint registered twice: " + key);
		}
		return this;
	}

	public Handler find(String server, String path) {
		return routes.get(key(server, path));
	}

	public Set<String> keys() {
		return Collections.unmodifiableSet(routes.keySet());
	}

	static String key(String server, String path) {
		String p = path.startsWith("/") ? path.substring(1) : path;
		if (p.endsWith(".htm")) {
			p = p.substring(0, p.length() - 4);
		}
		return server + "/" + p;
	}
}
