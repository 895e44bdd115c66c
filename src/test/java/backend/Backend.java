package backend;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Test helper: starts the backend stand-in (StandIn) once per class loader on a free loopback
 * port and points the app at it through the obrebex.backend system property. Call start() before
 * any app class that holds a backend URL is loaded (e.g. in @BeforeClass or a static block).
 * Each Robolectric sandbox (tests with instrumentedPackages get their own) has its own class
 * loader, so its own stand-in: every start() points the JVM-wide property back at this one.
 */
public final class Backend {
	private static StandIn server;

	private Backend() {
	}

	public static synchronized StandIn start() {
		if (server == null) {
			try {
				server = new StandIn(0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		System.setProperty("obrebex.backend", server.url());
		return server;
	}

	/** The stand-in's data store: posted chat, favourites per imei, feedback and stat logs. */
	public static Store store() {
		return start().store;
	}
}
