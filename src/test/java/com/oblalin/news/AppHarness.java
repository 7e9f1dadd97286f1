/*
 * Base for the app tests. Before each test it copies the seed data file to a temp file, starts
 * NewsServer on it, and points the JVM's HTTP proxy at that server, so the app's plain HTTP
 * requests go to it. Tests can append data lines, swap in a server with a fixed body, start the
 * activity, and wait for background work by pumping the main looper. After each test, whichever
 * servers were started are stopped.
 */
package com.oblalin.news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.oblalin.pullrefresh.lib.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the news server stand-in on a copy of stubs/newsdata.txt, reached through the JVM's proxy
 * settings, and starts the app from its manifest against it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected Path data;
	protected NewsServer server;
	private HttpServer broken;

	@Before
	public void startServer() throws Exception {
		data = Files.createTempFile("newsdata", ".txt");
		// Working on a copy lets addLine change the data without touching the seed file.
		Files.copy(Paths.get("stubs/newsdata.txt"), data, StandardCopyOption.REPLACE_EXISTING);
		server = new NewsServer(data);
		// These settings are JVM-wide, so they are rewritten before each test from the port of the
		// server just created.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
		if (broken != null) {
			broken.stop(0);
		}
	}

	/** Stops the stand-in and answers every request with body instead. */
	protected void answerWith(String body) throws Exception {
		server.stop();
		if (broken != null) {
			broken.stop(0);
		}
		broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", exchange -> {
			byte[] bytes = body.getBytes("UTF-8");
			// A length of -1 means no body, which the empty case needs; a length of 0 would
			// instead announce a chunked body.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		broken.start();
		// Only the port changes; proxyHost still names localhost, which this loopback-bound server
		// answers.
		System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
	}

	protected void addLine(String line) throws Exception {
		Files.write(data, (line + "\n").getBytes("UTF-8"), java.nio.file.StandardOpenOption.APPEND);
	}

	protected PullToRefreshListActivity startApp() {
		final PullToRefreshListActivity activity = Robolectric.buildActivity(PullToRefreshListActivity.class).setup().get();
		// The welcome picture going GONE marks the end of start-up, so the tests begin once the
		// first pages are shown.
		waitFor(() -> activity.welcomePic.getVisibility() == View.GONE);
		return activity;
	}

	/** Lets the main looper run until done holds, for at most 20 seconds. */
	protected static void waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			// Checked before each pump, so a condition never met fails with "timed out" after
			// about 20 seconds instead of hanging.
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle after the condition holds runs whatever the last step posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until no update check runs any more. */
	protected static void waitForUpdateCheck() {
		// Done when no live thread is an update instance.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof com.oblalin.update.update));
	}

	protected static PullToRefreshListView pullList(PullToRefreshListActivity activity, int page) {
		// Each page view holds its own list under the same id, so the lookup must go through
		// views.get(page).
		return (PullToRefreshListView) activity.views.get(page).findViewById(R.id.pull_refresh_list10);
	}

	@SuppressWarnings("unchecked")
	protected static Map<String, Object> row(PullToRefreshListActivity activity, int page, int position) {
		ListView list = pullList(activity, page).getRefreshableView();
		return (Map<String, Object>) list.getAdapter().getItem(position);
	}
}
