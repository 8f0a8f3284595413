package com.talrira.fsadsdk.advertising;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ad SDK tests' server on 127.0.0.1: answers each path from a map and records every request. */
public class AdSdkTestSupport {

	/**
	 * Bytes that tests serve as an image body, as CrossPromotionDialogTest does for /p.png.
	 */
	public static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	public final Map<String, byte[]> answers = new HashMap<String, byte[]>();
	/**
	 * A copy-on-write list, because the server thread adds to it while the test thread reads it.
	 */
	final List<String> requests = new CopyOnWriteArrayList<String>();
	final int port;
	private final HttpServer server;

	public AdSdkTestSupport() throws Exception {
		// Port 0 lets the system choose a free port, and a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			requests.add(ex.getRequestURI().toString());
			byte[] body = answers.get(ex.getRequestURI().getPath());
			// A missing path gets 404 with length -1, meaning no body; otherwise the status is 200
			// and the length is the exact body size.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// The real port can be read only after binding, and base() uses it.
		port = server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public String base() {
		return "http://127.0.0.1:" + port + "/";
	}

	public Callable<Boolean> requested(String prefix) {
		// Matches against the full URI, query included, so a prefix can require particular
		// parameters.
		return () -> requests.stream().anyMatch(r -> r.startsWith(prefix));
	}

	/** Runs the main looper until done holds, letting background tasks finish. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// Polls every 10 ms and idles the main looper each time so posted callbacks run. The
		// assertion fails the test after 10 seconds.
		for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static LinkListener refusing(String word) {
		return new LinkListener() {
			// Turns down any link containing word and never handles a click itself.
			public boolean canShowAdWithLink(String url) { return !url.contains(word); }
			public boolean clickAdWithLink(String url) { return false; }
		};
	}

	/**
	 * Builds the JSON with single quotes, which org.json accepts. more is placed before the
	 * closing brace, so it must begin with a comma. guid is "g" plus the position, so position 4
	 * gives g4.
	 */
	public static String promotion(String pkg, int position, String image, String more) {
		return "{'title':'T " + pkg + "','dialog_title':'D " + pkg + "','description':'About " + pkg + "','click_url':'http://click/"
				+ pkg + "','promotion_image':'" + image + "','guid':'g" + position + "','identifier':'i','image_data':'','active':true,"
				+ "'position':" + position + ",'start_count':0,'targetPackageName':'" + pkg + "'" + more + "}";
	}
}
