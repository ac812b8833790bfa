// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One client session, found by its JSESSIONID cookie; both servers and the HTML pages share it. */
public final class Session {

	public final String id;
	/** The signed-in user's id, null when signed out. */
	volatile String userId;
	/** Per-session values such as the captcha text. */
	final Map<String, Object> attrs = new ConcurrentHashMap<>();

	Session(String id) {
		this.id = id;
	}

	public String userId() {
		return userId;
	}

	public Object attr(String name) {
		return attrs.get(name);
	}
}
