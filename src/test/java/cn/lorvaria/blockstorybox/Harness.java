/*
 * Helpers for the Robolectric tests: serve starts an ApiServer on a free local port and points the
 * JVM-wide HTTP proxy properties at it, so the app's plain HTTP requests reach it whatever host
 * they name. Each serve stops the previous server, and waitFor and nextActivity poll by advancing
 * the main looper.
 */
package cn.lorvaria.blockstorybox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import apiserver.ApiServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the stand-in API server as the app's proxy and waits for the app's requests. */
public class Harness {
	private static ApiServer server;

	public static void serve(String data) throws IOException {
		File file = File.createTempFile("api-data", ".json");
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
		serve(file);
	}

	public static void serve(File data) throws IOException {
		if (server != null) {
			server.stop();
		}
		server = ApiServer.start(data, new File("stubs/www"));
		proxyTo(server.port());
	}

	public static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** A port where nothing listens, so that requests fail. */
	public static int deadPort() throws IOException {
		// Binding port 0 picks a free port, and try-with-resources closes the socket before its
		// number is returned.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Waits for the next activity that the app starts, and takes it. */
	public static Intent nextActivity() {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		waitFor(() -> app.peekNextStartedActivity() != null);
		return app.getNextStartedActivity();
	}

	/** Runs the main looper, letting animations play, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Each round advances the looper clock 50 ms and sleeps 20 ms of real time so network
		// threads can post their results; after ten seconds the assertion fails.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
