// Part of the stand-in for the app's backend servers (test code, never in the app).
package backend;

/** The talk server's group endpoints (com.elretec.talk.CUrl ImGroup/*). */
public final class GroupApi implements Router.Api {

	@Override
	public void register(Router r) {
	}
}
