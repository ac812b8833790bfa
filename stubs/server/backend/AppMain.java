// Part of the stand-in for the app's backend servers: the start launcher.
package backend;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app against the backend stand-in: mvn -q test-compile exec:exec@start. Runs
 * {@link AppRunner} under Robolectric; exits 0 when the main screen came up, 1 otherwise.
 */
public final class AppMain {

	private AppMain() {
	}

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppRunner.class);
		for (Failure f : result.getFailures()) {
			System.out.println("[start] failed: " + f.getMessage());
			System.out.println(f.getTrace());
		}
		System.out.println(result.wasSuccessful() ? "[start] the main screen came up" : "[start] the main screen did not come up");
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
