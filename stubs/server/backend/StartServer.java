// Starts the backend stand-in (Backend) before the first test; surefire registers it as a JUnit listener.
package backend;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StartServer extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		Backend.start();
	}
}
