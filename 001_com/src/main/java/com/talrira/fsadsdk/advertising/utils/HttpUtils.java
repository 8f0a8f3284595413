/*
 * Two HTTP helpers: a fire-and-forget ping, and a blocking GET that returns the whole response
 * body as a string.
 */
package com.talrira.fsadsdk.advertising.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtils {

	/**
	 * Pings the URL in the background without waiting for it; failures are ignored.
	 */
	public static void callUrl(String url) {
		new UrlOpener().execute(url);
	}

	/**
	 * Blocks until the body of a GET has been read, so it must run off the main thread. A failed
	 * request throws.
	 */
	public static String sendJsonRequest(String url) throws IOException {
		InputStream is = new URL(url).openConnection().getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Reads in 4 KB chunks until read returns -1 at end of stream; only the bytes actually
			// read are copied, so a short last chunk adds nothing stale.
			while ((read = is.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			// The body is always decoded as UTF-8, whatever charset the server declares.
			return body.toString("UTF-8");
		} finally {
			// The stream is closed in finally, so it is released even when reading throws.
			is.close();
		}
	}
}
