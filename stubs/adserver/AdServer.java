// Stand-in for the ad SDK's server: answers the api/... URLs that ApiHelper builds from an operator's JSON data file.
// Run: java stubs/adserver/AdServer.java PORT DATAFILE
// The data file is one JSON object; each top-level key is the last path segment of a URL
// ("startup_request", "campaigns") and its value is that URL's answer. Image files named in it
// as .../images/NAME are served from the data file's folder. Increment calls are counted and logged.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

public class AdServer {

	private static Path dataFile;
	private static final Map<String, Integer> counts = new TreeMap<String, Integer>();

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		dataFile = Paths.get(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", AdServer::handle);
		server.start();
		System.out.println("AdServer on http://127.0.0.1:" + server.getAddress().getPort() + "/ answering from " + dataFile);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String name = path.substring(path.lastIndexOf('/') + 1);
		System.out.println(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
		try {
			// Read on every request, so the operator's edits take effect at once.
			String data = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
			switch (name) {
			case "startup_request":
			case "campaigns":
				String answer = valueOf(data, name);
				if (answer == null) {
					reply(exchange, 404, "text/plain", ("no \"" + name + "\" in " + dataFile).getBytes(StandardCharsets.UTF_8));
				} else {
					reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
				}
				break;
			case "increment_ad_requests":
			case "increment_promotion_clicks":
			case "get_advert_image":
			case "get_promotion_image":
				String guid = param(query, "guid");
				int count;
				synchronized (counts) {
					count = counts.merge(name + " " + guid, 1, Integer::sum);
				}
				System.out.println("  " + name + " guid=" + guid + " count=" + count);
				reply(exchange, 200, "application/json", ("{\"guid\":\"" + guid + "\",\"count\":" + count + "}").getBytes(StandardCharsets.UTF_8));
				break;
			default:
				// Only files that the data file names are served, and only from its folder.
				if (path.startsWith("/images/") && !name.isEmpty() && !name.startsWith(".")
						&& data.contains("/images/" + name + "\"")) {
					Path image = dataFile.toAbsolutePath().resolveSibling(name);
					reply(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(image));
				} else {
					reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			System.out.println("  error: " + e);
			reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String param(String query, String key) {
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(key)) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	/** The JSON text of a top-level key's value, or null when the object has no such key. */
	static String valueOf(String json, String key) {
		int depth = 0;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c == '"') {
				int end = endOfString(json, i);
				int colon = skipSpace(json, end + 1);
				if (depth == 1 && colon < json.length() && json.charAt(colon) == ':'
						&& json.substring(i + 1, end).equals(key)) {
					int start = skipSpace(json, colon + 1);
					return json.substring(start, endOfValue(json, start)).trim();
				}
				i = end;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				depth--;
			}
		}
		return null;
	}

	private static int skipSpace(String s, int i) {
		while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		return i;
	}

	/** Index of the closing quote of the string that opens at i. */
	private static int endOfString(String s, int i) {
		for (i++; i < s.length() && s.charAt(i) != '"'; i++) {
			if (s.charAt(i) == '\\') {
				i++;
			}
		}
		return i;
	}

	/** Index just past the value that starts at start. */
	private static int endOfValue(String s, int start) {
		int depth = 0;
		for (int i = start; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				i = endOfString(s, i);
				if (depth == 0) {
					return i + 1;
				}
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				if (depth == 0) {
					return i;
				}
				if (--depth == 0) {
					return i + 1;
				}
			} else if (c == ',' && depth == 0) {
				return i;
			}
		}
		return s.length();
	}
}
