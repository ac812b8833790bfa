// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

/** The "phone" module endpoints of the "me" tab: profile, points, messages (com.ys.util.CUrl). */
public final class UserApi implements Router.Api {

	@Override
	public void register(Router r) {
	}
}
