package jp.belranex.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Score server stand-in (the game's own server is not rebuilt), on 127.0.0.1 with the JDK's HTTP
 * server. regist.php takes a POSTed name, score and pass, keeps the entry and answers 200 (400
 * without a name or a numeric score); dailyscorerank.php answers an HTML page ranking the kept
 * entries by score, with a link to http://back.html/. Start it with
 * `java -cp target/test-classes jp.belranex.host.ScoreServer [port]` and point the game at the
 * address it prints with -Dscore.server=ADDRESS.
 */
public class ScoreServer {
	/** One kept entry. */
	public static class Entry {
		public final String name, pass;
		public final long score;

		Entry(String name, long score, String pass) {
			this.name = name;
			this.score = score;
			this.pass = pass;
		}
	}

	public final List<Entry> entries = new ArrayList<>();
	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/swing3rd/regist.php", this::regist);
		server.createContext("/swing3rd/dailyscorerank.php", this::ranking);
		server.start();
	}

	/** The address the game's score.server setting takes. */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/swing3rd/";
	}

	public void stop() {
		server.stop(0);
	}

	private void regist(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int at = pair.indexOf('=');
			if (0 < at)
				form.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
		}
		String name = form.get("name"), score = form.get("score");
		if (!"POST".equals(exchange.getRequestMethod()) || name == null || score == null || !score.matches("-?[0-9]+")) {
			answer(exchange, 400, "bad request");
			return;
		}
		synchronized (entries) {
			entries.add(new Entry(name, Long.parseLong(score), form.get("pass")));
		}
		answer(exchange, 200, "ok");
	}

	private void ranking(HttpExchange exchange) throws IOException {
		List<Entry> ranked;
		synchronized (entries) {
			ranked = new ArrayList<>(entries);
		}
		ranked.sort((a, b) -> Long.compare(b.score, a.score));
		StringBuilder page = new StringBuilder("<html><body><h1>Ranking</h1><ol>");
		for (Entry entry : ranked)
			page.append("<li>").append(entry.name.replace("&", "&amp;").replace("<", "&lt;")).append(' ')
					.append(entry.score).append("M</li>");
		page.append("</ol><a href=\"http://back.html/\">back</a></body></html>");
		answer(exchange, 200, page.toString());
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("score server at " + server.address());
	}
}
