/*
 * Stand-in for the vendor's news server (www.newsvendor.example and product.newsvendor.example),
 * which can't be had here. A small HTTP server on loopback that reads its types, articles and
 * newest version from a plain data file (stubs/newsdata.txt) at every request and computes each
 * answer from it. The app reaches it through the JVM's proxy settings, so it answers the
 * absolute-URI requests of a proxy.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public class NewsServer {
	private final HttpServer server;
	private final Path data;

	public NewsServer(Path data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/Topiserv_CRM/webapi/AndroidServiceNews.aspx", this::feed);
		server.createContext("/update.asp", this::update);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private List<String[]> records() throws IOException {
		List<String[]> records = new ArrayList<>();
		for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				records.add(line.split("\\|", 7));
			}
		}
		return records;
	}

	private static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Every type, each with its articles oldest first; with ?dt=yyyy-MM-dd%20HH:mm:ss only the
	 * articles newer than dt.
	 */
	private void feed(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String dt = query != null && query.startsWith("dt=") ? URLDecoder.decode(query.substring(3), "UTF-8") : null;
		List<String[]> records = records();
		StringBuilder json = new StringBuilder("{\"data\":[");
		for (String[] type : records) {
			if (!type[0].equals("type")) {
				continue;
			}
			List<String[]> articles = new ArrayList<>();
			for (String[] news : records) {
				if (news[0].equals("news") && news[1].equals(type[1]) && (dt == null || news[3].compareTo(dt) > 0)) {
					articles.add(news);
				}
			}
			articles.sort(Comparator.comparing(news -> news[3]));
			json.append(json.charAt(json.length() - 1) == '[' ? "" : ",");
			json.append("{\"typeid\":").append(type[1]).append(",\"typename\":\"").append(base64(type[2]))
					.append("\",\"newslist\":[");
			for (int i = 0; i < articles.size(); i++) {
				String[] news = articles.get(i);
				json.append(i == 0 ? "" : ",").append("{\"newsid\":").append(news[2])
						.append(",\"newstitle\":\"").append(base64(news[4]))
						.append("\",\"newstime\":\"").append(news[3])
						.append("\",\"newsfrom\":\"").append(base64(news[5]))
						.append("\",\"newscontent\":\"").append(base64(news[6])).append("\"}");
			}
			json.append("]}");
		}
		answer(exchange, json.append("]}").toString());
	}

	/**
	 * The newest version of the app: {"versionCode":N,"apk":"/path.apk"}.
	 */
	private void update(HttpExchange exchange) throws IOException {
		for (String[] version : records()) {
			if (version[0].equals("version")) {
				answer(exchange, "{\"versionCode\":" + version[1] + ",\"apk\":\"" + version[2] + "\"}");
				return;
			}
		}
		answer(exchange, "{}");
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
